// Stand-in for com.edmodo.cropper.CropImageView (the served 1.0.1 lacks the protected image view,
// getBitmap, setImageDrawable and setCropOverlayViewVisibility the app calls): a picture fitted in
// the view with a crop window over it that a finger moves, or resizes by a corner, optionally held
// to a fixed aspect ratio.
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CropImageView extends FrameLayout {
    protected ImageView mImageView;
    private final CropOverlay overlay;
    private Bitmap mBitmap;
    private boolean fixAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    /** The picture's and the crop window's rectangles, in view coordinates. */
    private final RectF imageBounds = new RectF();
    private final RectF cropRect = new RectF();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        overlay = new CropOverlay(context);
        addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mImageView.setImageBitmap(bitmap);
        resetCropWindow();
    }

    public void setImageDrawable(BitmapDrawable drawable) {
        mBitmap = drawable != null ? drawable.getBitmap() : null;
        mImageView.setImageDrawable(drawable);
        resetCropWindow();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setCropOverlayViewVisibility(int visibility) {
        overlay.setVisibility(visibility);
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        resetCropWindow();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        if (fixAspectRatio) {
            resetCropWindow();
        }
    }

    /** The crop window in the bitmap's pixels. */
    public RectF getActualCropRect() {
        if (mBitmap == null || imageBounds.isEmpty()) {
            return new RectF();
        }
        float scale = mBitmap.getWidth() / imageBounds.width();
        RectF rect = new RectF((cropRect.left - imageBounds.left) * scale, (cropRect.top - imageBounds.top) * scale,
                (cropRect.right - imageBounds.left) * scale, (cropRect.bottom - imageBounds.top) * scale);
        rect.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        return rect;
    }

    /** The part of the bitmap under the crop window, or null without a bitmap or a laid-out view. */
    public Bitmap getCroppedImage() {
        RectF rect = getActualCropRect();
        if (rect.width() < 1 || rect.height() < 1) {
            return null;
        }
        return Bitmap.createBitmap(mBitmap, Math.round(rect.left), Math.round(rect.top),
                Math.round(rect.width()), Math.round(rect.height()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetCropWindow();
    }

    /** Fits the picture in the view, then makes the crop window the largest that fits the rules. */
    private void resetCropWindow() {
        imageBounds.setEmpty();
        cropRect.setEmpty();
        if (mBitmap != null && getWidth() > 0 && getHeight() > 0) {
            float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
            float w = mBitmap.getWidth() * scale;
            float h = mBitmap.getHeight() * scale;
            imageBounds.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
            cropRect.set(imageBounds);
            if (fixAspectRatio) {
                float ratio = (float) aspectRatioX / aspectRatioY;
                if (w / h > ratio) {
                    cropRect.inset((w - h * ratio) / 2, 0);
                } else {
                    cropRect.inset(0, (h - w / ratio) / 2);
                }
            }
        }
        overlay.invalidate();
    }

    /** Moves the window by a drag inside it, or the dragged corner, within the picture. */
    private void dragTo(int corner, float x, float y) {
        float minSize = 40 * getResources().getDisplayMetrics().density;
        if (corner < 0) {
            float dx = Math.max(imageBounds.left - cropRect.left, Math.min(imageBounds.right - cropRect.right, x));
            float dy = Math.max(imageBounds.top - cropRect.top, Math.min(imageBounds.bottom - cropRect.bottom, y));
            cropRect.offset(dx, dy);
            return;
        }
        boolean left = corner == 0 || corner == 3;
        boolean top = corner == 0 || corner == 1;
        float fixedX = left ? cropRect.right : cropRect.left;
        float fixedY = top ? cropRect.bottom : cropRect.top;
        x = Math.max(imageBounds.left, Math.min(imageBounds.right, x));
        y = Math.max(imageBounds.top, Math.min(imageBounds.bottom, y));
        float w = Math.max(minSize, Math.abs(x - fixedX));
        float h = Math.max(minSize, Math.abs(y - fixedY));
        if (fixAspectRatio) {
            h = w * aspectRatioY / aspectRatioX;
            float roomY = top ? fixedY - imageBounds.top : imageBounds.bottom - fixedY;
            if (h > roomY) {
                h = roomY;
                w = h * aspectRatioX / aspectRatioY;
            }
        }
        cropRect.set(left ? fixedX - w : fixedX, top ? fixedY - h : fixedY,
                left ? fixedX : fixedX + w, top ? fixedY : fixedY + h);
    }

    private class CropOverlay extends View {
        private final Paint shade = new Paint();
        private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int corner;
        private float lastX;
        private float lastY;

        CropOverlay(Context context) {
            super(context);
            shade.setColor(0x99000000);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(Color.WHITE);
            border.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (cropRect.isEmpty()) {
                return;
            }
            Path outside = new Path();
            outside.addRect(imageBounds, Path.Direction.CW);
            outside.addRect(cropRect, Path.Direction.CCW);
            canvas.drawPath(outside, shade);
            canvas.drawRect(cropRect, border);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (cropRect.isEmpty()) {
                return false;
            }
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    corner = cornerAt(x, y);
                    if (corner == -2) {
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    dragTo(corner, corner < 0 ? x - lastX : x, corner < 0 ? y - lastY : y);
                    invalidate();
                    break;
                default:
                    break;
            }
            lastX = x;
            lastY = y;
            return true;
        }

        /** 0 to 3 for the corners clockwise from the top left, -1 inside the window, -2 elsewhere. */
        private int cornerAt(float x, float y) {
            float reach = 24 * getResources().getDisplayMetrics().density;
            float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                    {cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom}};
            for (int i = 0; i < corners.length; i++) {
                if (Math.abs(x - corners[i][0]) <= reach && Math.abs(y - corners[i][1]) <= reach) {
                    return i;
                }
            }
            return cropRect.contains(x, y) ? -1 : -2;
        }
    }
}
