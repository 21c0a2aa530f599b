/*
 * Lays out and renders a photo and video collage: a Templet's fractional cells are mapped into a
 * content rectangle of the chosen aspect ratio, and one child view per cell is added in cell
 * order, followed by a drag-point overlay. A CollageVideoView is used for type 4 beans and a
 * CollagePathView otherwise. sourceBitmaps and bitmapBeans are index-aligned with the cells and
 * with the child indexes, and most loops rely on that. Raw touches pass through onTouch into a
 * touchState machine and then into GestureDetector2, whose callbacks pan, zoom, swap or reshape
 * cells. renderCollage and buildOutputClips turn the same geometry into an output bitmap and into
 * video clip placements.
 */
package com.melbera.camera.ui.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ox.component.log.DLog;
import com.melbera.camera.image.collage.templet.DragPoint;
import com.melbera.camera.image.collage.templet.Ratio;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.widget.TextureVideoView;

import defaultpackage.BitmapExchangeListener;
import defaultpackage.CollageBorder;
import defaultpackage.CollageCell;
import defaultpackage.CollageChildView;
import defaultpackage.CollagePathBuilder;
import defaultpackage.DragPointState;
import defaultpackage.FrameExporter;
import defaultpackage.GestureDetector2;
import defaultpackage.GifExporter;
import defaultpackage.GifPlayer;
import defaultpackage.OutputClip;
import defaultpackage.ScaleHelper;
import defaultpackage.SizeCalculator;
import defaultpackage.Templet;
import defaultpackage.ViewBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own touch listener, gesture callback and listener for GIF and frame-export
 * callbacks, so every input and export hook lands on this one object.
 */
public class CollageRelativeLayout extends RelativeLayout implements View.OnTouchListener, GestureDetector2.GestureCallback, GifPlayer.GifListener, FrameExporter.BitmapListener {

    /**
     * 宫格数据模板
     */
    private Templet templet;

    /**
     * 原始图片Bitmap
     */
    private ArrayList<Bitmap> sourceBitmaps;
    /**
     * 原始图片数据
     * type 标记资源类型
     */
    private ArrayList<BitmapBean> bitmapBeans = new ArrayList<>();

    /**
     * 背景Bitmap
     */
    private BitmapBean bgBitmapBean;
    /**
     * 背景Bitmap
     */
    private Bitmap bgBitmap;
    /**
     * 运行时输出的Bitmap
     */
    private Bitmap outputBitmap;

    /**
     * 当前拖为状态下操作的对象
     */
    private CollageChildView selectedChild;

    /**
     * 换位时用于临时存放的对象
     */
    private CollageChildView swapChild;

    /**
     * 记录View的位置尺寸
     */
    private RectF viewRect;
    /**
     * 记录内容矩形位置，即显示效果描述的位置尺为宽高比例
     */
    private RectF contentRect;
    /**
     * 用于记录每个子View的矩形数据
     */
    private ArrayList<RectF> childRects;

    /**
     * Overlay added as the last child by layoutChildren and sized to contentRect. showDragPoints
     * and hideDragPoints toggle it, and findNearestPoint hit-tests it in content coordinates.
     */
    private DragPointView dragPointView;
    /**
     * Drag points of the selected cell at the current spacing, as drawn by dragPointView;
     * findNearestPoint returns an index into this list.
     */
    private List<DragPoint> dragPoints;
    /**
     * The same points computed with spacing 0. Index k matches dragPoints index k, and the
     * difference between the two is handed to DragPointState as the offset when a point drag
     * starts.
     */
    private List<DragPoint> originalDragPoints;

    /**
     * 使用同一个Bitmap对象
     */
    private boolean singleBitmapMode = false;

    /**
     * 控制圆角大小的等级
     */
    private int roundProgress = 0;
    /**
     * 控制图片间的间距等级
     */
    private int distanceProgress = 0;

    /**
     * Solid fill for contentRect; renderCollage also paints it into the output while useBgColor is
     * true.
     */
    private int bgColor;
    /**
     * onDraw overwrites this paint's colour with white while a bitmap background is active;
     * setBgColor or a null setBgBitmap sets it again.
     */
    private Paint bgPaint;
    /**
     * Carries the background BitmapShader, either a static image or the latest GIF frame, and is
     * drawn over contentRect only while useBgColor is false.
     */
    private Paint bitmapPaint;

    /**
     * Its ordinal indexes Ratio.ratios, whose value acts as width divided by height in the content
     * rectangle maths (height = width / ratioValue).
     */
    private Ratio.RATIO ratio;

    /**
     * 是否使用背景颜色设置
     */
    private boolean useBgColor = true;

    /**
     * Set by the first setViewRect. Until then onTouch swallows events, onDraw paints nothing and
     * the setters only store values without laying out.
     */
    private boolean isLayoutReady = false;

    /**
     * Taken from the Context in init; it is told about drag start, move and end, presses, cleared
     * selection and each stage of a swap.
     */
    private BitmapExchangeListener callback;

    /**
     * 状态 未选中任何子元素
     */
    private final int STATE_IDLE = 0;
    /**
     * 状态 所有已选中元素，但未有拖拽动作
     */
    private final int STATE_PRESS = 1;
    /**
     * 缩放
     */
    private final int STATE_ZOOM = 2;
    /**
     * 状态 交换图片，以拖为的方式移到另一个元素位置上
     */
    private final int STATE_SWAP = 3;
    /**
     * 状态 拖拽角点
     */
    private final int STATE_DRAG_POINT = 4;
    /**
     * 状态 进入锁定状态，且未有拖拽动作
     */
    private final int STATE_LOCKED = 5;
    /**
     * ACTION_DOWN and onGestureDown choose PRESS or SWAP, a second pointer chooses ZOOM, a single
     * tap chooses DRAG_POINT and lockSelectedChild chooses LOCKED. onGestureUp or resetTouchState
     * return it to IDLE.
     */
    private int touchState = STATE_IDLE;
    /**
     * 当前View的操作模式
     */
    private int mode;
    /**
     * 是否为分享操作
     */
    private boolean shareOperation = false;
    /**
     * 列表模式
     */
    private boolean listMode = false;
    /**
     * While true, onTouch consumes every event without acting on it; replaceFilterBitmap clears
     * it.
     */
    boolean filterMode = false;
    /**
     * While true, setViewRect ignores new bounds, so a layout pass does not rebuild the children.
     */
    boolean isFilter = false;
    /**
     * 视频动画回到开始的时机
     */
    private boolean playFromStart = true;
    /**
     * 是否有背景
     */
    private boolean hasBgBitmap = false;

    private Context appContext;

    /**
     * Handed to each child view together with its cell index, but only when the layout passes
     * create children.
     */
    private TextureVideoView.MediaCallback mediaCallback;


    /**
     * Children that already exist keep the previous callback; only views created by a later layout
     * pass receive this one.
     */
    public void setMediaPlayerCallback(TextureVideoView.MediaCallback callback) {
        this.mediaCallback = callback;
    }

    public CollageRelativeLayout(Context context) {
        this(context, null);
    }

    public CollageRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, and init runs after the super constructor so that paints, the
     * touch listener and the detector are set up on a fully built view.
     */
    public CollageRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // A ViewGroup skips onDraw by default; turning that off lets onDraw paint the background
        // behind the cells.
        setWillNotDraw(false);
        this.appContext = getContext();
        // The hosting Context must implement BitmapExchangeListener, or this cast throws
        // ClassCastException during construction.
        this.callback = (BitmapExchangeListener) getContext();


        // Defaults are a square ratio and an opaque white solid background until the setters
        // change them.
        ratio = Ratio.RATIO.RATIO_1_1;
        viewRect = new RectF();
        contentRect = new RectF();
        childRects = new ArrayList<RectF>();

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setStyle(Paint.Style.FILL);
        bgColor = Color.WHITE;
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.FILL);

        // The view listens to its own touches; onTouch feeds gestureHelper, which calls back into
        // the GestureCallback methods below.
        setOnTouchListener(this);

        gestureHelper = new GestureDetector2(getContext(), this);
    }

    /**
     * Stores the new bounds and does a full layoutChildren, but only on the first call or when the
     * rect actually differs, and never while isFilter is set. In list mode isLayoutReady still
     * becomes true, but no children are built.
     */
    private void setViewRect(RectF rF) {
        if (!isFilter && (!isLayoutReady || !this.viewRect.equals(rF))) {
            isLayoutReady = true;
            this.viewRect = rF;
            if (!isListMode()) {
                layoutChildren();
            }
        }
    }

    /**
     * Only a changed layout reaches setViewRect, so repeated passes at the same size do not
     * recreate the children and lose their state.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            setViewRect(ViewBounds.getBounds(this));
        }
    }

    /**
     * Paints only the background; the cell views draw themselves on top. With a bitmap background,
     * white goes down first so transparent shader pixels show as white, and then the shader paint
     * covers the same rect.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isLayoutReady) {
            if (useBgColor) {
                canvas.drawRect(contentRect, bgPaint);
            } else {
                bgPaint.setColor(Color.WHITE);
                canvas.drawRect(contentRect, bgPaint);
                canvas.drawRect(contentRect, bitmapPaint);
            }
        }

    }


    /**
     * Snapshot made by cacheDrawing; while it is present and not recycled, dispatchDraw paints it
     * instead of the children.
     */
    private Bitmap drawingCache;

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn live only when no usable snapshot exists; otherwise the bitmap
        // replaces them at the origin, so child changes stay hidden until recycleDrawingCache
        // runs.
        if (drawingCache == null || drawingCache.isRecycled()) {
            super.dispatchDraw(canvas);
        } else {
            canvas.drawBitmap(drawingCache, 0, 0, null);
        }
    }

    /**
     * Does nothing while a live snapshot exists; otherwise it builds the platform drawing cache,
     * keeps a reference to it and invalidates so that dispatchDraw switches to the snapshot.
     */
    public void cacheDrawing() {
        if (drawingCache == null || drawingCache.isRecycled()) {
            buildDrawingCache();
            drawingCache = getDrawingCache();
            invalidate();
        }
    }

    /**
     * Destroys the platform cache, recycles the kept bitmap and clears the field, so the next
     * dispatchDraw draws the children again.
     */
    public void recycleDrawingCache() {
        if (drawingCache != null && !drawingCache.isRecycled()) {
            destroyDrawingCache();
            drawingCache.recycle();
            drawingCache = null;
            invalidate();
        }
    }


    @Override
    public void invalidate() {
        super.invalidate();
    }


    @Override
    public void postInvalidate() {
        super.postInvalidate();
    }

    /**
     * Compares by ordinal. Once laid out, the existing children are reused through
     * relayoutChildren, which recomputes contentRect and drops the output buffer sized for the old
     * ratio.
     */
    public void setType(Ratio.RATIO re) {
        if (ratio.ordinal() != re.ordinal()) {
            ratio = re;
            if (isLayoutReady) {
                relayoutChildren();
            }
        }
    }

    /**
     * Refills the existing list object, or a new one on the first call. A one-element list turns
     * singleBitmapMode on, but a longer list never turns it off. Children receive bitmaps by child
     * index, so outside single mode the list needs an entry for every cell or get(i) throws.
     */
    public void setSourceBitmaps(ArrayList<Bitmap> bitmaps) {
        if (this.sourceBitmaps == null) {
            sourceBitmaps = new ArrayList<Bitmap>();
        }
        sourceBitmaps.clear();
        sourceBitmaps.addAll(bitmaps);

        if (bitmaps.size() == 1) {
            singleBitmapMode = true;
        }

        if (isLayoutReady) {
            int childCount = this.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (getChildAt(i) instanceof CollageChildView) {
                    CollageChildView child = (CollageChildView) getChildAt(i);
                    if (singleBitmapMode) {
                        child.setSourceBitmap(sourceBitmaps.get(0));
                    } else {
                        child.setSourceBitmap(sourceBitmaps.get(i));
                    }
                }
            }
        }
    }

    /**
     * Keeps the caller's list object itself, so later edits made here by swapBeans or
     * replaceSelectedBitmap show up in the caller's list too. Children beyond the end of the list
     * get a null bean.
     */
    public void setSourceBitmapBeans(ArrayList<BitmapBean> bitmaps) {
        this.bitmapBeans = bitmaps;
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i) instanceof CollageChildView) {
                CollageChildView child = (CollageChildView) getChildAt(i);
                if (i >= this.bitmapBeans.size()) {
                    child.setBitmapBean(null);
                } else {
                    child.setBitmapBean(this.bitmapBeans.get(i));
                }

            }
        }
    }


    /**
     * Replaces sourceBitmaps with a new one-element list, which always turns singleBitmapMode on;
     * once laid out, every cell gets this bitmap.
     */
    public void setSourceBitmaps(Bitmap bitmap) {
        this.sourceBitmaps = new ArrayList<Bitmap>(1);
        sourceBitmaps.add(bitmap);

        if (sourceBitmaps.size() == 1) {
            singleBitmapMode = true;
        }

        if (isLayoutReady) {
            int childCount = this.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (getChildAt(i) instanceof CollageChildView) {
                    CollageChildView child = (CollageChildView) getChildAt(i);
                    if (singleBitmapMode) {
                        child.setSourceBitmap(sourceBitmaps.get(0));
                    } else {
                        child.setSourceBitmap(sourceBitmaps.get(i));
                    }
                }
            }
        }
    }

    /**
     * The only setter that can turn singleBitmapMode off again.
     */
    public void setIsSingeleBitmapMode(boolean is) {
        this.singleBitmapMode = is;
    }

    /**
     * Stores a copy, so later changes to the caller's templet do not reach the layout. When the
     * cell count is unchanged, the existing children are refitted through relayoutChildRects. A
     * different count, or single-bitmap mode, rebuilds every child through layoutChildren. Before
     * the first layout only the copy is stored.
     */
    public void setTemplet(Templet t) {
        if (t != null) {
            boolean hasData = templet != null && t.getCellCount() == templet.getCellCount();
            this.templet = t.copy();
            if (isLayoutReady) {
                if (hasData) {
                    if (singleBitmapMode) {
                        layoutChildren();
                    } else {
                        relayoutChildRects();
                    }
                } else {
                    layoutChildren();
                }
            }
        }
    }

    public int getTempletNumber() {
        return this.templet != null ? this.templet.getCellCount() : 0;
    }

    /**
     * Spacing changes each cell path's bounds, and with them the child's size and position, so
     * refreshChildLayout recomputes both for every cell.
     */
    public void setDistanceProgress(int distanceProgress) {
        this.distanceProgress = distanceProgress;
        if (isLayoutReady) {
            this.refreshChildLayout();
        }
    }

    /**
     * Rounding only reshapes the paths, so rebuildChildPaths runs and the layout params are left
     * as they are.
     */
    public void setRoundProgress(int roundProgress) {
        this.roundProgress = roundProgress;
        if (isLayoutReady) {
            this.rebuildChildPaths();
        }
    }

    public int getRoundProgress() {
        return roundProgress;
    }

    public int getDistanceProgress() {
        return distanceProgress;
    }

    /**
     * Turns a float rect into whole pixels that still cover it. Left and top are truncated and
     * width and height rounded up, plus one more pixel if truncation left the right or bottom edge
     * uncovered. Example: left 10.7 and right 110.2 give width ceil(99.5) = 100; since 10 + 100 =
     * 110 < 110.2, the width becomes 101 and the rect 10..111. The layout methods repeat these
     * steps inline for path bounds.
     */
    private void snapRectToPixels(RectF rect) {
        int w = (int) Math.ceil(rect.width());
        int h = (int) Math.ceil(rect.height());
        int l = (int) rect.left;
        int t = (int) rect.top;

        if ((l + w) < rect.right) {
            w += 1;
        }
        if ((t + h) < rect.bottom) {
            h += 1;
        }
        rect.set(l, t, w + l, h + t);
    }

    /**
     * 根据当前的尺寸布局子元素
     */
    public void layoutChildren() {
        // Full rebuild: removes every child, drops the output buffer and recomputes contentRect.
        // It then adds one child per cell in cell order and the drag-point overlay last, so child
        // index i is cell index i, which the index-based loops elsewhere depend on. Without a
        // templet nothing changes.
        if (templet == null) {
            return;
        }

        childRects.clear();
        outputBitmap = null;
        removeAllViews();

        int tGridCount = this.templet.getCellCount();
        // Fits the largest rect of width/height ratioValue into viewRect and centres it along the
        // leftover axis. Example: a 1080x1920 view at ratio 1 passes the first test (1080 <=
        // 1920), giving left 0, top 420, right 1080 and bottom 1500.
        float ratioValue = Ratio.ratios[this.ratio.ordinal()];
        if ((viewRect.width() / ratioValue) <= viewRect.height()) {
            contentRect.left = 0;
            contentRect.top = (viewRect.height() - viewRect.width() / ratioValue) / 2;
            contentRect.right = viewRect.width();
            contentRect.bottom = viewRect.width() / ratioValue + contentRect.top;
        } else {
            contentRect.left = (viewRect.width() - viewRect.height() * ratioValue) / 2;
            contentRect.top = 0;
            contentRect.right = viewRect.height() * ratioValue + contentRect.left;
            contentRect.bottom = viewRect.height();
        }

        for (int i = 0; i < tGridCount; i++) {
            CollageCell collage = templet.getCell(i);
            CollageBorder border = templet.getBorder(i);
            // Cell rects are fractions of the content area. They are scaled into view coordinates,
            // snapped outward to whole pixels and stored in childRects in cell order.
            RectF collageRect = collage.getRect();
            float l = contentRect.left + collageRect.left * contentRect.width() + 0;
            float t = contentRect.top + collageRect.top * contentRect.height() + 0;
            float r = contentRect.left + collageRect.right * contentRect.width() - 0;
            float b = contentRect.top + collageRect.bottom * contentRect.height() - 0;
            RectF childRect = new RectF(l, t, r, b);
            snapRectToPixels(childRect);
            childRects.add(childRect);

            // Without spacing the child's bounds are the snapped cell rect; the path is still
            // built so that the rounding level applies.
            if (distanceProgress == 0) {
                Path childPath = CollagePathBuilder.build(collage, contentRect.width(), contentRect.height(), roundProgress, distanceProgress);

                RectF drawRect = new RectF(childRect);

                int width = (int) drawRect.width();
                int height = (int) drawRect.height();
                LayoutParams params = new LayoutParams(width, height);
                // Children are placed by top and left margins inside this RelativeLayout, so the
                // params carry the absolute position in view coordinates.
                params.topMargin = (int) drawRect.top;
                params.leftMargin = (int) drawRect.left;
                CollageChildView child;
                BitmapBean bean = null;
                // In single-bitmap mode every cell shares entry 0; otherwise it takes entry i, so
                // a non-empty bean list shorter than the cell count throws here.
                if (bitmapBeans != null && bitmapBeans.size() > 0) {
                    if (singleBitmapMode) {
                        bean = bitmapBeans.get(0);
                    } else {
                        bean = bitmapBeans.get(i);
                    }
                }

                // type 4: video
                if (bean != null && bean.type == 4) {
                    // Type 4 beans get a view that plays bean.path. Every other bean, including a
                    // null one, gets a path view that also receives the mirror flag.
                    CollageVideoView view = new CollageVideoView(getContext(), childRect, childPath, drawRect, contentRect, collage, border);
                    view.setVideoPath(bean.path);
                    view.setMediaCallback(mediaCallback, i);
                    child = view;
                } else {
                    CollagePathView view = new CollagePathView(getContext(), childRect, childPath, drawRect, contentRect, collage, border);
                    view.setFromMirror(fromMirror);
                    view.setMediaCallback(mediaCallback, i);
                    child = view;
                }

                // Bitmaps follow the same index rule as the beans above.
                if (sourceBitmaps != null && sourceBitmaps.size() > 0) {
                    if (singleBitmapMode) {
                        child.setSourceBitmap(sourceBitmaps.get(0));
                    } else {
                        child.setSourceBitmap(sourceBitmaps.get(i));
                    }
                }
                // The order of these addView calls fixes the child indexes that later loops treat
                // as cell indexes.
                addView((View) child, params);


            } else {
                // With spacing the path itself is inset, so the child's bounds come from the
                // path's bounds (built in content coordinates). These are shifted by the content
                // origin and snapped as in snapRectToPixels. The unsnapped childRect is still
                // passed to the view along with the snapped drawRect.
                Path childPath = CollagePathBuilder.build(collage, contentRect.width(), contentRect.height(), roundProgress, distanceProgress);
                RectF boundsRect = new RectF();
                childPath.computeBounds(boundsRect, false);
                RectF drawRect = new RectF(boundsRect);
                drawRect.offset(contentRect.left, contentRect.top);

                int width = (int) Math.ceil(drawRect.width());
                int height = (int) Math.ceil(drawRect.height());
                int cellLeft = (int) drawRect.left;
                int cellTop = (int) drawRect.top;
                if ((cellLeft + width) < drawRect.right) {
                    width += 1;
                }
                if ((cellTop + height) < drawRect.bottom) {
                    height += 1;
                }
                LayoutParams params = new LayoutParams(width, height);
                params.topMargin = cellTop;
                params.leftMargin = cellLeft;
                drawRect.set(cellLeft, cellTop, width + cellLeft, height + cellTop);

                CollageChildView child;
                BitmapBean bean = null;
                if (bitmapBeans != null && bitmapBeans.size() > 0) {
                    if (singleBitmapMode) {
                        bean = bitmapBeans.get(0);
                    } else {
                        bean = bitmapBeans.get(i);
                    }
                }
                if (bean != null && bean.type == 4) {
                    CollageVideoView view = new CollageVideoView(getContext(), childRect, childPath, drawRect, contentRect, collage, border);
                    view.setVideoPath(bean.path);
                    view.setMediaCallback(mediaCallback, i);
                    child = view;
                } else {
                    CollagePathView view = new CollagePathView(getContext(), childRect, childPath, drawRect, contentRect, collage, border);
                    view.setFromMirror(fromMirror);
                    view.setMediaCallback(mediaCallback, i);
                    child = view;
                }

                if (sourceBitmaps != null && sourceBitmaps.size() > 0) {
                    if (singleBitmapMode) {
                        child.setSourceBitmap(sourceBitmaps.get(0));
                    } else {
                        child.setSourceBitmap(sourceBitmaps.get(i));
                    }
                }
                addView((View) child, params);
            }


        }


        // Beans are assigned only after all cells exist, using the child index as cell index. The
        // overlay has not been added yet, so every visited child is a cell view.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (getChildAt(i) instanceof CollageChildView) {

                CollageChildView child = (CollageChildView) getChildAt(i);
                BitmapBean bean = null;
                if (bitmapBeans != null && bitmapBeans.size() > 0) {
                    if (singleBitmapMode) {
                        bean = bitmapBeans.get(0);
                    } else {
                        bean = bitmapBeans.get(i);
                    }
                }
                child.setBitmapBean(bean);
            }
        }

        // Re-applies the current playback mode so the new cells start playing, or get staggered
        // offsets, once the delayed runnable in setPlayFromStart runs.
        setPlayFromStart(playFromStart);
        // A new overlay is created on every rebuild because removeAllViews detached the previous
        // one.
        dragPointView = new DragPointView(getContext());
        int width = (int) contentRect.width();
        int height = (int) contentRect.height();
        LayoutParams params = new LayoutParams(width, height);
        params.topMargin = (int) contentRect.top;
        params.leftMargin = (int) contentRect.left;
        addView(dragPointView, params);
    }

    /**
     * Keeps the existing children and recomputes contentRect for the current viewRect and ratio,
     * then each child's rect, path and params. The loop runs over the cell count and reads
     * getChildAt(i), so child i must be cell i. Dropping outputBitmap makes renderCollage allocate
     * a buffer at the new output size.
     */
    public void relayoutChildren() {
        if (templet == null) {
            return;
        }

        childRects.clear();

        int tGridCount = this.templet.getCellCount();

        outputBitmap = null;
        float ratioValue = Ratio.ratios[this.ratio.ordinal()];
        if ((viewRect.width() / ratioValue) <= viewRect.height()) {
            contentRect.left = 0;
            contentRect.top = (viewRect.height() - viewRect.width() / ratioValue) / 2;
            contentRect.right = viewRect.width();
            contentRect.bottom = viewRect.width() / ratioValue + contentRect.top;
        } else {
            contentRect.left = (viewRect.width() - viewRect.height() * ratioValue) / 2;
            contentRect.top = 0;
            contentRect.right = viewRect.height() * ratioValue + contentRect.left;
            contentRect.bottom = viewRect.height();
        }

        for (int i = 0; i < tGridCount; i++) {

            if (getChildAt(i) instanceof CollageChildView) {

                CollageCell collage = templet.getCell(i);
                CollageBorder border = templet.getBorder(i);
                RectF collageRect = collage.getRect();
                float l = contentRect.left + collageRect.left * contentRect.width() + 0;
                float t = contentRect.top + collageRect.top * contentRect.height() + 0;
                float r = contentRect.left + collageRect.right * contentRect.width() - 0;
                float b = contentRect.top + collageRect.bottom * contentRect.height() - 0;
                RectF childRect = new RectF(l, t, r, b);

                snapRectToPixels(childRect);
                childRects.add(childRect);

                CollageChildView child = (CollageChildView) getChildAt(i);
                LayoutParams params = (LayoutParams) ((View) child).getLayoutParams();

                if (distanceProgress == 0) {
                    // The child's own Path object is passed to the builder. Bounds, hit regions
                    // and clipping later read child.getPath(), so the rebuilt shape has to end up
                    // in that object.
                    CollagePathBuilder.build(child.getPath(), collage, contentRect.width(), contentRect.height(), roundProgress, distanceProgress);
                    RectF drawRect = new RectF(childRect);
                    params.width = (int) drawRect.width();
                    params.height = (int) drawRect.height();
                    params.topMargin = (int) drawRect.top;
                    params.leftMargin = (int) drawRect.left;

                    // applyLayout receives the new geometry before setLayoutParams triggers the
                    // next layout pass.
                    child.applyLayout(childRect, child.getPath(), drawRect, contentRect, collage, border);
                    ((View) child).setLayoutParams(params);
                } else {
                    CollagePathBuilder.build(child.getPath(), collage, contentRect.width(), contentRect.height(), roundProgress, distanceProgress);
                    RectF boundsRect = new RectF();
                    child.getPath().computeBounds(boundsRect, false);
                    RectF drawRect = new RectF(boundsRect);
                    drawRect.offset(contentRect.left, contentRect.top);

                    int width = (int) Math.ceil(drawRect.width());
                    int height = (int) Math.ceil(drawRect.height());
                    int cellLeft = (int) drawRect.left;
                    int cellTop = (int) drawRect.top;
                    if ((cellLeft + width) < drawRect.right) {
                        width += 1;
                    }
                    if ((cellTop + height) < drawRect.bottom) {
                        height += 1;
                    }

                    params.width = width;
                    params.height = height;
                    params.topMargin = cellTop;
                    params.leftMargin = cellLeft;

                    drawRect.set(cellLeft, cellTop, width + cellLeft, height + cellTop);
                    child.applyLayout(childRect, child.getPath(), drawRect, contentRect, collage, border);
                    ((View) child).setLayoutParams(params);
                }

            }
        }


        // The overlay must keep covering exactly contentRect so that drag-point coordinates match
        // the content coordinates used in onTouch.
        if (dragPointView != null) {
            int width = (int) contentRect.width();
            int height = (int) contentRect.height();
            LayoutParams params = new LayoutParams(width, height);
            params.topMargin = (int) contentRect.top;
            params.leftMargin = (int) contentRect.left;
            dragPointView.setLayoutParams(params);
        }
        invalidate();

    }

    /**
     * 更新子View的位置及尺寸
     */
    public void refreshChildLayout() {

        // Refits every child after a spacing change without recomputing contentRect. Without
        // spacing, each child's default rect is restored and its path is rebuilt afterwards. With
        // spacing, the path is rebuilt first, because the child's bounds are derived from it.
        if (distanceProgress == 0) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                if (getChildAt(i) instanceof CollageChildView) {
                    CollageChildView child = (CollageChildView) getChildAt(i);
                    // A copy is taken so the params and applyRect work on a rect that the child's
                    // own default rect does not share.
                    RectF childRect = new RectF(child.getDefaultRect());

                    LayoutParams params = (LayoutParams) ((View) child).getLayoutParams();
                    params.width = (int) childRect.width();
                    params.height = (int) childRect.height();
                    params.topMargin = (int) childRect.top;
                    params.leftMargin = (int) childRect.left;

                    child.applyRect(childRect, contentRect);
                    CollageCell collage = child.getCollage();
                    // The border is looked up by child index, again relying on child i being cell
                    // i.
                    CollageBorder border = templet.getBorder(i);
                    child.setLayoutBounds(childRect, child.getPath(), new RectF(childRect), contentRect, collage, border);

                    ((View) child).setLayoutParams(params);

                    CollagePathBuilder.build(child.getPath(), collage, contentRect.width(), contentRect.height(), roundProgress, distanceProgress);
                    child.setPath(child.getPath());
                    child.updatePath();
                }
            }

        } else {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                if (getChildAt(i) instanceof CollageChildView) {
                    CollageChildView child = (CollageChildView) getChildAt(i);
                    CollageCell collage = child.getCollage();
                    CollagePathBuilder.build(child.getPath(), collage, contentRect.width(), contentRect.height(), roundProgress, distanceProgress);
                    child.setPath(child.getPath());

                    RectF boundsRect = new RectF();
                    child.getPath().computeBounds(boundsRect, false);
                    RectF drawRect = new RectF(boundsRect);
                    drawRect.offset(contentRect.left, contentRect.top);

                    int width = (int) Math.ceil(drawRect.width());
                    int height = (int) Math.ceil(drawRect.height());
                    int cellLeft = (int) drawRect.left;
                    int cellTop = (int) drawRect.top;
                    if ((cellLeft + width) < drawRect.right) {
                        width += 1;
                    }
                    if ((cellTop + height) < drawRect.bottom) {
                        height += 1;
                    }
                    LayoutParams params = (LayoutParams) ((View) child).getLayoutParams();
                    params.width = width;
                    params.height = height;
                    params.topMargin = cellTop;
                    params.leftMargin = cellLeft;


                    drawRect.set(cellLeft, cellTop, width + cellLeft, height + cellTop);

                    // The snapped rect goes to both applyRect and setLayoutBounds, so the child's
                    // drawing bounds match its layout params to the pixel.
                    child.applyRect(drawRect, contentRect);

                    CollageBorder border = templet.getBorder(i);
                    child.setLayoutBounds(drawRect, child.getPath(), new RectF(drawRect), contentRect, collage, border);

                    ((View) child).setLayoutParams(params);


                    child.updatePath();
                }
            }
        }
    }

    /**
     * Same as refreshChildLayout, except that without spacing each rect is recomputed from the
     * cell's current fractional rect instead of the child's default rect. ACTION_MOVE calls it on
     * every move of a point drag, after the cells have shifted their shared edges.
     */
    public void refreshChildRects() {


        if (distanceProgress == 0) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                if (getChildAt(i) instanceof CollageChildView) {
                    CollageChildView child = (CollageChildView) getChildAt(i);
                    CollageCell collage = child.getCollage();

                    RectF collageRect = collage.getRect();
                    float l = contentRect.left + collageRect.left * contentRect.width() + 0;
                    float t = contentRect.top + collageRect.top * contentRect.height() + 0;
                    float r = contentRect.left + collageRect.right * contentRect.width() - 0;
                    float b = contentRect.top + collageRect.bottom * contentRect.height() - 0;
                    RectF childRect = new RectF(l, t, r, b);
                    snapRectToPixels(childRect);

                    LayoutParams params = (LayoutParams) ((View) child).getLayoutParams();
                    params.width = (int) childRect.width();
                    params.height = (int) childRect.height();
                    params.topMargin = (int) childRect.top;
                    params.leftMargin = (int) childRect.left;

                    child.applyRect(childRect, contentRect);
                    CollageBorder border = templet.getBorder(i);
                    child.setLayoutBounds(childRect, child.getPath(), new RectF(childRect), contentRect, collage, border);

                    ((View) child).setLayoutParams(params);


                    CollagePathBuilder.build(child.getPath(), collage, contentRect.width(), contentRect.height(), roundProgress, distanceProgress);
                    child.setPath(child.getPath());
                    child.updatePath();
                }
            }

        } else {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                if (getChildAt(i) instanceof CollageChildView) {
                    CollageChildView child = (CollageChildView) getChildAt(i);
                    CollageCell collage = child.getCollage();
                    CollagePathBuilder.build(child.getPath(), collage, contentRect.width(), contentRect.height(), roundProgress, distanceProgress);
                    child.setPath(child.getPath());

                    RectF boundsRect = new RectF();
                    child.getPath().computeBounds(boundsRect, false);
                    RectF drawRect = new RectF(boundsRect);
                    drawRect.offset(contentRect.left, contentRect.top);

                    int width = (int) Math.ceil(drawRect.width());
                    int height = (int) Math.ceil(drawRect.height());
                    int cellLeft = (int) drawRect.left;
                    int cellTop = (int) drawRect.top;
                    if ((cellLeft + width) < drawRect.right) {
                        width += 1;
                    }
                    if ((cellTop + height) < drawRect.bottom) {
                        height += 1;
                    }

                    LayoutParams params = (LayoutParams) ((View) child).getLayoutParams();
                    params.width = width;
                    params.height = height;
                    params.topMargin = cellTop;
                    params.leftMargin = cellLeft;


                    drawRect.set(cellLeft, cellTop, width + cellLeft, height + cellTop);

                    child.applyRect(drawRect, contentRect);

                    CollageBorder border = templet.getBorder(i);
                    child.setLayoutBounds(drawRect, child.getPath(), new RectF(drawRect), contentRect, collage, border);

                    ((View) child).setLayoutParams(params);

                    child.updatePath();
                }
            }
        }
    }

    /**
     * Calls resetPlayback on each cell view; the type check skips the overlay.
     */
    public void resetAllChildren() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (getChildAt(i) instanceof CollageChildView) {
                CollageChildView child = (CollageChildView) getChildAt(i);
                child.resetPlayback();
            }
        }
    }

    /**
     * 根据当前的尺寸布局子元素
     */
    public void relayoutChildRects() {
        // Like relayoutChildren, but it reuses the current contentRect and keeps outputBitmap,
        // which suits a templet swap with the same cell count at unchanged size and ratio. Cell i
        // is again assumed to be child i.
        if (templet == null) {
            return;
        }

        childRects.clear();

        int tGridCount = this.templet.getCellCount();

        for (int i = 0; i < tGridCount; i++) {

            if (getChildAt(i) instanceof CollageChildView) {
                CollageCell collage = templet.getCell(i);
                CollageBorder border = templet.getBorder(i);
                RectF collageRect = collage.getRect();
                float l = contentRect.left + collageRect.left * contentRect.width() + 0;
                float t = contentRect.top + collageRect.top * contentRect.height() + 0;
                float r = contentRect.left + collageRect.right * contentRect.width() - 0;
                float b = contentRect.top + collageRect.bottom * contentRect.height() - 0;
                RectF childRect = new RectF(l, t, r, b);
                snapRectToPixels(childRect);
                childRects.add(childRect);

                CollageChildView child = (CollageChildView) getChildAt(i);
                LayoutParams params = (LayoutParams) ((View) child).getLayoutParams();

                if (distanceProgress == 0) {
                    CollagePathBuilder.build(child.getPath(), collage, contentRect.width(), contentRect.height(), roundProgress, distanceProgress);
                    RectF drawRect = new RectF(childRect);
                    params.width = (int) drawRect.width();
                    params.height = (int) drawRect.height();
                    params.topMargin = (int) drawRect.top;
                    params.leftMargin = (int) drawRect.left;

                    child.applyLayout(childRect, child.getPath(), drawRect, contentRect, collage, border);
                    ((View) child).setLayoutParams(params);
                } else {
                    CollagePathBuilder.build(child.getPath(), collage, contentRect.width(), contentRect.height(), roundProgress, distanceProgress);
                    RectF boundsRect = new RectF();
                    child.getPath().computeBounds(boundsRect, false);
                    RectF drawRect = new RectF(boundsRect);
                    drawRect.offset(contentRect.left, contentRect.top);

                    int width = (int) Math.ceil(drawRect.width());
                    int height = (int) Math.ceil(drawRect.height());
                    int cellLeft = (int) drawRect.left;
                    int cellTop = (int) drawRect.top;
                    if ((cellLeft + width) < drawRect.right) {
                        width += 1;
                    }
                    if ((cellTop + height) < drawRect.bottom) {
                        height += 1;
                    }

                    params.width = width;
                    params.height = height;
                    params.topMargin = cellTop;
                    params.leftMargin = cellLeft;

                    drawRect.set(cellLeft, cellTop, width + cellLeft, height + cellTop);
                    child.applyLayout(childRect, child.getPath(), drawRect, contentRect, collage, border);
                    ((View) child).setLayoutParams(params);
                }

            }
        }
        invalidate();

    }

    /**
     * 更新子View的Path
     */
    public void rebuildChildPaths() {
        // Video cells are skipped, so a rounding change reshapes only path views.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (getChildAt(i) instanceof CollageChildView) {
                CollageChildView child = (CollageChildView) getChildAt(i);
                if (!(child instanceof CollageVideoView)) {
                    CollagePathBuilder.build(child.getPath(), child.getCollage(), contentRect.width(), contentRect.height(), roundProgress, distanceProgress);
                    child.setPath(child.getPath());
                    child.updatePath();
                }

            }
        }
    }

    /**
     * Passed to every new CollagePathView. When true, computeOutputSize uses the ratio-based size
     * even if media beans are present.
     */
    private boolean fromMirror = false;

    /**
     * Started player for a GIF background, with this view registered as its listener.
     */
    private GifPlayer bgGifPlayerMain;
    /**
     * Second player on the same GIF that is never started here; renderCollage reads frames from it
     * by time, so exporting frames does not move the playing one.
     */
    private GifPlayer bgGifPlayer;

    /**
     * A usable bitmap becomes a repeating shader on bitmapPaint and turns the solid colour off. A
     * null or recycled bitmap stops the animations and falls back to white. In both branches the
     * bean is stored, startAnimations rebuilds the GIF players from it and hasBgBitmap becomes
     * true.
     */
    public void setBgBitmap(Bitmap bgBitmap, BitmapBean bgBean, boolean fitScreen) {

        this.bgBitmap = bgBitmap;

        if (this.bgBitmap != null && !this.bgBitmap.isRecycled()) {
            bitmapPaint.setShader(null);
            BitmapShader shader = new BitmapShader(this.bgBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

            // Centre-crop: scale by the larger view/bitmap ratio so the bitmap covers the view,
            // then shift back by half the overflow. Example: a 1080x1920 view and a 1000x1000
            // bitmap give scale max(1.92, 1.08) = 1.92, size 1920x1920, dX = (1920 - 1080) / 2 =
            // 420 and dY = 0. Skipped while the view has no size.
            if (fitScreen && this.getWidth() != 0 && this.getHeight() != 0) {
                Matrix matrix = new Matrix();
                float dX, dY;
                float mScale = (float) Math.max(this.getHeight() * 1.0 / this.bgBitmap.getHeight(), this.getWidth() * 1.0 / this.bgBitmap.getWidth());
                dX = (this.bgBitmap.getWidth() * mScale - this.getWidth()) / 2;
                dY = (this.bgBitmap.getHeight() * mScale - this.getHeight()) / 2;
                matrix.postScale(mScale, mScale);
                matrix.postTranslate(-dX, -dY);
                shader.setLocalMatrix(matrix);
            }
            bitmapPaint.setShader(shader);
            useBgColor = false;
        } else {
            stopAnimations();
            bitmapPaint.setShader(null);
            bgColor = Color.WHITE;
            bgPaint.setColor(bgColor);
            useBgColor = true;
        }

        this.bgBitmapBean = bgBean;
        // Players that are not ready are released early; startAnimations below releases and
        // recreates both players in any case.
        if (this.bgGifPlayerMain != null && !bgGifPlayerMain.isReady()) {
            bgGifPlayerMain.release();
            bgGifPlayerMain = null;
        }

        if (this.bgGifPlayer != null && !bgGifPlayer.isReady()) {
            bgGifPlayer.release();
            bgGifPlayer = null;
        }

        startAnimations();
        hasBgBitmap = true;
        invalidate();
    }

    /**
     * Detaches the listener before stopping, so the main GIF player stops reaching this view, then
     * stops the animation on each CollagePathView child. The players are kept; startAnimations
     * releases them.
     */
    public void stopAnimations() {
        if (this.bgGifPlayerMain != null) {
            bgGifPlayerMain.setListener(null);
            bgGifPlayerMain.stop();
        }

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child != null && child instanceof CollagePathView) {
                ((CollagePathView) child).stopAnimation();
            }
        }
    }

    /**
     * Always stops and releases both players first, so repeated calls never leave two players
     * running. Only a type 1 background bean creates new players. Path-view children are started
     * whatever the background is.
     */
    public void startAnimations() {
        stopAnimations();
        if (bgGifPlayerMain != null) {
            bgGifPlayerMain.release();
            bgGifPlayerMain = null;
        }
        if (bgGifPlayer != null) {
            bgGifPlayer.release();
            bgGifPlayer = null;
        }

        // type 1: gif
        if (this.bgBitmapBean != null && this.bgBitmapBean.type == 1) {
            try {
                bgGifPlayerMain = new GifPlayer(this.bgBitmapBean.path);
                bgGifPlayer = new GifPlayer(this.bgBitmapBean.path);
                bgGifPlayerMain.setListener(this);
                bgGifPlayerMain.start();
            } catch (IOException e) {
                // An IOException is printed and not rethrown; a player created before the failure
                // stays assigned.
                e.printStackTrace();
            }
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child != null && child instanceof CollagePathView) {
                ((CollagePathView) child).startAnimation();
            }
        }

    }

    /**
     * True for a type 1 background bean or for any CollagePathView child whose bean is type 1;
     * video cells are not counted.
     */
    public boolean hasAnimatedChild() {
        boolean hasGifBg = this.bgBitmapBean != null && this.bgBitmapBean.type == 1;
        if (hasGifBg) {
            return true;
        }

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child != null && child instanceof CollagePathView) {
                if (((CollagePathView) child).getBitmapBean() != null && ((CollagePathView) child).getBitmapBean().type == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts from the main background player's duration (0 without one), takes the longest
     * animated path cell, then doubles until the result reaches 1000. Example: a longest duration
     * of 300 becomes 600, then 1200. The > 0 check keeps a zero duration from looping forever;
     * with nothing animated the result is 0.
     */
    public int getGifDuration() {
        int childDuration = 0;
        if (hasAnimatedChild()) {
            childDuration = this.bgGifPlayerMain == null ? 0 : this.bgGifPlayerMain.getDuration();
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child != null && child instanceof CollagePathView && ((CollagePathView) child).isAnimated() && ((CollagePathView) child).getGifDuration() > childDuration) {
                    childDuration = ((CollagePathView) child).getGifDuration();
                }
            }

            if (childDuration > 0) {
                while (childDuration < 1000) {
                    childDuration *= 2;
                }
            }
        }

        return childDuration;
    }

    /**
     * Listener callback: wraps each incoming bitmap in a repeating shader and posts a redraw,
     * which works off the UI thread too. No fitScreen matrix is applied to these frames.
     */
    @Override
    public void setBgShader(Bitmap bitmap) {
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        bitmapPaint.setShader(shader);
        this.postInvalidate();
    }

    /**
     * Resolves the resource and routes it through setBgDrawable.
     */
    public void setBgResource(int res) {
        setBgDrawable(getResources().getDrawable(res));
    }

    /**
     * Bitmap drawables use their bitmap, colour drawables become a solid colour, and anything else
     * is rasterised into a new ARGB_8888 bitmap at its intrinsic size. Every branch leaves
     * bgBitmapBean null, so a GIF background is dropped.
     */
    public void setBgDrawable(Drawable drawable) {

        stopAnimations();

        if (drawable instanceof BitmapDrawable) {
            setBgBitmap(((BitmapDrawable) drawable).getBitmap(), null, false);
        } else if (drawable instanceof ColorDrawable) {
            setBgColor(((ColorDrawable) drawable).getColor());
        } else {
            Bitmap bgBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bgBitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            setBgBitmap(bgBitmap, null, false);
        }
    }

    /**
     * Clears the background bean and switches to the solid colour. hasBgBitmap is false only for
     * exactly opaque white; any other colour, even translucent white, counts as a background.
     */
    public void setBgColor(int color) {
        stopAnimations();
        this.bgBitmapBean = null;
        this.useBgColor = true;
        bgColor = color;
        bgPaint.setColor(bgColor);
        hasBgBitmap = !(color == Color.WHITE);
        invalidate();

    }


    /**
     * Still-image size; renderCollage and buildOutputClips both size their output from it.
     */
    public Rect getOutputSize() {
        return computeOutputSize(false);
    }

    /**
     * 获取目标大小
     *
     * @param isGif 是否是gif
     */
    public Rect computeOutputSize(boolean isGif) {
        // With type 1 or 4 beans and no mirror flag, one side is fixed by GifExporter, the other
        // is derived from the ratio with rounding, and SizeCalculator adjusts it. Otherwise the
        // width comes from computeTargetSide and the height is width / ratio, rounded. Both sides
        // are divided by ScaleHelper.fitScale when it is not 1, and GifExporter.fitSize adjusts
        // them when isGif is set.
        int width, height;
        float ratioValue = Ratio.ratios[this.ratio.ordinal()];
        if (hasMediaBean() && !fromMirror) {
            if (GifExporter.useFixedHeight) {
                height = GifExporter.fixedSize;
                width = SizeCalculator.getInstance().fitWidth((int) (height * ratioValue + 0.5f), height);
            } else {
                width = GifExporter.fixedSize;
                height = SizeCalculator.getInstance().fitHeight(width, (int) (width / ratioValue));
            }
        } else {
            int lenght = 0;
            // Example: ratio 0.75 and a side of 1200 give height (int)(1600 + 0.5) = 1600 before
            // the fitScale step.
            lenght = computeTargetSide(ratioValue);
            width = lenght;
            height = (int) (width / ratioValue + 0.5f);
            float scale = ScaleHelper.fitScale(width, height, 1.0f);

            if (scale != 1.0f) {
                width = (int) (width / scale);
                height = (int) (height / scale);
            }

            if (isGif) {
                int[] a = GifExporter.fitSize(width, height);
                width = a[0];
                height = a[1];
            }
        }

        return new Rect(0, 0, width, height);
    }

    /**
     * Snapshot at time 0, which renderCollage returns as a separate mutable copy.
     */
    public Bitmap getCollageBitmap() {
        return renderCollageAt(0);
    }

    /**
     * The flag is passed on as skipVideo, so video cells are left out of this time-0 render.
     */
    public Bitmap renderCollageWithoutVideo(boolean isColorBg) {
        return renderCollage(0, isColorBg);
    }

    public Bitmap renderCollageAt(long time) {
        return renderCollage(time, false);
    }

    /**
     * Paints the background and then each cell into outputBitmap at the output size. The buffer is
     * allocated once and reused until a layout pass clears it. At time 0 a mutable copy is
     * returned; at other times the shared buffer itself, which the next call overwrites.
     */
    public Bitmap renderCollage(long time, boolean skipVideo) {
        Rect outRect = getOutputSize();
        int targetWidth, outHeight;
        targetWidth = outRect.width();
        outHeight = outRect.height();
        float coordWidth = contentRect.width();
        float coordHeight = contentRect.height();

        if (outputBitmap == null) {
            outputBitmap = Bitmap.createBitmap(targetWidth, outHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        canvas = new Canvas(outputBitmap);
        if (useBgColor) {
            canvas.drawColor(bgColor);
        } else {
            canvas.drawColor(Color.WHITE);
            // For a GIF background, the frame at time modulo the GIF duration replaces the shader
            // on bitmapPaint, which also changes the on-screen background until the next frame
            // arrives.
            if (bgGifPlayer != null) {
                Bitmap bgFrame = bgGifPlayer.getFrame((int) (time % bgGifPlayer.getDuration()));
                BitmapShader shader = new BitmapShader(bgFrame, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                bitmapPaint.setShader(shader);
            }

            int bitmapCount = canvas.save();
            // Scaling by output size over content size and translating by the content origin puts
            // the canvas in view coordinates. The shader then lines up as on screen, and a rect
            // from the view origin to the content's far corner covers the whole content area.
            // Example: content 1080 wide, output 2160 wide, scale 2.
            canvas.scale(targetWidth / coordWidth, outHeight / coordHeight);
            canvas.translate(-contentRect.left, -contentRect.top);
            canvas.drawRect(new RectF(0, 0, contentRect.left + coordWidth, contentRect.top + coordHeight), bitmapPaint);
            canvas.restoreToCount(bitmapCount);
        }

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (getChildAt(i) instanceof CollageChildView) {
                CollageChildView child = (CollageChildView) getChildAt(i);
                if (skipVideo && child instanceof CollageVideoView) {
                    continue;
                }
                // Each cell gets its own layer and save, so its clip and transform are undone
                // before the next cell is drawn.
                int layerId = canvas.saveLayer(0, 0, targetWidth, outHeight, null, Canvas.ALL_SAVE_FLAG);
                int bitmapCount = canvas.save();
                canvas.scale(targetWidth / coordWidth, outHeight / coordHeight);
                // Cell paths are in content coordinates, so only the scale is applied before
                // clipping. Video cells are also clipped to their region bounds, shrunk by one
                // pixel on every side.
                canvas.clipPath(child.getPath());
                if (child instanceof CollageVideoView) {
                    Rect region = child.getRegion().getBounds();
                    region.left += 1;
                    region.top += 1;
                    region.right -= 1;
                    region.bottom -= 1;
                    canvas.clipRect(region);
                }
                // The child's translation and draw matrix place its frame for this time inside the
                // clip; a missing or recycled frame leaves the background showing in that cell.
                canvas.translate(-child.getTranslateX(), -child.getTranslateY());
                Bitmap bitmap = child.getFrameBitmap(time);
                if (bitmap != null && !bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap, child.getDrawMatrix(), paint);
                }
                canvas.restoreToCount(bitmapCount);
                canvas.restoreToCount(layerId);

            }
        }

        return time == 0 ? outputBitmap.copy(Bitmap.Config.ARGB_8888, true) : outputBitmap;
    }

    /**
     * Fills the shared buffer only while a solid colour is in use; with a bitmap background it
     * returns whatever the last render left there. The buffer is returned without copying.
     */
    public Bitmap getCollageColorBg() {
        Rect outRect = getOutputSize();
        int targetWidth, outHeight;
        targetWidth = outRect.width();
        outHeight = outRect.height();

        if (outputBitmap == null) {
            outputBitmap = Bitmap.createBitmap(targetWidth, outHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        canvas = new Canvas(outputBitmap);
        if (useBgColor) {
            canvas.drawColor(bgColor);
        }

        return outputBitmap;
    }

    // 计算 拼接后的图片尺寸
    public int computeTargetSide(float ratio) {
        // Picks the width whose rectangle at this ratio covers about a quarter of
        // ScaleHelper.getBaseSize(): width squared over ratio equals base / 4, matching the
        // caller's height = width / ratio.
        return (int) Math.sqrt(ScaleHelper.getBaseSize() / 4.0f * ratio);
    }

    /**
     * Returns a copy, so callers cannot move the stored bounds.
     */
    public RectF getViewRect() {
        return new RectF(viewRect);
    }

    /**
     * Also a copy, here of the content rectangle.
     */
    public RectF getAllChildRect() {
        return new RectF(contentRect);
    }


    /**
     * Hit-tests cells from the topmost down, in content coordinates because regions are relative
     * to contentRect. The first hit becomes selectedChild with state PRESS and is highlighted only
     * in mode 0. With no hit the state becomes IDLE, but selectedChild keeps its old value.
     */
    private void selectChildAt(float downX, float downY) {
        float l = downX - contentRect.left;
        float t = downY - contentRect.top;
        int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            if (getChildAt(i) instanceof CollageChildView) {
                CollageChildView child = (CollageChildView) getChildAt(i);
                Region region = child.getRegion();
                if (region.contains((int) l, (int) t)) {
                    selectedChild = child;
                    if (getMode() == 0) {
                        selectedChild.setIsTouch(true);
                    }
                    touchState = STATE_PRESS;
                    return;
                }
            }
        }
        touchState = STATE_IDLE;
    }

    /**
     * The midpoint of the first two pointers picks the cell to zoom. If that cell is already
     * selected, zoom starts directly. Otherwise the old selection is first dragged to the pointer
     * that did not just go down, then the new cell is selected. Example: action index 1 makes
     * pointer 0 the anchor.
     */
    private void handleSecondPointer(MotionEvent e) {
        float x0 = e.getX(0);
        float y0 = e.getY(0);
        float x1 = e.getX(1);
        float y1 = e.getY(1);
        float l = (x0 + x1) / 2 - contentRect.left;
        float t = (y0 + y1) / 2 - contentRect.top;
        int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            if (getChildAt(i) instanceof CollageChildView) {
                CollageChildView child = (CollageChildView) getChildAt(i);
                Region region = child.getRegion();
                if (region.contains((int) l, (int) t)) {

                    if (operationListener != null) operationListener.onOperating(true);

                    if (selectedChild == child) {
                        selectedChild.setIsTouch(true);
                        touchState = STATE_ZOOM;
                        return;
                    } else if (selectedChild != null) {
                        selectedChild.setIsTouch(false);

                    }
                    int pointerIndex0 = e.getActionIndex();
                    int pointerIndex1 = 1 - pointerIndex0;

                    float anchorX = e.getX(pointerIndex1);
                    float anchorY = e.getY(pointerIndex1);

                    dragChild(selectedChild, anchorX, anchorY);

                    selectedChild = child;
                    selectedChild.setIsTouch(true);
                    touchState = STATE_ZOOM;
                    return;
                }
            }
        }
        touchState = STATE_IDLE;
    }

    /**
     * Converts a view point into the child's own coordinates by subtracting the origin of its
     * current rect; a null child is ignored.
     */
    private void dragChild(CollageChildView child, float x, float y) {
        if (child != null) {
            RectF childRect = child.getCurrentRect();
            float fX = x - childRect.left;
            float fY = y - childRect.top;
            child.dragTo(fX, fY);
        }
    }

    /**
     * Marks the topmost hit cell as changing and highlighted, reports the drag start to the host
     * with the raw point and enters SWAP. With no hit the state becomes IDLE.
     */
    private void startChildDrag(float label_x, float label_y) {
        float l = label_x - contentRect.left;
        float t = label_y - contentRect.top;
        int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            if (getChildAt(i) instanceof CollageChildView) {
                CollageChildView child = (CollageChildView) getChildAt(i);
                Region region = child.getRegion();
                if (region.contains((int) l, (int) t)) {
                    selectedChild = child;
                    selectedChild.setIsInChange(true);
                    selectedChild.setIsTouch(true);
                    callback.onChildDragStart(child, null, label_x, label_y);
                    child.beginDrag(label_x, label_y);
                    touchState = STATE_SWAP;
                    return;
                }
            }
        }
        touchState = STATE_IDLE;
    }

    /**
     * Ignored while LOCKED. Only the topmost cell under the point is selected, because the state
     * leaves IDLE after the first hit and lower overlapping cells then fail the check. That cell's
     * drag points are shown, and every other cell loses its highlight.
     */
    private void selectChildForPress(float downX, float downY) {
        if (touchState == STATE_LOCKED) {
            return;
        }
        float l = downX - contentRect.left;
        float t = downY - contentRect.top;
        int count = getChildCount();
        touchState = STATE_IDLE;
        for (int i = count - 1; i >= 0; i--) {
            if (getChildAt(i) instanceof CollageChildView) {
                CollageChildView child = (CollageChildView) getChildAt(i);
                Region region = child.getRegion();
                if (region.contains((int) l, (int) t) && touchState == STATE_IDLE) {
                    selectedChild = child;
                    selectedChild.setIsTouch(true);
                    touchState = STATE_DRAG_POINT;
                    showDragPoints();
                } else {
                    child.setIsTouch(false);
                }
            }
        }
    }

    /**
     * 锁定当前对象，不用再判断手势操作
     */
    public void lockSelectedChild() {
        // Keeps the selected cell highlighted and hides the drag points. While LOCKED, the next
        // ACTION_DOWN marks a swap target and onGestureUp swaps with it.
        if (selectedChild != null) {
            selectedChild.setIsTouch(true);
            touchState = STATE_LOCKED;
            hideDragPoints();
        }
    }

    /**
     * Needs a templet and a selected cell. Both point lists are rebuilt for the same collage so
     * their indexes stay aligned.
     */
    public void showDragPoints() {
        if (selectedChild != null) {
            selectedChild.setIsTouch(true);
            dragPoints = templet.getDragPoints(selectedChild.getCollage(), contentRect.width(), contentRect.height(),
                    distanceProgress);
            originalDragPoints = templet.getDragPoints(selectedChild.getCollage(), contentRect.width(), contentRect.height(),
                    0);
            if (dragPointView != null) {
                dragPointView.setVisibility(VISIBLE);
                dragPointView.setDragPointList(dragPoints);
            }
            invalidate();
        }
    }

    /**
     * Uses dragPointView without a null check, so it needs an earlier layoutChildren, the only
     * method here that creates the overlay.
     */
    public void hideDragPoints() {
        isDraggingPoint = false;
        dragPointView.setVisibility(INVISIBLE);

    }


    /**
     * Set by an ACTION_DOWN near a drag point and cleared on ACTION_UP, ACTION_CANCEL or
     * hideDragPoints; while it is set, ACTION_MOVE reshapes every cell.
     */
    private boolean isDraggingPoint;

    /**
     * When false, onTouch returns false and leaves events to other handlers.
     */
    private boolean touchEnabled = true;

    public void setTouchAble(boolean enable) {
        this.touchEnabled = enable;
    }

    /**
     * Handles raw events before the gesture detector. List mode falls back to default handling;
     * with no layout yet, or in filterMode, events are consumed without action. l and t are the
     * pointer in content coordinates, matching cell regions and drag points.
     */
    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (!touchEnabled) {
            return false;
        }
        if (listMode) {
            return super.onTouchEvent(e);
        } else if (!isLayoutReady || filterMode) {
            return true;
        }
        final int pointerCount = e.getPointerCount();
        final int l = (int) (e.getX() - contentRect.left);
        final int t = (int) (e.getY() - contentRect.top);

        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // With a locked cell, a down on another cell marks it as swapChild; a miss removes
                // the highlight but leaves an earlier swapChild in place. The locked cell itself
                // is not changed.
                if (touchState == STATE_LOCKED && selectedChild != null) {
                    int count = getChildCount();
                    for (int i = 0; i < count; i++) {
                        if (getChildAt(i) instanceof CollageChildView) {
                            CollageChildView child = (CollageChildView) getChildAt(i);
                            Region region = child.getRegion();
                            if (selectedChild != child) {
                                if (region.contains(l, t)) {
                                    child.setIsTouch(true);
                                    swapChild = child;

                                    if (operationListener != null) operationListener.onOperating(true);
                                } else {
                                    child.setIsTouch(false);
                                    if (operationListener != null) operationListener.onOperating(false);
                                }
                            }
                        }
                    }
                } else if (touchState == STATE_DRAG_POINT && dragPointView != null) {
                    // findNearestPoint fills state and returns a point index or -1. The offset
                    // between the zero-spacing and spaced copies of that point is stored, and
                    // every cell is told a drag began, since cells share edges.
                    final int count = templet.getCellCount();

                    Point point = new Point(l, t);
                    DragPointState state = new DragPointState();
                    int nearest = dragPointView.findNearestPoint(point, state);
                    if (nearest != -1) {
                        if (operationListener != null) operationListener.onOperating(true);

                        isDraggingPoint = true;
                        DragPoint orignPoint = originalDragPoints.get(nearest);
                        DragPoint myPoint = dragPoints.get(nearest);
                        state.setOffset(orignPoint.x - myPoint.x, orignPoint.y - myPoint.y);
                        for (int k = 0; k < count; k++) {
                            templet.getCell(k).moveDragPoint(point, state, orignPoint.orientation, contentRect.width(),
                                    contentRect.height());
                        }
                    } else {
                        isDraggingPoint = false;
                        if (operationListener != null) operationListener.onOperating(false);
                    }
                } else {
                    // Otherwise a single finger selects a cell for panning, while a first down
                    // that already reports several pointers resets to IDLE.
                    if (pointerCount == 1) {
                        if (operationListener != null) operationListener.onOperating(true);
                        selectChildAt(e.getX(), e.getY());
                    } else {
                        touchState = STATE_IDLE;
                        if (operationListener != null) operationListener.onOperating(false);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends a point drag by letting each cell finish its moved points. Otherwise, in
                // mode 0, a tap selection in DRAG_POINT state is cleared when the finger lifts.
                if (isDraggingPoint) {
                    isDraggingPoint = false;
                    int count = templet.getCellCount();
                    for (int k = 0; k < count; k++) {
                        templet.getCell(k).finishDrag();
                    }
                } else {
                    if (getMode() == 0) {
                        if (touchState == STATE_DRAG_POINT) {
                            resetTouchState();
                        }
                    }
                }
                if (operationListener != null) operationListener.onOperating(false);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // In mode 0 extra fingers are ignored during point or swap drags. Exactly two
                // pointers start zoom handling, and more than two reset to IDLE.
                if (getMode() == 0) {
                    if (touchState == STATE_DRAG_POINT || touchState == STATE_SWAP) {
                        break;
                    } else if (pointerCount == 2) {
                        handleSecondPointer(e);

                    } else {
                        touchState = STATE_IDLE;
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                // Each cell updates its points from the finger; if any reports a change, all cells
                // refresh their points so neighbours that share an edge stay consistent. The point
                // lists are then recomputed and refreshChildRects resizes every child.
                if (isDraggingPoint) {
                    Point point = new Point(l, t);
                    final int count = templet.getCellCount();
                    boolean needRebuildPath = false;
                    for (int k = 0; k < count; k++) {
                        boolean need = templet.getCell(k).updateDragPoint(point, contentRect.width(), contentRect.height());
                        needRebuildPath |= need;
                    }
                    if (needRebuildPath) {
                        for (int k = 0; k < count; k++) {
                            templet.getCell(k).refreshPoints();
                        }
                    }
                    dragPoints = templet.getDragPoints(selectedChild.getCollage(), contentRect.width(), contentRect.height(),
                            distanceProgress);
                    originalDragPoints = templet.getDragPoints(selectedChild.getCollage(), contentRect.width(), contentRect.height(),
                            0);
                    if (dragPointView != null) {
                        dragPointView.setDragPointList(dragPoints);
                    }
                    refreshChildRects();
                }
                break;
        }

        // The detector is not fed in DRAG_POINT state, so dragging a point does not also pan or
        // swap cells.
        if (touchState != STATE_DRAG_POINT) {
            gestureHelper.onTouchEvent(e);
        }
        return true;
    }

    /**
     * Detector callback for movement. In mode 0 it pans the selected cell's content. In SWAP it
     * also reports the move to the host and looks for a target cell, and in PRESS it may turn the
     * pan into a swap. In mode 1 it only shares the pan offset with the other cells when share
     * operation is on.
     */
    @Override
    public boolean onChildMove(float x2, float y2, float anchorX, float anchorY, float transX, float transY) {
        if (selectedChild == null) {
            return true;
        }
        if (getMode() == 0) {
            if (touchState == STATE_SWAP) {
                callback.onDragMove(x2, y2);
                int l = (int) (x2 - contentRect.left);
                int t = (int) (y2 - contentRect.top);
                RectF childRect = selectedChild.getCurrentRect();
                float fX = x2 - childRect.left;
                float fY = y2 - childRect.top;
                // The finger is passed in child coordinates together with the detector's anchor
                // and translation values.
                selectedChild.moveBy(fX, fY, anchorX, anchorY, transX, transY);
                swapChild = null;
                boolean containLable = false, contain = false;
                int count = getChildCount();
                // Cells are scanned topmost first and swapChild is reset before the scan. If the
                // finger is over the selected cell before any other cell, no target is chosen.
                // Once a target is found, lower cells, and the selected cell if it comes later,
                // lose their highlight.
                for (int i = count - 1; i >= 0; i--) {
                    if (getChildAt(i) instanceof CollageChildView) {
                        CollageChildView child = (CollageChildView) getChildAt(i);
                        Region region = child.getRegion();
                        if (selectedChild == child) {
                            if (containLable) {
                                selectedChild.setIsTouch(false);
                            } else if (selectedChild.getRegion().contains(l, t)) {
                                selectedChild.setIsTouch(true);
                                contain = true;
                            } else {
                                selectedChild.setIsTouch(false);
                            }
                        } else {
                            if (region.contains(l, t) && !containLable && !contain) {
                                child.setIsTouch(true);
                                swapChild = child;
                                containLable = true;
                            } else {
                                child.setIsTouch(false);
                            }
                        }
                    }
                }
            } else if (touchState == STATE_PRESS) {
                int l = (int) (x2 - contentRect.left);
                int t = (int) (y2 - contentRect.top);
                RectF childRect = selectedChild.getCurrentRect();
                float fX = x2 - childRect.left;
                float fY = y2 - childRect.top;
                selectedChild.moveBy(fX, fY, anchorX, anchorY, transX, transY);
                float[] displays = new float[2];
                // clampOffset decides whether the pan becomes a swap drag; when it returns true it
                // has written two values into displays, which go to onChildDragStart. The state
                // becomes SWAP both when the finger has left every cell and when it is over
                // another cell; over the selected cell alone it stays PRESS.
                if (selectedChild.clampOffset(displays)) {
                    boolean containLable = false, contain = false;
                    int count = getChildCount();
                    for (int i = count - 1; i >= 0; i--) {
                        if (getChildAt(i) instanceof CollageChildView) {
                            CollageChildView child = (CollageChildView) getChildAt(i);
                            Region region = child.getRegion();
                            if (selectedChild == child) {
                                if (!containLable && selectedChild.getRegion().contains(l, t)) {
                                    selectedChild.setIsTouch(true);
                                    contain = true;
                                }
                            } else {
                                if (region.contains(l, t) && !containLable && !contain) {
                                    child.setIsTouch(true);
                                    swapChild = child;
                                    containLable = true;
                                } else {
                                    child.setIsTouch(false);
                                }
                            }
                        }
                    }

                    if (!containLable && !contain) {
                        selectedChild.setIsTouch(false);
                        touchState = STATE_SWAP;
                        callback.onChildDragStart(selectedChild, null, x2, y2, displays[0], displays[1]);
                        selectedChild.setIsInChange(true);
                    } else if (containLable) {
                        selectedChild.setIsTouch(false);
                        touchState = STATE_SWAP;
                        callback.onChildDragStart(selectedChild, null, x2, y2, displays[0], displays[1]);
                        selectedChild.setIsInChange(true);
                    } else if (contain) {
                        selectedChild.setIsTouch(true);
                    } else {
                        selectedChild.setIsTouch(false);
                    }

                } else if (selectedChild.getRegion().contains(l, t)) {
                    selectedChild.setIsTouch(true);
                    int count = getChildCount();
                    for (int i = 0; i < count; i++) {
                        if (getChildAt(i) instanceof CollageChildView) {
                            CollageChildView child = (CollageChildView) getChildAt(i);
                            if (child != selectedChild) {
                                child.setIsTouch(false);
                            }
                        }
                    }
                } else {
                    selectedChild.setIsTouch(false);
                }
            }
        } else if (getMode() == 1) {
            if (touchState == STATE_PRESS) {
                // The selected cell converts the negated translation into a displacement; with
                // share operation on, every other cell moves by the same amount.
                float[] displace = selectedChild.computeOffset(-transX, -transY);
                if (isShareOperation()) {
                    int count = getChildCount();
                    for (int i = count - 1; i >= 0; i--) {
                        if (getChildAt(i) instanceof CollageChildView) {
                            CollageChildView child = (CollageChildView) getChildAt(i);
                            if (selectedChild != child) {
                                child.moveByOffset(displace[0], displace[1]);
                            }
                        }
                    }
                }
            }
        }

        return true;
    }

    private GestureDetector2 gestureHelper;

    /**
     * Zoom factors reach the selected cell only in mode 0 while the state is ZOOM.
     */
    @Override
    public boolean onChildZoom(float scale) {
        if (getMode() == 0) {
            if (touchState == STATE_ZOOM && selectedChild != null) {
                selectedChild.zoomBy(scale);
            }
        }
        return true;
    }

    /**
     * The focus point is converted into the selected cell's coordinates so that it scales around
     * the point between the fingers.
     */
    @Override
    public boolean onChildScale(float x2, float x22, float scale) {

        if (getMode() == 0) {
            if (touchState == STATE_ZOOM && selectedChild != null) {
                RectF childRect = selectedChild.getCurrentRect();
                float fX = x2 - childRect.left;
                float fY = x22 - childRect.top;

                selectedChild.scaleBy(fX, fY, scale);
            }
        }
        return true;
    }

    @Override
    public boolean onGestureBegin(MotionEvent event1, MotionEvent event2, float xVelocity, float yVelocity) {
        return true;
    }

    /**
     * Ignored while zooming or locked. A tap on a cell selects it and shows its drag points, and
     * the host is told which cell; a tap elsewhere tells the host that the selection was cleared.
     */
    @Override
    public boolean onSingleTap(float downX, float downY) {
        if (getMode() == 0) {
            if (touchState == STATE_ZOOM || touchState == STATE_LOCKED) {
                return true;
            }
            selectChildForPress(downX, downY);
            if (touchState == STATE_DRAG_POINT && selectedChild != null) {
                callback.onChildPressed(selectedChild);
            } else {
                callback.onSelectionCleared();
            }
        }
        return true;
    }

    @Override
    public boolean onDownAccepted(float downX, float downY) {
        return true;
    }

    @Override
    public boolean onGestureAccepted() {
        return true;
    }

    /**
     * Returns false, while the other accept and check callbacks here return true.
     */
    @Override
    public boolean onFlingRejected(float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPressMove(float rawX, float rawY) {

    }

    @Override
    public boolean onGestureCheck(float downX, float downY) {
        return true;
    }

    /**
     * In mode 0 this starts a swap drag on the touched cell, unless a zoom is active.
     */
    @Override
    public void onGestureDown(float downX, float downY) {
        if (getMode() == 0) {
            if (touchState == STATE_ZOOM) {
                return;
            }
            startChildDrag(downX, downY);
        }
    }

    @Override
    public void onPressCancelled() {

    }

    @Override
    public void onGestureEnd() {

    }

    /**
     * Finishes a gesture in mode 0, and a tap selection in DRAG_POINT state survives it. A swap
     * happens after a SWAP drag onto another cell that canSwap allows, or in LOCKED state once
     * ACTION_DOWN has marked a target. An unfinished SWAP only ends the host's drag. Afterwards
     * every highlight is cleared and the state returns to IDLE.
     */
    @Override
    public void onGestureUp(float downX, float downY) {
        if (getMode() == 0) {
            if (touchState == STATE_DRAG_POINT) {
                return;
            }
            callback.onSelectionCleared();

            if (touchState == STATE_SWAP && selectedChild != null && swapChild != null && selectedChild != swapChild && swapChild.canSwap()
                    || touchState == STATE_LOCKED && swapChild != null) {
                BitmapBean swapBean = swapChild.getBitmapBean();
                BitmapBean selBean = selectedChild.getBitmapBean();

                // If either cell holds a type 4 bean, the view classes may need to change, so the
                // lists are swapped and every child is rebuilt. onSwapFinish is sent by a one-shot
                // layout listener that removes itself the first time it fires.
                if (swapBean.type == 4 || selBean.type == 4) {
                    selectedChild = null;
                    swapChild = null;
                    callback.onSwapPrepare();
                    swapBeans(swapBean, selBean);

                    layoutChildren();
                    callback.onSwapDone();
                    addOnLayoutChangeListener(new OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int l, int t, int r, int b, int oldl,
                                                   int oldt, int oldr, int oldb) {
                            callback.onSwapFinish();
                            removeOnLayoutChangeListener(this);
                        }
                    });
                    return;
                }

                // Otherwise both lists are swapped and the two views exchange their time-0 frames
                // and beans in place, without a rebuild.
                swapBeans(swapBean, selBean);
                Bitmap swappBitmap = swapChild.getFrameBitmap(0);
                swapChild.setSourceBitmap(selectedChild.getFrameBitmap(0));
                swapChild.setBitmapBean(selectedChild.getBitmapBean());
                swapChild = null;
                selectedChild.setSourceBitmap(swappBitmap);
                selectedChild.setBitmapBean(swapBean);

                callback.onSwapPrepare();
                selectedChild.setIsInChange(false);
            } else if (touchState == STATE_SWAP) {
                callback.onDragEnd();
            }

            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                if (getChildAt(i) instanceof CollageChildView) {
                    CollageChildView child = (CollageChildView) getChildAt(i);
                    child.setIsTouch(false);
                }
            }
            // Moves the selected cell to the release point in its own coordinates; selectedChild
            // can be null here, and then dragChild does nothing.
            dragChild(selectedChild, downX, downY);
            selectedChild = null;
            touchState = STATE_IDLE;

        } else if (getMode() == 1) {
            touchState = STATE_IDLE;
        }
    }

    /**
     * Clears the change flag only on cells whose isChangeDone reports true, so a cell still
     * mid-change keeps its flag.
     */
    public void clearChildChangeFlags() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (getChildAt(i) instanceof CollageChildView) {
                CollageChildView child = (CollageChildView) getChildAt(i);
                if (child.isChangeDone()) {
                    child.setIsInChange(false);
                }
            }
        }
    }

    /**
     * Without a selected cell this does nothing.
     */
    public void setSelectedChildAlpha(int alpha) {
        if (selectedChild != null) {
            selectedChild.setAlpha(alpha);
        }
    }

    public void setSelectedChildFlag(boolean has) {
        if (selectedChild != null) {
            selectedChild.setFlag(has);
        }
    }

    /**
     * Works only with a tap-selected cell (DRAG_POINT) and a non-null bitmap, and returns the list
     * index replaced, or -1 when nothing changed. In single mode every cell and entry 0 of both
     * lists take the new content. Otherwise the index comes from indexOf on the cell's bean, so
     * that bean must be in bitmapBeans. A video cell triggers a full rebuild so its view class can
     * change; other cells are updated in place. The selection is then cleared.
     */
    public int replaceSelectedBitmap(Bitmap temBitmap, BitmapBean temBitmapBean) {
        int position = -1;
        if (touchState == STATE_DRAG_POINT && selectedChild != null && temBitmap != null) {
            if (singleBitmapMode) {
                int count = getChildCount();
                for (int i = 0; i < count; i++) {
                    if (getChildAt(i) instanceof CollageChildView) {
                        CollageChildView child = (CollageChildView) getChildAt(i);
                        child.setSourceBitmap(temBitmap);
                        child.setBitmapBean(temBitmapBean);
                        sourceBitmaps.set(0, temBitmap);
                        bitmapBeans.set(0, temBitmapBean);
                    }
                }
                position = 0;
            } else {
                BitmapBean oldBean = selectedChild.getBitmapBean();
                position = bitmapBeans.indexOf(oldBean);
                sourceBitmaps.set(position, temBitmap);
                bitmapBeans.set(position, temBitmapBean);
                if (selectedChild instanceof CollageVideoView) {
                    layoutChildren();
                } else {
                    selectedChild.setSourceBitmap(temBitmap);
                    selectedChild.setBitmapBean(temBitmapBean);
                }
            }
            callback.onSelectionCleared();
            resetTouchState();
        }
        return position;
    }

    /**
     * Always clears filterMode. In single mode only the selected cell gets the filtered bitmap and
     * -1 is returned. Otherwise the original bitmap must be in sourceBitmaps; its index is
     * returned and that entry is replaced. The selection is kept.
     */
    public int replaceFilterBitmap(Bitmap bitmap, Bitmap temBitmap) {
        filterMode = false;
        int position = -1;
        if (touchState == STATE_DRAG_POINT && selectedChild != null && temBitmap != null) {
            if (this.singleBitmapMode) {
                selectedChild.setFilterBitmap(temBitmap);
                selectedChild.setFilterBitmap(temBitmap);
            } else {
                position = sourceBitmaps.indexOf(bitmap);
                selectedChild.setFilterBitmap(temBitmap);
                sourceBitmaps.set(position, temBitmap);
            }
        }
        return position;
    }

    /**
     * Clears every highlight, hides the overlay and drops the selection, leaving the state IDLE.
     */
    public void resetTouchState() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (getChildAt(i) instanceof CollageChildView) {
                CollageChildView child = (CollageChildView) getChildAt(i);
                child.setIsTouch(false);
            }
        }

        hideDragPoints();
        touchState = STATE_IDLE;
        selectedChild = null;
    }

    public void setFilterBitmap(Bitmap temBitmap) {
        if (touchState == STATE_DRAG_POINT && selectedChild != null && temBitmap != null) {
            selectedChild.setFilterBitmap(temBitmap);
        }
    }

    /**
     * In single mode every cell gets the first bitmap; otherwise cells beyond the end of the list
     * keep their current filter bitmap.
     */
    public void setFilterBitmaps(List<Bitmap> temBitmaps) {
        if (isLayoutReady && temBitmaps != null && temBitmaps.size() > 0) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                if (getChildAt(i) instanceof CollageChildView) {
                    CollageChildView child = (CollageChildView) getChildAt(i);
                    if (singleBitmapMode) {
                        child.setFilterBitmap(temBitmaps.get(0));
                    } else {
                        if (i < temBitmaps.size()) {
                            child.setFilterBitmap(temBitmaps.get(i));
                        }
                    }
                }
            }
        }
    }

    public ArrayList<Bitmap> getSourceBitmaps() {
        return this.sourceBitmaps;
    }

    public void setFilterMode(boolean mode) {
        this.filterMode = mode;
    }

    public void setIsFilter(boolean mode) {
        this.isFilter = mode;
    }

    public boolean isFilterMode() {
        return this.filterMode;
    }

    /**
     * Returns the selected cell's frame at time 0, or null unless a cell is tap-selected.
     */
    public Bitmap getCurrentSourceBitmap() {
        Bitmap result = null;
        if (touchState == STATE_DRAG_POINT && selectedChild != null) {
            result = selectedChild.getFrameBitmap(0);
        }
        return result;
    }

    public void setShareOperation(boolean flag) {
        this.shareOperation = flag;
    }

    /**
     * Mode 0 enables selection, zoom, swap and drag points; mode 1 only pans, optionally moving
     * all cells together.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public boolean isShareOperation() {
        return this.shareOperation;
    }

    public boolean isListMode() {
        return listMode;
    }

    public void setList(boolean flag) {
        listMode = flag;
    }


    /**
     * Empties the shared list and asks each cell to drop its bitmap; beans are left untouched.
     */
    public void clearSourceBitmaps() {
        if (this.sourceBitmaps != null) {
            sourceBitmaps.clear();
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (getChildAt(i) instanceof CollageChildView) {
                ((CollageChildView) getChildAt(i)).clearSourceBitmap();
            }
        }
    }

    public boolean isLayoutReady() {
        return this.isLayoutReady;
    }

    /**
     * The same rebuild as layoutChildren, but for an explicit w by h instead of viewRect. It
     * neither assigns beans through setBitmapBean nor creates a new drag-point overlay.
     */
    public void layoutChildrenForSize(int w, int h) {
        if (templet == null) {
            return;
        }

        childRects.clear();
        outputBitmap = null;

        removeAllViews();

        int tGridCount = this.templet.getCellCount();
        float ratioValue = Ratio.ratios[this.ratio.ordinal()];
        if ((w / ratioValue) <= h) {
            contentRect.left = 0;
            contentRect.top = (h - w / ratioValue) / 2;
            contentRect.right = w;
            contentRect.bottom = w / ratioValue + contentRect.top;
        } else {
            contentRect.left = (w - h * ratioValue) / 2;
            contentRect.top = 0;
            contentRect.right = h * ratioValue + contentRect.left;
            contentRect.bottom = h;
        }

        for (int i = 0; i < tGridCount; i++) {
            CollageCell collage = templet.getCell(i);
            CollageBorder border = templet.getBorder(i);
            RectF collageRect = collage.getRect();
            float l = contentRect.left + collageRect.left * contentRect.width() + 0;
            float t = contentRect.top + collageRect.top * contentRect.height() + 0;
            float r = contentRect.left + collageRect.right * contentRect.width() - 0;
            float b = contentRect.top + collageRect.bottom * contentRect.height() - 0;
            RectF childRect = new RectF(l, t, r, b);
            snapRectToPixels(childRect);
            childRects.add(childRect);

            if (distanceProgress == 0) {
                Path childPath = CollagePathBuilder.build(collage, contentRect.width(), contentRect.height(), roundProgress, distanceProgress);

                RectF drawRect = new RectF(childRect);

                int width = (int) drawRect.width();
                int height = (int) drawRect.height();
                LayoutParams params = new LayoutParams(width, height);
                params.topMargin = (int) drawRect.top;
                params.leftMargin = (int) drawRect.left;
                CollageChildView child;
                BitmapBean bean = null;
                if (bitmapBeans != null && bitmapBeans.size() > 0) {
                    if (singleBitmapMode) {
                        bean = bitmapBeans.get(0);
                    } else {
                        bean = bitmapBeans.get(i);
                    }
                }

                if (bean != null && bean.type == 4) {
                    CollageVideoView view = new CollageVideoView(getContext(), childRect, childPath, drawRect, contentRect, collage, border);
                    view.setVideoPath(bean.path);
                    view.setMediaCallback(mediaCallback, i);
                    child = view;
                } else {
                    CollagePathView view = new CollagePathView(getContext(), childRect, childPath, drawRect, contentRect, collage, border);
                    view.setFromMirror(fromMirror);
                    view.setMediaCallback(mediaCallback, i);
                    child = view;
                }

                if (sourceBitmaps != null && sourceBitmaps.size() > 0) {
                    if (singleBitmapMode) {
                        child.setSourceBitmap(sourceBitmaps.get(0));
                    } else {
                        child.setSourceBitmap(sourceBitmaps.get(i));
                    }
                }
                addView((View) child, params);


            } else {
                Path childPath = CollagePathBuilder.build(collage, contentRect.width(), contentRect.height(), roundProgress, distanceProgress);
                RectF boundsRect = new RectF();
                childPath.computeBounds(boundsRect, false);
                RectF drawRect = new RectF(boundsRect);
                drawRect.offset(contentRect.left, contentRect.top);

                int width = (int) Math.ceil(drawRect.width());
                int height = (int) Math.ceil(drawRect.height());
                int cellLeft = (int) drawRect.left;
                int cellTop = (int) drawRect.top;
                if ((cellLeft + width) < drawRect.right) {
                    width += 1;
                }
                if ((cellTop + height) < drawRect.bottom) {
                    height += 1;
                }
                LayoutParams params = new LayoutParams(width, height);
                params.topMargin = cellTop;
                params.leftMargin = cellLeft;
                drawRect.set(cellLeft, cellTop, width + cellLeft, height + cellTop);

                CollageChildView child;
                BitmapBean bean = null;
                if (bitmapBeans != null && bitmapBeans.size() > 0) {
                    if (singleBitmapMode) {
                        bean = bitmapBeans.get(0);
                    } else {
                        bean = bitmapBeans.get(i);
                    }
                }
                if (bean != null && bean.type == 4) {
                    CollageVideoView view = new CollageVideoView(getContext(), childRect, childPath, drawRect, contentRect, collage, border);
                    view.setVideoPath(bean.path);
                    view.setMediaCallback(mediaCallback, i);
                    child = view;
                } else {
                    CollagePathView view = new CollagePathView(getContext(), childRect, childPath, drawRect, contentRect, collage, border);
                    view.setFromMirror(fromMirror);
                    view.setMediaCallback(mediaCallback, i);
                    child = view;
                }

                if (sourceBitmaps != null && sourceBitmaps.size() > 0) {
                    if (singleBitmapMode) {
                        child.setSourceBitmap(sourceBitmaps.get(0));
                    } else {
                        child.setSourceBitmap(sourceBitmaps.get(i));
                    }
                }
                addView((View) child, params);
            }


        }

        setPlayFromStart(playFromStart);
    }

    /**
     * Frame-export callback. For non-zero times it returns the shared output buffer, so the caller
     * must use the frame before asking for the next one.
     */
    @Override
    public Bitmap renderCurrentFrame(long time) {
        return renderCollageAt(time);
    }

    /**
     * Stops every cell view, animated or not.
     */
    public void stopChildPlayback() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (getChildAt(i) instanceof CollageChildView) {
                CollageChildView view = (CollageChildView) getChildAt(i);
                view.stopPlayback();
            }
        }
    }

    /**
     * Exchanges two beans, found by identity, and the bitmaps at the same positions. bean's index
     * is selIndex and temBean's is swapIndex; an entry that is not found leaves its index at 0.
     * Example: beans [A,B,C], bean C and temBean A give selIndex 2 and swapIndex 0; putting A at 2
     * and C at 0 yields [C,B,A], and the bitmaps are permuted the same way. Both indexes then go
     * to the exchange listener.
     */
    public void swapBeans(BitmapBean bean, BitmapBean temBean) {
        int swapIndex = 0, selIndex = 0;
        for (int i = 0; i < bitmapBeans.size(); i++) {
            BitmapBean thisBean = bitmapBeans.get(i);
            if (thisBean == bean) {
                selIndex = i;
            } else if (thisBean == temBean) {
                swapIndex = i;
            }
        }
        bitmapBeans.remove(selIndex);
        bitmapBeans.add(selIndex, temBean);
        bitmapBeans.remove(swapIndex);
        bitmapBeans.add(swapIndex, bean);

        // bitmap1 is read before anything is removed and bitmap2 is taken out at selIndex, so each
        // position ends up with the other's original bitmap.
        Bitmap bitmap1 = sourceBitmaps.get(swapIndex);
        Bitmap bitmap2 = sourceBitmaps.remove(selIndex);

        sourceBitmaps.add(selIndex, bitmap1);
        sourceBitmaps.remove(swapIndex);
        sourceBitmaps.add(swapIndex, bitmap2);

        if (this.exchangeListener != null) {
            this.exchangeListener.onBitmapExchange(selIndex, swapIndex);
        }

    }

    /**
     * A changed mode pauses all animated cells at once. After 100 ms the value is stored, and the
     * cells either all restart from the beginning or are staggered by updateChildStartOffsets. The
     * delay also runs when the value is unchanged, as after a layout pass, which is what starts
     * newly created cells.
     */
    public void setPlayFromStart(final boolean playFromStart) {
        if (this.playFromStart != playFromStart) {
            pauseChildPlayback();
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                CollageRelativeLayout.this.playFromStart = playFromStart;
                if (playFromStart) {
                    startChildPlayback();
                } else {
                    updateChildStartOffsets();
                }
            }
        }, 100);

    }

    /**
     * Starts each cell with a type 1 or 4 bean and resets the offset of type 1 cells to 0, so they
     * all begin together.
     */
    public void startChildPlayback() {
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            if (child instanceof CollageChildView) {
                BitmapBean bean = ((CollageChildView) child).getBitmapBean();
                if (bean != null && (bean.type == 1 || bean.type == 4)) {
                    ((CollageChildView) child).startPlayback();
                }
                if (bean != null && bean.type == 1) {
                    ((CollagePathView) child).setStartOffset(0);
                }
            }
        }
    }

    /**
     * Stops only cells with type 1 or 4 beans; static cells are left alone.
     */
    public void pauseChildPlayback() {
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            if (child instanceof CollageChildView) {
                BitmapBean bean = ((CollageChildView) child).getBitmapBean();
                if (bean != null && (bean.type == 1 || bean.type == 4)) {
                    ((CollageChildView) child).stopPlayback();
                }
            }
        }
    }

    /**
     * Sequential mode: only the first animated cell plays now, and every other cell is reset and
     * stopped. Each animated bean adds its duration to a running offset, and path views receive
     * the total of the durations before them. Example: three animated path cells of 2000, 3000 and
     * 1500 get offsets 0, 2000 and 5000.
     */
    public void updateChildStartOffsets() {
        int count = this.getChildCount();
        int startOffset = 0;
        boolean firstStart = true;
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            if (child instanceof CollageChildView) {

                CollageChildView view = ((CollageChildView) child);
                if (firstStart && view.getBitmapBean() != null && (view.getBitmapBean().type == 4 || view.getBitmapBean().type == 1)) {
                    view.startPlayback();
                    firstStart = false;
                } else {
                    if (child instanceof CollageVideoView) {
                        ((CollageVideoView) view).resetVideo();
                    } else if (child instanceof CollagePathView) {
                        ((CollagePathView) view).resetAnimation();
                    }
                    view.stopPlayback();
                }

                BitmapBean bean = view.getBitmapBean();
                if (bean != null && (bean.type == 1 || bean.type == 4)) {
                    if (child instanceof CollagePathView) {
                        ((CollagePathView) view).setStartOffset(startOffset);
                    }

                    startOffset += bean.duration;
                }
            }
        }
    }

    /**
     * True if any bean is type 1 or 4; each entry is dereferenced, so the list must hold no nulls.
     */
    private boolean hasMediaBean() {
        for (int i = 0; i < bitmapBeans.size(); i++) {
            BitmapBean bean = bitmapBeans.get(i);
            if (bean.type == 4 || bean.type == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pauses only video cells.
     */
    public void pauseVideoChildren() {
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            if (child != null && child instanceof CollageVideoView) {
                ((CollageVideoView) child).pauseVideo();
            }
        }
    }

    /**
     * Describes each video cell as an OutputClip for export: source size, duration, path, audio
     * and mirror flag, start time, position in the output image and the visible part of its scaled
     * frame. Start offsets are all 0 when playing from start; otherwise they add up over earlier
     * video and type 1 cells, as in updateChildStartOffsets.
     */
    public ArrayList<OutputClip> buildOutputClips() {
        ArrayList<OutputClip> list = new ArrayList<OutputClip>();
        int startOffset = 0;
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            if (child instanceof CollageVideoView) {
                CollageVideoView view = (CollageVideoView) child;
                BitmapBean bean = view.getBitmapBean();
                OutputClip clip = new OutputClip();
                clip.mirror = view.isMirror();
                clip.height = bean.height;
                clip.width = bean.width;
                clip.duration = (int) bean.duration;
                clip.path = bean.path;
                clip.hasAudio = bean.hasAudio;
                clip.startOffset = startOffset;
                // This clip keeps the offset from before its own duration is added.
                startOffset = playFromStart ? startOffset : startOffset + clip.duration;


                Matrix matrix = view.getVideoMatrix();

                float[] values = new float[9];
                matrix.getValues(values);

                Rect outRect = getOutputSize();

                RectF rect = new RectF(0, 0, bean.width, bean.height);
                matrix.mapRect(rect);

                float coordWidth = contentRect.width();
                float coordHeight = contentRect.height();
                Region region = view.getRegion();

                float targetWidth = bean.width;
                float outHeight = bean.height;

                Matrix oppMatrix = view.getOppMatrix();
                float[] values2 = new float[9];
                oppMatrix.getValues(values2);
                // rate maps view pixels to output pixels using the widths only, since output and
                // content share the same aspect ratio. Example: content 1080 wide and output 2160
                // wide give rate 2.
                float rate = outRect.width() / coordWidth;
                Rect rect2 = region.getBounds();
                RectF bound = new RectF(rect2.left * rate, rect2.top * rate, rect2.right * rate, rect2.bottom * rate);
                RectF showRect = view.getMappedRect(view.getDrawMatrix());
                RectF showRect2 = new RectF(showRect.left * rate, showRect.top * rate, (showRect.width() + showRect.left) * rate, (showRect.height() + showRect.top) * rate);


                // Example: bound width 540, video matrix x-scale 0.5 and source width 1080 give a
                // clip scale of 540 * 0.5 / 1080 = 0.25.
                clip.scale = bound.width() * values[0] / targetWidth;
                // Adding 0.5 makes the later int cast round the position instead of truncating it.
                float x = bound.left + 0.5f;
                float y = bound.top + 0.5f;

                int left = 0, top = 0;
                // A positive left or top of the shown rect moves the output position. A negative
                // one instead becomes the clip's offset into the scaled frame.
                if (showRect2.left > 0) {
                    x += showRect2.left;
                } else {
                    left -= showRect2.left;
                }

                if (showRect2.top > 0) {
                    y += showRect2.top;
                } else {
                    top -= showRect2.top;
                }

                int rectLeft = left;
                int rectTop = top;
                int bottom, right;
                // When the opposite matrix's x-scale is at least 1, the clip spans the whole
                // region. Otherwise it is limited by the visible part, the region size and the
                // scaled source size.
                if (values2[0] >= 1) {
                    right = (int) (left + bound.width());
                    bottom = (int) (top + bound.height());
                } else {
                    float visibleWidth = showRect2.left > 0 ? showRect2.right - showRect2.left : bound.width();
                    float visibleHeight = showRect2.top > 0 ? showRect2.bottom - showRect2.top : bound.height();
                    visibleWidth = Math.min(visibleWidth, bound.width());
                    visibleHeight = Math.min(visibleHeight, bound.height());
                    visibleWidth = Math.min(visibleWidth, targetWidth * clip.scale);
                    visibleHeight = Math.min(visibleHeight, clip.scale * outHeight);
                    right = (int) (visibleWidth + left);
                    bottom = (int) (top + visibleHeight);
                }

                clip.position = new Point((int) x, (int) y);
                clip.clip = new Rect(rectLeft, rectTop, right, bottom);

                DLog.i("collage", "scale:" + clip.scale + "  region:" + region + " pos:" + clip.position + "  clip:" + clip.clip + " bound:" + bound + " dis:" + showRect2);
                list.add(clip);

            } else if (child instanceof CollageChildView && !playFromStart) {
                BitmapBean bean = ((CollageChildView) child).getBitmapBean();
                if (bean != null && bean.type == 1) {
                    startOffset += bean.duration;
                }
            }
        }

        return list;
    }

    /**
     * Centres a rect of contentRect's size inside viewRect. Because contentRect is already centred
     * in the view, the result is contentRect shifted by viewRect's origin.
     */
    public RectF getContentRectOfScreen() {
        float left = viewRect.left + (viewRect.width() - contentRect.width()) / 2;
        float top = viewRect.top + (viewRect.height() - contentRect.height()) / 2;
        float right = left + contentRect.width();
        float bottom = top + contentRect.height();
        return new RectF(left, top, right, bottom);
    }

    /**
     * 拼图上bitmap交换的监听
     *
     * @param bitmapExchangeListener
     */
    public void setOnBitmapExchangeListener(OnBitmapExchangeListener bitmapExchangeListener) {
        // The listener receives both indexes after every swapBeans.
        this.exchangeListener = bitmapExchangeListener;
    }

    private OnBitmapExchangeListener exchangeListener;

    public void setFromMirror(boolean mirror) {
        this.fromMirror = mirror;
    }

    /**
     * Position of the main background GIF in thousandths of its duration; for example, time 250 of
     * 1000 gives 250. Without a main player the result is 0.
     */
    public float getGifBgFrame() {
        return bgGifPlayerMain != null ? (bgGifPlayerMain.getCurrentTime() * 1.0f / bgGifPlayerMain.getDuration() * 1000) : 0;
    }

    /**
     * Longest duration across all beans of any type, truncated to int.
     */
    public int getVideoDuration() {
        float duration = 0;
        for (BitmapBean bean : bitmapBeans) {
            duration = bean.duration > duration ? bean.duration : duration;
        }
        return (int) duration;
    }

    /**
     * Returns useBgColor, true while the solid colour rather than a bitmap shader is the
     * background.
     */
    public boolean isBgTransparent() {
        return this.useBgColor;
    }

    public void setOnOperationListener(OnOperationListener listener) {
        this.operationListener = listener;
    }

    private OnOperationListener operationListener;

    /**
     * Also true after setBgBitmap with a null bitmap, and false only after setBgColor with opaque
     * white.
     */
    public boolean hasBgBitmap() {
        return this.hasBgBitmap;
    }

    /**
     * Notified with the two list positions after each swapBeans.
     */
    public interface OnBitmapExchangeListener {
        abstract void onBitmapExchange(int pos1, int pos2);
    }

    /**
     * Receives true when a touch starts working on a cell or drag point, and false when it ends or
     * misses.
     */
    public interface OnOperationListener {
        abstract void onOperating(boolean arg);
    }

    public Ratio.RATIO getRatioType() {
        return this.ratio;
    }

}
