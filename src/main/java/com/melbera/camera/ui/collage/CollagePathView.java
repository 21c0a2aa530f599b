/*
 * Draws one cell of a grid collage. applyLayout receives the cell's rectangles, clip path and
 * border, computeFit turns the border into fitMatrix, and pan and zoom gestures collect in
 * userMatrix; drawMatrix is fitMatrix followed by userMatrix and is what onDraw uses inside the
 * clip path. The path is in coordinates starting at contentRect's corner, while the picture is
 * placed in drawRect's, so onDraw shifts by their difference around the clip. region mirrors the
 * path for hit tests. GIF items use two GifPlayer objects: gifPlayer for on-screen playback and
 * exportPlayer for frames fetched by time.
 */
package com.melbera.camera.ui.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.widget.TextureVideoView;

import defaultpackage.CollageBorder;
import defaultpackage.CollageCell;
import defaultpackage.CollageChildView;
import defaultpackage.GifPlayer;

import java.io.IOException;

/**
 * A picture cell of a grid collage: the picture fills the cell (centre-crop), flipped as the cell's
 * border says, and can be panned and zoomed; a GIF cell plays its frames.
 */
public class CollagePathView extends View implements CollageChildView {
    /**
     * Upper bound for the scale held in userMatrix; the lower bound is 1, so a picture never
     * shrinks below its fitted size.
     */
    private static final float MAX_ZOOM = 8f;

    protected RectF defaultRect = new RectF();
    /**
     * The cell area the picture is fitted into; the matrices map into its local coordinates, from
     * 0 to its width and height.
     */
    protected RectF drawRect = new RectF();
    /**
     * The area the clip path is expressed in; its offset from drawRect is getTranslateX and
     * getTranslateY.
     */
    protected RectF contentRect = new RectF();
    protected Path path;
    protected final Region region = new Region();
    protected CollageCell cell;
    protected CollageBorder border;
    protected Bitmap sourceBitmap;
    protected BitmapBean bean;

    private final Matrix fitMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint touchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean touched;
    /**
     * While true the picture is not drawn, only the outline if one is on.
     */
    private boolean inChange;
    /**
     * Like touched, keeps the outline drawn.
     */
    private boolean flag;
    private boolean fromMirror;
    /**
     * NaN means there is no previous pointer point, so the next moveBy only records one.
     */
    private float lastX = Float.NaN;
    private float lastY = Float.NaN;

    private TextureVideoView.MediaCallback mediaCallback;
    private int mediaIndex;

    private GifPlayer gifPlayer;
    /**
     * Kept apart from gifPlayer so fetching frames by time does not disturb on-screen playback.
     */
    private GifPlayer exportPlayer;
    private Bitmap gifFrame;
    /**
     * Subtracted from export times: with an offset of 500, a request for 1500 gets frame 1000.
     */
    private int startOffset;

    public CollagePathView(Context context, RectF childRect, Path path, RectF drawRect, RectF contentRect, CollageCell cell, CollageBorder border) {
        super(context);
        touchPaint.setStyle(Paint.Style.STROKE);
        touchPaint.setStrokeWidth(4f * getResources().getDisplayMetrics().density);
        touchPaint.setColor(Color.WHITE);
        // With no picture yet, fitMatrix stays identity.
        applyLayout(childRect, path, drawRect, contentRect, cell, border);
    }

    public void setFromMirror(boolean fromMirror) {
        this.fromMirror = fromMirror;
    }

    public void setMediaCallback(TextureVideoView.MediaCallback callback, int index) {
        this.mediaCallback = callback;
        this.mediaIndex = index;
    }

    @Override
    public void applyLayout(RectF childRect, Path path, RectF drawRect, RectF contentRect, CollageCell cell, CollageBorder border) {
        // Rectangles are copied into this view's own fields; path, cell and border are kept by
        // reference.
        this.defaultRect.set(childRect);
        this.drawRect.set(drawRect);
        this.contentRect.set(contentRect);
        this.path = path;
        this.cell = cell;
        this.border = border;
        // Fit first, then the region, which needs contentRect already set.
        computeFit();
        updatePath();
    }

    @Override
    public void setLayoutBounds(RectF childRect, Path path, RectF drawRect, RectF contentRect, CollageCell cell, CollageBorder border) {
        applyLayout(childRect, path, drawRect, contentRect, cell, border);
    }

    @Override
    public void applyRect(RectF drawRect, RectF contentRect) {
        // The path and region are left as they were, and pan and zoom are kept.
        this.drawRect.set(drawRect);
        this.contentRect.set(contentRect);
        computeFit();
        invalidate();
    }

    @Override
    public RectF getDefaultRect() {
        // Copies, so callers can't move the cell.
        return new RectF(defaultRect);
    }

    @Override
    public RectF getCurrentRect() {
        return new RectF(drawRect);
    }

    @Override
    public CollageCell getCollage() {
        return cell;
    }

    @Override
    public Path getPath() {
        return path;
    }

    @Override
    public void setPath(Path path) {
        this.path = path;
    }

    @Override
    public void updatePath() {
        // Clips one pixel past the rounded-up size so the path's edge stays inside: a 100.4 px
        // width gives 102.
        region.setPath(path, new Region(0, 0, (int) Math.ceil(contentRect.width()) + 1, (int) Math.ceil(contentRect.height()) + 1));
        invalidate();
    }

    @Override
    public Region getRegion() {
        return region;
    }

    @Override
    public float getTranslateX() {
        return contentRect.left - drawRect.left;
    }

    @Override
    public float getTranslateY() {
        return contentRect.top - drawRect.top;
    }

    /** Centre-crops the picture into the cell, then applies the cell's flips and turn. */
    private void computeFit() {
        fitMatrix.reset();
        if (sourceBitmap != null && sourceBitmap.getWidth() > 0 && sourceBitmap.getHeight() > 0) {
            float w = drawRect.width();
            float h = drawRect.height();
            float bw = sourceBitmap.getWidth();
            float bh = sourceBitmap.getHeight();
            // For quarter turns the turned sides are used to pick the scale.
            if (border != null && border.rotation % 180 != 0) {
                float t = bw;
                bw = bh;
                bh = t;
            }
            // Centre-crop: the larger ratio fills the cell. A 400×400 picture in a 300×200 cell
            // scales by 0.75 to 300×300 and moves up 50, cutting 50 from the top and the bottom.
            float scale = Math.max(w / bw, h / bh);
            if (border != null && border.rotation != 0) {
                // Turns about the picture's centre, then shifts so the turned bounds start at 0,0
                // again before scaling.
                fitMatrix.postRotate(border.rotation, sourceBitmap.getWidth() / 2f, sourceBitmap.getHeight() / 2f);
                RectF turned = new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                fitMatrix.mapRect(turned);
                fitMatrix.postTranslate(-turned.left, -turned.top);
            }
            fitMatrix.postScale(scale, scale);
            fitMatrix.postTranslate((w - bw * scale) / 2f, (h - bh * scale) / 2f);
            if (border != null && (border.flipHorizontal || border.flipVertical)) {
                // Flips about the cell centre after centring, so the picture stays centred.
                fitMatrix.postScale(border.flipHorizontal ? -1f : 1f, border.flipVertical ? -1f : 1f, w / 2f, h / 2f);
            }
            if (border != null) {
                // Offsets are fractions of the cell: 0.1 in a 300 px cell moves 30 px.
                fitMatrix.postTranslate(border.offsetX * w, border.offsetY * h);
            }
        }
        updateDrawMatrix();
    }

    private void updateDrawMatrix() {
        // User pan and zoom act after the fit, so they are in cell pixels.
        drawMatrix.set(fitMatrix);
        drawMatrix.postConcat(userMatrix);
        invalidate();
    }

    @Override
    public Matrix getDrawMatrix() {
        return new Matrix(drawMatrix);
    }

    /** Where the picture lies in the cell under the given matrix. */
    public RectF getMappedRect(Matrix matrix) {
        RectF rect = new RectF();
        if (sourceBitmap != null) {
            // An empty rect when there is no picture.
            rect.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (path == null) {
            return;
        }
        // A GIF frame replaces the still picture only while a player exists.
        Bitmap picture = gifFrame != null && isAnimated() ? gifFrame : sourceBitmap;
        // Recycled pictures are skipped because drawing them throws.
        if (!inChange && picture != null && !picture.isRecycled()) {
            int save = canvas.save();
            // Moves into path coordinates for the clip only, then back, so the matrix keeps
            // mapping into drawRect coordinates.
            canvas.translate(getTranslateX(), getTranslateY());
            canvas.clipPath(path);
            canvas.translate(-getTranslateX(), -getTranslateY());
            canvas.drawBitmap(picture, matrixFor(picture), bitmapPaint);
            canvas.restoreToCount(save);
        }
        if (touched || flag) {
            int save = canvas.save();
            canvas.translate(getTranslateX(), getTranslateY());
            canvas.drawPath(path, touchPaint);
            canvas.restoreToCount(save);
        }
    }

    /** The draw matrix for a picture that may differ in size from the source (a GIF frame). */
    private Matrix matrixFor(Bitmap picture) {
        Matrix matrix = new Matrix(drawMatrix);
        // Stretches a frame of another size onto the source's place: a 400×300 frame for an
        // 800×600 source is pre-scaled by 2.
        if (sourceBitmap != null && picture != sourceBitmap && picture.getWidth() > 0 && picture.getHeight() > 0) {
            matrix.preScale(sourceBitmap.getWidth() / (float) picture.getWidth(), sourceBitmap.getHeight() / (float) picture.getHeight());
        }
        return matrix;
    }

    @Override
    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
        // A new picture starts unpanned and unzoomed; setFilterBitmap below keeps the current pan
        // and zoom.
        userMatrix.reset();
        computeFit();
    }

    @Override
    public void setFilterBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
        computeFit();
    }

    @Override
    public void clearSourceBitmap() {
        // Pan and zoom are left as they are.
        sourceBitmap = null;
        invalidate();
    }

    @Override
    public void setBitmapBean(BitmapBean bean) {
        // Only a different bean releases the players; setting the same one keeps playback going.
        if (this.bean != bean) {
            releasePlayers();
        }
        this.bean = bean;
    }

    @Override
    public BitmapBean getBitmapBean() {
        return bean;
    }

    @Override
    public Bitmap getFrameBitmap(long time) {
        // Only type 1 items at a positive time give a frame; time 0 or any other item returns the
        // still picture.
        if (time > 0 && bean != null && bean.type == 1 && sourceBitmap != null) {
            try {
                if (exportPlayer == null) {
                    exportPlayer = new GifPlayer(bean.path);
                }
                Bitmap frame = exportPlayer.getFrame((int) (time - startOffset));
                if (frame != null) {
                    // Scaled to the still picture's size so the draw matrix places it the same
                    // way.
                    return Bitmap.createScaledBitmap(frame, sourceBitmap.getWidth(), sourceBitmap.getHeight(), true);
                }
            } catch (IOException e) {
                // Dropped so the next call opens the file again.
                exportPlayer = null;
            }
        }
        return sourceBitmap;
    }

    @Override
    public void setIsTouch(boolean touch) {
        // A fresh touch forgets the last point so the first move does not jump.
        if (touch && !touched) {
            lastX = Float.NaN;
            lastY = Float.NaN;
        }
        if (touched != touch) {
            touched = touch;
            invalidate();
        }
    }

    @Override
    public void setIsInChange(boolean change) {
        if (inChange != change) {
            inChange = change;
            invalidate();
        }
    }

    @Override
    public boolean isChangeDone() {
        return inChange;
    }

    @Override
    public boolean canSwap() {
        // Cells with neither a picture nor an item can't take part in a swap.
        return sourceBitmap != null || bean != null;
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the picture fades; the outline keeps its own paint.
        bitmapPaint.setAlpha(alpha);
        invalidate();
    }

    @Override
    public void setFlag(boolean flag) {
        this.flag = flag;
        invalidate();
    }

    @Override
    public void beginDrag(float x, float y) {
        // Stored relative to the cell's left and top.
        lastX = x - drawRect.left;
        lastY = y - drawRect.top;
    }

    @Override
    public void dragTo(float x, float y) {
        // Records the point, then pulls the picture back so it covers the cell, applying
        // clampOffset's correction.
        lastX = x;
        lastY = y;
        float[] offset = new float[2];
        clampOffset(offset);
        if (offset[0] != 0 || offset[1] != 0) {
            userMatrix.postTranslate(-offset[0], -offset[1]);
            updateDrawMatrix();
        }
    }

    @Override
    public void moveBy(float x, float y, float anchorX, float anchorY, float transX, float transY) {
        if (!Float.isNaN(lastX)) {
            userMatrix.postTranslate(x - lastX, y - lastY);
            updateDrawMatrix();
        }
        lastX = x;
        lastY = y;
    }

    @Override
    public boolean clampOffset(float[] offset) {
        // Works per axis: a picture wider than the cell is pushed so no gap shows at either edge,
        // and a narrower one is centred. In a 300 px cell, a picture 450 wide at left 20 gives x
        // −20; one 200 wide at left 30 gives x 20, centring it at 50. The offset is the negation,
        // and true means the correction is over a fifth of the cell, e.g. more than 60 px for 300.
        RectF mapped = getMappedRect(drawMatrix);
        float w = drawRect.width();
        float h = drawRect.height();
        float x;
        float y;
        if (mapped.width() > w) {
            x = mapped.left > 0 ? -mapped.left : (mapped.right < w ? w - mapped.right : 0);
        } else {
            x = (w - mapped.width()) / 2f - mapped.left;
        }
        if (mapped.height() > h) {
            y = mapped.top > 0 ? -mapped.top : (mapped.bottom < h ? h - mapped.bottom : 0);
        } else {
            y = (h - mapped.height()) / 2f - mapped.top;
        }
        offset[0] = -x;
        offset[1] = -y;
        return Math.abs(x) > w / 5 || Math.abs(y) > h / 5;
    }

    @Override
    public float[] computeOffset(float dx, float dy) {
        // The whole delta is applied and returned unchanged.
        moveByOffset(dx, dy);
        return new float[]{dx, dy};
    }

    @Override
    public void moveByOffset(float dx, float dy) {
        userMatrix.postTranslate(dx, dy);
        updateDrawMatrix();
    }

    @Override
    public void zoomBy(float scale) {
        // Zooms about the cell centre.
        scaleBy(drawRect.width() / 2f, drawRect.height() / 2f, scale);
    }

    @Override
    public void scaleBy(float x, float y, float scale) {
        // Bad factors are ignored.
        if (Float.isNaN(scale) || Float.isInfinite(scale) || scale <= 0) {
            return;
        }
        float[] values = new float[9];
        userMatrix.getValues(values);
        // userMatrix holds only scale and translation, so its X scale entry is the zoom.
        float current = values[Matrix.MSCALE_X];
        // Clamps the total zoom: current 2 with factor 5 would be 10, is capped at 8, so the step
        // applied is 4; zooming out stops at 1.
        float target = Math.max(1f, Math.min(MAX_ZOOM, current * scale));
        userMatrix.postScale(target / current, target / current, x, y);
        updateDrawMatrix();
        // Re-clamps so the zoom leaves no gap at the edges.
        dragTo(lastX, lastY);
    }

    // GIF playback

    public boolean isAnimated() {
        return bean != null && bean.type == 1 && gifPlayer != null;
    }

    public void startAnimation() {
        // Only type 1 items play. The player is made once, and each frame it reports is stored and
        // redrawn; if opening fails nothing plays and a later call tries again.
        if (bean == null || bean.type != 1) {
            return;
        }
        if (gifPlayer == null) {
            try {
                gifPlayer = new GifPlayer(bean.path);
                gifPlayer.setListener(new GifPlayer.GifListener() {
                    @Override
                    public void setBgShader(Bitmap frame) {
                        gifFrame = frame;
                        invalidate();
                    }
                });
            } catch (IOException e) {
                gifPlayer = null;
                return;
            }
        }
        gifPlayer.start();
    }

    public void stopAnimation() {
        // Pauses without dropping the player or the last frame; resetAnimation releases both.
        if (gifPlayer != null) {
            gifPlayer.stop();
        }
    }

    /** Stops the GIF and puts it back to its first frame. */
    public void resetAnimation() {
        if (gifPlayer != null) {
            gifPlayer.release();
            gifPlayer = null;
        }
        gifFrame = null;
        invalidate();
    }

    public int getGifDuration() {
        if (gifPlayer != null) {
            return gifPlayer.getDuration();
        }
        // Without a player, the item's stored duration is used, or 0 without an item.
        return bean != null ? (int) bean.duration : 0;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    @Override
    public void startPlayback() {
        startAnimation();
    }

    @Override
    public void stopPlayback() {
        stopAnimation();
    }

    @Override
    public void resetPlayback() {
        resetAnimation();
    }

    private void releasePlayers() {
        // Also releases the export player, so a new item starts with fresh players.
        resetAnimation();
        if (exportPlayer != null) {
            exportPlayer.release();
            exportPlayer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops playback but keeps the player for a later startAnimation.
        stopAnimation();
    }
}
