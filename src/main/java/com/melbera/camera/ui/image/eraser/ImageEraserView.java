/*
 * Lets the user erase parts of a bitmap or paint them back, either as a free image or inside a
 * rotated crop frame. A working mask bitmap holds the current result at content-rect resolution.
 * Each stroke is drawn into an overlay copy of the mask while the finger moves, then burned into
 * the mask on release and pushed onto a history stack. Undo and clear rebuild the mask from the
 * source and replay the history. Touch points are mapped from screen coordinates into mask pixels
 * through the rotation and zoom ratio. Export methods composite the mask over the source at full
 * source size.
 */
package com.melbera.camera.ui.image.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;

import defaultpackage.AppContext;
import defaultpackage.BrushCursor;
import defaultpackage.DensityUtil;
import defaultpackage.ToolConfig;

import java.util.Stack;

/**
 * Output goes through the first-layout pass, then setSrcBitmap or setCropBitmap, then touches.
 * Bitmaps and canvases stay null until initBitmaps runs, and onDraw and onTouchEvent do nothing
 * until then.
 */
public class ImageEraserView extends View {
    private static final float MIN_STROKE_WIDTH = DensityUtil.dpToPx(18.0F);
    private static final float STROKE_WIDTH_RANGE = DensityUtil.dpToPx(122.0F);
    private static final float DEFAULT_STROKE_WIDTH = DensityUtil.dpToPx(54.6f);
    /**
     * Both zoom bounds are overwritten in initBitmaps, so these starting values only last until
     * the first bitmap is set up.
     */
    public float minWidth = ToolConfig.brushSize / 2;
    public float maxWidth = ToolConfig.brushSize * 3.0F;
    /**
     * Movement below this distance counts as a tap, which keeps a small tremor from starting a
     * stroke or a pan.
     */
    private static final float touchSlop = ViewConfiguration.get(AppContext.getContext()).getScaledTouchSlop();
    /**
     * Shown on screen: the mask plus the stroke still in progress, rebuilt on each move.
     */
    private Bitmap overlayBitmap;
    private Bitmap sourceBitmap;
    /**
     * Committed result, sized to contentRect; its alpha decides which source pixels survive in the
     * exported bitmap.
     */
    private Bitmap maskBitmap;
    /**
     * Immutable copy of the mask as first drawn; repair strokes and applySnapshotMask take their
     * pixels from it.
     */
    private Bitmap snapshotBitmap;
    private Canvas maskCanvas;
    private Canvas overlayCanvas;
    private Paint bitmapPaint;
    private Paint strokePaint;
    private Paint cursorStrokePaint, cursorFillPaint;
    private BrushCursor brushCursor;
    private BlurMaskFilter blurMask;
    private Path path;
    private PorterDuffXfermode multiplyMode;
    private PorterDuffXfermode srcOutMode;
    private PorterDuffXfermode dstOverMode;
    /**
     * Size of the mask in pixels, centred in the view outside crop mode; its width over
     * imageRect's width gives the screen-to-mask scale.
     */
    private RectF contentRect;
    private Rect viewBounds;
    private boolean laidOut = false;
    private BitmapShader snapshotShader;
    public float eraseWidth = DEFAULT_STROKE_WIDTH;
    public float repairWidth = DEFAULT_STROKE_WIDTH;
    private boolean pendingSource = false;
    private boolean showSrc = false;
    private boolean cropMode = false;
    private EraserListener eraserListener;
    private EraserBgView eraserBgView;
    private boolean showCursor = false;
    private int paintMode = 1; // 1erase 2repair
    private RefreshListener refreshListener;
    /**
     * Crop mode only: the frame that bounds panning and zoom.
     */
    private RectF baseRect;
    private RectF cropRect;
    /**
     * On-screen rectangle where the overlay is drawn; pinch and pan move and resize it.
     */
    private RectF imageRect;
    public ImageEraserView(Context context) {
        this(context, null);
    }
    private PointF touchPoint;
    public ImageEraserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * View or base rect inset by a quarter of the view width on each side; panning keeps the image
     * or crop rect from leaving it.
     */
    private RectF limitRect;
    public ImageEraserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }
    private void initPaints() {
        // Software layer so that the PorterDuff modes and BlurMaskFilter used below take effect.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        path = new Path();
        multiplyMode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
        dstOverMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(eraseWidth);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        // Runs before brushCursor is created; the try in setPaintStyle absorbs the failure of its
        // last step.
        setPaintStyle(1); // ERASE
        cursorStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorStrokePaint.setStyle(Paint.Style.STROKE);
        cursorStrokePaint.setColor(0xFFFFFFFF);
        cursorStrokePaint.setStrokeWidth(DensityUtil.dpToPx(AppContext.getContext(), 2.0F));
        cursorFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorFillPaint.setStyle(Paint.Style.FILL);
        cursorFillPaint.setColor(Color.parseColor("#33000000"));
        brushCursor = new BrushCursor();
        brushCursor.setWidth((int) eraseWidth);
        baseRect = new RectF();
        cropRect = new RectF();
        imageRect = new RectF();
        limitRect = new RectF();
    }
    /**
     * Only the first layout counts; later layouts leave viewBounds and the rects alone, so a size
     * change after that is not picked up.
     */
    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!laidOut) {
            viewBounds = new Rect(0, 0, right - left, bottom - top);
            if (!cropMode) {
                baseRect.set(viewBounds);
                // A size given through setContentSize before layout is kept and only recentred;
                // with none, the content fills the view.
                if (contentRect == null) {
                    contentRect = new RectF(viewBounds);
                } else {
                    float w = contentRect.width();
                    float h = contentRect.height();
                    contentRect.left = viewBounds.centerX() - w / 2f;
                    contentRect.top = viewBounds.centerY() - h / 2f;
                    contentRect.right = contentRect.left + w;
                    contentRect.bottom = contentRect.top + h;
                }
            }
            // A bitmap handed in before layout had no view size to work from, so its setup was
            // postponed until now.
            if (pendingSource && sourceBitmap != null) {
                initBitmaps();
                pendingSource = false;
            }
            laidOut = true;
        }
    }
    /**
     * Nothing is drawn before layout and bitmap setup. In crop mode with a refresh listener, the
     * bitmap is passed to the listener with imageRect and cropRect instead of being drawn here.
     */
    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (laidOut && maskCanvas != null) {
            if (showSrc) {
                if (snapshotBitmap != null && !snapshotBitmap.isRecycled()) {
                    if (cropMode && refreshListener != null) {
                        refreshListener.onRefresh(snapshotBitmap, imageRect, cropRect);
                    } else {
                        canvas.drawBitmap(snapshotBitmap, null, imageRect, bitmapPaint);
                    }
                }
            } else {
                if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
                    if (cropMode && refreshListener != null) { // 裁剪模式
                        refreshListener.onRefresh(overlayBitmap, imageRect, cropRect);
                    } else {
                        canvas.drawBitmap(overlayBitmap, null, imageRect, bitmapPaint);
                    }
                }
            }
            drawCursor(canvas);
        }
    }
    /**
     * Preview of the active brush: a circle at the view centre whose radius is half the erase or
     * repair width, as chosen by paintMode.
     */
    private void drawCursor(Canvas canvas) {
        if (showCursor) {
            float width = eraseWidth / 2f;
            if (paintMode == 2) width = repairWidth / 2f;
            canvas.drawCircle(viewBounds.centerX(), viewBounds.centerY(), width, cursorFillPaint);
            canvas.drawCircle(viewBounds.centerX(), viewBounds.centerY(), width, cursorStrokePaint);
        }
    }
    /**
     * Gesture state shared between events: multiTouch blocks painting until the next single-finger
     * ACTION_DOWN, moved records that the slop was passed, and pinchScale holds the previous
     * finger span.
     */
    boolean multiTouch = false;
    boolean moved = false;
    float pinchScale = 1f;
    boolean scaling = false;
    private float lastTouchX, lastTouchY;
    float lastCenterX, lastCenterY;
    float downX,downY;
    /**
     * One finger paints; two fingers zoom and pan. A stroke starts on down, grows on move once
     * past the touch slop, and is committed on up. A second finger commits any moved stroke and
     * hands the gesture to pinch and pan.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        if (!laidOut || maskCanvas == null || sourceBitmap == null || sourceBitmap.isRecycled())
            return false;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (eraserListener != null) {
                    eraserListener.onTouchStart();
                }
                moved = false;
                if (event.getPointerCount() == 1) {
                    multiTouch = false;
                    downX = event.getX();
                    downY = event.getY();
                    touchPoint = new PointF(downX, downY);
                    // In erase mode, the point brushCursor.resolvePoint returns replaces the raw
                    // finger position as the stroke point.
                    if (paintMode == 1) {
                        touchPoint = this.brushCursor.resolvePoint(event);
                    }
                     lastTouchX = touchPoint.x;
                     lastTouchY = touchPoint.y;
                     // Offsets by imageRect's corner so the point is relative to the displayed
                     // image before rotation and scaling map it into the mask.
                     startStroke(lastTouchX - imageRect.left, lastTouchY - imageRect.top);
                } else {
                    multiTouch = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Stops a pending cursor snapshot so it does not capture the view while the image
                // is being moved.
                ThreadPool.removeUITaskCallbacks(snapshotTask);
                multiTouch = true;
                if (moved) {
                    commitStroke();
                }
                lastCenterX = (event.getX(0) + event.getX(1)) / 2f;
                lastCenterY = (event.getY(0) + event.getY(1)) / 2f;
                pinchScale = getSpan(event);
                scaling = false;
                moved = false;
                // Zoom and pan only start if the first finger lands on the image (or on the base
                // frame in crop mode); otherwise later moves are ignored.
                if (cropMode) {
                    if (baseRect.contains(event.getX(0), event.getY(0))) {
                        scaling = true;
                    }
                } else {
                    if (contentRect.contains(event.getX(0), event.getY(0))) {
                        scaling = true;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                multiTouch = true;
                // Zoom changed the screen-to-mask ratio, so the stroke width is converted again
                // for the active mode.
                if (paintMode == 2) {
                    applyStrokeWidth(repairWidth);
                } else {
                    applyStrokeWidth(eraseWidth);
                }
                // Refreshes the cursor snapshot 80 ms after the gesture ends, showing the new
                // position and zoom.
                ThreadPool.runUITask(snapshotTask, 80);
                break;
            // Commits only a plain one-finger stroke; once a second finger has touched, the stroke
            // was already committed on pointer down.
            case MotionEvent.ACTION_UP:
                if (!multiTouch && event.getPointerCount() == 1) {
                    commitStroke();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (!multiTouch && event.getPointerCount() == 1) {
                    float x = event.getX();
                    float y = event.getY();
                    // Until the slop is passed, the stroke stays a single moveTo with no segment
                    // drawn.
                    if (!moved && Math.abs(x - downX) < touchSlop && Math.abs(y - downY) < touchSlop) {
                        break;
                    }
                    moved = true;
                    multiTouch = false;
                    touchPoint = new PointF(x, y);
                    if (paintMode == 1) {
                        touchPoint = this.brushCursor.resolvePoint(event);
                    }
                    float currentX = touchPoint.x;
                    float currentY = touchPoint.y;
                    extendStroke(lastTouchX - imageRect.left, lastTouchY - imageRect.top, currentX - imageRect.left, currentY - imageRect.top);
                    lastTouchX = currentX;
                    lastTouchY = currentY;
                    // The slop check is measured from the last accepted point, not from where the
                    // finger first went down.
                    downX = x;
                    downY = y;
                } else if (event.getPointerCount() > 1 && scaling) {
                    float span = getSpan(event);
                    float centerX = (event.getX(0) + event.getX(1)) / 2f;
                    float centerY = (event.getY(0) + event.getY(1)) / 2f;
                    // Scale is the ratio of this span to the last one, so growth builds up frame
                    // by frame: a span of 200 then 220 zooms by 1.1 about the finger midpoint.
                    scaleImage(span / pinchScale, centerX, centerY);
                    pinchScale = span;
                    // Panning waits until the midpoint moves past the slop, then follows it on
                    // every later move of the same gesture.
                    if (moved || Math.abs(centerX - lastCenterX) > touchSlop || Math.abs(centerY - lastCenterY) > touchSlop) {
                        moved = true;
                        translateImage(centerX - lastCenterX, centerY - lastCenterY);
                        lastCenterX = centerX;
                        lastCenterY = centerY;
                    }
                    multiTouch = true;
                }
                break;
        }
        invalidate();
        return true;
    }
    /**
     * Clamps the shift so the rect cannot pass fully beyond limitRect. With a 1080-pixel view the
     * pad is 270, so limitRect spans 270..810; an image at left 700 moved by 200 would reach 900,
     * so dx drops to 110 and the left edge stops at 810. In crop mode the frame and the image move
     * together.
     */
    private void translateImage(float dx, float dy) {
        if (cropMode) {
            RectF test = new RectF(cropRect);
            test.offset(dx, dy);
            if (test.left > limitRect.right) dx = limitRect.right - cropRect.left;
            if (test.right < limitRect.left) dx = limitRect.left - cropRect.right;
            if (test.top > limitRect.bottom) dy = limitRect.bottom - cropRect.top;
            if (test.bottom < limitRect.top) dy = limitRect.top - cropRect.bottom;
            cropRect.offset(dx, dy);
            imageRect.offset(dx, dy);
        } else {
            RectF test = new RectF(imageRect);
            test.offset(dx, dy);
            if (test.left > limitRect.right) dx = limitRect.right - imageRect.left;
            if (test.right < limitRect.left) dx = limitRect.left - imageRect.right;
            if (test.top > limitRect.bottom) dy = limitRect.bottom - imageRect.top;
            if (test.bottom < limitRect.top) dy = limitRect.top - imageRect.bottom;
            imageRect.offset(dx, dy);
            if (eraserBgView != null) {
                eraserBgView.setBounds(imageRect);
            }
        }
    }
    /**
     * Scales about the finger midpoint and discards the step if the resulting width leaves
     * [minWidth, maxWidth]. In crop mode the crop rect's width is tested, and the image follows it
     * only when the step is accepted.
     */
    private void scaleImage(float scale, float centerX, float centerY) {
        Matrix m = new Matrix();
        RectF dest = new RectF();
        if (cropMode) {
            RectF dest2 = new RectF();
            m.setScale(scale, scale, centerX, centerY);
            m.mapRect(dest2, cropRect);
            if (dest2.width() >= minWidth && dest2.width() <= maxWidth) {
                cropRect = dest2;
                m.setScale(scale, scale, centerX, centerY);
                m.mapRect(dest, imageRect);
                imageRect = dest;
            }
        } else {
            m.setScale(scale, scale, centerX, centerY);
            m.mapRect(dest, imageRect);
            if (dest.width() >= minWidth && dest.width() <= maxWidth) {
                imageRect = dest;
                if (eraserBgView != null) {
                    eraserBgView.setBounds(imageRect);
                }
            }
        }
    }
    /**
     * Undoes the on-screen rotation about the image centre, in image-relative coordinates, so
     * strokes land on the unrotated mask.
     */
    private Matrix getRotateMatrix() {
        Matrix m = new Matrix();
        if (rotation != 0) {
            m.setRotate(-rotation, imageRect.width() / 2f, imageRect.height() / 2f);
        }
        return m;
    }
    /**
     * Screen-to-mask ratio: a content width of 1000 shown 500 wide gives 2, so 100 pixels into the
     * image maps to mask x 200.
     */
    private Matrix getScaleMatrix() {
        Matrix m = new Matrix();
        float ratio = contentRect.width() / imageRect.width();
        m.setScale(ratio, ratio);
        return m;
    }
    private float getSpan(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
    /**
     * Starts a new contour in mask coordinates, using the same rotate-then-scale mapping as
     * extendStroke.
     */
    private void startStroke(float x, float y) {
        float[] dst = new float[2];
        getRotateMatrix().mapPoints(dst, new float[] { x, y });
        getScaleMatrix().mapPoints(dst, new float[] { dst[0], dst[1] });
        path.moveTo(dst[0], dst[1]);
    }
    /**
     * Adds a quadratic segment that ends halfway to the new point, using the previous point as
     * control, which smooths the line. The overlay is then rebuilt from the mask plus the whole
     * path, so the committed mask is not touched until commitStroke.
     */
    private void extendStroke(float prevX, float prevY, float x, float y) {
        float[] dst1 = new float[2];
        float[] dst2 = new float[2];
        getRotateMatrix().mapPoints(dst1, new float[] { prevX, prevY });
        getScaleMatrix().mapPoints(dst1, new float[] { dst1[0], dst1[1] });
        getRotateMatrix().mapPoints(dst2, new float[] { x, y });
        getScaleMatrix().mapPoints(dst2, new float[] { dst2[0], dst2[1] });
        path.quadTo(dst1[0], dst1[1], (dst1[0] + dst2[0]) / 2, (dst1[1] + dst2[1]) / 2);
        // Clears the overlay to fully transparent before repainting, so strokes removed from the
        // path do not linger.
        overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        overlayCanvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
        overlayCanvas.drawPath(path, strokePaint);
    }
    /**
     * Burns the path into the mask with a copy of the current paint, so later width or mode
     * changes do not alter it on replay. The path is then reset for the next stroke.
     */
    private void commitStroke() {
        if (!path.isEmpty()) {
            if (history == null) {
                history = new Stack<>();
            }
            PathItem item = new PathItem(path, strokePaint);
            item.draw(maskCanvas);
            overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
            overlayCanvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
            history.push(item);
            path.reset();
            if (eraserListener != null) {
                eraserListener.onHistoryChanged(history.size());
            }
        }
    }
    private Stack<HistoryItem> history;
    /**
     * SRC_OUT keeps snapshot pixels only where the mask is transparent and clears them where it is
     * opaque, so kept and erased areas swap. It is recorded as a history step so undo can replay
     * it.
     */
    public void applySnapshotMask() {
        if (srcOutMode == null) {
            srcOutMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        }
        // BitmapItem copies bitmapPaint while SRC_OUT is set, so the xfermode must be set before
        // the item is built and cleared after.
        bitmapPaint.setXfermode(srcOutMode);
        BitmapItem item = new BitmapItem(snapshotBitmap, bitmapPaint);
        item.draw(maskCanvas);
        bitmapPaint.setXfermode(null);
        overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        overlayCanvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
        invalidate();
        if (history == null) {
            history = new Stack<>();
        }
        history.push(item);
        if (eraserListener != null) {
            eraserListener.onHistoryChanged(history.size());
        }
    }
    /**
     * The mask cannot be reversed step by step, so it is rebuilt from the source and every
     * remaining step is replayed in order. Order matters because an inversion step depends on the
     * mask state before it.
     */
    public void undo() {
        if (history != null) {
            int position = history.size() - 1;
            if (position >= 0) {
                history.pop();
                maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
                maskCanvas.drawBitmap(sourceBitmap, null, new RectF(0, 0, contentRect.width(), contentRect.height()), bitmapPaint);
                for (HistoryItem historyItem : history) {
                    historyItem.draw(maskCanvas);
                }
                overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
                overlayCanvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
                invalidate();
                if (eraserListener != null) {
                    eraserListener.onHistoryChanged(history.size());
                }
            }
        }
    }
    /**
     * Restores the mask to the plain source image and reports zero history entries; the view must
     * already have bitmaps.
     */
    public void clearHistory() {
        if (history != null) {
            history.clear();
        }
        maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        maskCanvas.drawBitmap(sourceBitmap, null, new RectF(0, 0, contentRect.width(), contentRect.height()), bitmapPaint);
        overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        overlayCanvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
        invalidate();
        if (eraserListener != null) {
            eraserListener.onHistoryChanged(0);
        }
    }
    public void setShowSrc(boolean showSrc) {
        this.showSrc = showSrc;
        invalidate();
    }
    /**
     * Builds the mask, the snapshot and the overlay for the current source and resets zoom bounds.
     * Any earlier mask is recycled first. The smallest zoom is the starting width and the largest
     * is 50 times that.
     */
    private void initBitmaps() {
        if (sourceBitmap != null) {
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                maskBitmap.recycle();
            }
            if (cropMode) {
                minWidth = baseRect.width();
                maxWidth = baseRect.width() * 50;
                // Quarter of the view width is used on all four sides, including top and bottom.
                float pad = viewBounds.width() / 4;
                limitRect.set(baseRect.left + pad, baseRect.top + pad, baseRect.right - pad, baseRect.bottom - pad);
                cropRect.set(baseRect);
                // In crop mode the cursor snapshot is taken right after setup, not after the first
                // draw.
                ThreadPool.runUITask(snapshotTask, 1);
            } else {
                imageRect.set(contentRect);
                minWidth = contentRect.width();
                maxWidth = contentRect.width() * 50;
                float pad = viewBounds.width() / 4;
                limitRect.set(viewBounds.left + pad, viewBounds.top + pad, viewBounds.right - pad, viewBounds.bottom - pad);
                if (eraserBgView != null) {
                    eraserBgView.setRegion(imageRect);
                    eraserBgView.setVisibility(VISIBLE);
                }
            }
            // The source is stretched to contentRect's size, not drawn at its own resolution; the
            // export methods stretch the mask back.
            maskBitmap = Bitmap.createBitmap((int) contentRect.width(), (int) contentRect.height(), Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(maskBitmap);
            maskCanvas.drawBitmap(sourceBitmap, null, new RectF(0, 0, contentRect.width(), contentRect.height()), bitmapPaint);
            
            snapshotBitmap = maskBitmap.copy(Bitmap.Config.ARGB_8888, false);
            // Dropping the shader makes repair mode build a new one from the new snapshot.
            snapshotShader = null;
            if (paintMode == 2) {
                setPaintStyle(2);
            }
            // A mutable copy is needed because the overlay canvas draws into it.
            overlayBitmap = maskBitmap.copy(maskBitmap.getConfig(), true);
            overlayCanvas = new Canvas(overlayBitmap);
        }
    }
    /**
     * Type 1 erases, type 2 repairs; other values only change paintMode. Each mode also sets the
     * stroke width and cursor size from its own width.
     */
    public void setPaintStyle(int type) {
        this.paintMode = type;
        if (type == 1) { // erase
            try {
                strokePaint.setShader(null);
                strokePaint.setXfermode(multiplyMode);
                applyStrokeWidth(eraseWidth);
                // MULTIPLY multiplies destination alpha by source alpha, and this colour has zero
                // alpha, so covered mask pixels become transparent, with softened edges from the
                // blur.
                strokePaint.setColor(0x00FFFFFF);
                this.brushCursor.setWidth((int) eraseWidth);
            } catch (Exception e) {}
        } else if (type == 2) { // repair
            try {
                // The shader is built once and kept until reset or a new bitmap is set; it is made
                // from whichever snapshot exists at that time.
                if (snapshotShader == null) {
                    snapshotShader = new BitmapShader(snapshotBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                }
                strokePaint.setShader(snapshotShader);
                applyStrokeWidth(repairWidth);
                strokePaint.setXfermode(dstOverMode);
                // An opaque colour keeps the shader at full strength; DST_OVER places snapshot
                // pixels only where the mask is transparent or partly so.
                strokePaint.setColor(Color.WHITE);
                this.brushCursor.setWidth((int) repairWidth);
            } catch (Exception e) {
            }
        }
    }
    /**
     * Starts a fresh free-image session: leaves crop mode, drops history and rotation, and sets up
     * bitmaps now or after the first layout.
     */
    public void setSrcBitmap(Bitmap bitmap) {
        cropMode = false;
        this.sourceBitmap = bitmap;
        if (history != null) {
            history.clear();
        }
        // A bitmap set before layout is set up in onLayout instead.
        pendingSource = !laidOut;
        rotation = 0;
        if (laidOut) {
            baseRect.set(viewBounds);
            initBitmaps();
        }
        invalidate();
        registerDrawListener();
    }
    public void setEraserBgView(EraserBgView bgView) {
        this.eraserBgView = bgView;
    }
    private float rotation = 0;
    /**
     * Each call adds the listener again; the listener removes itself after the first draw.
     */
    private void registerDrawListener() {
        getViewTreeObserver().addOnDrawListener(drawListener);
    }
    /**
     * Takes the first cursor snapshot one second after the view draws, outside crop mode. It
     * unregisters itself in a posted task, not inside the callback.
     */
    private ViewTreeObserver.OnDrawListener drawListener = new ViewTreeObserver.OnDrawListener() {
        @Override public void onDraw() {
            if (!cropMode) {
                ThreadPool.runUITask(snapshotTask, 1000);
            }
            ThreadPool.runUITask(new Runnable() {
                @Override public void run() {
                    getViewTreeObserver().removeOnDrawListener(drawListener);
                }
            });
        }
    };
    /**
     * Hands brushCursor an image of what is on screen: the view's drawing cache in free mode, or
     * the overlay drawn rotated into imageRect on a view-sized bitmap in crop mode.
     */
    private Runnable snapshotTask = new Runnable() {
        @Override public void run() {
            Bitmap bitmap = null;
            if (!cropMode) {
                destroyDrawingCache();
                buildDrawingCache();
                bitmap = getDrawingCache();
            } else {
                bitmap = Bitmap.createBitmap(getWidth(), getHeight(), overlayBitmap.getConfig());
                Canvas canvas = new Canvas(bitmap);
                canvas.rotate(rotation, imageRect.centerX(), imageRect.centerY());
                canvas.drawBitmap(overlayBitmap, null, imageRect, bitmapPaint);
            }
            brushCursor.setSnapshot(bitmap);
        }
    };
    /**
     * Starts a crop session: the rect arguments are copied, the rotation is later undone for
     * strokes, and the stroke width is converted for the new rects.
     */
    public void setCropBitmap(Bitmap bitmap, RectF contentRect, RectF imageRect, RectF baseRect, float rotation) {
        cropMode = true;
        this.sourceBitmap = bitmap;
        pendingSource = !laidOut;
        this.contentRect = new RectF(contentRect);
        this.imageRect.set(imageRect);
        this.baseRect.set(baseRect);
        this.rotation = rotation;
        if (laidOut) {
            initBitmaps();
        }
        if (paintMode == 2) {
            applyStrokeWidth(repairWidth);
        } else {
            applyStrokeWidth(eraseWidth);
        }
        invalidate();
        // Listen for view draw completion events
        registerDrawListener();
    }
    /**
     * Before layout only the size is stored and onLayout centres it; after layout it is recentred
     * at once. Integer halving can shift it by half a pixel.
     */
    public void setContentSize(int width, int height) {
        if (laidOut) {
            contentRect.left = viewBounds.centerX() - width / 2;
            contentRect.top = viewBounds.centerY() - height / 2;
            contentRect.right = contentRect.left + width;
            contentRect.bottom = contentRect.top + height;
            invalidate();
        } else {
            contentRect = new RectF(0, 0, width, height);
        }
    }
    /**
     * Exports at source size: background, then a layer where the stretched mask is drawn and
     * SRC_IN keeps source pixels only where the mask has alpha. Restoring the layer lays the
     * result over the background, so erased parts show it. Before setup the source is returned as
     * is.
     */
    public Bitmap getDestBitmap() {
        if (!laidOut || sourceBitmap == null || sourceBitmap.isRecycled()) {
            return sourceBitmap;
        }
        int sw = sourceBitmap.getWidth();
        int sh = sourceBitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Rect dest = new Rect(0, 0, sw, sh);
        Bitmap bg = eraserBgView != null ? eraserBgView.getTransparentBgBitmap() : null;
        if (bg == null) {
        	bg = createTransparentGrid();
        }
        // The grid is sized to imageRect, not to the source, and is stretched to fill the
        // source-sized result.
        canvas.drawBitmap(bg, null, dest, bitmapPaint);
        canvas.saveLayer(0, 0, sw, sh, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(maskBitmap, null, dest, bitmapPaint);
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBitmap, 0, 0, bitmapPaint);
        bitmapPaint.setXfermode(null);
        canvas.restore();

        return result;
    }
    /**
     * Tiles the grid drawable across a bitmap the size of the displayed image.
     */
    public Bitmap createTransparentGrid() {
        int width = (int) imageRect.width();
        int height = (int) imageRect.height();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.transparent_grid);
        Paint paint =new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        canvas.drawRect(0, 0, width, height, paint);
        return bitmap;
    }
    /**
     * Same composite as getDestBitmap with no background, so erased areas stay transparent.
     */
    public Bitmap getDestBitmapForMixer() {
        if (!laidOut || sourceBitmap == null || sourceBitmap.isRecycled()) {
            return sourceBitmap;
        }

        int sw = sourceBitmap.getWidth();
        int sh = sourceBitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Rect dest = new Rect(0, 0, sw, sh);
        canvas.drawBitmap(maskBitmap, null, dest, bitmapPaint);

        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBitmap, 0, 0, bitmapPaint);
        bitmapPaint.setXfermode(null);

        return result;
    }
    /**
     * Returns the view to an empty erase state with default widths; bitmaps are dropped without
     * being recycled, and a new source must be set before use.
     */
    public void reset() {
        ThreadPool.removeUITaskCallbacks(snapshotTask);
        if (history != null) {
            history.clear();
        }
        path.reset();
        snapshotShader = null;
        maskBitmap = null;
        sourceBitmap = null;
        overlayBitmap = null;
        snapshotBitmap = null;
        if (eraserBgView != null) {
            eraserBgView.clear();
        }
        eraseWidth = DEFAULT_STROKE_WIDTH;
        repairWidth = DEFAULT_STROKE_WIDTH;
        imageRect.setEmpty();
        setPaintStyle(1); // erase
        cropMode = false;
        rotation = 0;
        invalidate();
        brushCursor.reset();
    }
    public void setDrawPaintWidthCircle(boolean isDraw) {
        this.showCursor = isDraw;
        invalidate();
    }
    /**
     * Maps a 0–100 slider value linearly onto 18..140 dp; 50 gives 18 + 61 = 79 dp.
     */
    public void setPaintWidthErase(int width) {
        try {
            this.eraseWidth = MIN_STROKE_WIDTH + STROKE_WIDTH_RANGE * width / 100.0f;
            applyStrokeWidth(eraseWidth);
            brushCursor.setWidth((int) eraseWidth);
            invalidate();
        } catch (Exception e) {
        }
    }
    public void setPaintWidthRepair(int width) {
        try {
            this.repairWidth = MIN_STROKE_WIDTH + STROKE_WIDTH_RANGE * width / 100.0f;
            applyStrokeWidth(repairWidth);
            brushCursor.setWidth((int) repairWidth);
            invalidate();
        } catch (Exception e) {
        }
    }
    /**
     * Converts a screen width into mask pixels with the same ratio used for touch points, then
     * sets the blur radius to one eighth of it. With content 1000 wide shown at 2000, an 80-pixel
     * brush becomes 40 with blur 5. Before both rects have a size, the width is used unchanged.
     */
    private void applyStrokeWidth(float strokeWidth) {
        if (contentRect == null || contentRect.isEmpty() || imageRect == null || imageRect.isEmpty()) {
            // do nothing
        } else {
            strokeWidth = this.contentRect.width() * strokeWidth / this.imageRect.width();
        }
        float radius = (float) (strokeWidth / 8.0f);
        blurMask = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
        this.strokePaint.setMaskFilter(blurMask);
        this.strokePaint.setStrokeWidth(strokeWidth);
    }
    public void setEraserListener(EraserListener listener) {
        eraserListener = listener;
    }
    public void setEraserRefreshBitmapListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }
    public static interface EraserListener {
        void onTouchStart();
        void onHistoryChanged(int size);
    }
    public static interface RefreshListener {
        void onRefresh(Bitmap bitmap, RectF imageRect, RectF cropRect);
    }
    /**
     * Replayable step of mask editing; the private constructor limits subclasses to this class.
     */
    abstract class HistoryItem {
        private HistoryItem() {}
        abstract void draw(Canvas canvas);
    }
    /**
     * Copies path and paint so resetting the live path or changing the stroke paint later does not
     * alter the recorded step.
     */
    class PathItem extends HistoryItem {
        public Path path;
        public Paint paint;
        public PathItem(Path path, Paint paint) {
            this.path = new Path(path);
            this.paint = new Paint(paint);
        }
        @Override public void draw(Canvas canvas) {
            canvas.save();
            canvas.drawPath(path, paint);
            canvas.restore();
        }
    }
    /**
     * Holds the bitmap by reference and copies only the paint, which keeps its xfermode for
     * replay.
     */
    class BitmapItem extends HistoryItem {
        public Bitmap bitmap;
        public Paint paint;
        public BitmapItem(Bitmap bitmap, Paint paint) {
            this.bitmap = bitmap;
            this.paint = new Paint(paint);
        }
        @Override void draw(Canvas canvas) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }
}
