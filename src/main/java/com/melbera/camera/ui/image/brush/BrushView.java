/*
 * Lets the user brush a lookup-filtered version of an image onto a half-size copy of it, and erase
 * it back. setSourceBitmap must run first. It builds the working bitmaps and paints, and starts
 * the filter in the background; painting and the brush layer stay off until onFilterResult posts
 * the filtered bitmap. onTouchEvent maps touches into bitmap pixels using the bounds captured in
 * onDraw. One finger extends a smoothed Path; two fingers pan and zoom the image matrix within a
 * total scale of 0.5 to 15. strokeBitmap is rebuilt from baseBitmap plus the live path and masks
 * the filtered layer; committing copies it into baseBitmap and pushes an undo entry, which undo
 * replays from sourceBitmap.
 */
package com.melbera.camera.ui.image.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ox.component.log.DLog;
import com.ox.gpuimage.GPUImage;
import com.ox.gpuimage.GPUImageFilter;
import com.ox.gpuimage.GPUImageFilterGroup;
import com.ox.gpuimage.GPUImageLookupFilter;
import com.ox.gpuimage.util.FilterTools;
import com.melbera.camera.R;
import com.melbera.camera.ui.image.hair.CustomSizeSeekBar;
import com.melbera.camera.util.AsyncTask;

import defaultpackage.AppContext;
import defaultpackage.ViewBounds;
import defaultpackage.StrokeChangeListener;
import defaultpackage.BrushStroke;
import defaultpackage.PathStroke;
import defaultpackage.DensityUtil;
import defaultpackage.SizeSeekBarListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Draws two layers through one matrix: the ImageView draws the half-size source, and
 * drawBrushLayer draws the filtered bitmap masked by strokeBitmap. Paths and bitmaps all live in
 * half-size bitmap pixels, so currentMatrix keeps both layers aligned.
 */
public class BrushView extends ImageView implements SizeSeekBarListener {

    /**
     * Upper bound, 120 dp in pixels, on the side of the square corner view; initImageRect also
     * caps it by the bitmap's width and height.
     */
    private final static float maxBrushSize = DensityUtil.dp2px(AppContext.getContext(), 120.0f);
    private boolean overlayEnabled = false;
    /**
     * Segments of the stroke in progress when paintStyle is 1; for other styles pushStrokes
     * replaces it with one PathStroke of the whole path.
     */
    private ArrayList<BrushStroke> currentStrokes = new ArrayList<>();
    private Bitmap sourceBitmap;
    private Canvas strokeCanvas;
    private Paint bitmapPaint;
    /**
     * Live mask: baseBitmap plus the current path. Its opaque pixels hide the filtered image and
     * its transparent pixels let it show.
     */
    private Bitmap strokeBitmap;
    private Paint strokePaint;
    /**
     * Half-size layer filled once with a translucent tint, drawn over painted areas when
     * overlayEnabled is set.
     */
    private Bitmap overlayBitmap;
    private Canvas maskCanvas;
    private Paint maskPaint;
    /**
     * View-space bounds from ViewBounds; onDraw clamps the touch point to it and places the corner
     * view relative to it.
     */
    private RectF imageRect;
    /**
     * Square in the top-left or top-right corner that repeats the area under the finger;
     * cornerFlipped true means it sits on the left.
     */
    private RectF cornerRect;
    private boolean cornerFlipped = true;
    private int padding = DensityUtil.dp2px(AppContext.getContext(), 2.0f);
    /**
     * Filtered half-size bitmap from onFilterResult; null until then, and create is set in the
     * same posted step so drawBrushLayer never runs without it.
     */
    protected Bitmap originalBitmap;
    /**
     * Part of imageRect covered by the fitted bitmap; keeps the corner view's source square on the
     * image.
     */
    private RectF bitmapRect;
    private boolean centerCircleEnabled = false;
    private Paint centerCirclePaint;
    private Paint centerFillPaint;
    private float cornerSize;
    private RectF magnifierRect;
    private boolean currentCircleEnabled = false;
    /**
     * Committed brush state: the half-size source with every finished stroke applied;
     * previewCanvas draws into it.
     */
    private Bitmap baseBitmap;
    private Canvas previewCanvas;
    /**
     * Only the value 1 is tested: it selects per-segment strokes and the white paints in
     * updateStrokePaint.
     */
    public int paintStyle = 0; //记录绘制的模式  组成合成后的图像
    /**
     * 1 selects the erase paint in updateStrokePaint, any other value the paint one.
     */
    public int mode = 0;                //画笔模式，涂抹、擦除

    private Bitmap inputBitmap; // 原始的Bitmap
    private Paint ringPaint;

    private RectF bitmapBounds;

    private float cursorSize; // 圈圈的大小

    /**
     * In screen pixels; strokePaint gets brushWidth / fitScale so the line keeps this width on
     * screen.
     */
    private float brushWidth; // 笔画大小
    private Paint outlinePaint;
    private Paint eraserPaint;
    private boolean create;
    /**
     * Set once a move adds a segment; pushStrokes runs only when it is set, so a tap without
     * movement adds no undo entry.
     */
    private boolean hasPendingStroke;
    private boolean paused;
    private Path strokePath;
    float lastTouchX;
    float lastTouchY;
    private StrokeChangeListener strokeChangeListener;
    /**
     * One entry per committed stroke; each entry lists the PathStrokes undo replays onto
     * sourceBitmap.
     */
    private Stack<ArrayList<BrushStroke>> undoStack = new Stack<>();
    private Paint centerDotPaint;
    private float dotSize; // 中心圆的大小
    private float cursorOffset; // 圈偏移中心点的距离

    boolean touching = false;        //是否下笔了
    private boolean distanceTouchMode = false;        //是否是远距离触摸模式
    boolean touchActive = false;        //是否已开始触摸
    private float[] imageBounds = new float[4];    //图像边界（View或者别的控件会有拉伸和形状缩放，需要转换成图像的坐标）
    float touchX = 0;
    float touchY = 0;
    /**
     * Extra diagonal shift, in pixels, between finger and brush in distance-touch mode: 5 dp by
     * default, distance + 5 dp after setDistanceTouchWidth.
     */
    private float distanceTouchWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            5, getResources().getDisplayMetrics());

    //触摸移动相关参数
    Matrix currentMatrix = new Matrix();    //当前矩阵
    Matrix startMatrix = new Matrix();        //初始矩阵
    /**
     * Centred fit of the whole sourceBitmap into the view, from updateFitMatrix; resetState
     * returns the view to it.
     */
    private Matrix fitMatrix = new Matrix();
    int gestureState = 0;                    //触摸状态,1:平移,2:双指缩放，3：缩放结束
    PointF midPoint = new PointF();            //记录双指中间位置
    float startPinchDistance = 1.0f;            //记录初始双指间距
    float zoomScale = 1.0f;                    //记录一次缩放大小
    private float totalScale = 1.0f;        //记录总共的缩放

    /**
     * Set when a move adds a segment; the next seek-bar drag then bakes strokeBitmap into
     * baseBitmap and clears the path.
     */
    private boolean strokePending = false;

    /**
     * False from setSourceBitmap until the filter result arrives; while false, moves draw nothing,
     * no cursor shows and strokes are not committed.
     */
    private boolean paintingEnabled = true;

    /**
     * Bitmap-to-view scale that fits the source inside the view; stays 1 until updateScale runs
     * with a bitmap.
     */
    private float fitScale = 1.0f;

    public BrushView(Context context) {
        this(context, null);
    }

    /**
     * Allocates only the rects and the paints for the centre preview and the corner frame; bitmaps
     * and brush paints come from setSourceBitmap.
     */
    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // FIT_CENTER shows the image before any touch; onTouchEvent switches to MATRIX so
        // setImageMatrix takes effect.
        setScaleType(ScaleType.FIT_CENTER);

        setCreate(false);
        hasPendingStroke = false;
        paused = false;
        initialImageRect = new RectF();
        magnifierRect = new RectF();
        cornerRect = new RectF();

        centerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerCirclePaint.setStyle(Paint.Style.STROKE);
        centerCirclePaint.setColor(Color.WHITE);
        centerCirclePaint.setStrokeWidth(DensityUtil.dp2px(AppContext.getContext(), 2.0f));

        centerFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerFillPaint.setStyle(Paint.Style.FILL);
        centerFillPaint.setColor(Color.parseColor("#33000000"));

        magnifierPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        magnifierPaint.setStyle(Paint.Style.STROKE);
        magnifierPaint.setColor(Color.WHITE);
        magnifierPaint.setStrokeWidth(padding * 2);
    }

    public void setSourceBitmap(final Bitmap sourceBitmap) {
        resetState();
        this.inputBitmap = sourceBitmap;
        // 源图压缩为一半，Filter输出的是原图的一半
        final Bitmap smallOne = Bitmap.createScaledBitmap(sourceBitmap, Math.max(1, sourceBitmap.getWidth() / 2), Math.max(1, sourceBitmap.getHeight() / 2), true);
        setImageBitmap(smallOne);
        // At a density of 2, 12.5 dp gives brushWidth 25 px, cursorSize 31.25, dotSize about 10.42
        // and cursorOffset about 1.414 × 20.83 ≈ 29.46.
        brushWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                12.5f, getResources().getDisplayMetrics());
        cursorSize = brushWidth + brushWidth / 4;
        dotSize = cursorSize / 3;
        cursorOffset = (float) Math.sqrt(2) * (cursorSize / 2 + dotSize / 2);
        try {
            // Three mutable ARGB_8888 copies: sourceBitmap stays unpainted for undo, while
            // strokeBitmap and baseBitmap are the live and committed brush layers.
            this.sourceBitmap = smallOne.copy(Bitmap.Config.ARGB_8888, true);
            // With a zero view size updateScale would set fitScale to 0; in that case onLayout
            // computes the fit once the view is measured.
            if (getWidth() > 0 && getHeight() > 0) {
                updateScale();
                setImageMatrix(fitMatrix);
            }
            this.strokeBitmap = smallOne.copy(Bitmap.Config.ARGB_8888, true);
            this.baseBitmap = smallOne.copy(Bitmap.Config.ARGB_8888, true);
            this.strokeCanvas = new Canvas(strokeBitmap);
            this.previewCanvas = new Canvas(baseBitmap);
            this.overlayBitmap = Bitmap.createBitmap(smallOne.getWidth(), smallOne.getHeight(), Bitmap.Config.ARGB_8888);
            this.maskCanvas = new Canvas(overlayBitmap);
            // The tint is filled only here, once per source bitmap.
            maskCanvas.drawColor(0xC95DB7B9);

            //笔触的path
            if (strokePath == null) {
                strokePath = new Path();
            } else {
                strokePath.reset();
            }


            if (strokePaint == null) {
                strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            strokePaint.setStyle(Paint.Style.STROKE);
            // Converts screen width to bitmap pixels: 25 px at fitScale 2 becomes 12.5.
            strokePaint.setStrokeWidth(brushWidth / fitScale);
            strokePaint.setDither(true);
            // The blur radius is a quarter of brushWidth in screen pixels, not divided by
            // fitScale.
            strokePaint.setMaskFilter(new BlurMaskFilter(brushWidth / 4, BlurMaskFilter.Blur.NORMAL));
            // Sets colour and transfer mode for the current paintStyle and mode before the cap and
            // corner effect are added.
            updateStrokePaint();
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setPathEffect(new CornerPathEffect(20));

            if (maskPaint == null) {
                maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            // SRC_IN keeps the source only where the destination is opaque; getResultBitmap uses
            // it to cut the full-size original to the stroke mask.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            maskPaint.setDither(true);
            maskPaint.setFilterBitmap(true);

            //笔画圈
            if (ringPaint == null) {
                ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(DensityUtil.dp2px(AppContext.getContext(), 2.0f));
            ringPaint.setDither(true);
            ringPaint.setStrokeJoin(Paint.Join.ROUND);
            ringPaint.setColor(0xFFFFFFFF);

            if (outlinePaint == null) {
                outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setStrokeWidth(1);
            outlinePaint.setDither(true);
            outlinePaint.setStrokeJoin(Paint.Join.ROUND);
            outlinePaint.setColor(0xFF000000);

            if (centerDotPaint == null) {
                centerDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            centerDotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            centerDotPaint.setStrokeWidth(1);
            centerDotPaint.setDither(true);
            centerDotPaint.setStrokeJoin(Paint.Join.ROUND);
            centerDotPaint.setColor(0xFFFF0000);

            if (bitmapPaint == null) {
                bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            bitmapPaint.setDither(true);
            bitmapPaint.setFilterBitmap(true);

            // Starts the gesture matrix from what the view shows now, so the first touch does not
            // make the image jump.
            currentMatrix.set(getImageMatrix());

            if (eraserPaint == null) {
                eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            // DST_OUT removes destination pixels in proportion to the drawn alpha, so drawing
            // strokeBitmap with it erases the filtered layer where strokeBitmap is opaque.
            eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

            // Blocks painting until onFilterResult has an originalBitmap to draw.
            setPantingEnable(false);

            applyWhitenFilter();
        } catch (Throwable t) {
        }
    }

    /**
     * Runs the lookup filter on the half-size copy and routes the listener's bitmap to
     * onFilterResult.
     */
    protected void applyWhitenFilter() {
        applyWhitenFilterAsync(sourceBitmap, new GPUImage.ResponseListener<Bitmap>() {

            @Override
            public void response(Bitmap item) {
                deliverResult(item);
            }

            public void deliverResult(Bitmap result) {
                onFilterResult(result);
            }

        });
    }

    /**
     * post moves the update onto the UI thread; create, originalBitmap and paintingEnabled change
     * in one step.
     */
    protected void onFilterResult(final Bitmap result) {
        post(new Runnable() {
            public void run() {
                setCreate(true);
                originalBitmap = result;
                setPantingEnable(true);
                invalidate();
            }
        });
    }


    /**
     * Draws the image, then the brush layer, then the optional centre preview and corner view, and
     * records where the image matrix puts the view rect for onTouchEvent's coordinate conversion.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isCreate()) {
            // mapPoints reads the array as the points (0,0) and (width,height); with scale 2 and
            // translate 100, left becomes 100 and right 100 + 2·width.
            imageBounds[0] = 0;
            imageBounds[1] = 0;
            imageBounds[2] = getWidth();
            imageBounds[3] = getHeight();
            getImageMatrix().mapPoints(imageBounds);
            drawBrushLayer(canvas);

            // 中心点
            float px = Math.max(imageRect.left, touchX);
            px = Math.min(imageRect.right, px);
            float py = Math.max(imageRect.top, touchY);
            py = Math.min(imageRect.bottom, py);
            if (centerCircleEnabled) {
                drawCenterCircle(canvas, imageRect.centerX(), imageRect.centerY());
            }

            // 画放大镜
            if (currentCircleEnabled) {
                int restoreCount = canvas.save();

                // 判断点是否在放大镜范围内
                if (this.cornerRect.contains(px, py)) {
                    if (cornerFlipped) {
                        cornerFlipped = false;
                        cornerRect.set(imageRect.width() - this.cornerSize, 0, imageRect.width(), this.cornerSize);
                        cornerRect.offset(-padding, padding);
                    } else {
                        cornerFlipped = true;
                        cornerRect.set(0, 0, this.cornerSize, this.cornerSize);
                        cornerRect.offset(padding, padding);
                    }
                }

                // The clip covers the square plus its frame, so the repeated image cannot spill
                // outside the corner.
                canvas.clipRect(cornerRect.left - padding, cornerRect.top - padding, cornerRect.right + padding, cornerRect.bottom + padding);

                float zoomRadius = this.cornerSize / 2;

                // A cornerSize square centred on the finger is pushed back inside bitmapRect: with
                // bitmapRect.left 0 and a square starting at -30, xOffset is 30.
                this.magnifierRect.set(px - zoomRadius, py - zoomRadius, px + zoomRadius, py + zoomRadius);

                float xOffset = 0, yOffset = 0;
                if (magnifierRect.left < bitmapRect.left) {
                    xOffset = bitmapRect.left - magnifierRect.left;
                } else if (magnifierRect.right > bitmapRect.right) {
                    xOffset = bitmapRect.right - magnifierRect.right;
                }

                if (magnifierRect.top < bitmapRect.top) {
                    yOffset = bitmapRect.top - magnifierRect.top;
                } else if (magnifierRect.bottom > bitmapRect.bottom) {
                    yOffset = bitmapRect.bottom - magnifierRect.bottom;
                }

                magnifierRect.offset(xOffset, yOffset);
                // Moves the square from view coordinates into imageRect-relative ones, the same
                // frame cornerRect is positioned in.
                magnifierRect.offset(-imageRect.left, -imageRect.top);

                int restoreCount2 = canvas.save();

                // Translating by cornerRect minus the square's origin puts the content under the
                // square inside cornerRect, at unchanged scale.
                canvas.translate(-this.magnifierRect.left + this.cornerRect.left, -this.magnifierRect.top + this.cornerRect.top);

                // Redraws the image and brush layer through the translated, clipped canvas to fill
                // the corner view.
                super.onDraw(canvas);
                drawBrushLayer(canvas);
                canvas.restoreToCount(restoreCount2);

                canvas.drawRect(cornerRect.left - padding, cornerRect.top - padding, cornerRect.right + padding, cornerRect.bottom + padding, magnifierPaint);

                canvas.restoreToCount(restoreCount);
            }
        }
    }

    /**
     * Draws the filtered bitmap masked by the strokes, plus the cursor; it draws nothing before
     * the first touch, while paused or before the filter result exists.
     */
    private void drawBrushLayer(Canvas canvas) {
        if (!isCreate() || paused) {
            return;
        }
        // The offscreen layer confines the DST_OUT erase to the filtered bitmap, leaving the image
        // drawn by super.onDraw intact.
        int p = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        if (strokeBitmap != null && touchActive) {
            //绘制图像
            strokeCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            strokeCanvas.drawBitmap(baseBitmap, 0, 0, null);
            strokeCanvas.drawPath(strokePath, strokePaint);

            canvas.drawBitmap(originalBitmap, currentMatrix, bitmapPaint);
            // Opaque mask pixels remove the filtered image so the base image shows; pixels the
            // CLEAR stroke made transparent leave the filtered image visible.
            canvas.drawBitmap(strokeBitmap, currentMatrix, eraserPaint);

            // 绘制mask
            if (overlayEnabled) {
                // Recomposes the same mask and applies it to the tint layer, so the tint covers
                // exactly the painted areas.
                strokeCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                strokeCanvas.drawBitmap(baseBitmap, 0, 0, null);
                strokeCanvas.drawPath(strokePath, strokePaint);

                canvas.drawBitmap(overlayBitmap, currentMatrix, bitmapPaint);
                canvas.drawBitmap(strokeBitmap, currentMatrix, eraserPaint);
            }

            if (touching && paintingEnabled) {
                //绘制笔画圈
                if (distanceTouchMode) {
                    canvas.drawCircle(touchX, touchY, dotSize / 2, centerDotPaint);
                    canvas.drawCircle(touchX - cursorOffset / 2 - distanceTouchWidth, touchY - cursorOffset / 2 - distanceTouchWidth, cursorSize / 2, ringPaint);
                    canvas.drawCircle(touchX - cursorOffset / 2 - distanceTouchWidth, touchY - cursorOffset / 2 - distanceTouchWidth, cursorSize / 2 + 2, outlinePaint);
                } else {
                    canvas.drawCircle(touchX, touchY, cursorSize / 2, ringPaint);
                }
            }
        }
        canvas.restoreToCount(p);
    }

    /**
     * Refits on size changes; the view rects are computed once, as rectInitialized is never
     * cleared in this class.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            updateScale();
        }
        if (!rectInitialized && sourceBitmap != null && !sourceBitmap.isRecycled()) {
            RectF imageRect = ViewBounds.getBounds((View) this);
            initImageRect(imageRect);
        }
    }

    /**
     * Picks the limiting axis: a 2000×1000 bitmap in a 1000×1000 view has ratio 2 > 1, so fitScale
     * is 1000 / 2000 = 0.5. It then reapplies brushWidth so the stroke width follows the new
     * fitScale.
     */
    private void updateScale() {
        if (sourceBitmap == null) {
            fitScale = 1.0f;
        } else {
            float viewW = getWidth();
            float viewH = getHeight();
            float imgW = sourceBitmap.getWidth();
            float imgH = sourceBitmap.getHeight();
            if (imgW / imgH > viewW / viewH) {
                fitScale = viewW / imgW;
            } else {
                fitScale = viewH / imgH;
            }
            setBrushSize(brushWidth);
            updateFitMatrix();
        }
    }

    private RectF initialImageRect;

    private void initImageRect(RectF rect) {
        if (!rectInitialized) {
            imageRect = rect;

            // 首先计算原图的矩形
            initBitmapRect(imageRect);

            // 初始化原图矩形
            bitmapBounds = new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());

            // cornerSize is the smallest of 120 dp, the bitmap width and the bitmap height.
            cornerSize = Math.min(bitmapBounds.width(), maxBrushSize);
            cornerSize = Math.min(bitmapBounds.height(), cornerSize);

            // 设置放大镜的位置
            cornerRect.set(0, 0, this.cornerSize, this.cornerSize);
            cornerRect.offset(padding, padding);
            cornerFlipped = true;

            initialImageRect.set(imageRect);
            rectInitialized = true;
        }
    }

    /**
     * CENTER keeps the aspect ratio and centres, the same fit FIT_CENTER gives over the full view.
     */
    private void updateFitMatrix() {
        fitMatrix.reset();
        float w1 = sourceBitmap.getWidth();
        float h1 = sourceBitmap.getHeight();
        float w2 = getWidth();
        float h2 = getHeight();
        RectF src = new RectF(0, 0, w1, h1);
        RectF dst = new RectF(0, 0, w2, h2);
        fitMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
    }

    /**
     * With paintStyle 1, erase is translucent white drawn normally and paint is denser white under
     * MULTIPLY. Otherwise paint CLEARs strokeBitmap to reveal the filtered layer, and erase draws
     * opaque red to hide it again; CLEAR ignores the colour.
     */
    private void updateStrokePaint() {
        if (paintStyle == 1) {
            if (mode == 1) {
                strokePaint.setColor(0x49FFFFFF);
                strokePaint.setXfermode(null);
            } else {
                strokePaint.setColor(0xA0FFFFFF);
                strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            }
        } else {
            if (mode == 1) {
                strokePaint.setColor(0xFFFF0000);
                strokePaint.setXfermode(null);
            } else {
                strokePaint.setColor(0xFFFF0000);
                strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }
        }
    }

    /**
     * Converts the touch to bitmap coordinates, then builds a stroke with one finger or pans and
     * zooms with two; the gesture matrix is applied after every event and every event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getScaleType() != ScaleType.MATRIX) {
            setScaleType(ScaleType.MATRIX);
        }
        //放大镜
        if (event.getPointerCount() != 1) {
            setDrawCurrentCircle(false);
        }
        // Enables drawBrushLayer from the first touch on.
        touchActive = true;
        float x, y;
        //计算偏移
        Matrix imageMatrix = getImageMatrix();
        currentMatrix.set(imageMatrix);

        if (distanceTouchMode) {
            touchX = event.getX();
            // Inverts scale and translation from imageBounds: with left 100, right 100 + 2·width
            // and touchX 300, x = 200 / (2·width) · width = 100 bitmap pixels. Distance-touch mode
            // first subtracts the cursor shift.
            x = ((touchX - cursorOffset / 2 - distanceTouchWidth - imageBounds[0]) / (imageBounds[2] - imageBounds[0])) * (float) getWidth();
            touchY = event.getY();
            y = ((touchY - cursorOffset / 2 - distanceTouchWidth - imageBounds[1]) / (imageBounds[3] - imageBounds[1])) * (float) getHeight();
        } else {
            touchX = event.getX();
            x = ((touchX - imageBounds[0]) / (imageBounds[2] - imageBounds[0])) * (float) getWidth();
            touchY = event.getY();
            y = ((touchY - imageBounds[1]) / (imageBounds[3] - imageBounds[1])) * (float) getHeight();
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startMatrix.set(currentMatrix);
                touching = true;
                hasPendingStroke = false;
                downX = x;
                downY = y;
                // A new path begins here; later moves extend it through addSmoothSegment.
                strokePath.moveTo(x, y);
                lastTouchX = x;
                lastTouchY = y;
                DLog.i("brush", "x:" + x + "  y:" + y);
                invalidate();
                setDrawCurrentCircle(true);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger commits what was drawn so far and bakes strokeBitmap into
                // baseBitmap, so the pinch starts with an empty path.
                if (touching && paintingEnabled) {
                    if (hasPendingStroke) {
                        pushStrokes();
                        hasPendingStroke = false;
                    }
                }
                previewCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                previewCanvas.drawBitmap(strokeBitmap, 0, 0, bitmapPaint);
                strokePath = new Path();
                // Pinch state uses pointers 0 and 1; touching false hides the cursor and stops
                // commits until the next ACTION_DOWN.
                if (event.getPointerCount() >= 2) {
                    startPinchDistance = pinchDistance(event);
                    touching = false;
                    startMatrix.set(currentMatrix);
                    pinchMidpoint(midPoint, event);
                    //双指缩放
                    gestureState = 2;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                //根据缩放调整画笔大小
                setBrushSize(brushWidth / zoomScale);
                totalScale *= zoomScale;
                if (totalScale > 15) {
                    totalScale = 15;
                } else if (totalScale < 0.5) {
                    totalScale = 0.5f;
                }
                zoomScale = 1;
                gestureState = 3;
                break;
            case MotionEvent.ACTION_MOVE:
                if (gestureState == 1 || gestureState == 2) {
                    // Each move restarts from startMatrix, so pan and scale are measured from the
                    // pinch start rather than added up per event.
                    currentMatrix.set(startMatrix);
                    PointF mid = new PointF();
                    if (event.getPointerCount() >= 2) {
                        pinchMidpoint(mid, event);
                        //先平移
                        currentMatrix.postTranslate(mid.x - midPoint.x, mid.y - midPoint.y);
                        //放大
                        float newPinchDistance = pinchDistance(event);
                        // Below 5 px the fingers nearly touch and the ratio is unstable, so
                        // scaling is skipped.
                        if (newPinchDistance > 5) {
                            //零值判断
                            float scale = newPinchDistance / startPinchDistance;
                            // Keeps totalScale·scale within 0.5–15: at totalScale 10, a ratio of 2
                            // becomes 1.5.
                            if (totalScale <= 15 && totalScale >= 0.5) {
                                if (totalScale * scale > 15) {
                                    scale = 15f / totalScale;
                                } else if (totalScale * scale < 0.5) {
                                    scale = 0.5f / totalScale;
                                }
                                currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                                zoomScale = scale;
                            }
                        }
                    }
                    break;
                }
                if (gestureState == 3) {
                    break;
                }
                if (!paintingEnabled) {
                    break;
                }
                // A down point with x or y of exactly 0 disables painting for this touch.
                if (downX != 0 && downY != 0) {
                    float touchUpX = x;
                    float touchUpY = y;
                    float dx = Math.abs(touchUpX - downX);
                    float dy = Math.abs(touchUpY - downY);
                    // 移动距离小于阈值时不绘制
                    if (dx >= 4 || dy >= 4) {
                        // Passes the anchor and the midpoint to the finger: anchor (10,10) and
                        // finger (20,10) give (15,10).
                        addSmoothSegment(downX, downY, (downX + touchUpX) / 2, (downY + touchUpY) / 2);
                        downX = touchUpX;
                        downY = touchUpY;
                        lastTouchX = x;
                        lastTouchY = y;
                        strokePending = true;
                        hasPendingStroke = true;
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                setDrawCurrentCircle(false);
                // Commits the stroke, then redrawStroke bakes the path into baseBitmap before the
                // path is replaced.
                if (touching && paintingEnabled) {
                    if (hasPendingStroke) {
                        pushStrokes();
                        hasPendingStroke = false;
                    }
                }
                redrawStroke();
                strokePath = new Path();
                gestureState = 0;
                touching = false;
                invalidate();
                break;
            default:
                break;
        }
        setImageMatrix(currentMatrix);
        return true;
    }

    /**
     * Records the finished stroke as one undo entry and reports the new depth. For paintStyle 1
     * the entry is the segments gathered by addSmoothSegment; otherwise it is a copy of the whole
     * path with a copy of the paint, so later paint changes leave it as drawn.
     */
    private void pushStrokes() {
        if (paintStyle != 1) {
            // 首先构造绘制的笔触
            currentStrokes = new ArrayList<>();
            Path path = new Path(strokePath);
            Paint paint = new Paint(strokePaint);
            PathStroke stroke = new PathStroke(path, paint);
            currentStrokes.add(stroke);
        }

        undoStack.push(currentStrokes);
        currentStrokes = new ArrayList<>();
        notifyStrokeCountChanged(undoStack.size());
    }

    /**
     * Adds a quadratic curve with control point (x2,y2), ending halfway between the two points:
     * (10,10) and (15,10) end at (12.5,10). With paintStyle 1 each segment is its own path,
     * recorded and baked at once, so translucent or MULTIPLY segments build up where they overlap.
     */
    private void addSmoothSegment(float x1, float y1, float x2, float y2) {
        if (paintStyle == 1) {
            strokePath.rewind();
            strokePath.moveTo(x1, y1);
            strokePath.quadTo(x2, y2, (x1 + x2) / 2, (y1 + y2) / 2);
            Path path = new Path(strokePath);
            Paint paint = new Paint(strokePaint);
            PathStroke stroke = new PathStroke(path, paint);
            currentStrokes.add(stroke);
            redrawStroke();
        } else {
            strokePath.quadTo(x2, y2, (x1 + x2) / 2, (y1 + y2) / 2);
        }
    }

    /**
     * Draws baseBitmap plus the live path into strokeBitmap, then copies that into baseBitmap,
     * committing the path; callers rewind or replace strokePath afterwards so it is not applied
     * twice.
     */
    private void redrawStroke() {
        strokeCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        strokeCanvas.drawBitmap(baseBitmap, 0, 0, null);
        strokeCanvas.drawPath(strokePath, strokePaint);
        previewCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        previewCanvas.drawBitmap(strokeBitmap, 0, 0, bitmapPaint);
    }

    /**
     * An exception from normal dispatch is dropped and the event reported as not handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean ret = false;
        try {
            ret = super.dispatchTouchEvent(event);
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * Uses pointers 0 and 1 only, so at least two pointers must be down.
     */
    private float pinchDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void pinchMidpoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * With high set, the full-size inputBitmap is filtered synchronously and the half-size mask
     * enlarged onto it; otherwise the half-size filtered bitmap and strokeBitmap are combined
     * directly.
     */
    public Bitmap getResultBitmap(boolean high) {
        Bitmap bitmap = null;
        if (high) {
            bitmap = applyFilter(inputBitmap);
            try {
                // One factor serves both axes; a 4000-pixel-wide input with a 2000-pixel mask
                // gives 2.
                float xScale = bitmap.getWidth() / (float) strokeBitmap.getWidth();
                Matrix matrix = new Matrix();
                matrix.setScale(xScale, xScale);

                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
                canvas.save();

                Bitmap temp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas tempCvs = new Canvas(temp);   //画笔涂层
                // temp gets the enlarged mask, then SRC_IN replaces its opaque pixels with the
                // full-size original, so unpainted areas carry the original and painted areas stay
                // transparent over the filtered image.
                tempCvs.drawBitmap(strokeBitmap, matrix, bitmapPaint);
                tempCvs.drawBitmap(inputBitmap, 0, 0, maskPaint);
                canvas.drawBitmap(temp, 0, 0, bitmapPaint);
                canvas.restore();
                temp.recycle();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            // strokeBitmap's opaque pixels, the unfiltered image, cover the filtered copy; its
            // transparent stroke pixels let the filtered copy show.
            bitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(originalBitmap, 0, 0, null);
            canvas.drawBitmap(strokeBitmap, 0, 0, null);
        }
        return bitmap;
    }

    protected Bitmap applyFilter(Bitmap bitmap) {
        return GPUImage.getBitmapForFilter(bitmap, createWhitenFilter());
    }

    public void setDistanceYouch(boolean enabled) {
        distanceTouchMode = enabled;
    }

    /**
     * doInBackground and onPostExecute only forward to runFilters and finishFilters; the bitmap
     * reaches the caller through listener, not the task result.
     */
    protected void applyWhitenFilterAsync(final Bitmap inputBitmap, final GPUImage.ResponseListener<Bitmap> listener) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            protected Void runFilters(Void... params) {
                GPUImage.getBitmapForMultipleFilters(null, inputBitmap, createWhitenFilters(), listener);
                return null;
            }

            protected void finishFilters(Void result) {
                super.onPostExecute(result);
            }

            protected Void doInBackground(Void... params) {
                return runFilters(params);
            }

            protected void onPostExecute(Void result) {
                finishFilters(result);
            }
        };
        task.execute();
    }


    /**
     * One group wrapping one lookup filter whose table comes from a raw resource;
     * createWhitenFilter builds the same chain as a single filter for the synchronous path.
     */
    protected List<GPUImageFilter> createWhitenFilters() {
        List<GPUImageFilter> filterList = new ArrayList<GPUImageFilter>();

        {
            GPUImageLookupFilter filter = new GPUImageLookupFilter();
            filter.setBitmap(FilterTools.getDecryptBitmap(getContext(), R.raw.whiten));

            GPUImageFilterGroup group = new GPUImageFilterGroup();

            group.addFilter(filter);

            filterList.add(group);
        }

        return filterList;
    }

    protected GPUImageFilter createWhitenFilter() {
        GPUImageLookupFilter filter = new GPUImageLookupFilter();
        filter.setBitmap(FilterTools.getDecryptBitmap(getContext(), R.raw.whiten));

        GPUImageFilterGroup group = new GPUImageFilterGroup();

        group.addFilter(filter);

        return group;
    }

    /**
     * Stores the width in screen pixels and gives strokePaint brushWidth / fitScale; before
     * strokePaint exists only the field changes.
     */
    private void setBrushSize(float sk) {

        brushWidth = sk;
        if (strokePaint != null) {
            strokePaint.setStrokeWidth(brushWidth / fitScale);
            strokePaint.setMaskFilter(new BlurMaskFilter(brushWidth / 4, BlurMaskFilter.Blur.NORMAL));
        }
    }

    public void setDrawCenterCircle(boolean enabled) {
        centerCircleEnabled = enabled;
        invalidate();
    }

    public void setDrawCurrentCircle(boolean enabled) {
        currentCircleEnabled = enabled;
        invalidate();
    }

    /**
     * Maps progress 0–100 to 1–24 dp: 50 gives 0.5·23 + 1 = 12.5 dp, the default. The stroke width
     * is divided by totalScale to match the zoom, while cursorSize uses the undivided value
     * because the cursor is drawn in view space; dotSize is left as it was.
     */
    public void setBrushProgress(int progress) {
        float delta = progress / 100F * 23 + 1;
        delta = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                delta, getResources().getDisplayMetrics());
        setBrushSize(delta / totalScale);
        cursorSize = delta + delta / 4;
        cursorOffset = (float) Math.sqrt(2) * (cursorSize / 2 + dotSize / 2);
    }

    public void setDistanceTouchWidth(int distance) {
        distanceTouchWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                distance + 5, getResources().getDisplayMetrics());
    }

    public void setPantingEnable(boolean enable) {
        paintingEnabled = enable;
    }

    /**
     * Switches to paint mode, bakes strokeBitmap into baseBitmap and clears path and segments, so
     * the new paint applies only to strokes drawn afterwards.
     */
    public void setPaintMode() {
        mode = 0;
        updateStrokePaint();
        if (strokeBitmap != null) {
            //绘制图像
            previewCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            previewCanvas.drawBitmap(strokeBitmap, 0, 0, bitmapPaint);
            strokePath.reset();
            currentStrokes.clear();
        }

    }

    /**
     * Mirror of setPaintMode for mode 1.
     */
    public void setEraseMode() {
        mode = 1;
        updateStrokePaint();
        if (strokeBitmap != null) {
            //绘制图像
            previewCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            previewCanvas.drawBitmap(strokeBitmap, 0, 0, bitmapPaint);
            strokePath.reset();
            currentStrokes.clear();
        }
    }

    public boolean isCreate() {
        return create;
    }

    public void setCreate(boolean create) {
        this.create = create;
    }

    /**
     * Returns zoom, gesture, touch and undo state to defaults and drops every bitmap reference.
     * create false keeps onDraw away from the nulled bitmaps until a new filter result arrives;
     * rectInitialized, strokePath and brushWidth are kept.
     */
    public void resetState() {
        totalScale = 1;

        touching = false;                    //是否下笔了
        distanceTouchMode = false;        //是否是远距离触摸模式
        touchActive = false;                //是否已开始触摸
        imageBounds = new float[4];            //图像边界（View或者别的控件会有拉伸和形状缩放，需要转换成图像的坐标）
        touchX = 0;
        touchY = 0;
        distanceTouchWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5, getResources().getDisplayMetrics());

        //触摸移动相关参数
        gestureState = 0;					//触摸状态,1:平移,2:缩放
        midPoint = new PointF();			//记录双指中间位置
        startPinchDistance = 1.0f;		//记录初始双指间距
        zoomScale = 1.0f;						//记录一次缩放大小
        totalScale = 1.0f;					//记录总共的缩放

        strokePending = false;

        paintingEnabled = true;

        // fitMatrix comes from the last layout and may hold an earlier bitmap's fit until
        // setSourceBitmap recomputes it once the view has a size.
        setImageMatrix(fitMatrix);
        currentMatrix.set(fitMatrix);
        startMatrix.set(currentMatrix);

        setCreate(false);
        undoStack.clear();
        paused = false;
        inputBitmap = null;
        baseBitmap = null;
        originalBitmap = null;
        strokeBitmap = null;
        sourceBitmap = null;
        overlayBitmap = null;
        maskCanvas = null;
    }

    @Override
    public void onProgressChanged(CustomSizeSeekBar seekBar, int progress, boolean fromUser) {
        setBrushProgress(progress);
        invalidate();
    }

    @Override
    public void onStartTrackingTouch(CustomSizeSeekBar seekBar) {
        // A size-bar drag ends the current stroke by baking strokeBitmap into baseBitmap and
        // clearing the path; the centre preview then shows the cursor size while dragging.
        if (strokePending) {
            strokePending = false;
            previewCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            previewCanvas.drawBitmap(strokeBitmap, 0, 0, bitmapPaint);
            strokePath.reset();
        }
        setDrawCenterCircle(true);
    }

    @Override
    public void onStopTrackingTouch(CustomSizeSeekBar seekBar) {
        setDrawCenterCircle(false);
    }

    /**
     * Drops the last stroke group and rebuilds baseBitmap from the unpainted sourceBitmap by
     * replaying the remaining groups in push order; strokeBitmap picks this up on the next
     * drawBrushLayer pass. An empty stack does nothing.
     */
    public void undo() {
        if (strokeBitmap != null && undoStack.size() > 0) {

            undoStack.pop();
            int count = undoStack.size();

            notifyStrokeCountChanged(count);


            // Both branches restart from sourceBitmap; strokes are replayed only when any remain.
            if (count > 0) {
                previewCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                previewCanvas.drawBitmap(sourceBitmap, 0, 0, bitmapPaint);

                for (ArrayList<BrushStroke> strokes : undoStack) {
                    for (BrushStroke stroke : strokes) {
                        stroke.draw(previewCanvas);
                    }
                }
            } else {
                previewCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                previewCanvas.drawBitmap(sourceBitmap, 0, 0, bitmapPaint);
            }
            strokePath.reset();
            invalidate();
        }
    }

    public boolean canUndo() {
        return undoStack.size() != 0;
    }

    public void setStrokenChangeListener(StrokeChangeListener strokeChangeListener) {
        this.strokeChangeListener = strokeChangeListener;
    }

    /**
     * The listener is optional; counts are dropped while none is set.
     */
    private void notifyStrokeCountChanged(int count) {
        if (strokeChangeListener != null) {
            strokeChangeListener.onStrokeCountChanged(count);
        }
    }

    /**
     * While paused drawBrushLayer draws nothing, so only the image set on the view shows.
     */
    public void pauseDrawing() {
        paused = true;
        invalidate();
    }

    public void resumeDrawing() {
        paused = false;
        invalidate();
    }

    /**
     * Previews the cursor size as a translucent disc with a white ring.
     */
    private void drawCenterCircle(Canvas canvas, float cx, float cy) {
        canvas.drawCircle(cx, cy, cursorSize / 2, centerFillPaint);
        canvas.drawCircle(cx, cy, cursorSize / 2, centerCirclePaint);
    }

    private Paint magnifierPaint;
    private float downX;
    private float downY;
    /**
     * Set once by initImageRect; nothing in this class clears it.
     */
    private boolean rectInitialized;

    /**
     * Fits the bitmap's aspect ratio inside rectF and centres it: a 1000×500 bitmap in an 800×800
     * rect gives 800×400, placed 200 below rectF.top.
     */
    private void initBitmapRect(RectF rectF) {
        bitmapRect = new RectF();
        float w1 = sourceBitmap.getWidth();
        float h1 = sourceBitmap.getHeight();

        float w2 = rectF.width();
        float h2 = rectF.height();

        float bw = w1;
        float bh = h1;

        if (w1 / h1 > w2 / h2) {
            bw = w2;
            bh = w2 / w1 * h1;
        } else {
            bh = h2;
            bw = h2 / h1 * w1;
        }

        bitmapRect.left = (w2 - bw) / 2 + rectF.left;
        bitmapRect.top = (h2 - bh) / 2 + rectF.top;
        bitmapRect.right = bitmapRect.left + bw;
        bitmapRect.bottom = bitmapRect.top + bh;
    }

    /**
     * Toggles the tint over painted areas drawn in drawBrushLayer.
     */
    public void setOverlayEnabled(boolean enabled) {
        overlayEnabled = enabled;
        invalidate();
    }

    /**
     * Only stored; strokePaint picks it up at the next updateStrokePaint, run by setPaintMode,
     * setEraseMode or setSourceBitmap.
     */
    public void setPaintStyle(int paintStyle) {
        this.paintStyle = paintStyle;
    }
}
