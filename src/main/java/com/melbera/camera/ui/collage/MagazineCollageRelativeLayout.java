/*
 * Lays out a magazine-style collage and handles its touch editing. The content area is fitted into
 * the view's bounds at the `scale` aspect ratio. Each template rectangle becomes a
 * MagazineChildRectfView, filled with a source photo and a per-cell overlay. An optional cover
 * view goes on top, and an optional dynamic element becomes a layer in an external ContainerView.
 * onTouch drives a small touchMode state machine and feeds events to GestureDetector2, whose
 * callbacks pan, pinch and swap photos between cells. magazineBeans must be filled by
 * setSourceBitmaps, setFilterBitmaps or reloadMagazineBeans before applyMagazineBean.
 * renderCollageBitmap redraws the cells off-screen at export size.
 */
package com.melbera.camera.ui.collage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.melbera.camera.db.MagazineBean;
import com.melbera.camera.ui.stash.container.ContainerView;

import defaultpackage.BitmapExchangeListener;
import defaultpackage.DynamicElement;
import defaultpackage.FileImageSource;
import defaultpackage.FileUtils2;
import defaultpackage.GestureDetector2;
import defaultpackage.GifExporter;
import defaultpackage.ScaleHelper;
import defaultpackage.MagazineResources;
import defaultpackage.PluginResourceLoader;
import defaultpackage.ResourceElement;
import defaultpackage.ResourceManager;
import defaultpackage.Templet;
import defaultpackage.ViewBounds;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MagazineCollageRelativeLayout extends RelativeLayout implements View.OnTouchListener, GestureDetector2.GestureCallback {
    /**
     * False until the first changed layout records the view bounds in updateViewRect.
     */
    private boolean viewRectSet = false;
    /**
     * Width-to-height ratio of the collage content: heights are derived as width / scale
     * throughout.
     */
    private float scale = 1.0f;
    /**
     * When true, every cell shows sourceBitmaps.get(0); setSourceBitmaps only ever turns it on,
     * never off.
     */
    public boolean singleSourceMode = false;
    /**
     * Set by applyMagazineBean; onDraw paints the background only after a magazine has been
     * applied.
     */
    private boolean ready = false;
    /**
     * Touch states: PRESS means a finger is down on a cell. POINTER_DOWN is a two-finger pinch on
     * one cell. CHANGE is dragging a cell's photo toward a swap target. SELECTED is a tapped cell
     * with its menu open. SWAP_READY waits for a tap on the cell to swap with.
     */
    private final int MODE_IDLE = 0, MODE_PRESS = 1, MODE_POINTER_DOWN = 2,
            MODE_CHANGE = 3, MODE_SELECTED = 4, MODE_SWAP_READY = 5;
    private int touchMode = MODE_IDLE;
    private GestureDetector2 gestureDetector;
    private BitmapExchangeListener collageController;
    private MagazineChildRectfView selectedView;
    private Bitmap backgroundBitmap;
    private Paint paint;
    /**
     * Export bitmap reused by renderCollageBitmap while the output size is unchanged;
     * layoutChildren drops it so a new layout renders fresh.
     */
    private Bitmap collageBitmapCache;
    private CollageRelativeLayout.OnOperationListener operationListener;
    /**
     * Cell currently under the finger during a drag or swap-ready tap; read by onGestureUp to
     * perform the swap.
     */
    private MagazineChildRectfView swapTarget;
    /**
     * allChildRect is the fitted content area in this view's coordinates; viewRect is the view's
     * own bounds from ViewBounds.
     */
    private RectF allChildRect, viewRect;
    /**
     * Holds one bitmap per cell, in the same order as the cell children; swaps and replacements
     * keep both orders in step.
     */
    private ArrayList<Bitmap> sourceBitmaps;
    private CollageRelativeLayout.OnBitmapExchangeListener bitmapExchangeListener;
    private List<MagazineBean> magazineBeans;
    private MagazineBean magazineBean;
    private int currentIndex;
    private Bitmap coverBitmap;
    private boolean hasCover;
    private Templet templet;
    /**
     * Cover bitmaps keyed by magazine package name, capped at four entries.
     */
    private LinkedHashMap<String, Bitmap> coverBitmapCache;
    private DynamicElement dynamicElement;
    private ContainerView dynamicElementContainer;

    /**
     * While true, onTouch consumes every event without acting on it.
     */
    boolean filterMode = false;

    public void setOnOperationListener(CollageRelativeLayout.OnOperationListener listener) {
        operationListener = listener;
    }

    public MagazineCollageRelativeLayout(Context context) {
        this(context, null);
    }

    private CollageActivity activity;

    public MagazineCollageRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The hosting Context must be a CollageActivity, and initView further requires it to
        // implement BitmapExchangeListener, or the casts throw ClassCastException.
        activity = (CollageActivity) context;
        initView();
    }

    public MagazineCollageRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        // ViewGroups skip onDraw by default; this is needed so the background bitmap is painted.
        setWillNotDraw(false);
        collageController = (BitmapExchangeListener) getContext();
        paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        allChildRect = new RectF();
        viewRect = new RectF();

        // Insertion-ordered map: when a fifth package is put, removeEldestEntry drops the first
        // one inserted. Because ordering is by insertion, get does not refresh an entry.
        coverBitmapCache = new LinkedHashMap<String, Bitmap>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry eldest) {
                if (size() > 4)
                    return true;
                return super.removeEldestEntry(eldest);
            }
        };

        // data
        sourceBitmaps = new ArrayList<Bitmap>();
        // Every touch reaches onTouch, which then decides whether to forward it to the gesture
        // detector whose callbacks are implemented below.
        setOnTouchListener(this);
        gestureDetector = new GestureDetector2(getContext(), this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only a changed layout updates viewRect; children are not relaid here but on the next
        // applyMagazineBean.
        if (changed) {
            updateViewRect(ViewBounds.getBounds(this));
        }
    }

    /**
     * Replaces viewRect only on the first call or when the bounds actually differ; viewRect then
     * refers to the passed object rather than a copy.
     */
    private void updateViewRect(RectF rect) {
        boolean changed = false;
        if (!viewRectSet) {
            changed = true;
        } else {
            if (!viewRect.equals(rect)) {
                changed = true;
            }
        }
        if (changed) {
            viewRectSet = true;
            viewRect = rect;
        }
    }

    /**
     * Rebuilds every child from the current templet, sourceBitmaps and magazineBean, so those and
     * viewRect must be set first. Children are added in template order with the cover last, which
     * makes child index equal cell index elsewhere.
     */
    private void layoutChildren() {
        if (dynamicElementContainer != null) {
            dynamicElementContainer.clearItems();
        }
        removeAllViews();
        collageBitmapCache = null;
        // Uses the full width when the height it implies fits, centering vertically; otherwise
        // uses the full height and centers horizontally. For example, a 1080x1920 view at scale
        // 0.75 implies 1440 ≤ 1920, so the rect is top 240, bottom 1680. A 1080x800 view at scale
        // 1 gives left 140, right 940.
        if (viewRect.width() / scale <= viewRect.height()) {
            allChildRect.left = 0.0f;
            allChildRect.top = (viewRect.height() - viewRect.width() / scale) / 2.0f;
            allChildRect.right = viewRect.width();
            allChildRect.bottom = allChildRect.top + viewRect.width() / scale;
        } else {
            allChildRect.left = (viewRect.width() - viewRect.height() * scale) / 2.0f;
            allChildRect.top = 0.0f;
            allChildRect.right = allChildRect.left + viewRect.height() * scale;
            allChildRect.bottom = viewRect.height();
        }
        int childRectCount = templet.getRectCount();
        String[] images = MagazineResources.getImagePaths(getContext(), magazineBean);
        // Template rects are fractions of the content area; a ratio left of 0.5 with a 1080-wide
        // area starting at 0 puts the cell at x = 540.
        for (int i = 0; i < childRectCount; i++) {
            RectF ratioRect = templet.getRect(i);
            float left = allChildRect.left + ratioRect.left * allChildRect.width();
            float top = allChildRect.top + ratioRect.top * allChildRect.height();
            float right = allChildRect.left + ratioRect.right * allChildRect.width();
            float bottom = allChildRect.top + ratioRect.bottom * allChildRect.height();
            RectF childRect = new RectF(left, top, right, bottom);

            BorderView border = new BorderView(getContext(), childRect);

            // Adding 0.5 before truncation rounds the non-negative sizes and margins to the
            // nearest pixel.
            int width = (int) (childRect.width() + 0.5);
            int height = (int) (childRect.height() + 0.5);
            LayoutParams params = new LayoutParams(width, height);
            params.topMargin = (int) (childRect.top + 0.5);
            params.leftMargin = (int) (childRect.left + 0.5);
            MagazineChildRectfView item = new MagazineChildRectfView(getContext(),
                    childRect, allChildRect);

            // Cells get bitmaps only when sources exist. The overlay is the magazine's i-th image,
            // or a plain white RGB_565 bitmap of the cell's size when the magazine has fewer
            // images than cells.
            if (sourceBitmaps != null && sourceBitmaps.size() > 0) {
                Bitmap overlay;
                if (images != null && images.length > i) {
                    overlay = MagazineResources.loadImage(getContext(), magazineBean, images[i]);
                } else {
                    overlay = Bitmap.createBitmap(params.width, params.height, Bitmap.Config.RGB_565);
                    overlay.eraseColor(Color.WHITE);
                }

                if (singleSourceMode) {
                    item.setBitmaps(sourceBitmaps.get(0), overlay);
                } else {
                    // Outside single-source mode, sourceBitmaps needs at least as many entries as
                    // the template has rects, or get(i) throws.
                    item.setBitmaps(sourceBitmaps.get(i), overlay);
                }
            }
            // The BorderView is kept only as the cell's tag and is never added as a child, yet the
            // child loops still skip BorderView instances.
            item.setTag(border);
            addView(item, params);
        }

        // An already-chosen dynamic element is re-added as a layer the size of the content area.
        // It sits at this view's offset inside the container, shifted down by allChildRect.top.
        if (dynamicElement != null) {
            RectF container = ViewBounds.getBounds(dynamicElementContainer);
            RectF collage = ViewBounds.getBounds(this);
            float leftDisScreen = collage.left - container.left;
            float topDisScreen = collage.top - container.top + allChildRect.top;
            if (dynamicElement instanceof FileImageSource) {
                String previewPath = MagazineResources.getPreviewPath(getContext(), magazineBean);
                boolean previewImageExists = FileUtils2.isFileExist(previewPath);
                if (previewImageExists) {
                    dynamicElementContainer.addLayerAt(dynamicElement, new RectF(leftDisScreen,
                            topDisScreen, leftDisScreen + allChildRect.width(), topDisScreen + allChildRect.height()), 0f, previewPath);
                }
            } else if (dynamicElement instanceof ResourceElement) {
                dynamicElementContainer.addLayerAt(dynamicElement, new RectF(leftDisScreen,
                        topDisScreen, leftDisScreen + allChildRect.width(), topDisScreen + allChildRect.height()), 0f, null);
            }
        }


        // The cover is added after the cells, so it draws above them and is the last child visited
        // by the loops below.
        if (hasCover) {
            addView(new MagazineCoverView(getContext(), coverBitmap, allChildRect));
        }
    }

    /**
     * Does nothing once the container already has a frame animation. Otherwise it first looks for
     * a template drawable in the magazine's plugin resources. When no positive id is found, it
     * falls back to the preview image file, if that file exists.
     */
    public void loadDynamicElement(int position) {
        if (magazineBean != null && dynamicElementContainer != null &&
                !dynamicElementContainer.hasFrameAnimation()) {
            RectF container = ViewBounds.getBounds(dynamicElementContainer);
            RectF collage = ViewBounds.getBounds(this);
            float leftDisScreen = collage.left - container.left;
            float topDisScreen = collage.top - container.top + allChildRect.top;

            Resources magazineResources = PluginResourceLoader.loadResources(getContext(), magazineBean.getApkUrl());
            int resourceId = MagazineResources.getTemplateResourceId(magazineResources, magazineBean);
            if (resourceId > 0) {
                // Replaces dynamicElement, so later renders and getOutputSize use this element's
                // size.
                dynamicElement = new ResourceElement(magazineResources,
                        MagazineResources.toDrawableId(resourceId), 40, magazineBean.getPackageName());
                dynamicElementContainer.addLayerAt(dynamicElement, new RectF(leftDisScreen,
                        topDisScreen, leftDisScreen + allChildRect.width(), topDisScreen + allChildRect.height()), 0f, null);
            } else {
                String previewPath = MagazineResources.getPreviewPath(getContext(), magazineBean);
                boolean previewImageExists = FileUtils2.isFileExist(previewPath);
                if (previewImageExists) {
                    try {
                        dynamicElement = new FileImageSource(previewPath);
                        dynamicElementContainer.addLayerAt(dynamicElement, new RectF(leftDisScreen,
                                topDisScreen, leftDisScreen + allChildRect.width(), topDisScreen + allChildRect.height()), 0f, previewPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Positions outside magazineBeans are ignored, and magazineBeans must already be filled or
     * size() throws. The cover comes from the four-entry cache when present, otherwise it is
     * loaded and cached.
     */
    public void applyMagazineBean(float scale, int position, Object overlay) {
        if (position < magazineBeans.size()) {
            MagazineBean bean = magazineBeans.get(position);
            hasCover = MagazineResources.hasCoverImage(getContext(), bean);
            if (hasCover) {
                coverBitmap = coverBitmapCache.get(bean.getPackageName());
                if (coverBitmap == null) {
                    coverBitmap = MagazineResources.loadCoverBitmap(getContext(), bean);
                    coverBitmapCache.put(bean.getPackageName(), coverBitmap);
                }
            }
            // A Bitmap overlay becomes the background. A DynamicElement clears the background and
            // replaces the dynamic element. Any other value, including a Bitmap, clears the
            // dynamic element, while a null overlay leaves the previous background in place.
            if (overlay != null && overlay instanceof Bitmap) {
                backgroundBitmap = (Bitmap) overlay;
            }
            if (overlay != null && overlay instanceof DynamicElement) {
                backgroundBitmap = null;
                dynamicElement = (DynamicElement) overlay;
            } else {
                dynamicElement = null;
            }
            templet = MagazineResources.loadTemplet(getContext(), bean);

            magazineBean = bean;
            currentIndex = position;
            this.scale = scale;
            ready = true;
            // Queued on the UI thread so the rebuild runs after this call returns. layoutChildren
            // must precede loadDynamicElement, which reads the allChildRect it computes.
            post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                    layoutChildren();
                    loadDynamicElement(currentIndex);
                    activity.hideTopProgress();
                }
            });
        }
    }

    /**
     * Casts every child other than the cover and border to a cell, so only those three view kinds
     * may be added.
     */
    public void resetChildStates() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof MagazineCoverView || child instanceof BorderView) {
                continue;
            }
            MagazineChildRectfView v = (MagazineChildRectfView) child;
            if (v.isInChange()) {
                v.setIsInChange(false);
            }
        }
    }

    public void setFilterMode(boolean filterMode) {
        this.filterMode = filterMode;
    }

    public boolean getFilterMode() {
        return filterMode;
    }

    public void setFilterBitmap(Bitmap result) {
        if (touchMode == MODE_SELECTED && selectedView != null && result != null) {
            selectedView.setFilterBitmap(result);
        }
    }

    /**
     * Pushes filtered bitmaps into the cells, using child index as source index; this matches
     * because cells occupy the first child slots. A non-null list, even an empty one, also reloads
     * magazineBeans for that photo count.
     */
    public void setFilterBitmaps(ArrayList<Bitmap> sources) {
        if (sources != null && sources.size() > 0) {
            sourceBitmaps = sources;
            int count = getChildCount();
            for (int i = count - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (child instanceof MagazineCoverView || child instanceof BorderView) {
                    continue;
                }
                MagazineChildRectfView v = (MagazineChildRectfView) getChildAt(i);
                if (singleSourceMode) {
                    v.setFilterBitmap(sources.get(0));
                } else if (i < sources.size())
                    v.setFilterBitmap(sources.get(i));
            }
        }
        if (sources != null) {
            magazineBeans = ResourceManager.getInstance().getMagazinesByType(sources.size(), false);
        }
    }


    public void setTemplet(Templet templet) {
        this.templet = templet;
    }

    /**
     * bmps must be non-null. Before the first layout there are no children, so this only stores
     * the list and loads the magazines matching its size.
     */
    public void setSourceBitmaps(ArrayList<Bitmap> bmps) {
        sourceBitmaps = bmps;
        if (bmps.size() == 1) {
            singleSourceMode = true;
        }
        int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof MagazineCoverView || child instanceof BorderView) {
                continue;
            }
            MagazineChildRectfView v = (MagazineChildRectfView) getChildAt(i);
            if (singleSourceMode) {
                v.setSourceBitmap(sourceBitmaps.get(0));
            } else {
                // Outside single-source mode, bmps needs an entry for every cell index, or get(i)
                // throws.
                v.setSourceBitmap(sourceBitmaps.get(i));
            }

        }
        magazineBeans = ResourceManager.getInstance().getMagazinesByType(bmps.size(), false);
    }

    public void reloadMagazineBeans() {
        magazineBeans = ResourceManager.getInstance().getMagazinesByType(sourceBitmaps.size(), false);
    }

    /**
     * Returns a copy so callers cannot move the live content area.
     */
    public RectF getAllChildRect() {
        return new RectF(allChildRect);
    }

    public RectF getViewRect() {
        return new RectF(viewRect);
    }

    /**
     * Only a tapped (selected) cell yields its photo; otherwise null.
     */
    public Bitmap getCurrentSourceBitmap() {
        if (touchMode == MODE_SELECTED && selectedView != null) {
            return selectedView.getSourceBitmap();
        }
        return null;
    }

    /**
     * 截取全图切图
     */
    public Bitmap getCollageBitmap() {
        // With a zero duration the render result is returned as a private copy, leaving the shared
        // cache untouched.
        return renderCollageBitmap(0);
    }

    /**
     * Renders at export size by scaling view coordinates by output/content size and shifting the
     * content origin to 0,0. For example, a 1080x1440 content rect at (0,240) exported at
     * 1500x2000 scales by about 1.389, and view point (0,240) lands on pixel (0,0).
     */
    public Bitmap renderCollageBitmap(final long duration) {
        boolean animating = isDynamicPlaying();
        Rect rect = getOutputSize(animating);
        int width = rect.width(), height = rect.height();
        Bitmap _collage;
        float vWidth = allChildRect.width();
        float vHeight = allChildRect.height();
        // The cached bitmap is drawn over again rather than reallocated when the size matches.
        if (collageBitmapCache != null && collageBitmapCache.getWidth() == width
                && collageBitmapCache.getHeight() == height) {
            _collage = collageBitmapCache;
        } else {
            _collage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            collageBitmapCache = _collage;
        }
        // SRC_IN keeps source pixels only where the cell's region bitmap, drawn just before,
        // already has alpha, so each photo is cut to its cell's shape.
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        Paint childPaint2 = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        childPaint2.setXfermode(xfermode);
        Paint childPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        childPaint.setStyle(Paint.Style.FILL);
        Canvas canvas = new Canvas(_collage);
        float sx = width / vWidth;
        float sy = height / vHeight;
        canvas.scale(sx, sy);
        canvas.translate(-allChildRect.left, -allChildRect.top);
        if (backgroundBitmap != null) {
            canvas.drawBitmap(backgroundBitmap, null, allChildRect, childPaint);
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // When no animation plays, each child gets its own offscreen layer so SRC_IN
            // composites only against that cell. While animating, a plain save is used instead.
            int save = isDynamicPlaying() ? canvas.save() :
                    canvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG |
                            Canvas.CLIP_SAVE_FLAG |
                            Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                            Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                            Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            if (child instanceof MagazineCoverView || child instanceof BorderView) {

            } else {
                MagazineChildRectfView view = (MagazineChildRectfView) child;
                // Draws the cell's region image into its rect, then the photo with the cell's own
                // matrix, translated to the cell origin because that matrix is cell-local.
                canvas.drawBitmap(view.getSrcRegineBitmap(), null, view.region, childPaint);
                int saveLyaer = canvas.save();
                canvas.translate(view.region.left, view.region.top);
                canvas.drawBitmap(view.getSourceBitmap(), view.getDrawMatrix(), childPaint2);
                canvas.restoreToCount(saveLyaer);
            }
            // The cover is drawn when its child is reached; being the last child, it ends up above
            // every cell.
            if (hasCover && (child instanceof MagazineCoverView)) {
                canvas.drawBitmap(coverBitmap, null, allChildRect, childPaint);
            }
            canvas.restoreToCount(save);
        }
        // A nonzero duration returns the cache itself, which the next render overwrites.
        return duration == 0 ? _collage.copy(Bitmap.Config.ARGB_8888, true) : _collage;
    }

    /**
     * For a still image, the width comes from computeSideLength. The height is width / scale
     * rounded, and both are divided by the ScaleHelper.fitScale factor when it is not 1. While
     * animating, the size is taken from the background or dynamic element, defaulting to 1x1, and
     * passed through GifExporter.fitSize.
     */
    public Rect getOutputSize(boolean animating) {
        int width, height;
        if (!animating) {
            int baseSize = computeSideLength(scale);
            width = baseSize;
            height = (int) (width / scale + 0.5f);
            float clampX = ScaleHelper.fitScale(width, height, 1f);
            if (clampX != 1) {
                width /= clampX;
                height /= clampX;
            }
        } else {
            int sourceWidth = 1, sourceHeight = 1;
            if (backgroundBitmap != null) {
                sourceWidth = backgroundBitmap.getWidth();
                sourceHeight = backgroundBitmap.getHeight();
            } else if (dynamicElement != null) {
                sourceWidth = dynamicElement.getWidth();
                sourceHeight = dynamicElement.getHeight();
            }
            int[] gifSize = GifExporter.fitSize(sourceWidth, sourceHeight);
            width = gifSize[0];
            height = gifSize[1];
        }
        int x = 0;
        int y = 0;
        Rect rect = new Rect(x, y, x + width, y + height);
        return rect;
    }

    /**
     * Picks the width so that width x (width / scale) equals a quarter of the base size. If
     * getBaseSize returned 4,000,000, the target area would be 1,000,000: scale 1 gives 1000, and
     * scale 0.75 gives width 866 with getOutputSize's height 1155.
     */
    public int computeSideLength(float scale) {
        float baseArea = ScaleHelper.getBaseSize() / 4.0f;
        return (int) Math.sqrt(baseArea * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn in onDraw so the background sits beneath the child views, which the ViewGroup
        // draws afterwards.
        if (ready && backgroundBitmap != null) {
            canvas.drawBitmap(backgroundBitmap, null, allChildRect, paint);
        }
    }

    /**
     * Walks from the topmost child down so overlapping cells resolve to the one on top.
     * Coordinates are truncated to int, and no hit means MODE_IDLE.
     */
    private void pickChildAt(float x, float y) {
        int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof MagazineCoverView || child instanceof BorderView) {
                continue;
            }
            MagazineChildRectfView c = (MagazineChildRectfView) child;
            if (c.region.contains((int) x, (int) y)) {
                this.selectedView = c;
                touchMode = MODE_PRESS;
                return;
            }
        }
        touchMode = MODE_IDLE;
    }

    /**
     * Converts to cell-local coordinates before calling startDrag; a null cell is ignored.
     */
    private void dragChild(MagazineChildRectfView c, float x, float y) {
        if (c != null) {
            float rx = x - c.region.left;
            float ry = y - c.region.top;
            c.startDrag(rx, ry);
        }
    }

    /**
     * Ignored while waiting for a swap target. The topmost cell under the point becomes selected;
     * every other cell loses its touch flag. On a miss, selectedView keeps its previous value but
     * the mode stays MODE_IDLE.
     */
    private void selectChildAt(float x, float y) {
        if (touchMode == MODE_SWAP_READY) {
            return;
        }
        int count = getChildCount();
        touchMode = MODE_IDLE;
        for (int i = count - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof MagazineCoverView || child instanceof BorderView) {
                continue;
            }
            MagazineChildRectfView v = (MagazineChildRectfView) child;
            if (v.region.contains((int) x, (int) y) && touchMode == MODE_IDLE) {
                selectedView = v;
                v.setIsTouch(true);
                touchMode = MODE_SELECTED;
            } else {
                v.setIsTouch(false);
            }
        }
    }

    /**
     * Enters MODE_CHANGE on the topmost cell under the point and shows the controller's drag cover
     * there.
     */
    private void startChildChange(float x, float y) {
        int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof MagazineCoverView || child instanceof BorderView) {
                continue;
            }
            MagazineChildRectfView v = (MagazineChildRectfView) child;
            if (v.region.contains((int) x, (int) y)) {
                selectedView = v;
                selectedView.setIsInChange(true);
                selectedView.setIsTouch(true);
                collageController.showDragCover(null, v, x, y);
                touchMode = MODE_CHANGE;
                return;
            }
        }
        touchMode = MODE_IDLE;
    }

    /**
     * The midpoint of the two fingers chooses the cell to pinch. If it is the cell already held,
     * that cell just switches to pinch mode. Otherwise the old cell's drag is handed the position
     * of the finger that was already down, and the new cell takes over.
     */
    private void handleSecondPointer(MotionEvent event) {
        float x0 = event.getX(0), y0 = event.getY(0);
        float x1 = event.getX(1), y1 = event.getY(1);
        float mx = (x0 + x1) / 2, my = (y0 + y1) / 2;
        int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof MagazineCoverView || child instanceof BorderView) {
                continue;
            }
            MagazineChildRectfView c = (MagazineChildRectfView) child;
            if (c.region.contains((int) mx, (int) my)) {
                if (operationListener != null) {
                    operationListener.onOperating(true);
                }
                if (selectedView == child) {
                    selectedView.setIsTouch(true);
                    touchMode = MODE_POINTER_DOWN;
                    return;
                }
                if (selectedView != null) {
                    selectedView.setIsTouch(false);
                }
                int actionIndex = event.getActionIndex();
                // With exactly two pointers, 1 - actionIndex is the index of the finger that did
                // not just go down.
                int adjustedIndex = 1 - actionIndex;
                float x = event.getX(adjustedIndex);
                float y = event.getY(adjustedIndex);
                dragChild(selectedView, x, y);
                selectedView = c;
                selectedView.setIsTouch(true);
                touchMode = MODE_POINTER_DOWN;
                return;
            }
        }
        touchMode = MODE_IDLE;
    }

    public void clearSelection() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof MagazineCoverView || child instanceof BorderView) {
                continue;
            }
            MagazineChildRectfView c = (MagazineChildRectfView) child;
            c.setIsTouch(false);
        }
        touchMode = MODE_IDLE;
        selectedView = null;
    }

    /**
     * Locks the current cell and waits for the next ACTION_DOWN in onTouch to choose the cell to
     * swap with.
     */
    public void lockSelection() {
        if (selectedView != null) {
            selectedView.setIsTouch(true);
            touchMode = MODE_SWAP_READY;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true even in filter mode, so the layout always consumes the event.
        if (!filterMode) {
            final int pointerCount = event.getPointerCount();
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    if (touchMode == MODE_SWAP_READY) {
                        if (selectedView == null || selectedView.region == null) {
                            break;
                        }
                        int count = getChildCount();
                        // In swap-ready mode the touch point is tested against cell regions in
                        // view coordinates.
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        // Each cell other than the locked one is tested. A cell holding the point,
                        // while the locked cell does not, becomes swapTarget. onOperating is
                        // called once per cell examined, so the last cell checked decides its
                        // final value.
                        for (int i = 0; i < count; i++) {
                            View child = getChildAt(i);
                            if (child != null && child instanceof MagazineChildRectfView) {
                                RectF childRect = ((MagazineChildRectfView) child).region;
                                if (selectedView != child) {
                                    if (childRect != null && childRect.contains(x, y)
                                            && !(selectedView.region.contains(x, y))) {
                                        ((MagazineChildRectfView) child).setIsTouch(true);
                                        swapTarget = (MagazineChildRectfView) child;
                                        if (operationListener != null) {
                                            operationListener.onOperating(true);
                                        }
                                    } else {
                                        ((MagazineChildRectfView) child).setIsTouch(false);
                                        if (operationListener != null) {
                                            operationListener.onOperating(false);
                                        }
                                    }
                                }
                            }
                        }
                    } else if (touchMode != MODE_SELECTED) {
                        // A fresh single-finger press starts a possible drag on the cell under it.
                        if (pointerCount == 1) {
                            pickChildAt(event.getX(), event.getY());
                            if (operationListener != null) {
                                operationListener.onOperating(true);
                            }
                        } else {
                            touchMode = MODE_IDLE;
                            if (operationListener != null) {
                                operationListener.onOperating(false);
                            }
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    if (touchMode != MODE_SELECTED && touchMode != MODE_CHANGE) {
                        // Exactly two pointers start a pinch; a third finger cancels to idle.
                        if (pointerCount == 2) {
                            handleSecondPointer(event);
                        } else {
                            touchMode = MODE_IDLE;
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A selection ends on lift, and it is cleared before the detector check below,
                    // so the up event still reaches the detector.
                    if (touchMode == MODE_SELECTED) {
                        clearSelection();
                    }
                    if (operationListener != null) {
                        operationListener.onOperating(false);
                    }
                    break;
                default:
                    break;
            }
            // While a cell is selected, down and move events bypass the gesture detector, which
            // keeps panning and swapping off until the selection ends.
            if (touchMode != MODE_SELECTED) {
                gestureDetector.onTouchEvent(event);
            }
        }
        return true;
    }

    @Override
    public boolean onSingleTap(float x, float y) {
        // Taps during a pinch are ignored. Otherwise a tap either selects a cell and reports it to
        // the controller, or hides the pop menu.
        if (touchMode != MODE_POINTER_DOWN) {
            selectChildAt(x, y);
            if (selectedView != null && touchMode == MODE_SELECTED) {
                collageController.onChildSelected(selectedView);
            } else {
                collageController.hidePopMenu();
            }
        }
        return true;
    }

    @Override
    public boolean onDownAccepted(float x, float y) {
        return true;
    }

    @Override
    public boolean onFlingRejected(float upX, float upY) {
        return false;
    }

    /**
     * Ignored without a held cell.
     */
    @Override
    public boolean onChildMove(float x, float y, float distX, float distY,
                               float lastX, float lastY) {
        if (selectedView == null) {
            return true;
        }
        // The photo is moved first. When computeBoundsOffset returns true, the cells are rescanned
        // from the top. The first other cell under the finger becomes swapTarget unless the held
        // cell was found first. Finding a target, or being over no cell, switches to MODE_CHANGE
        // with the drag cover shifted by the offsets; staying inside the held cell keeps
        // MODE_PRESS.
        if (touchMode == MODE_PRESS) {
            int ix = (int) x, iy = (int) y;
            selectedView.move(x, y, distX, distY, lastX, lastY);
            float[] offsets = new float[2];
            if (selectedView.computeBoundsOffset(offsets)) {
                int count = getChildCount();
                boolean foundTarget = false;
                boolean selectedContains = false;
                for (int i = count - 1; i >= 0; i--) {
                    View child = getChildAt(i);
                    if (child instanceof MagazineCoverView || child instanceof BorderView) {
                        continue;
                    }
                    MagazineChildRectfView v = (MagazineChildRectfView) child;
                    RectF childRect = v.region;
                    if (selectedView != child) {
                        if (childRect.contains(ix, iy) && !foundTarget && !selectedContains) {
                            foundTarget = true;
                            v.setIsTouch(true);
                            this.swapTarget = v;
                        } else {
                            v.setIsTouch(false);
                        }
                    } else {
                        if (!foundTarget && selectedView.region.contains(ix, iy)) {
                            selectedView.setIsTouch(true);
                            selectedContains = true;
                        }
                    }
                }
                if (!foundTarget && !selectedContains) {
                    selectedView.setIsTouch(false);
                    touchMode = MODE_CHANGE;
                    collageController.showDragCoverOffset(null, selectedView, x, y,
                            offsets[0], offsets[1]);
                    selectedView.setIsInChange(true);
                } else {
                    if (foundTarget) {
                        selectedView.setIsTouch(false);
                        touchMode = MODE_CHANGE;
                        collageController.showDragCoverOffset(null, selectedView, x, y,
                                offsets[0], offsets[1]);
                        selectedView.setIsInChange(true);
                    } else if (selectedContains) {
                        selectedView.setIsTouch(true);
                    } else {
                        selectedView.setIsTouch(false);
                    }
                }
            } else {
                // Without a bounds offset the drag stays in MODE_PRESS; only the held cell is
                // highlighted, and only while the finger remains inside it.
                if (selectedView.region.contains(ix, iy)) {
                    selectedView.setIsTouch(true);
                    int count = getChildCount();
                    for (int i = 0; i < count; i++) {
                        View child = getChildAt(i);
                        if (child instanceof MagazineCoverView || child instanceof BorderView) {
                            continue;
                        }
                        MagazineChildRectfView v = (MagazineChildRectfView) child;
                        if (child != selectedView) {
                            v.setIsTouch(false);
                        }
                    }
                } else {
                    selectedView.setIsTouch(false);
                }
            }
        } else if (touchMode == MODE_CHANGE) {
            collageController.moveDragCover(x, y);
            int ix = (int) x, iy = (int) y;
            selectedView.move(x, y, distX, distY, lastX, lastY);
            int count = getChildCount();
            boolean foundTarget = false;
            boolean selectedContains = false;
            for (int i = count - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (child instanceof MagazineCoverView || child instanceof BorderView) {
                    continue;
                }
                MagazineChildRectfView v = (MagazineChildRectfView) child;
                RectF childRect = v.region;
                if (selectedView != child) {
                    if (childRect.contains(ix, iy) && !foundTarget && !selectedContains) {
                        foundTarget = true;
                        v.setIsTouch(true);
                        this.swapTarget = v;
                    } else {
                        v.setIsTouch(false);
                    }
                } else {
                    if (foundTarget) {
                        selectedView.setIsTouch(false);
                    } else {
                        if (selectedView.region.contains(ix, iy)) {
                            selectedView.setIsTouch(true);
                            selectedContains = true;
                        } else {
                            selectedView.setIsTouch(false);
                        }
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean onGestureBegin(MotionEvent event, MotionEvent event1, float v, float v1) {
        return true;
    }

    @Override
    public boolean onGestureCheck(float v, float v1) {
        return true;
    }

    @Override
    public boolean onChildScale(float focusX, float focusY, float zoomDet) {
        // Pinch focus is converted to the held cell's local coordinates before scaling.
        if (touchMode == MODE_POINTER_DOWN && selectedView != null) {
            float rx = focusX - selectedView.region.left;
            float ry = focusY - selectedView.region.top;
            selectedView.scaleAt(rx, ry, zoomDet);
        }
        return true;
    }

    @Override
    public void onGestureEnd() {
    }

    @Override
    public boolean onGestureAccepted() {
        return true;
    }

    @Override
    public boolean onChildZoom(float zoom) {
        if (touchMode == MODE_POINTER_DOWN && selectedView != null) {
            selectedView.zoom(zoom);
        }
        return true;
    }

    @Override
    public void onPressCancelled() {

    }

    @Override
    public void onLongPressMove(float x, float y) {

    }

    @Override
    public void onGestureUp(float x, float y) {
        // A selected cell is left as is; its lift is handled in onTouch.
        if (touchMode == MODE_SELECTED) {

        } else {
            boolean isSwap = false;
            // A swap needs either a drag in MODE_CHANGE that ends highlighting a different cell,
            // or a target chosen in swap-ready mode.
            if (touchMode == MODE_CHANGE && selectedView != null && swapTarget != null && selectedView != swapTarget && swapTarget.isTouching()) {
                isSwap = true;
            } else if (touchMode == MODE_SWAP_READY && swapTarget != null) {
                isSwap = true;
            }//交换Bitmap
            if (isSwap) {
                Bitmap temp1 = swapTarget.getSourceBitmap();
                Bitmap temp2 = selectedView.getSourceBitmap();

                swapTarget.setSourceBitmap(temp2);
                selectedView.setSourceBitmap(temp1);

                collageController.hideCoverView();
                selectedView.setIsInChange(false);

                // Cell positions are counted among cell children only, which matches sourceBitmaps
                // order.
                List<MagazineChildRectfView> children = new ArrayList<>();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (!(child instanceof MagazineCoverView || child instanceof BorderView)) {
                        children.add((MagazineChildRectfView) child);
                    }
                }
                int pos1 = 0, pos2 = 0;
                for (int i = 0; i < children.size(); i++) {
                    MagazineChildRectfView v = children.get(i);
                    if (v == swapTarget) {
                        pos2 = i;
                    } else if (v == selectedView) {
                        pos1 = i;
                    }
                }

                swapTarget = null;

                // Swaps the two list entries. For [A,B,C] with pos1 0 and pos2 2: removing C and
                // inserting A gives [A,B,A], then removing index 0 and inserting C gives [C,B,A].
                Bitmap item = sourceBitmaps.get(pos1);
                Bitmap item2 = sourceBitmaps.remove(pos2);
                sourceBitmaps.add(pos2, item);
                sourceBitmaps.remove(pos1);
                sourceBitmaps.add(pos1, item2);
            } else if (touchMode == MODE_CHANGE) {
                collageController.resetCover();
            }
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child instanceof MagazineCoverView || child instanceof BorderView) {
                    continue;
                }
                MagazineChildRectfView v = (MagazineChildRectfView) child;
                v.setIsTouch(false);
            }
            // Passes the lift point, in cell-local coordinates, to the held cell's startDrag
            // before the selection is dropped.
            dragChild(selectedView, x, y);
            selectedView = null;
            touchMode = MODE_IDLE;
        }
    }

    public void setOnBitmapExchangeListener(CollageRelativeLayout.OnBitmapExchangeListener listener) {
        bitmapExchangeListener = listener;
    }

    @Override
    public void onGestureDown(float x, float y) {
        // Starts a drag-to-swap on the cell under the point unless a pinch is in progress.
        if (touchMode != MODE_POINTER_DOWN) {
            startChildChange(x, y);
        }
    }

    public void updateSelectedChild(int child) {
        if (selectedView != null) {
            selectedView.rotateImage(child);
        }
    }

    public void setSelectedChildEnabled(boolean enabled) {
        if (selectedView != null) {
            selectedView.flipImage(enabled);
        }
    }

    /**
     * Returns the replaced slot, or -1 when no cell is selected or bmp is null. The menu closes
     * and the selection clears after the swap.
     */
    public int replaceSourceBitmap(Bitmap bmp) {
        int pos = -1;
        if (touchMode == MODE_SELECTED && selectedView != null && bmp != null) {
            Bitmap bm = selectedView.getSourceBitmap();
            // The slot is found by bitmap identity in sourceBitmaps. In single-source mode every
            // cell uses slot 0.
            pos = singleSourceMode ? 0 : sourceBitmaps.indexOf(bm);
            selectedView.setSourceBitmap(bmp);
            sourceBitmaps.set(pos, bmp);
            collageController.hidePopMenu();
            clearSelection();
            if (singleSourceMode) {
                pos = 0;
            }
        }
        return pos;
    }

    /**
     * Always leaves filter mode, even when nothing is replaced. The slot is looked up from src,
     * and the cell's filter bitmap and that slot both take dest.
     */
    public int replaceFilterBitmap(Bitmap src, Bitmap dest) {
        int pos = -1;
        filterMode = false;
        if (touchMode == MODE_SELECTED && selectedView != null && dest != null) {
            if (singleSourceMode) {
                selectedView.setFilterBitmap(dest);
                pos = sourceBitmaps.indexOf(src);
                selectedView.setFilterBitmap(dest);
                sourceBitmaps.set(pos, dest);
            } else {
                pos = sourceBitmaps.indexOf(src);
                selectedView.setFilterBitmap(dest);
                sourceBitmaps.set(pos, dest);
            }
        }
        return pos;
    }

    /**
     * Empties the source list and the cover cache, and detaches each cell's photo; the cover view
     * and background are left as they are.
     */
    public void clearBitmaps() {
        if (sourceBitmaps != null) {
            sourceBitmaps.clear();
        }
        if (coverBitmapCache != null) {
            coverBitmapCache.clear();
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View c = getChildAt(i);
            if (c instanceof BorderView) {
                continue;
            }
            if (c instanceof MagazineChildRectfView) {
                MagazineChildRectfView rectv = (MagazineChildRectfView) c;
                rectv.setSourceBitmap(null);
            }
        }
    }

    /**
     * Centers the content size inside viewRect, which yields allChildRect shifted by the view's
     * origin. For a view at (0,100) sized 1080x1920 with 1080x1440 content, the result is
     * (0,340)-(1080,1780).
     */
    public RectF getContentRectOfScreen() {
        float leftDisScreen = viewRect.left + (viewRect.width() - allChildRect.width()) / 2f;
        float topDisScreen = viewRect.top + (viewRect.height() - allChildRect.height()) / 2f;
        float rightDisDescreen = leftDisScreen + allChildRect.width();
        float bottomDisScreen = topDisScreen + allChildRect.height();
        return new RectF(leftDisScreen, topDisScreen, rightDisDescreen, bottomDisScreen);
    }

    public boolean isDynamicPlaying() {
        return dynamicElementContainer != null ? dynamicElementContainer.hasFrameAnimation() : false;
    }

    /**
     * Restarts the container's frame animations; without a container nothing happens.
     */
    public void resetDynamicElement() {
        if (dynamicElementContainer != null) {
            dynamicElementContainer.startFrameAnimations();
        }
    }

    public int getGifDuration() {
        int dynamicDuration = 0;
        if (dynamicElementContainer != null) {
            dynamicDuration = dynamicElementContainer.getDuration();
            // repeat short animations so the result lasts at least 3000 ms
            if (dynamicDuration > 0 && dynamicDuration < 3000) {
                int repeatTimes = 3000 / dynamicDuration;
                int remaining = 3000 % dynamicDuration != 0 ? 1 : 0;
                int totalRepeatTimes = repeatTimes + remaining;
                dynamicDuration = totalRepeatTimes * dynamicDuration;
            }
        }
        return dynamicDuration;
    }

    public float getGifBgFrame() {
        float dynamicFrame = 0;
        if (dynamicElementContainer != null) {
            dynamicFrame = dynamicElementContainer.getFrame();
        }
        return dynamicFrame;
    }

    public void setDynamicElementContainer(ContainerView container) {
        dynamicElementContainer = container;
    }

    /**
     * Builds the name from the magazine's name, not its package name, and falls back to a fixed
     * string before any magazine is applied.
     */
    public String getCurrentMagazineBeanPkgName() {
        if (magazineBean != null) {
            return "template_" + magazineBean.getName();
        }
        return "";
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
