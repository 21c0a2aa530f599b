/*
 * Shows one photo clipped to one collage cell and lets gestures pan, zoom, rotate and flip it.
 * Each frame draws a mask bitmap into an offscreen layer and then draws the photo with SRC_IN, so
 * the photo appears only where the mask has pixels. The placement is a chain of matrices: fit,
 * then rotate/flip, then user pan/zoom, then transform. getDisplayMatrix combines them, and
 * setDrawMatrix stores the result that is actually drawn, either at once or through a 150 ms
 * MatrixAnimation stepped inside onDraw. Every refresh goes through invalidateHandler. That
 * handler also shows the BorderView held in the tag only while touching, and re-adds it on top of
 * the parent with this cell's layout.
 */
package com.melbera.camera.ui.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.ox.component.app.BaseActivity;
import com.melbera.camera.R;

import defaultpackage.AppContext;
import defaultpackage.MatrixAnimation;
import defaultpackage.RegionBitmapUtil;

/**
 *
 * 主要显示单张图片
 *
 * 两个母图 两个bitmap Source 和 Mask
 * source画进mask 要先画mask 再画source
 * 两个矩阵 getDisplayMatrix（） getDrawMatrix（）
 * 两种刷新，一种是animation（动画），一种是简单的invalidate();（不动画）
 */
public class MagazineChildRectfView extends View {
    /**
     * SRC_IN keeps source pixels only where the layer already has alpha, which here is where the
     * mask was drawn.
     */
    private static final Xfermode srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private Paint bitmapPaint;
    /**
     * Built fresh by getDisplayMatrix. Callers receive this shared instance.
     */
    private Matrix displayMatrix;//放缩 拖拽 旋转的总矩阵
    /**
     * The matrix onDraw actually uses. It can lag behind the display matrix while an animation
     * runs.
     */
    private Matrix drawMatrix;
    private Paint imagePaint;
    private Paint fillPaint;//mask 的paint
    private Paint borderPaint;//画边框
    private Matrix fitMatrix;// 利用source计算图片的大小
    private Matrix rotateFlipMatrix;
    private Matrix userMatrix;//用户分别单独  scale 和 translation；
    private Bitmap sourceBitmap;
    public Bitmap overlayBitmap;
    private Bitmap srcRegionBitmap;
    private BaseActivity activity;
    public RectF region;// 格子区域
    private RectF tempRect;//transform 往这个矩阵映射得到 然后得到大小
    /**
     * Holds the fitted photo bounds in cell coordinates after computeFitMatrix.
     */
    private RectF mappedBounds;
    private Matrix transformMatrix;
    private boolean initialized = false;
    private boolean inChange = false;//为true时不绘制图片
    private boolean animating = false;
    private boolean touching = false;
    /**
     * Set while a scale gesture runs, so scroll events do not also pan the photo.
     */
    private boolean moveBlocked = false;
    private Transformation transformation = null;
    private MatrixAnimation animation = null;
    private RectF startRect;//起始位置，用于计算平移量
    private RelativeLayout.LayoutParams layoutParams;
    private static final int borderWidth = AppContext.getInstance().getResources().getDimensionPixelSize(R.dimen.image_magazinecollage_border_width);
    /**
     * Written only as side effects of their getters.
     */
    private float translateX = 0, translateY = 0;

    public MagazineChildRectfView(Context context, RectF region, RectF startRect) {

        super(context);
        this.region = region;
        initObjects();
        this.startRect = startRect;
    }

    private void initObjects() {

        this.activity = (BaseActivity) this.getContext();
        this.imagePaint = new Paint(1);
        this.imagePaint.setXfermode(srcInXfermode);
        this.fillPaint = new Paint(1);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.borderPaint = new Paint(1);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setColor(getResources().getColor(R.color.accent_color));
        this.borderPaint.setStrokeWidth(borderWidth);
        this.fitMatrix = new Matrix();
        this.rotateFlipMatrix = new Matrix();
        this.userMatrix = new Matrix();
        this.transformMatrix = new Matrix();
        this.tempRect = new RectF();
        this.displayMatrix = new Matrix();
        this.drawMatrix = new Matrix();
        this.mappedBounds = new RectF();
        // The cell size and position rounded to whole pixels. Example: left 10.4 and width 99.6
        // become 10 and 100. The refresh handler uses these to place the border view.
        layoutParams = new RelativeLayout.LayoutParams((int) (region.width() + 0.5), (int) (region.height() + 0.5));//设置长宽
        layoutParams.topMargin = (int) (region.top + 0.5);//设置距离上母边距
        layoutParams.leftMargin = (int) (region.left + 0.5);//设置距离左母边距
    }

    /**
     * The postConcat order applies fit first and transform last. Rotation and flips are therefore
     * about the fitted photo, and pans and zooms stay in screen axes whatever the rotation.
     */
    public Matrix getDisplayMatrix() {
        this.displayMatrix.reset();
        this.displayMatrix.set(this.fitMatrix);
        this.displayMatrix.postConcat(this.rotateFlipMatrix);
        this.displayMatrix.postConcat(this.userMatrix);
        this.displayMatrix.postConcat(this.transformMatrix);
        return this.displayMatrix;
    }

    public void resetMatrices() {
        this.fitMatrix.reset();
        this.rotateFlipMatrix.reset();
        this.displayMatrix.reset();
        this.userMatrix.reset();
        this.drawMatrix.reset();
        this.transformMatrix.reset();
    }

    public void setDrawMatrix(Matrix matrix) {
        // Copies into the field, so later changes to the argument do not move the picture.
        this.drawMatrix.set(matrix);
        this.scheduleRefresh();
    }

    public Bitmap getSrcRegineBitmap() {
        return srcRegionBitmap;
    }

    public float getTranslateX() {
        // Offset of the start rectangle from the cell.
        translateX = startRect.left - region.left;
        return translateX;
    }

    public float getTranslateY() {
        translateY = startRect.top - region.top;
        return translateY;
    }

    public Matrix getDrawMatrix() {
        // Returns a copy, so callers such as the animation checks cannot change the drawn matrix.
        return new Matrix(this.drawMatrix);
    }

    public boolean isInChange() {
        return this.inChange;
    }

    public Bitmap getSourceBitmap() {
        return this.sourceBitmap;
    }

    public Bitmap renderToBitmap(int alpha) {

        Bitmap outputBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        // alpha (0..255) fades everything drawn into this layer when it is restored.
        int saveCount = canvas.saveLayerAlpha(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight(), alpha, 31);

        // Advances a running animation exactly as onDraw does, so the captured frame matches what
        // is on screen.
        if (this.animation != null && !this.animation.hasEnded()) {
            this.animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), this.transformation);
            if (transformation.getMatrix().equals(this.getDrawMatrix())) {
                this.invalidate();
            } else {
                this.setDrawMatrix(this.transformation.getMatrix());
            }
        } else {
            this.animating = false;
        }

        Matrix matrix = this.getDrawMatrix();
        this.onRegionMapped(this.getMappedRect(matrix), matrix);
        // Only the photo is rendered here. The mask is not composited into the output.
        canvas.drawBitmap(this.getSourceBitmap(), matrix, this.bitmapPaint);
        canvas.restoreToCount(saveCount);
        return outputBitmap;
    }

    public boolean isTouching() {
        return this.touching;
    }

    /**
     * Returns the shared tempRect, so read it before the next call. A missing bitmap gives an
     * all-zero rectangle.
     */
    public RectF getMappedRect(Matrix matrix) {
        if (this.sourceBitmap != null) {
            this.tempRect.set(0.0F, 0.0F, (float) this.sourceBitmap.getWidth(), (float) this.sourceBitmap.getHeight());
            matrix.mapRect(this.tempRect);
            return this.tempRect;
        } else {

            this.tempRect.set(0.0F, 0.0F, 0.0F, 0.0F);
            return this.tempRect;
        }
    }

    public void setBitmaps(Bitmap sourceMap, Bitmap ovle) {

        this.sourceBitmap = sourceMap;
        if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
            // The mask and the overlay built from it are set only while none exist. Later calls
            // change only the photo.
            if (srcRegionBitmap == null) {
                srcRegionBitmap = ovle;
                if (overlayBitmap == null) {
                    overlayBitmap = RegionBitmapUtil.createRegionBitmap(region, srcRegionBitmap);
                }
            }
            this.setIsInit(true);
            // The reset must come before computeFitMatrix because it also clears the fit matrix.
            // Afterwards every other matrix is identity, so the draw matrix equals the fit.
            this.resetMatrices();
            this.computeFitMatrix();
            this.setDrawMatrix(this.getDisplayMatrix());
        } else {
            // As in setSourceBitmap, a missing or recycled bitmap sets initialized to false.
            this.setIsInit(false);
            this.resetMatrices();
        }
    }

    public void setIsInChange(boolean changing) {
        if (this.inChange != changing) {
            this.inChange = changing;
            this.scheduleRefresh();
        }
    }

    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
        if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
            this.setIsInit(true);
            this.resetMatrices();
            this.computeFitMatrix();
            this.setDrawMatrix(this.getDisplayMatrix());
        } else {
            this.setIsInit(false);
            this.resetMatrices();
        }
    }

    public void setIsInit(boolean init) {
        this.initialized = init;
    }

    /**
     * 初始化图片
     * fitmatrix 可以重置
     */
    private void computeFitMatrix() {
        this.fitMatrix.reset();
        float bitmapW = (float) this.sourceBitmap.getWidth();//原始bitmap的宽
        float bitmapH = (float) this.sourceBitmap.getHeight();//原始bitmap的高
        float gridW = this.region.width();//格子的宽
        float gridH = this.region.height();//格子的高
        float scale;
        float dx = 0.0F;
        float dy = 0.0F;
        if (bitmapW / bitmapH >= gridW / gridH) {//原始bitmap的宽高比 不小于格子的宽高比
            float temp = gridH * bitmapW / bitmapH;//格子的高 * 原始的宽 / 原始的高   目的是等比例缩放
            scale = temp / bitmapW;
            dx = (gridW - temp) / 2.0F;//求出x轴的偏移量
        } else {
            float temp = bitmapH * gridW / bitmapW;
            scale = gridW / bitmapW;
            dy = (gridH - temp) / 2.0F;//求出y轴的偏移量
        }

        this.fitMatrix.postScale(scale, scale, 0.0F, 0.0F);
        this.fitMatrix.postTranslate(dx, dy);
        this.mappedBounds.set(0.0F, 0.0F, bitmapW, bitmapH);
        this.fitMatrix.mapRect(this.mappedBounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The offscreen layer confines the SRC_IN blend to this view's own mask. Without it, the
        // photo would blend with whatever lies underneath.
        int saveCount = canvas.saveLayer(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight(), null, 31);
        if (!this.inChange) {
            // overlayBitmap is set by the first setBitmaps with a usable photo.
            if (this.overlayBitmap != null) {
                canvas.drawBitmap(this.overlayBitmap, 0.0F, 0.0F, this.fillPaint);
            }
            if (this.animation != null && !this.animation.hasEnded()) {
                this.animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), this.transformation);
                // If the animation step equals the current matrix, setDrawMatrix would not be
                // called, so invalidate keeps frames coming. Otherwise setDrawMatrix schedules the
                // next frame. Either way, drawing continues until the animation ends.
                if (this.transformation.getMatrix().equals(this.getDrawMatrix())) {
                    this.invalidate();
                } else {
                    this.setDrawMatrix(this.transformation.getMatrix());
                }
            } else {
                this.animating = false;
            }
            if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
                canvas.drawBitmap(this.sourceBitmap, this.getDrawMatrix(), this.imagePaint);
            }
        }
        canvas.restoreToCount(saveCount);
    }

    /**
     * The animation is created once and then reused with new start and end matrices. While
     * inChange is set, the view jumps straight to the target without animating.
     */
    public void setAnimationImageMatrix(Matrix matrix) {
        if (!this.inChange) {
            this.animating = true;
            if (this.transformation == null) {
                this.transformation = new Transformation();
            }
            if (this.animation == null) {
                this.animation = new MatrixAnimation(this.getDrawMatrix(), matrix);
                this.animation.setDuration(150L);
            }
            this.animation.setStartMatrix(this.getDrawMatrix());
            this.animation.setEndMatrix(matrix);
            this.animation.start();
            this.scheduleRefresh();
        } else {
            this.setDrawMatrix(matrix);
        }
    }


    public void setIsTouch(boolean touch) {
        if (this.touching != touch) {
            this.touching = touch;
            this.scheduleRefresh();
        }
    }

    /**
     * Coalesces refresh requests, so many changes in one frame post a single message.
     */
    public void scheduleRefresh() {
        if (!this.invalidateHandler.hasMessages(1)) {
            this.invalidateHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Runs on the main looper, so scheduleRefresh may be called from any thread. It expects the
     * tag to hold this cell's BorderView.
     */
    Handler invalidateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                invalidate();
                BorderView borderView = ((BorderView) MagazineChildRectfView.this.getTag());
                MagazineCollageRelativeLayout magazineCollageRelativeLayout = (MagazineCollageRelativeLayout) MagazineChildRectfView.this.getParent();
                borderView.setVisibility(MagazineChildRectfView.this.touching ? VISIBLE : GONE);
                //位置变换
                if (magazineCollageRelativeLayout != null) {
                    // Removing and re-adding the border makes it the last child, so it draws above
                    // the other cells, using this cell's bounds.
                    magazineCollageRelativeLayout.removeView(borderView);
                    magazineCollageRelativeLayout.addView(borderView, layoutParams);
                }
            }
        }
    };

    /**
     * 计算图片相对view边界需要矫正的位移
     *
     * @param point 保存计算的结果来矫正位移
     * @return 位移是否超过宽或高的五分之一
     */
    public boolean computeBoundsOffset(float[] point) {
        RectF mappedRect = this.getMappedRect(this.getDrawMatrix());
        RectF mediaRect = new RectF();
        float x;
        float y;

        if (mappedRect.height() > (float) this.getHeight()) {
            if (mappedRect.top > 0.0F) {
                y = -mappedRect.top;
            } else if (mappedRect.bottom < (float) this.getHeight()) {
                y = (float) this.getHeight() - mappedRect.bottom;
            } else {
                y = 0.0F;
            }
        } else {
            mediaRect.set(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight());
            //图片小于view时居中
            y = ((float) mediaRect.height() - mappedRect.height()) / 2.0F + (float) mediaRect.top - (float) mappedRect.top;
        }

        if (mappedRect.width() > (float) this.getWidth()) {
            if (mappedRect.left > 0.0F) {
                x = -mappedRect.left;
            } else if (mappedRect.right < (float) this.getWidth()) {
                x = (float) this.getWidth() - mappedRect.right;
            } else {
                x = 0.0F;
            }
        } else {
            mediaRect.set(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight());
            x = ((float) mediaRect.width() - mappedRect.width()) / 2.0F + (float) mediaRect.left - (float) mappedRect.left;
        }

        point[0] = -x;
        point[1] = -y;
        return Math.abs(x) > this.getWidth() / 5 || Math.abs(y) > this.getHeight() / 5;
    }

    public boolean onDown(float x, float y) {
        return true;
    }

    public boolean onSingleTapUp(float x, float y) {
        return this.initialized;
    }

    public boolean onDoubleTap(float x, float y) {
        return false;
    }

    public boolean onScroll(float downX, float downY, float distanceX, float distanceY, float currentX, float currentY) {
        if (!this.moveBlocked) {
            // distanceX and distanceY are the previous position minus the current one, so negating
            // them moves the photo with the finger.
            this.userMatrix.postTranslate(-distanceX, -distanceY);
            this.setDrawMatrix(this.getDisplayMatrix());
        }
        return true;
    }

    public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
        return this.initialized;
    }

    public boolean onScaleBegin(float px, float py) {
        this.moveBlocked = true;
        return true;
    }

    /**
     * 缩放手势
     *
     * @param focusX      缩放中心x
     * @param focusY      缩放中心y
     * @param scaleFactor 缩放比例
     * @return 是否处理了缩放
     */
    public boolean onScale(float focusX, float focusY, float scaleFactor) {
        // NaN or infinite factors are rejected, and the method returns false.
        if (!Float.isNaN(scaleFactor) && !Float.isInfinite(scaleFactor)) {
            Matrix dMatrix = this.getDisplayMatrix();//重新得到放缩 旋转 拖拽矩阵
            RectF mappedRect = this.getMappedRect(dMatrix);
            // If the scaled photo would still be at least the view's size in both directions, it
            // scales about the gesture focus. Otherwise it scales about the view centre. Example:
            // 200x200 mapped into a 100x100 view with factor 0.4 gives 80, which is smaller, so
            // the centre is used.
            if (!(mappedRect.width() * scaleFactor < (float) this.getWidth()) && !(mappedRect.height() * scaleFactor < (float) this.getHeight())) {
                // dMatrix is the shared display matrix and serves only as a trial. The lasting
                // change goes into userMatrix, and the display matrix is rebuilt afterwards.
                dMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
                mappedRect = this.getMappedRect(dMatrix);
                this.userMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);//单项移动都是在userMatrix矩阵里面完成
                this.onRegionMapped(mappedRect, null);
            } else {
                dMatrix.postScale(scaleFactor, scaleFactor, this.getWidth() / 2, this.getHeight() / 2);
                mappedRect = this.getMappedRect(dMatrix);
                this.userMatrix.postScale(scaleFactor, scaleFactor, this.getWidth() / 2, this.getHeight() / 2);
                this.onRegionMapped(mappedRect, null);
            }
            this.setDrawMatrix(this.getDisplayMatrix());
            return true;
        } else {
            return false;
        }
    }

    private void onRegionMapped(RectF rect, Matrix matrix) {
    }

    public void onScaleEnd() {
        this.moveBlocked = false;
    }

    public boolean onRotateBegin() {
        return true;
    }

    public boolean onRotate(float degrees) {
        // The gesture angle is negated and truncated to whole degrees.
        this.rotateImage((int) (-degrees));
        return true;
    }

    public void onRotateEnd() {
    }

    public void onUp(float x, float y) {
        if (this.initialized) {
            this.moveBlocked = false;
        }
    }

    public void onCancel(float x, float y) {
        this.moveBlocked = false;
    }

    public void onLongPress(float x, float y) {
    }

    public void onRegionSet(RectF rect) {
    }

    public void rotateImage(int degrees) {
        // Rotation is about the cell centre in the rotate/flip stage.
        this.rotateFlipMatrix.postRotate((float) degrees, this.region.width() / 2.0F, this.region.height() / 2.0F);
        this.onRegionSet(this.getMappedRect(this.getDisplayMatrix()));
        this.setDrawMatrix(this.getDisplayMatrix());
    }

    public void flipImage(boolean horizontal) {
        if (horizontal) {
            // horizontal=true mirrors left-right. Otherwise the photo mirrors top-bottom, in both
            // cases about the cell centre.
            this.rotateFlipMatrix.postScale(-1.0F, 1.0F, this.region.width() / 2.0F, this.region.height() / 2.0F);
        } else {
            this.rotateFlipMatrix.postScale(1.0F, -1.0F, this.region.width() / 2.0F, this.region.height() / 2.0F);
        }

        this.onRegionSet(this.getMappedRect(this.getDisplayMatrix()));
        this.setDrawMatrix(this.getDisplayMatrix());
    }

    private float lastTouchX = Float.NaN, lastTouchY = Float.NaN;

    /** Pans the picture to follow the touch at (x, y) in the collage. */
    public void move(float x, float y, float distX, float distY, float lastX, float lastY) {
        // Converts collage coordinates to cell-local coordinates. The first call after startDrag
        // only records the position. Later calls pass last minus current, as onScroll expects.
        // Example: a move from (50,50) to (60,45) pans +10 in x and -5 in y.
        float localX = x - this.region.left;
        float localY = y - this.region.top;
        if (!Float.isNaN(this.lastTouchX)) {
            this.onScroll(localX, localY, this.lastTouchX - localX, this.lastTouchY - localY, localX, localY);
        }
        this.lastTouchX = localX;
        this.lastTouchY = localY;
    }

    public void scaleAt(float x, float y, float scale) {
        this.onScale(x, y, scale);
    }

    public void zoom(float scale) {
        // Zooms about the cell centre in local coordinates.
        this.onScale(this.region.width() / 2f, this.region.height() / 2f, scale);
    }

    /** Ends a drag released at (x, y) in the cell: the picture slides back to cover the cell. */
    public void startDrag(float x, float y) {
        // Clearing the last position makes the next move start a fresh drag. The photo then
        // animates by the exact correction from computeBoundsOffset; the second translation
        // negates its negated output.
        this.lastTouchX = Float.NaN;
        this.lastTouchY = Float.NaN;
        float[] offset = new float[2];
        this.computeBoundsOffset(offset);
        if (offset[0] != 0 || offset[1] != 0) {
            this.userMatrix.postTranslate(-offset[0], -offset[1]);
            this.setAnimationImageMatrix(this.getDisplayMatrix());
        }
    }

    /**
     * Swaps the bitmap but keeps the fit, rotation and user matrices. The placement worked out for
     * the previous bitmap's size therefore carries over.
     */
    public void setFilterBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
        if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
            this.setIsInit(true);
            this.setDrawMatrix(this.getDisplayMatrix());
        } else {
            this.setIsInit(false);
            this.resetMatrices();
        }
    }

}
