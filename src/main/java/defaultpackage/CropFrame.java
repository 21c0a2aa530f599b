/*
 * Keeps an emoji sticker's frame as an unrotated rectangle, cropRect, plus an angle in degrees
 * applied around its centre, with eight handle squares laid around its corners and edge midpoints.
 * The four edge resizes rotate the corners into screen space, shift two of them along a rotated
 * edge direction, rotate back around the new shape's centre and take the bounds as the new
 * cropRect. rotateBy sums raw deltas and stores a snapped angle that getRotation, the resizes and
 * getRotateMatrix read. Whenever cropRect is assigned or rewritten, updateHandles runs afterwards;
 * translate instead shifts every rect in place.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.melbera.camera.R;
import com.melbera.camera.model.EmojiBean;

public class CropFrame implements BaseSticker {
   /**
    * Minimum width in pixels, read once from a dimension resource; the edge resizes and zoomBy
    * discard any result narrower than this.
    */
   public static final int smallestSize;
   /**
    * Key handed to EditState on every getBitmap call; no bitmap is kept in this object.
    */
   private EmojiBean emoji;
   /**
    * Only stored and returned; nothing in this class reads it to change behaviour.
    */
   private boolean selected;

   private RectF bottomRightHandle;
   private RectF topLeftHandle;
   /**
    * Also handed out by getRotationHandle, so this corner square doubles as the rotation handle.
    */
   private RectF bottomLeftHandle;
   /**
    * Frame in unrotated coordinates; rotation is applied around its centre, so resizing or moving
    * it also moves the pivot. zoomBy and the edge resizes assign a new object here, so a reference
    * taken earlier from getCropRect stops following the frame.
    */
   private RectF cropRect;
   /**
    * Returned by getBaseRect; zoomBy copies cropRect into it and translate shifts it, while the
    * edge resizes, scaleRect and setRectOffset leave it as it was.
    */
   private RectF imageRect;
   /**
    * One instance reused by getRotateMatrix, which overwrites it on each call.
    */
   private Matrix rotateMatrix;
   /**
    * Raw sum of every rotateBy delta in degrees, kept unsnapped so a snap never carries into later
    * rotations.
    */
   private float totalRotation;
   /**
    * Angle actually used: equal to totalRotation except within 3 degrees of a multiple of 90,
    * where it is pulled onto that multiple.
    */
   private float snappedAngle;
   /**
    * Upper width limit for zoomBy, set to the screen width in pixels.
    */
   private float maxScale;
   private RectF leftHandle;
   private RectF rightHandle;
   private RectF topHandle;
   private RectF bottomHandle;

   static {
      // Runs at class load, so AppContext.getContext() must already return a context before
      // CropFrame is first used.
      smallestSize = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.scale_smallest_size);
   }

   /**
    * A frame of the given size centred on the point, for the sticker's picture; it can grow to the
    * screen's width.
    */
   public CropFrame(float centerX, float centerY, EmojiBean emoji, float width, float height) {
      this.emoji = emoji;
      // Example: centre (100, 100), width 60 and height 40 give (70, 80, 130, 120).
      this.cropRect = new RectF(centerX - width / 2.0F, centerY - height / 2.0F, centerX + width / 2.0F, centerY + height / 2.0F);
      // A separate copy, so later in-place changes to cropRect do not reach imageRect through a
      // shared object.
      this.imageRect = new RectF(this.cropRect);
      this.rotateMatrix = new Matrix();
      this.maxScale = ScreenUtils.screenWidth;
      this.bottomRightHandle = new RectF();
      this.topLeftHandle = new RectF();
      this.bottomLeftHandle = new RectF();
      this.leftHandle = new RectF();
      this.rightHandle = new RectF();
      this.topHandle = new RectF();
      this.bottomHandle = new RectF();
      // Handles are derived from cropRect, so this has to follow its assignment.
      this.updateHandles();
   }

   @Override
   public void applyTransform(RectF oldImageRect, RectF newImageRect, Matrix oldMatrix, Matrix newMatrix, RectF oldCropRect) {
   }

   @Override
   public RectF getBaseRect() {
      return this.imageRect;
   }

   @Override
   public Bitmap getBitmap() {
      // Fetched from the EditState singleton on each call rather than cached here.
      EditState editS = EditState.getInstance();
      return editS.getEmojiBitmap(this.emoji);
   }

   @Override
   public void release() {
   }

   @Override
   public void setSelected(boolean selected) {
      this.selected = selected;
   }

   @Override
   public boolean isSelected() {
      return this.selected;
   }

   @Override
   public Matrix getRotateMatrix() {
      // Rebuilt from snappedAngle on each call, turning the opposite way to the forward matrix the
      // resizes use: a snapped angle of 90 gives a rotation of -90 around the current centre.
      // Callers share the returned instance.
      this.rotateMatrix.setRotate(-this.snappedAngle, this.cropRect.centerX(), this.cropRect.centerY());
      return this.rotateMatrix;
   }

   @Override
   public RectF getCropRect() {
      return this.cropRect;
   }

   @Override
   public RectF getBottomRightHandle() {
      return this.bottomRightHandle;
   }

   @Override
   public RectF getRotationHandle() {
      return this.bottomLeftHandle;
   }

   @Override
   public RectF getTopLeftHandle() {
      return this.topLeftHandle;
   }

   @Override
   public RectF getLeftHandle() {
      return this.leftHandle;
   }

   @Override
   public RectF getTopHandle() {
      return this.topHandle;
   }

   @Override
   public RectF getRightHandle() {
      return this.rightHandle;
   }

   @Override
   public RectF getBottomHandle() {
      return this.bottomHandle;
   }

   @Override
   public float getHorizontalScale() {
      return 0.0F;
   }

   @Override
   public float getVerticalScale() {
      return 0.0F;
   }

   @Override
   public void setRotation(float scale) {
   }

   @Override
   public void setScale(boolean selected, float targetScale) {
   }

   @Override
   public void resizeTop(float delta) {
      // Moves the two corners on cropRect.left (p1 and p3) along the direction of the top edge
      // from p1 to p2; at zero rotation a positive delta moves the left side right by delta,
      // narrowing the frame.
      float[] p1XImageCoord = new float[]{this.cropRect.left, this.cropRect.top};
      float[] p2XImageCoord = new float[]{this.cropRect.right, this.cropRect.top};
      float[] p3XImageCoord = new float[]{this.cropRect.left, this.cropRect.bottom};
      float[] p4XImageCoord = new float[]{this.cropRect.right, this.cropRect.bottom};
      float[] p1XOnScreenCoord = new float[2];
      float[] p2XOnScreenCoord = new float[2];
      float[] p3XOnScreenCoord = new float[2];
      float[] p4XOnScreenCoord = new float[2];
      // Corners of the crop rect as they appear with the current rotation applied
      Matrix rotateMatrix = new Matrix();
      rotateMatrix.postRotate(this.getRotation(), this.cropRect.centerX(), this.cropRect.centerY());
      rotateMatrix.mapPoints(p1XOnScreenCoord, p1XImageCoord);
      rotateMatrix.mapPoints(p2XOnScreenCoord, p2XImageCoord);
      rotateMatrix.mapPoints(p3XOnScreenCoord, p3XImageCoord);
      rotateMatrix.mapPoints(p4XOnScreenCoord, p4XImageCoord);
      // y is negated so the angle is taken with y pointing up; the dx and dy found below are then
      // added to the unflipped screen points.
      Line2D line = new Line2D(p1XOnScreenCoord[0], -p1XOnScreenCoord[1], p2XOnScreenCoord[0], -p2XOnScreenCoord[1]);
      double dx;
      double dy;
      // On an axis-aligned edge the whole delta goes to one axis: x when the top edge is
      // horizontal, y when it is vertical.
      if(line.isHorizontal()) {
         dx = delta;
         dy = 0.0D;
      } else if(line.isVertical()) {
         dx = 0.0D;
         dy = delta;
      } else {
         // The angle is in degrees (compared with 90, 180 and 270, then converted), and each
         // quarter resolves delta into dx and dy with the cos and sin of the angle's offset inside
         // that quarter, so the shift always has length |delta|. Example: angle 30 and delta 10
         // give dx = -8.66 and dy = 5.
         double angle = GeometryUtils.getLineAngle(line, GeometryUtils.getQuadrant(p1XOnScreenCoord[0] - p2XOnScreenCoord[0], p1XOnScreenCoord[1] - p2XOnScreenCoord[1]));
         if(angle < 90.0D) {
            angle = Math.toRadians(angle);
            if(delta < 0.0F) {
               dx = -delta * Math.cos(angle);
               dy = Math.sin(angle) * delta;
            } else {
               dx = -delta * Math.cos(angle);
               dy = Math.sin(angle) * delta;
            }
         } else if(angle < 180.0D) {
            angle = Math.toRadians(180.0D - angle);
            if(delta < 0.0F) {
               dx = delta * Math.cos(angle);
               dy = Math.sin(angle) * delta;
            } else {
               dx = delta * Math.cos(angle);
               dy = Math.sin(angle) * delta;
            }
         } else if(angle < 270.0D) {
            angle = Math.toRadians(270.0D - angle);
            if(delta < 0.0F) {
               dx = delta * Math.sin(angle);
               dy = Math.cos(angle) * -delta;
            } else {
               dx = delta * Math.sin(angle);
               dy = Math.cos(angle) * -delta;
            }
         } else {
            angle = Math.toRadians(360.0D - angle);
            if(delta < 0.0F) {
               dx = -delta * Math.cos(angle);
               dy = Math.sin(angle) * -delta;
            } else {
               dx = -delta * Math.cos(angle);
               dy = Math.sin(angle) * -delta;
            }
         }
      }

      float[] movedStart = new float[2];
      float[] movedEnd = new float[2];
      // The shifted copies stand in for p1 and p3; p2 and p4 stay where the forward rotation put
      // them.
      movedStart[0] = p1XOnScreenCoord[0] + (float)dx;
      movedStart[1] = p1XOnScreenCoord[1] + (float)dy;
      movedEnd[0] = (float)dx + p3XOnScreenCoord[0];
      movedEnd[1] = (float)dy + p3XOnScreenCoord[1];
      // The pivot for rotating back is the centre of the shifted shape, not the old cropRect
      // centre, so rotating the result forward again around its own centre puts it where the
      // shifted shape sits on screen.
      RectF r = GeometryUtils.getBounds(movedStart, movedEnd, p2XOnScreenCoord, p4XOnScreenCoord);
      Matrix mapped = new Matrix();
      mapped.postRotate(-this.getRotation(), r.centerX(), r.centerY());
      mapped.mapPoints(movedStart);
      mapped.mapPoints(movedEnd);
      mapped.mapPoints(p2XOnScreenCoord);
      mapped.mapPoints(p4XOnScreenCoord);
      RectF boundCropRect = GeometryUtils.getBounds(movedStart, movedEnd, p2XOnScreenCoord, p4XOnScreenCoord);
      // Only width is compared with smallestSize; a refused step leaves cropRect and the handles
      // untouched.
      if(boundCropRect.width() >= smallestSize) {
         this.cropRect = new RectF(boundCropRect);
         // Keeps left no greater than right.
         this.cropRect.left = Math.min(this.cropRect.left, this.cropRect.right);
         this.updateHandles();
      }

   }

   @Override
   public void resizeBottom(float delta) {
      // Moves the two corners on cropRect.right (p2 and p4) along the top edge direction; at zero
      // rotation a positive delta moves the right side right by delta, widening the frame.
      float[] p1XImageCoord = new float[]{this.cropRect.left, this.cropRect.top};
      float[] p2XImageCoord = new float[]{this.cropRect.right, this.cropRect.top};
      float[] p3XImageCoord = new float[]{this.cropRect.left, this.cropRect.bottom};
      float[] p4XImageCoord = new float[]{this.cropRect.right, this.cropRect.bottom};
      float[] p1XOnScreenCoord = new float[2];
      float[] p2XOnScreenCoord = new float[2];
      float[] p3XOnScreenCoord = new float[2];
      float[] p4XOnScreenCoord = new float[2];
      Matrix rotateMatrix = new Matrix();
      rotateMatrix.postRotate(this.getRotation(), this.cropRect.centerX(), this.cropRect.centerY());
      rotateMatrix.mapPoints(p1XOnScreenCoord, p1XImageCoord);
      rotateMatrix.mapPoints(p2XOnScreenCoord, p2XImageCoord);
      rotateMatrix.mapPoints(p3XOnScreenCoord, p3XImageCoord);
      rotateMatrix.mapPoints(p4XOnScreenCoord, p4XImageCoord);
      Line2D line = new Line2D(p1XOnScreenCoord[0], -p1XOnScreenCoord[1], p2XOnScreenCoord[0], -p2XOnScreenCoord[1]);
      double dx;
      double dy;
      if(line.isHorizontal()) {
         dx = delta;
         dy = 0.0D;
      } else if(line.isVertical()) {
         dx = 0.0D;
         dy = delta;
      } else {
         // The quadrant comes from p2 minus p1, the reverse of resizeTop, and every quarter's
         // formulas below are the negation of resizeTop's.
         double angle = GeometryUtils.getLineAngle(line, GeometryUtils.getQuadrant(p2XOnScreenCoord[0] - p1XOnScreenCoord[0], p2XOnScreenCoord[1] - p1XOnScreenCoord[1]));
         if(angle < 90.0D) {
            angle = Math.toRadians(angle);
            if(delta < 0.0F) {
               dx = delta * Math.cos(angle);
               dy = Math.sin(angle) * -delta;
            } else {
               dx = delta * Math.cos(angle);
               dy = Math.sin(angle) * -delta;
            }
         } else if(angle < 180.0D) {
            angle = Math.toRadians(180.0D - angle);
            if(delta < 0.0F) {
               dx = -delta * Math.cos(angle);
               dy = Math.sin(angle) * -delta;
            } else {
               dx = -delta * Math.cos(angle);
               dy = Math.sin(angle) * -delta;
            }
         } else if(angle < 270.0D) {
            angle = Math.toRadians(270.0D - angle);
            if(delta < 0.0F) {
               dx = -delta * Math.sin(angle);
               dy = Math.cos(angle) * delta;
            } else {
               dx = -delta * Math.sin(angle);
               dy = Math.cos(angle) * delta;
            }
         } else {
            angle = Math.toRadians(360.0D - angle);
            if(delta < 0.0F) {
               dx = delta * Math.cos(angle);
               dy = Math.sin(angle) * delta;
            } else {
               dx = delta * Math.cos(angle);
               dy = Math.sin(angle) * delta;
            }
         }
      }

      float[] movedStart = new float[2];
      float[] movedEnd = new float[2];
      movedStart[0] = p2XOnScreenCoord[0] + (float)dx;
      movedStart[1] = p2XOnScreenCoord[1] + (float)dy;
      movedEnd[0] = (float)dx + p4XOnScreenCoord[0];
      movedEnd[1] = (float)dy + p4XOnScreenCoord[1];
      // Pivot is the centre of the shape with p1 and p3 fixed and the right corners shifted.
      RectF r = GeometryUtils.getBounds(p1XOnScreenCoord, p3XOnScreenCoord, movedStart, movedEnd);
      Matrix mapped = new Matrix();
      mapped.postRotate(-this.getRotation(), r.centerX(), r.centerY());
      mapped.mapPoints(p1XOnScreenCoord);
      mapped.mapPoints(p3XOnScreenCoord);
      mapped.mapPoints(movedStart);
      mapped.mapPoints(movedEnd);
      RectF boundCropRect = GeometryUtils.getBounds(p1XOnScreenCoord, p3XOnScreenCoord, movedStart, movedEnd);
      // Same width-only acceptance as resizeTop.
      if(boundCropRect.width() >= smallestSize) {
         this.cropRect = new RectF(boundCropRect);
         this.cropRect.left = Math.min(this.cropRect.left, this.cropRect.right);
         this.updateHandles();
      }

   }

   @Override
   public void resizeLeft(float delta) {
      // Moves the top corners p1 and p2 along the left edge from p1 to p3; at zero rotation that
      // edge is vertical, so dy = delta and a positive delta moves the top down, making the frame
      // shorter.
      float[] p1XImageCoord = new float[]{this.cropRect.left, this.cropRect.top};
      float[] p2XImageCoord = new float[]{this.cropRect.right, this.cropRect.top};
      float[] p3XImageCoord = new float[]{this.cropRect.left, this.cropRect.bottom};
      float[] p4XImageCoord = new float[]{this.cropRect.right, this.cropRect.bottom};
      float[] p1XOnScreenCoord = new float[2];
      float[] p2XOnScreenCoord = new float[2];
      float[] p3XOnScreenCoord = new float[2];
      float[] p4XOnScreenCoord = new float[2];
      Matrix rotateMatrix = new Matrix();
      rotateMatrix.postRotate(this.getRotation(), this.cropRect.centerX(), this.cropRect.centerY());
      rotateMatrix.mapPoints(p1XOnScreenCoord, p1XImageCoord);
      rotateMatrix.mapPoints(p2XOnScreenCoord, p2XImageCoord);
      rotateMatrix.mapPoints(p3XOnScreenCoord, p3XImageCoord);
      rotateMatrix.mapPoints(p4XOnScreenCoord, p4XImageCoord);
      Line2D line = new Line2D(p1XOnScreenCoord[0], -p1XOnScreenCoord[1], p3XOnScreenCoord[0], -p3XOnScreenCoord[1]);
      double dx;
      double dy;
      if(line.isHorizontal()) {
         dx = delta;
         dy = 0.0D;
      } else if(line.isVertical()) {
         dx = 0.0D;
         dy = delta;
      } else {
         // The per-quarter formulas below are the same as resizeTop's; only the edge measured and
         // the corners moved differ.
         double angle = GeometryUtils.getLineAngle(line, GeometryUtils.getQuadrant(p1XOnScreenCoord[0] - p3XOnScreenCoord[0], p1XOnScreenCoord[1] - p3XOnScreenCoord[1]));
         if(angle < 90.0D) {
            angle = Math.toRadians(angle);
            if(delta < 0.0F) {
               dx = -delta * Math.cos(angle);
               dy = Math.sin(angle) * delta;
            } else {
               dx = -delta * Math.cos(angle);
               dy = Math.sin(angle) * delta;
            }
         } else if(angle < 180.0D) {
            angle = Math.toRadians(180.0D - angle);
            if(delta < 0.0F) {
               dx = delta * Math.cos(angle);
               dy = Math.sin(angle) * delta;
            } else {
               dx = delta * Math.cos(angle);
               dy = Math.sin(angle) * delta;
            }
         } else if(angle < 270.0D) {
            angle = Math.toRadians(270.0D - angle);
            if(delta < 0.0F) {
               dx = delta * Math.sin(angle);
               dy = Math.cos(angle) * -delta;
            } else {
               dx = delta * Math.sin(angle);
               dy = Math.cos(angle) * -delta;
            }
         } else {
            angle = Math.toRadians(360.0D - angle);
            if(delta < 0.0F) {
               dx = -delta * Math.cos(angle);
               dy = Math.sin(angle) * -delta;
            } else {
               dx = -delta * Math.cos(angle);
               dy = Math.sin(angle) * -delta;
            }
         }
      }

      float[] movedStart = new float[2];
      float[] movedEnd = new float[2];
      movedStart[0] = p1XOnScreenCoord[0] + (float)dx;
      movedStart[1] = p1XOnScreenCoord[1] + (float)dy;
      movedEnd[0] = (float)dx + p2XOnScreenCoord[0];
      movedEnd[1] = (float)dy + p2XOnScreenCoord[1];
      RectF r = GeometryUtils.getBounds(movedStart, p3XOnScreenCoord, movedEnd, p4XOnScreenCoord);
      Matrix mapped = new Matrix();
      mapped.postRotate(-this.getRotation(), r.centerX(), r.centerY());
      mapped.mapPoints(movedStart);
      mapped.mapPoints(p3XOnScreenCoord);
      mapped.mapPoints(movedEnd);
      mapped.mapPoints(p4XOnScreenCoord);
      RectF boundCropRect = GeometryUtils.getBounds(movedStart, p3XOnScreenCoord, movedEnd, p4XOnScreenCoord);
      // Width is the only dimension tested, also for this change of height.
      if(boundCropRect.width() >= smallestSize) {
         this.cropRect = new RectF(boundCropRect);
         this.cropRect.left = Math.min(this.cropRect.left, this.cropRect.right);
         this.updateHandles();
      }

   }

   @Override
   public void resizeRight(float delta) {
      // Moves the bottom corners p3 and p4 along the left edge measured from p3 to p1; at zero
      // rotation dy = delta, so a positive delta moves the bottom down, making the frame taller.
      float[] p1XImageCoord = new float[]{this.cropRect.left, this.cropRect.top};
      float[] p2XImageCoord = new float[]{this.cropRect.right, this.cropRect.top};
      float[] p3XImageCoord = new float[]{this.cropRect.left, this.cropRect.bottom};
      float[] p4XImageCoord = new float[]{this.cropRect.right, this.cropRect.bottom};
      float[] p1XOnScreenCoord = new float[2];
      float[] p2XOnScreenCoord = new float[2];
      float[] p3XOnScreenCoord = new float[2];
      float[] p4XOnScreenCoord = new float[2];
      Matrix rotateMatrix = new Matrix();
      rotateMatrix.postRotate(this.getRotation(), this.cropRect.centerX(), this.cropRect.centerY());
      rotateMatrix.mapPoints(p1XOnScreenCoord, p1XImageCoord);
      rotateMatrix.mapPoints(p2XOnScreenCoord, p2XImageCoord);
      rotateMatrix.mapPoints(p3XOnScreenCoord, p3XImageCoord);
      rotateMatrix.mapPoints(p4XOnScreenCoord, p4XImageCoord);
      Line2D line = new Line2D(p3XOnScreenCoord[0], -p3XOnScreenCoord[1], p1XOnScreenCoord[0], -p1XOnScreenCoord[1]);
      double dx;
      double dy;
      if(line.isHorizontal()) {
         dx = delta;
         dy = 0.0D;
      } else if(line.isVertical()) {
         dx = 0.0D;
         dy = delta;
      } else {
         // The per-quarter formulas below are the same as resizeBottom's.
         double angle = GeometryUtils.getLineAngle(line, GeometryUtils.getQuadrant(p3XOnScreenCoord[0] - p1XOnScreenCoord[0], p3XOnScreenCoord[1] - p1XOnScreenCoord[1]));
         if(angle < 90.0D) {
            angle = Math.toRadians(angle);
            if(delta < 0.0F) {
               dx = delta * Math.cos(angle);
               dy = Math.sin(angle) * -delta;
            } else {
               dx = delta * Math.cos(angle);
               dy = Math.sin(angle) * -delta;
            }
         } else if(angle < 180.0D) {
            angle = Math.toRadians(180.0D - angle);
            if(delta < 0.0F) {
               dx = -delta * Math.cos(angle);
               dy = Math.sin(angle) * -delta;
            } else {
               dx = -delta * Math.cos(angle);
               dy = Math.sin(angle) * -delta;
            }
         } else if(angle < 270.0D) {
            angle = Math.toRadians(270.0D - angle);
            if(delta < 0.0F) {
               dx = -delta * Math.sin(angle);
               dy = Math.cos(angle) * delta;
            } else {
               dx = -delta * Math.sin(angle);
               dy = Math.cos(angle) * delta;
            }
         } else {
            angle = Math.toRadians(360.0D - angle);
            if(delta < 0.0F) {
               dx = delta * Math.cos(angle);
               dy = Math.sin(angle) * delta;
            } else {
               dx = delta * Math.cos(angle);
               dy = Math.sin(angle) * delta;
            }
         }
      }

      float[] movedStart = new float[2];
      float[] movedEnd = new float[2];
      movedStart[0] = p3XOnScreenCoord[0] + (float)dx;
      movedStart[1] = p3XOnScreenCoord[1] + (float)dy;
      movedEnd[0] = (float)dx + p4XOnScreenCoord[0];
      movedEnd[1] = (float)dy + p4XOnScreenCoord[1];
      // Pivot is the centre of the shape with the top corners fixed and the bottom corners
      // shifted.
      RectF r = GeometryUtils.getBounds(p1XOnScreenCoord, movedStart, p2XOnScreenCoord, movedEnd);
      Matrix mapped = new Matrix();
      mapped.postRotate(-this.getRotation(), r.centerX(), r.centerY());
      mapped.mapPoints(p1XOnScreenCoord);
      mapped.mapPoints(movedStart);
      mapped.mapPoints(p2XOnScreenCoord);
      mapped.mapPoints(movedEnd);
      RectF boundCropRect = GeometryUtils.getBounds(p1XOnScreenCoord, movedStart, p2XOnScreenCoord, movedEnd);
      if(boundCropRect.width() >= smallestSize) {
         this.cropRect = new RectF(boundCropRect);
         this.cropRect.left = Math.min(this.cropRect.left, this.cropRect.right);
         this.updateHandles();
      }

   }

   @Override
   public void rotateBy(float delta) {
      this.totalRotation += delta;
      // Snap to the nearest multiple of 90 degrees when within 3 degrees of it
      float reminder = this.totalRotation % 90.0F;
      if(Math.abs(reminder) >= 0.0F && Math.abs(reminder) < 3.0F) {
         this.snappedAngle = this.totalRotation - reminder;
      } else if(Math.abs(reminder) > 87.0F) {
         if(reminder > 0.0F) {
            this.snappedAngle = this.totalRotation + 90.0F - reminder;
         } else {
            this.snappedAngle = this.totalRotation - 90.0F - reminder;
         }
      } else {
         this.snappedAngle = this.totalRotation;
      }

   }

   @Override
   public float getRotation() {
      return this.snappedAngle;
   }

   @Override
   public void scaleAndRotate(float xInitial, float yInitial, float xCurrent, float yCurrent) {
      // Turns one touch moving from the initial to the current point into a scale and a rotation
      // about cropRect's centre; the scale is the ratio of distances from the centre, so 50 px out
      // moving to 100 px out gives 2.
      float centerX = this.cropRect.centerX();
      float centerY = this.cropRect.centerY();
      float dx1 = xInitial - centerX;
      float dy1 = yInitial - centerY;
      float dx2 = xCurrent - centerX;
      float dy2 = yCurrent - centerY;
      // If the initial touch is exactly on the centre, the divisor is 0 and the float result is
      // infinite or NaN. zoomBy() then rejects it through its width bounds.
      float scale = (float)(Math.sqrt(dx2 * dx2 + dy2 * dy2) / Math.sqrt(dx1 * dx1 + dy1 * dy1));
      // Each touch's angle is measured against a reference point one pixel to the right of the
      // centre.
      double angle = GeometryUtils.getAngle(centerX, centerY, xInitial, yInitial, centerX + 1.0F, centerY);
      double angle2 = GeometryUtils.getAngle(centerX, centerY, xCurrent, yCurrent, centerX + 1.0F, centerY);
      int quadrant = GeometryUtils.getQuadrant(dx1, dy1);
      int quadrant2 = GeometryUtils.getQuadrant(dx2, dy2);
      // For quadrants 1 and 2, as getQuadrant numbers them, the angle is negated so both readings
      // share one signed convention before the difference is taken.
      double rotationDiff = (quadrant2 != 1 && quadrant2 != 2?angle2:-angle2) - (quadrant != 1 && quadrant != 2?angle:-angle);
      // Zoom first, then rotate; zooming about the centre keeps the centre, so the pivot for the
      // rotation is unchanged. A refused zoom does not stop the rotation.
      this.zoomBy(scale);
      this.rotateBy((float)rotationDiff);
   }

   @Override
   public void zoomBy(float scale) {
      Matrix scaleMatrix = new Matrix();
      // Scales about the centre, so only the size changes: width 100 and scale 1.5 give 150 around
      // the same centre.
      scaleMatrix.setScale(scale, scale, this.cropRect.centerX(), this.cropRect.centerY());
      RectF newRect = new RectF();
      scaleMatrix.mapRect(newRect, this.cropRect);
      // Accepted only while the new width lies between smallestSize and maxScale inclusive;
      // otherwise nothing changes. A NaN width fails both comparisons.
      if(newRect.width() >= smallestSize && newRect.width() <= this.maxScale) {
         this.cropRect = newRect;
         this.updateHandles();
         // imageRect takes cropRect's values but stays its own object.
         this.imageRect.set(this.cropRect);
      }

   }

   @Override
   public void scaleRect(RectF rauxCrop, float scale) {
      // The pivot is this frame's current centre, not rauxCrop's: centre (100, 100), rauxCrop (80,
      // 80, 120, 120) and scale 2 give (60, 60, 140, 140).
      Matrix scaleMatrix = new Matrix();
      scaleMatrix.setScale(scale, scale, this.cropRect.centerX(), this.cropRect.centerY());
      // Written into cropRect in place, with no size limits and imageRect left alone.
      scaleMatrix.mapRect(this.cropRect, rauxCrop);
      this.updateHandles();
   }

   @Override
   public void translate(float dx, float dy) {
      // Every rect moves in place by the same amount, so handles need no recomputation, cropRect
      // keeps its identity and the rotation pivot moves with the centre.
      this.cropRect.offset(dx, dy);
      this.bottomRightHandle.offset(dx, dy);
      this.topLeftHandle.offset(dx, dy);
      this.bottomLeftHandle.offset(dx, dy);
      this.leftHandle.offset(dx, dy);
      this.rightHandle.offset(dx, dy);
      this.topHandle.offset(dx, dy);
      this.bottomHandle.offset(dx, dy);
      this.imageRect.offset(dx, dy);
   }

   @Override
   public void setRectOffset(RectF rect, float leftOffset, float topOffset) {
      // Copies rect shifted back by the offsets, so left 50 with leftOffset 10 gives 40; width and
      // height equal rect's and imageRect is not touched.
      this.cropRect.left = rect.left - leftOffset;
      this.cropRect.right = rect.right - leftOffset;
      this.cropRect.top = rect.top - topOffset;
      this.cropRect.bottom = rect.bottom - topOffset;
      this.updateHandles();
   }

   @Override
   public int getType() {
      return 1;
   }

   // Places each handle square around its corner or edge midpoint of the crop rect
   private void updateHandles() {
      // Each handle is a square of side 2 × EmojiItem2.handleRadius centred on its point, in the
      // same unrotated coordinates as cropRect: right 200, bottom 300 and radius 20 give
      // bottomRightHandle (180, 280, 220, 320).
      this.bottomRightHandle.left = this.cropRect.right - EmojiItem2.handleRadius;
      this.bottomRightHandle.top = this.cropRect.bottom - EmojiItem2.handleRadius;
      this.bottomRightHandle.right = this.cropRect.right + EmojiItem2.handleRadius;
      this.bottomRightHandle.bottom = this.cropRect.bottom + EmojiItem2.handleRadius;
      this.bottomLeftHandle.left = this.cropRect.left - EmojiItem2.handleRadius;
      this.bottomLeftHandle.top = this.cropRect.bottom - EmojiItem2.handleRadius;
      this.bottomLeftHandle.right = this.cropRect.left + EmojiItem2.handleRadius;
      this.bottomLeftHandle.bottom = this.cropRect.bottom + EmojiItem2.handleRadius;
      this.topLeftHandle.left = this.cropRect.left - EmojiItem2.handleRadius;
      this.topLeftHandle.top = this.cropRect.top - EmojiItem2.handleRadius;
      this.topLeftHandle.right = this.cropRect.left + EmojiItem2.handleRadius;
      this.topLeftHandle.bottom = this.cropRect.top + EmojiItem2.handleRadius;
      this.leftHandle.left = this.cropRect.left - EmojiItem2.handleRadius;
      // The midpoint (top + bottom) / 2 is cropRect's vertical centre.
      this.leftHandle.top = (this.cropRect.top + this.cropRect.bottom) / 2.0F - EmojiItem2.handleRadius;
      this.leftHandle.right = this.cropRect.left + EmojiItem2.handleRadius;
      this.leftHandle.bottom = (this.cropRect.top + this.cropRect.bottom) / 2.0F + EmojiItem2.handleRadius;
      this.rightHandle.left = this.cropRect.right - EmojiItem2.handleRadius;
      this.rightHandle.top = (this.cropRect.top + this.cropRect.bottom) / 2.0F - EmojiItem2.handleRadius;
      this.rightHandle.right = this.cropRect.right + EmojiItem2.handleRadius;
      this.rightHandle.bottom = (this.cropRect.top + this.cropRect.bottom) / 2.0F + EmojiItem2.handleRadius;
      this.topHandle.left = (this.cropRect.left + this.cropRect.right) / 2.0F - EmojiItem2.handleRadius;
      this.topHandle.top = this.cropRect.top - EmojiItem2.handleRadius;
      this.topHandle.right = (this.cropRect.left + this.cropRect.right) / 2.0F + EmojiItem2.handleRadius;
      this.topHandle.bottom = this.cropRect.top + EmojiItem2.handleRadius;
      this.bottomHandle.left = (this.cropRect.left + this.cropRect.right) / 2.0F - EmojiItem2.handleRadius;
      this.bottomHandle.top = this.cropRect.bottom - EmojiItem2.handleRadius;
      this.bottomHandle.right = (this.cropRect.left + this.cropRect.right) / 2.0F + EmojiItem2.handleRadius;
      this.bottomHandle.bottom = this.cropRect.bottom + EmojiItem2.handleRadius;
   }
}
