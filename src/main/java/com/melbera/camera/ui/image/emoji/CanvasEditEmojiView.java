/*
 * Shows a photo that PhotoViewAttacher pans and zooms, and keeps an ordered list of stickers
 * (EmojiItem2 items and animated CropView stickers) drawn on top of it. Sticker rectangles are
 * kept in raw screen coordinates, the same space as MotionEvent.getRawX/getRawY; setViewRect and
 * the matrix listener keep viewRect and drawableRect in that space, so onDraw only subtracts
 * viewRect's origin and updateBeanRects can re-place every sticker whenever the image matrix
 * changes. For each gesture, onTouchEvent decides whether the touch moves, resizes, rotates,
 * removes or selects a sticker, or goes to the attacher to move the photo. Redraws are merged
 * through a main-looper Handler, and renderToBitmap paints the stickers onto a copy of the source
 * bitmap for export.
 */
package com.melbera.camera.ui.image.emoji;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.melbera.camera.R;
import com.melbera.camera.model.EmojiBean;

import defaultpackage.AppContext;
import defaultpackage.BaseSticker;
import defaultpackage.BitmapOverlayFilter;
import defaultpackage.CanvasListener;
import defaultpackage.CropView;
import defaultpackage.DensityUtil;
import defaultpackage.EditState;
import defaultpackage.EmojiItem2;
import defaultpackage.IPhotoView;
import defaultpackage.PhotoViewAttacher;
import defaultpackage.StickerControl;
import defaultpackage.TouchConfig;
import defaultpackage.ViewBounds;

import java.util.LinkedList;

/**
 * Most of the scale, tap, listener and matrix methods near the end pass straight through to
 * photoViewAttacher; the sticker methods all work on the beans list and selectedIndex.
 */
public class CanvasEditEmojiView extends AppCompatImageView implements IPhotoView, CropView.Listener, StickerControl, BitmapOverlayFilter.BitmapListener {

    /**
     * Reused for every sticker bitmap in onDraw; its color filter is replaced for each sticker
     * (built for emoji, null otherwise), so one sticker's tint never carries over to the next.
     */
    private Paint bitmapPaint;
    /**
     * Solid 1 dp stroke for the selection frame; drag mode sets the dash effect only around its
     * own drawRect call and clears it straight after, so the normal frame stays solid.
     */
    private Paint borderPaint;
    /**
     * circlePaint outlines and fillPaint shades the circles drawn by drawCenterCircle and
     * drawDragCircle.
     */
    private Paint circlePaint;
    private Paint fillPaint;
    private DashPathEffect dashEffect;

    /**
     * True once setViewRect has measured the view and, when a source bitmap is required, has found
     * a live one; until then touches go to ImageView and addEmoji/addAnimatedSticker do nothing,
     * and a different bitmap clears it again.
     */
    private boolean isReady = false;
    /**
     * Set when a down or second-finger down has just picked a sticker; while true, moves are not
     * passed to the attacher and a pinch smaller than the touch slop is ignored, and the first
     * move past the slop clears it.
     */
    private boolean isSelecting = false;
    /**
     * Set when the down lands near the top-left corner, where the close icon is drawn; the release
     * branch then removes the selected sticker.
     */
    private boolean isResizing = false;
    /**
     * Set when the down lands near the bottom-left corner (only while haveSetting is true); on
     * release an emoji sticker switches the view into drag mode (isMovingAll).
     */
    private boolean isFlipping = false;
    /**
     * initView loads the settings icon only when this is true, which it is at construction; onDraw
     * and the corner hit tests also check it.
     */
    private boolean haveSetting = true;
    /**
     * While true, onTouchEvent reports onDrag(0f) and refuses every event.
     */
    private boolean hasPopView;

    /**
     * View bounds in raw screen coordinates from ViewBounds; onDraw subtracts its left/top to turn
     * sticker rects into canvas coordinates.
     */
    private RectF viewRect;
    /**
     * Rect that a fit-center scale would give the source bitmap inside viewRect;
     * computeDisplayRect fills it and updateBeanRects passes it to every sticker.
     */
    private RectF imageDisplayRect;
    /**
     * tempRect is scratch space for onDraw; drawableRect is the photo's current display rect in
     * raw coordinates; drawableBounds is (0, 0, intrinsic width, intrinsic height) of the
     * drawable.
     */
    private RectF tempRect, drawableRect, drawableBounds;

    /**
     * The sticker the current gesture acts on; set from beans at selectedIndex by touch, animation
     * and hit-test code.
     */
    private BaseSticker selectedBean;
    /**
     * Z-order: onDraw paints from first to last, so the last element is on top, and findBeanIndex
     * moves any hit sticker to the end.
     */
    private LinkedList<BaseSticker> beans;
    /**
     * One of the TOUCH_* constants while a gesture is running; the release branch sets it to -1
     * unless drag mode is on.
     */
    private int touchMode;
    /**
     * Index into beans of the selected sticker, or -1 for none; after removals it is reset to the
     * new last index.
     */
    private int selectedIndex;

    /**
     * lastTouchX and lastTouchY hold the raw coordinates of the previous processed touch; moves
     * are measured from them and they only advance once the slop is passed.
     */
    private float lastTouchX;
    private CanvasListener stickerListener;
    private float lastTouchY;
    /**
     * The same instance is passed to every sticker's applyTransform in updateBeanRects.
     */
    private Matrix transformMatrix;

    /**
     * The bitmap last given to setImageBitmap or setImageDrawable; readiness, drawing and export
     * all depend on it not being recycled.
     */
    private Bitmap sourceBitmap;
    /**
     * Handle icons; onDraw sizes each one to the matching handle rect on the selected sticker
     * before drawing it.
     */
    private Drawable rotateDrawable;
    private Drawable settingDrawable;
    private Drawable closeDrawable;
    private Drawable moveLeftDrawable;
    private Drawable moveRightDrawable;
    private Drawable moveTopDrawable;
    private Drawable moveBottomDrawable;
    /**
     * Export target reused by renderToBitmap while its size matches the source bitmap; stopExport
     * drops it.
     */
    private Bitmap cacheBitmap;

    private StickerSettingListener stickerSettingListener;
    private StickerEditListener stickerEditListener;
    /**
     * Bound to the main looper, so postInvalidate is called on the UI thread whatever thread
     * postRedraw ran on.
     */
    private Handler redrawHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_REDRAW){
                postInvalidate();
            }
        }
    };
    /**
     * Message code used only by postRedraw and redrawHandler.
     */
    private static final int MSG_REDRAW = 257;

    // sticker types
    private static final int TYPE_EMOJI = 1;
    /**
     * Type code of CropView animated stickers; export, duration and frame-rate queries only look
     * at stickers of this type.
     */
    private static final int TYPE_CROP = 5;

    // touch modes
    private static final int TOUCH_ONE_MOVE = 1;
    private static final int TOUCH_SCALE = 2;
    /**
     * Set by a down that newly selected a sticker; moves then translate it in the same way as
     * TOUCH_ONE_MOVE.
     */
    private static final int TOUCH_SELECT = 3;
    /**
     * The gesture belongs to the photo: moves go to photoViewAttacher and only post a redraw here.
     */
    private static final int TOUCH_IMAGE = 4;
    private static final int TOUCH_ZOOM_LEFT = 5;
    private static final int TOUCH_ZOOM_RIGHT = 6;
    private static final int TOUCH_ZOOM_TOP = 7;
    private static final int TOUCH_ZOOM_BOTTOM = 8;
    /**
     * Set while two fingers hold a sticker; hides the frame and sends moves to the pinch
     * rotate/zoom branch.
     */
    private static final int TOUCH_DOUBLE_MOVE = 9;

    /**
     * When false, a second finger that lands on no sticker is passed to photoViewAttacher; the
     * down handler sets it false when the touch goes to the photo, or when drag mode is on and
     * painting is off.
     */
    private boolean allowScroll = true;
    /**
     * When false, stickers are drawn and touched without a source bitmap: setViewRect skips the
     * bitmap checks, clipping is off and the attacher is not fed.
     */
    private boolean haveSrcBitmap = true;
    /**
     * Cleared when a touch goes to the photo so that the selection frame and handles are hidden;
     * set again by each down and each add.
     */
    private boolean showFrame = true;
    /**
     * True between a drag-mode down inside the selected emoji (with canPaint) and the next
     * release; only then do moves call dragTo.
     */
    private boolean isMoving = false;
    /**
     * Gates startDrag in drag mode; when false, a down in drag mode also sets allowScroll to
     * false.
     */
    private boolean canPaint = true;
    /**
     * Drag mode, entered by releasing the bottom-left corner of an emoji; a dashed frame replaces
     * the handles and touches inside the selection drive startDrag/dragTo/finishDrag;
     * lockAllStickers and unlockAllStickers leave it.
     */
    private boolean isMovingAll = false;
    /**
     * True once a drag-mode move has called dragTo; only then does the release call finishDrag and
     * onSettingClosed.
     */
    private boolean hasDragged;
    /**
     * Latched once a move passes the touch slop, so later small steps are not filtered; reset on
     * down and release.
     */
    private boolean hasMoved = false;
    /**
     * Receives the attacher's display rect in view coordinates, copies it, and once ready shifts
     * it into raw coordinates and re-places all stickers so they follow the photo's pan and zoom.
     */
    private PhotoViewAttacher.OnMatrixChangeListener matrixListener = new PhotoViewAttacher.OnMatrixChangeListener() {
        @Override
        public void onMatrixChanged(RectF rect) {
            if (drawableRect == null) {
                drawableRect = new RectF();
            }
            drawableRect.set(rect);
            // Before readiness the rect stays unshifted because setViewRect shifts drawableRect
            // itself when it becomes ready; shifting here too would count the offset twice.
            if (isReady) {
                drawableRect.offset(viewRect.left, viewRect.top);
                updateBeanRects();
            }
            postRedraw();
        }
    };
    /**
     * When true, drawCenterCircle paints a shaded circle at (centerX, centerY) with the selected
     * emoji's circle radius.
     */
    private boolean drawWidthCircle = false;
    /**
     * Shows an outline circle under the finger; set by drag-mode moves and cleared on down and
     * when a drag finishes.
     */
    private boolean showCircle = false;
    /**
     * Final and assigned after super(), so it is still null during any call the superclass
     * constructor makes into the overridden setters below.
     */
    private final PhotoViewAttacher photoViewAttacher;
    /**
     * Centre used to place new stickers and the centre circle; setViewRect resets it to the view's
     * centre and setCenter overrides it.
     */
    private float centerX = 0;
    private float centerY = 0;

    public CanvasEditEmojiView(Context context) {
        this(context, null, 0);
    }

    public CanvasEditEmojiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CanvasEditEmojiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // super is called directly because this class's setScaleType goes to the attacher, which
        // does not exist yet; MATRIX lets the attacher's matrix drive the image.
        super.setScaleType(ScaleType.MATRIX);
        this.photoViewAttacher = new PhotoViewAttacher(this);
        // Must follow the attacher's creation, since the call goes through photoViewAttacher.
        setOnMatrixChangeListener(this.matrixListener);
        initView();
    }

    private void initView() {
        // ImageView subclasses still need onDraw called for the sticker layer, so the no-draw
        // optimisation is turned off.
        setWillNotDraw(false);
        if (isHardwareAccelerated()){
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        transformMatrix = new Matrix();
        rotateDrawable = getResources().getDrawable(R.drawable.rotate);
        if(haveSetting) {
            settingDrawable = getResources().getDrawable(R.drawable.sticker_setting);
        }
        closeDrawable = getResources().getDrawable(R.drawable.close_emoji);
        moveLeftDrawable = getResources().getDrawable(R.drawable.touch_move_left);
        moveRightDrawable = getResources().getDrawable(R.drawable.touch_move_right);
        moveTopDrawable = getResources().getDrawable(R.drawable.touch_move_top);
        moveBottomDrawable = getResources().getDrawable(R.drawable.touch_move_bottom);
        tempRect = new RectF();
        // Zoom limits of 8x maximum and 1x medium, applied through the attacher.
        setMaximumScale(8.0F);
        setMediumScale(1.0F);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(getResources().getColor(R.color.image_edit_text_bound_color));
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(DensityUtil.dipToPx(AppContext.getContext(), 1));
        borderPaint.setStyle(Paint.Style.STROKE);
        beans = new LinkedList();
        selectedIndex = -1;
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStrokeWidth(DensityUtil.dipToPx(AppContext.getContext(), 2));
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        // Translucent black fill for the centre circle.
        fillPaint.setColor(Color.parseColor("#33000000"));
        float dashLength = DensityUtil.dipToPx(AppContext.getContext(), 2);
        // Dash and gap are both 2 dp, with a phase offset of 1 pixel.
        dashEffect = new DashPathEffect(new float[]{dashLength, dashLength}, 1);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Readiness is kept only when the same bitmap object is set again; a first bitmap or a
        // different one forces setViewRect to run again on the next layout.
        if (sourceBitmap == null) {
            isReady = false;
        }else{
            if(sourceBitmap != bitmap) {
                isReady = false;
            }
        }
        sourceBitmap = bitmap;
        // Null while the superclass constructor runs, because the field is assigned after super().
        if (this.photoViewAttacher != null) {
            this.photoViewAttacher.onImageChanged();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Only BitmapDrawable updates sourceBitmap and notifies the attacher; other drawables
        // leave both unchanged.
        if(drawable instanceof BitmapDrawable){
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            if(sourceBitmap == null){
                isReady = false;
            }else{
                if(sourceBitmap != bitmap) {
                    isReady = false;
                }
            }
            sourceBitmap = bitmap;
            if (this.photoViewAttacher != null) {
                this.photoViewAttacher.onImageChanged();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds are measured on each layout until the view is ready, then kept fixed.
        if (!isReady) {
            setViewRect(ViewBounds.getBounds((View) this));
        }
    }

    /**
     * Must run before stickers can be added or touched: sets viewRect and the centre, then, when a
     * source bitmap is required, computes the fit rect and drawable bounds and marks the view
     * ready.
     */
    public void setViewRect(RectF rect) {
        float width = rect.width();
        // A rect whose left edge equals its own width is moved to start at 0: left 1080, right
        // 2160 becomes left 0, right 1080.
        if (rect.left == width) {
            rect.left = 0f;
            rect.right = width;
        }
        viewRect = rect;
        centerX = viewRect.centerX();
        centerY = viewRect.centerY();
        // The centre is already updated when this check returns early on a missing or recycled
        // bitmap, leaving isReady false.
        if(haveSrcBitmap) {
            if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                isReady = false;
                return;
            }
            computeDisplayRect(rect);
            drawableBounds = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        }
        // Moves the attacher's rect from view coordinates into raw coordinates, matching the
        // sticker rects.
        if(drawableRect != null) {
            drawableRect.offset(viewRect.left, viewRect.top);
        }
        isReady = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stickers are drawn only when no source bitmap is required or the source is still alive.
        if (!haveSrcBitmap || sourceBitmap != null && !sourceBitmap.isRecycled()) {
            int beansSize = beans.size();
            for (int i = 0; i < beansSize; i++) {
                if (i != selectedIndex) {
                    BaseSticker bean = beans.get(i);
                    RectF rectF = bean.getCropRect();
                    // Converts the stored raw rect into canvas coordinates by removing viewRect's
                    // origin.
                    tempRect.left = rectF.left - viewRect.left;
                    tempRect.top = rectF.top - viewRect.top;
                    tempRect.right = rectF.right - viewRect.left;
                    tempRect.bottom = rectF.bottom - viewRect.top;
                    int saveCount = canvas.save();
                    // Stickers not being touched are clipped to the visible photo; a sticker being
                    // touched is marked selected for the gesture and may draw past the photo's
                    // edge.
                    if (haveSrcBitmap && !bean.isSelected()) {
                        canvas.clipRect(drawableRect.left - viewRect.left, drawableRect.top - viewRect.top, drawableRect.right - viewRect.left, drawableRect.bottom - viewRect.top);
                    }
                    // Rotation then flip scale, both around the rect's centre; a horizontal scale
                    // of -1 mirrors the sticker in place.
                    canvas.rotate(bean.getRotation(), tempRect.centerX(), tempRect.centerY());
                    if (bean.getType() == TYPE_EMOJI) {
                        bitmapPaint.setColorFilter(buildColorFilter((EmojiItem2) bean));
                    }else{
                        bitmapPaint.setColorFilter(null);
                    }
                    canvas.scale(bean.getHorizontalScale(), bean.getVerticalScale(), tempRect.centerX(), tempRect.centerY());
                    // A null source rect draws the whole sticker bitmap stretched into tempRect.
                    canvas.drawBitmap(bean.getBitmap(), null, tempRect, bitmapPaint);
                    canvas.restoreToCount(saveCount);
                } else {
                    // The selected sticker is drawn the same way, followed by its decorations
                    // inside a second save/restore.
                    BaseSticker bean = beans.get(selectedIndex);

                    RectF rectF = bean.getCropRect();
                    RectF rotateRectF = bean.getBottomRightHandle();
                    RectF sBounds = bean.getRotationHandle();
                    RectF closeRectF = bean.getTopLeftHandle();
                    RectF leftRectF = bean.getLeftHandle();
                    RectF rightRectF = bean.getRightHandle();
                    RectF topRectF = bean.getTopHandle();
                    RectF bottomRectF = bean.getBottomHandle();
                    tempRect.left = rectF.left - viewRect.left;
                    tempRect.top = rectF.top - viewRect.top;
                    tempRect.right = rectF.right - viewRect.left;
                    tempRect.bottom = rectF.bottom - viewRect.top;

                    int saveCount = canvas.save();
                    if (haveSrcBitmap && !bean.isSelected()) {
                        canvas.clipRect(drawableRect.left - viewRect.left, drawableRect.top - viewRect.top, drawableRect.right - viewRect.left, drawableRect.bottom - viewRect.top);
                    }
                    canvas.rotate(bean.getRotation(), tempRect.centerX(), tempRect.centerY());
                    if (bean.getType() == TYPE_EMOJI) {
                        bitmapPaint.setColorFilter(buildColorFilter((EmojiItem2) bean));
                    }else{
                        bitmapPaint.setColorFilter(null);
                    }
                    canvas.scale(bean.getHorizontalScale(), bean.getVerticalScale(), tempRect.centerX(), tempRect.centerY());
                    canvas.drawBitmap(bean.getBitmap(), null, tempRect, bitmapPaint);
                    canvas.restoreToCount(saveCount);

                    // Drag mode shows only a dashed frame, and only for emoji stickers.
                    if (isMovingAll) {
                        if (bean.getType() == TYPE_EMOJI) {
                            saveCount = canvas.save();
                            canvas.rotate(bean.getRotation(), tempRect.centerX(), tempRect.centerY());
                            borderPaint.setPathEffect(dashEffect);
                            canvas.drawRect(tempRect, borderPaint);
                            borderPaint.setPathEffect(null);
                            canvas.restoreToCount(saveCount);
                        }
                    }else{
                        // The frame is hidden while two fingers pinch; the handles shown depend on
                        // the current touchMode.
                        if (showFrame && touchMode != TOUCH_DOUBLE_MOVE) {
                            saveCount = canvas.save();
                            canvas.rotate(bean.getRotation(), tempRect.centerX(), tempRect.centerY());
                            canvas.drawRect(tempRect, borderPaint);
                            if (touchMode == TOUCH_SCALE) {
                                // Adding 0.5 before the int cast rounds the handle bounds to the
                                // nearest pixel for non-negative values.
                                rotateDrawable.setBounds((int) ((rotateRectF.left - viewRect.left) + 0.5f),
                                        (int) ((rotateRectF.top - viewRect.top) + 0.5f),
                                        (int) ((rotateRectF.right - viewRect.left) + 0.5f),
                                        (int) ((rotateRectF.bottom - viewRect.top) + 0.5f));
                                rotateDrawable.draw(canvas);
                            }else if(touchMode == TOUCH_ZOOM_LEFT || touchMode == TOUCH_ZOOM_RIGHT){
                                moveLeftDrawable.setBounds((int) ((leftRectF.left - viewRect.left) + 0.5f),
                                        (int) ((leftRectF.top - viewRect.top) + 0.5f),
                                        (int) ((leftRectF.right - viewRect.left) + 0.5f),
                                        (int) ((leftRectF.bottom - viewRect.top) + 0.5f));
                                moveLeftDrawable.draw(canvas);
                                moveRightDrawable.setBounds((int) ((rightRectF.left - viewRect.left) + 0.5f),
                                        (int) ((rightRectF.top - viewRect.top) + 0.5f),
                                        (int) ((rightRectF.right - viewRect.left) + 0.5f),
                                        (int) ((rightRectF.bottom - viewRect.top) + 0.5f));
                                moveRightDrawable.draw(canvas);
                            }else if(touchMode == TOUCH_ZOOM_TOP || touchMode == TOUCH_ZOOM_BOTTOM) {
                                moveTopDrawable.setBounds((int) ((topRectF.left - viewRect.left) + 0.5f),
                                        (int) ((topRectF.top - viewRect.top) + 0.5f),
                                        (int) ((topRectF.right - viewRect.left) + 0.5f),
                                        (int) ((topRectF.bottom - viewRect.top) + 0.5f));
                                moveTopDrawable.draw(canvas);
                                moveBottomDrawable.setBounds((int) ((bottomRectF.left - viewRect.left) + 0.5f),
                                        (int) ((bottomRectF.top - viewRect.top) + 0.5f),
                                        (int) ((bottomRectF.right - viewRect.left) + 0.5f),
                                        (int) ((bottomRectF.bottom - viewRect.top) + 0.5f));
                                moveBottomDrawable.draw(canvas);
                            }else {
                                // With no handle in use, every handle is drawn; the settings icon
                                // only for emoji stickers when haveSetting is true.
                                rotateDrawable.setBounds((int) ((rotateRectF.left - viewRect.left) + 0.5f),
                                        (int) ((rotateRectF.top - viewRect.top) + 0.5f),
                                        (int) ((rotateRectF.right - viewRect.left) + 0.5f),
                                        (int) ((rotateRectF.bottom - viewRect.top) + 0.5f));
                                rotateDrawable.draw(canvas);
                                if (haveSetting && bean.getType() == TYPE_EMOJI) {
                                    settingDrawable.setBounds((int) ((sBounds.left - viewRect.left) + 0.5f),
                                            (int) ((sBounds.top - viewRect.top) + 0.5f),
                                            (int) ((sBounds.right - viewRect.left) + 0.5f),
                                            (int) ((sBounds.bottom - viewRect.top) + 0.5f));
                                    settingDrawable.draw(canvas);
                                }
                                closeDrawable.setBounds((int) ((closeRectF.left - viewRect.left) + 0.5f),
                                        (int) ((closeRectF.top - viewRect.top) + 0.5f),
                                        (int) ((closeRectF.right - viewRect.left) + 0.5f),
                                        (int) ((closeRectF.bottom - viewRect.top) + 0.5f));
                                closeDrawable.draw(canvas);
                                //缩放
                                moveLeftDrawable.setBounds((int) ((leftRectF.left - viewRect.left) + 0.5f),
                                        (int) ((leftRectF.top - viewRect.top) + 0.5f),
                                        (int) ((leftRectF.right - viewRect.left) + 0.5f),
                                        (int) ((leftRectF.bottom - viewRect.top) + 0.5f));
                                moveLeftDrawable.draw(canvas);
                                moveRightDrawable.setBounds((int) ((rightRectF.left - viewRect.left) + 0.5f),
                                        (int) ((rightRectF.top - viewRect.top) + 0.5f),
                                        (int) ((rightRectF.right - viewRect.left) + 0.5f),
                                        (int) ((rightRectF.bottom - viewRect.top) + 0.5f));
                                moveRightDrawable.draw(canvas);
                                moveTopDrawable.setBounds((int) ((topRectF.left - viewRect.left) + 0.5f),
                                        (int) ((topRectF.top - viewRect.top) + 0.5f),
                                        (int) ((topRectF.right - viewRect.left) + 0.5f),
                                        (int) ((topRectF.bottom - viewRect.top) + 0.5f));
                                moveTopDrawable.draw(canvas);
                                moveBottomDrawable.setBounds((int) ((bottomRectF.left - viewRect.left) + 0.5f),
                                        (int) ((bottomRectF.top - viewRect.top) + 0.5f),
                                        (int) ((bottomRectF.right - viewRect.left) + 0.5f),
                                        (int) ((bottomRectF.bottom - viewRect.top) + 0.5f));
                                moveBottomDrawable.draw(canvas);

                            }
                            canvas.restoreToCount(saveCount);
                        }
                    }
                }
            }

            // The index is checked against the list size because removals can leave it past the
            // end until the next reset.
            if (selectedIndex < beansSize) {
                if (selectedIndex >= 0) {
                    BaseSticker baseImageSticker = beans.get(selectedIndex);
                    if (baseImageSticker instanceof EmojiItem2) {
                        drawCenterCircle(canvas, ((EmojiItem2) baseImageSticker).getCircleRadius());
                        drawDragCircle(canvas, ((EmojiItem2) baseImageSticker).getCircleRadius());
                    }
                }
            }
        }

    }

    @Override
    public void setDrawPaintWidthCircle(boolean drawWidthCircle) {
        this.drawWidthCircle = drawWidthCircle;
    }

    /**
     * Does nothing unless drawWidthCircle is true; the circle sits at the stored centre, which is
     * in raw coordinates like viewRect.
     */
    private void drawCenterCircle(Canvas canvas, float radius) {
        if(drawWidthCircle) {
            canvas.drawCircle(centerX - viewRect.left, centerY - viewRect.top, radius, fillPaint);
            canvas.drawCircle(centerX - viewRect.left, centerY - viewRect.top, radius, circlePaint);
        }
    }

    /**
     * Follows the last raw touch point during a drag, shown only while showCircle is true.
     */
    private void drawDragCircle(Canvas canvas, float radius) {
        if(showCircle){
            canvas.drawCircle(lastTouchX - viewRect.left, lastTouchY - viewRect.top, radius, circlePaint);
        }
    }

    /**
     * Builds a color filter from the emoji's adjust parameters by chaining three matrices with
     * postConcat, so a hue rotation applies first, then saturation, then the channel scale.
     */
    public ColorMatrixColorFilter buildColorFilter(EmojiItem2 item){
        ColorMatrixColorFilter colorFilter;
        // Default parameters give rotation 0, saturation 1 and scale 1, so the resulting matrix
        // leaves colors unchanged.
        if(item.hasDefaultParams()){
            item.getColorParams();
            ColorMatrix hsv = new ColorMatrix();
            hsv.setRotate(0, 0);
            hsv.setRotate(1, 0);
            hsv.setRotate(2, 0);

            ColorMatrix hsv2 = new ColorMatrix();
            hsv2.setSaturation(1);

            ColorMatrix hsv3 = new ColorMatrix();
            hsv3.setScale(1, 1, 1, 1);

            ColorMatrix cm = new ColorMatrix();
            cm.postConcat(hsv);
            cm.postConcat(hsv2);
            cm.postConcat(hsv3);
            colorFilter = new ColorMatrixColorFilter(cm);
        }else{
            EmojiItem2.ColorAdjustParams colorParams = item.getColorParams();
            ColorMatrix hsv = new ColorMatrix();

            hsv.setRotate(0, colorParams.hue);
            hsv.setRotate(1, colorParams.hue);
            hsv.setRotate(2, colorParams.hue);

            ColorMatrix hsv2 = new ColorMatrix();
            hsv2.setSaturation(colorParams.saturation);

            ColorMatrix hsv3 = new ColorMatrix();
            // RGB are multiplied by scale and alpha by 1 - alpha, so an alpha of 0.3 keeps 70 % of
            // the sticker's opacity.
            hsv3.setScale(colorParams.scale, colorParams.scale, colorParams.scale, 1 - colorParams.alpha);

            ColorMatrix cm = new ColorMatrix();
            cm.postConcat(hsv);
            cm.postConcat(hsv2);
            cm.postConcat(hsv3);
            colorFilter = new ColorMatrixColorFilter(cm);
        }
        return colorFilter;
    }

    /**
     * Hit-tests from the top of the z-order down and returns the first match, or -1 if nothing
     * matches or the list is null; with requireImage only emoji stickers count.
     */
    private int findBeanIndex(float x, float y, boolean requireImage) {
        if (beans != null) {
            for (int i = beans.size() - 1; i >= 0; i--) {
                BaseSticker bean = beans.get(i);
                if (!requireImage || bean.getType() == TYPE_EMOJI) {
                    float[] xy = new float[2];
                    // The touch point is mapped through the sticker's rotate matrix before the
                    // test against its crop rect, so a rotated sticker is hit along its drawn
                    // outline.
                    bean.getRotateMatrix().mapPoints(xy, new float[]{x, y});
                    if (bean.getCropRect().contains(xy[0], xy[1])) {
                        // Side effect: a hit sticker is moved to the end of beans (the top), so
                        // the returned index is always the last one, not its old position.
                        beans.remove(i);
                        beans.addLast(bean);
                        return beans.size() - 1;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isReady) {
            return super.onTouchEvent(event);
        }
        // A popup over the view blocks editing; onDrag(0f) is sent to the listener and the event
        // is refused.
        if(hasPopView){
            if (stickerListener != null) {
                stickerListener.onDrag(0f);
            }
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                // Photo moves go to the attacher only when the gesture belongs to the photo and no
                // sticker has just been picked.
                if(haveSrcBitmap && touchMode == TOUCH_IMAGE && !isSelecting){
                    photoViewAttacher.onTouch(this, event);
                }
                // Single-finger handling, also used in drag mode even during a pinch; otherwise
                // the pinch branch below takes over.
                if (isMovingAll || touchMode != TOUCH_DOUBLE_MOVE) {
                    float currentX = event.getRawX();
                    float currentY = event.getRawY();
                    float dx = currentX - lastTouchX;
                    float dy = currentY - lastTouchY;
                    // Nothing moves until a step reaches the slop on either axis; with a slop of
                    // 8, dx 5 and dy 3 are ignored, and because lastTouch is not advanced, small
                    // steps add up from the down point.
                    if (hasMoved || Math.abs(dx) >= TouchConfig.touchSlop || Math.abs(dy) >= TouchConfig.touchSlop) {
                        hasMoved = true;
                        // Drag mode passes the previous and current points relative to the crop
                        // rect's top-left to dragTo.
                        if (isMovingAll && isMoving) {
                            isSelecting = false;
                            hasDragged = true;
                            showCircle = true;
                            RectF rectF = selectedBean.getCropRect();
                            ((EmojiItem2) selectedBean).dragTo(lastTouchX - rectF.left,
                                    lastTouchY - rectF.top,
                                    currentX - rectF.left,
                                    currentY - rectF.top);
                            lastTouchX = currentX;
                            lastTouchY = currentY;
                            postRedraw();
                        } else {
                            isSelecting = false;
                            isResizing = false;
                            isFlipping = false;
                            // TOUCH_SELECT and TOUCH_ONE_MOVE both translate by the raw step, then
                            // advance the last point so each step is applied once.
                            if (touchMode == TOUCH_ONE_MOVE || touchMode == TOUCH_SELECT) {
                                selectedBean.translate(dx, dy);
                                lastTouchX = currentX;
                                lastTouchY = currentY;
                                postRedraw();
                            } else if (touchMode == TOUCH_SCALE) {
                                selectedBean.scaleAndRotate(lastTouchX, lastTouchY, currentX, currentY);
                                lastTouchX = currentX;
                                lastTouchY = currentY;
                                postRedraw();
                            } else if (touchMode == TOUCH_ZOOM_LEFT) {
                                // The edge-resize modes map both points through the sticker's
                                // rotate matrix so the step is measured along the sticker's own
                                // axes; left and right use the x step, top and bottom the y step.
                                float[] pts1 = new float[2];
                                selectedBean.getRotateMatrix().mapPoints(pts1, new float[]{lastTouchX, lastTouchY});
                                float[] pts2 = new float[2];
                                selectedBean.getRotateMatrix().mapPoints(pts2, new float[]{currentX, currentY});
                                dx = pts2[0]-pts1[0];
                                dy = pts2[1]-pts1[1];
                                selectedBean.resizeLeft(dx);
                                lastTouchX = currentX;
                                lastTouchY = currentY;
                                postRedraw();
                            } else if (touchMode == TOUCH_ZOOM_RIGHT) {
                                float[] pts1 = new float[2];
                                selectedBean.getRotateMatrix().mapPoints(pts1, new float[]{lastTouchX, lastTouchY});
                                float[] pts2 = new float[2];
                                selectedBean.getRotateMatrix().mapPoints(pts2, new float[]{currentX, currentY});
                                dx = pts2[0]-pts1[0];
                                dy = pts2[1]-pts1[1];
                                selectedBean.resizeRight(dx);
                                lastTouchX = currentX;
                                lastTouchY = currentY;
                                postRedraw();
                            } else if (touchMode == TOUCH_ZOOM_TOP) {
                                float[] pts1 = new float[2];
                                selectedBean.getRotateMatrix().mapPoints(pts1, new float[]{lastTouchX, lastTouchY});
                                float[] pts2 = new float[2];
                                selectedBean.getRotateMatrix().mapPoints(pts2, new float[]{currentX, currentY});
                                dx = pts2[0]-pts1[0];
                                dy = pts2[1]-pts1[1];
                                selectedBean.resizeTop(dy);
                                lastTouchX = currentX;
                                lastTouchY = currentY;
                                postRedraw();
                            } else if (touchMode == TOUCH_ZOOM_BOTTOM) {
                                float[] pts1 = new float[2];
                                selectedBean.getRotateMatrix().mapPoints(pts1, new float[]{lastTouchX, lastTouchY});
                                float[] pts2 = new float[2];
                                selectedBean.getRotateMatrix().mapPoints(pts2, new float[]{currentX, currentY});
                                dx = pts2[0]-pts1[0];
                                dy = pts2[1]-pts1[1];
                                selectedBean.resizeBottom(dy);
                                lastTouchX = currentX;
                                lastTouchY = currentY;
                                postRedraw();
                            } else if (touchMode == TOUCH_IMAGE) {
                                postRedraw();
                            }
                        }
                    }
                } else {
                    // Pinch: the sticker turns by the change in the angle between the two fingers
                    // and scales by the ratio of their distances.
                    float newPinchDistance = getFingerDistance(event);
                    // Right after a second-finger selection, a distance change up to the system
                    // touch slop is consumed without effect.
                    if (isSelecting && Math.abs(newPinchDistance - this.lastPinchDistance) <= ViewConfiguration.getTouchSlop()) {
                        return true;
                    }
                    isSelecting = false;
                    // For example, fingers going from 200 to 220 px apart give zoomBy(1.1), and an
                    // angle going from 30 to 35 degrees gives rotateBy(5).
                    float newRotationAngle = getFingerAngle(event) - this.lastPinchAngle;
                    float newScaleFactor = newPinchDistance / this.lastPinchDistance;
                    selectedBean.rotateBy(newRotationAngle);
                    selectedBean.zoomBy(newScaleFactor);
                    this.lastPinchAngle = getFingerAngle(event);
                    this.lastPinchDistance = newPinchDistance;
                    postRedraw();
                    return true;
                }
                break;
            // Action code 0 is ACTION_DOWN: resets the gesture flags, records the raw point, then
            // picks what the gesture acts on.
            case 0:
                photoViewAttacher.setDragging(true);
                showFrame = true;
                hasMoved = false;
                // In drag mode with painting off, scrolling by a second finger is left to the
                // attacher.
                if (isMovingAll && !canPaint) {
                    allowScroll = false;
                }else{
                    allowScroll = true;
                }
                if(stickerListener != null){
                    stickerListener.onDrag(1f);
                }
                this.lastTouchX = event.getRawX();
                this.lastTouchY = event.getRawY();
                // With no selection, or an index past the end, a hit selects the sticker under the
                // finger; a miss gives the gesture to the photo.
                if (this.selectedIndex < 0) {
                    int findBeanIndex = findBeanIndex(this.lastTouchX, this.lastTouchY, false);
                    if (findBeanIndex != -1) {
                        this.selectedIndex = findBeanIndex;
                        this.selectedBean = this.beans.get(this.selectedIndex);
                        this.selectedBean.setSelected(true);
                        postRedraw();
                        this.touchMode = TOUCH_SELECT;
                        if (this.stickerListener != null) {
                            this.stickerListener.onStateRestored();
                        }
                        return true;
                    }
                    // A miss hands the down to the attacher; it is consumed only when a source
                    // bitmap is in use, otherwise ImageView also sees it.
                    this.touchMode = TOUCH_IMAGE;
                    this.selectedIndex = -1;
                    this.showFrame = false;
                    this.photoViewAttacher.onTouch(this, event);
                    this.allowScroll = false;
                    if (haveSrcBitmap) {
                        return true;
                    }
                }else if(selectedIndex >= beans.size()){
                    int findBeanIndex = findBeanIndex(this.lastTouchX, this.lastTouchY, false);
                    if (findBeanIndex != -1) {
                        this.selectedIndex = findBeanIndex;
                        this.selectedBean = this.beans.get(this.selectedIndex);
                        this.selectedBean.setSelected(true);
                        postRedraw();
                        this.touchMode = TOUCH_SELECT;
                        if (this.stickerListener != null) {
                            this.stickerListener.onStateRestored();
                        }
                        return true;
                    }
                    this.touchMode = TOUCH_IMAGE;
                    this.selectedIndex = -1;
                    this.showFrame = false;
                    this.photoViewAttacher.onTouch(this, event);
                    this.allowScroll = false;
                    if (haveSrcBitmap) {
                        return true;
                    }
                } else {
                    // With a valid selection the point is mapped into the sticker's frame; dist1,
                    // dist2 and dist3 are its distances to the bottom-right, top-left and
                    // bottom-left corners of the crop rect.
                    this.selectedBean = this.beans.get(this.selectedIndex);
                    float[] xy = new float[2];
                    this.selectedBean.getRotateMatrix().mapPoints(xy, new float[]{this.lastTouchX, this.lastTouchY});
                    RectF rectF = this.selectedBean.getCropRect();
                    RectF leftRectF = this.selectedBean.getLeftHandle();
                    RectF rightRectF = this.selectedBean.getRightHandle();
                    RectF topRectF = this.selectedBean.getTopHandle();
                    RectF bottomRectF = this.selectedBean.getBottomHandle();
                    float dist1 = (float) Math.sqrt((double) (((xy[0] - rectF.right) * (xy[0] - rectF.right)) + ((xy[1] - rectF.bottom) * (xy[1] - rectF.bottom))));
                    float dist2 = (float) Math.sqrt((double) (((xy[0] - rectF.left) * (xy[0] - rectF.left)) + ((xy[1] - rectF.top) * (xy[1] - rectF.top))));
                    float dist3 = (float) Math.sqrt((double) (((xy[0] - rectF.left) * (xy[0] - rectF.left)) + ((xy[1] - rectF.bottom) * (xy[1] - rectF.bottom))));
                    // Drag mode: a touch inside the selection starts a drag (when canPaint), while
                    // a touch outside can only switch to another emoji sticker.
                    if(isMovingAll) {
                        if (rectF.contains(xy[0], xy[1])) {
                            if(canPaint) {
                                photoViewAttacher.setDragging(false);
                                isMoving = true;
                                hasDragged = false;
                                showCircle = false;
                                ((EmojiItem2)selectedBean).startDrag(lastTouchX - rectF.left, lastTouchY - rectF.top);
                            }
                            this.selectedBean.setSelected(true);
                            isSelecting = true;
                            touchMode = TOUCH_IMAGE;
                            postRedraw();
                            if(haveSrcBitmap) {
                                photoViewAttacher.onTouch(this, event);
                            }
                            return true;

                        }else{
                            // Only emoji stickers can be picked in drag mode, and the settings
                            // listener hears of the new selection.
                            int findBeanIndex = findBeanIndex(this.lastTouchX, this.lastTouchY, true);
                            if (findBeanIndex != -1) {
                                isSelecting = true;
                                this.selectedIndex = findBeanIndex;
                                this.selectedBean = this.beans.get(this.selectedIndex);
                                this.selectedBean.setSelected(true);
                                postRedraw();
                                this.touchMode = TOUCH_IMAGE;
                                if (this.stickerSettingListener != null) {
                                    this.stickerSettingListener.onBeanSelected(selectedBean);
                                }
                                if(haveSrcBitmap) {
                                    photoViewAttacher.onTouch(this, event);
                                }
                                return true;
                            }
                            // A touch on no emoji in drag mode goes to the photo but keeps
                            // selectedIndex.
                            this.touchMode = TOUCH_IMAGE;
                            this.showFrame = false;
                            if (haveSrcBitmap) {
                                this.photoViewAttacher.onTouch(this, event);
                            }
                            this.allowScroll = false;
                            if (haveSrcBitmap) {
                                return true;
                            }
                        }
                    }else {
                        // The selected sticker is already on top, so a touch on its handles or
                        // body needs no hit test that could reorder the list.
                        if (selectedIndex == beans.size() - 1) {
                            // Outside the rect only the handles count, checked in this order:
                            // bottom-right rotate/scale, bottom-left (flip), top-left (close),
                            // then the four edges.
                            if (!rectF.contains(xy[0], xy[1])) {
                                if (dist1 <= EmojiItem2.handleRadius + TouchConfig.touchPadding) {
                                    this.selectedBean.setSelected(true);
                                    postRedraw();
                                    this.touchMode = TOUCH_SCALE;
                                    return true;
                                } else if (this.haveSetting && dist3 <= EmojiItem2.handleRadius + TouchConfig.touchPadding) {
                                    this.selectedBean.setSelected(true);
                                    postRedraw();
                                    this.isFlipping = true;
                                } else if (dist2 <= EmojiItem2.handleRadius + TouchConfig.touchPadding) {
                                    this.selectedBean.setSelected(true);
                                    postRedraw();
                                    this.isResizing = true;
                                    return true;
                                } else if (leftRectF.contains(xy[0], xy[1])) {
                                    this.selectedBean.setSelected(true);
                                    postRedraw();
                                    this.touchMode = TOUCH_ZOOM_LEFT;
                                    return true;
                                } else if (rightRectF.contains(xy[0], xy[1])) {
                                    this.selectedBean.setSelected(true);
                                    postRedraw();
                                    this.touchMode = TOUCH_ZOOM_RIGHT;
                                    return true;
                                } else if (topRectF.contains(xy[0], xy[1])) {
                                    this.selectedBean.setSelected(true);
                                    postRedraw();
                                    this.touchMode = TOUCH_ZOOM_TOP;
                                    return true;
                                } else if (bottomRectF.contains(xy[0], xy[1])) {
                                    this.selectedBean.setSelected(true);
                                    postRedraw();
                                    this.touchMode = TOUCH_ZOOM_BOTTOM;
                                    return true;
                                } else {
                                    // A miss on every handle falls back to a hit test, and failing
                                    // that the gesture goes to the photo and the selection is
                                    // cleared.
                                    int findBeanIndex = findBeanIndex(this.lastTouchX, this.lastTouchY, false);
                                    if (findBeanIndex != -1) {
                                        this.selectedIndex = findBeanIndex;
                                        this.selectedBean = this.beans.get(this.selectedIndex);
                                        this.selectedBean.setSelected(true);
                                        postRedraw();
                                        this.touchMode = TOUCH_SELECT;
                                        if (this.stickerListener != null) {
                                            this.stickerListener.onStateRestored();
                                        }
                                        return true;
                                    }
                                    this.touchMode = TOUCH_IMAGE;
                                    this.showFrame = false;
                                    this.selectedIndex = -1;
                                    if (haveSrcBitmap) {
                                        this.photoViewAttacher.onTouch(this, event);
                                    }
                                    this.allowScroll = false;
                                }
                            } else {
                                // Inside the rect the top-left corner is checked before the
                                // bottom-left one, and any other point starts a one-finger move.
                                if (dist1 <= EmojiItem2.handleRadius + TouchConfig.touchPadding) {
                                    this.selectedBean.setSelected(true);
                                    postRedraw();
                                    this.touchMode = TOUCH_SCALE;
                                } else if (dist2 <= EmojiItem2.handleRadius + TouchConfig.touchPadding) {
                                    this.selectedBean.setSelected(true);
                                    postRedraw();
                                    this.isResizing = true;
                                } else if (this.haveSetting && dist3 <= EmojiItem2.handleRadius + TouchConfig.touchPadding) {
                                    this.selectedBean.setSelected(true);
                                    postRedraw();
                                    this.isFlipping = true;
                                } else if (leftRectF.contains(xy[0], xy[1])) {
                                    this.selectedBean.setSelected(true);
                                    postRedraw();
                                    this.touchMode = TOUCH_ZOOM_LEFT;
                                } else if (rightRectF.contains(xy[0], xy[1])) {
                                    this.selectedBean.setSelected(true);
                                    postRedraw();
                                    this.touchMode = TOUCH_ZOOM_RIGHT;
                                } else if (topRectF.contains(xy[0], xy[1])) {
                                    this.selectedBean.setSelected(true);
                                    postRedraw();
                                    this.touchMode = TOUCH_ZOOM_TOP;
                                } else if (bottomRectF.contains(xy[0], xy[1])) {
                                    this.selectedBean.setSelected(true);
                                    postRedraw();
                                    this.touchMode = TOUCH_ZOOM_BOTTOM;
                                } else {
                                    this.selectedBean.setSelected(true);
                                    postRedraw();
                                    this.touchMode = TOUCH_ONE_MOVE;
                                    isSelecting = true;
                                }
                                return true;
                            }
                            if (haveSrcBitmap) {
                                return true;
                            }
                        } else {
                            // The selection is not on top: the hit test may bring a different
                            // sticker forward, which then becomes selected; the same sticker is
                            // only moved to the top.
                            int findBeanIndex = findBeanIndex(this.lastTouchX, this.lastTouchY, false);
                            if (findBeanIndex != -1) {
                                if (this.selectedBean != this.beans.get(findBeanIndex)) {
                                    this.selectedIndex = findBeanIndex;
                                    this.selectedBean = this.beans.get(this.selectedIndex);
                                    this.selectedBean.setSelected(true);
                                    postRedraw();
                                    this.touchMode = TOUCH_SELECT;
                                    if (this.stickerListener != null) {
                                        this.stickerListener.onStateRestored();
                                    }
                                    return true;
                                }
                                if (rectF.contains(xy[0], xy[1])) {
                                    if (dist1 <= EmojiItem2.handleRadius + TouchConfig.touchPadding) {
                                        this.selectedBean.setSelected(true);
                                        postRedraw();
                                        this.touchMode = TOUCH_SCALE;
                                    } else if (dist2 <= EmojiItem2.handleRadius + TouchConfig.touchPadding) {
                                        this.selectedBean.setSelected(true);
                                        postRedraw();
                                        this.isResizing = true;
                                    } else if (this.haveSetting && dist3 <= EmojiItem2.handleRadius + TouchConfig.touchPadding) {
                                        this.selectedBean.setSelected(true);
                                        postRedraw();
                                        this.isFlipping = true;
                                    } else if (leftRectF.contains(xy[0], xy[1])) {
                                        this.selectedBean.setSelected(true);
                                        postRedraw();
                                        this.touchMode = TOUCH_ZOOM_LEFT;
                                    } else if (rightRectF.contains(xy[0], xy[1])) {
                                        this.selectedBean.setSelected(true);
                                        postRedraw();
                                        this.touchMode = TOUCH_ZOOM_RIGHT;
                                    } else if (topRectF.contains(xy[0], xy[1])) {
                                        this.selectedBean.setSelected(true);
                                        postRedraw();
                                        this.touchMode = TOUCH_ZOOM_TOP;
                                    } else if (bottomRectF.contains(xy[0], xy[1])) {
                                        this.selectedBean.setSelected(true);
                                        postRedraw();
                                        this.touchMode = TOUCH_ZOOM_BOTTOM;
                                    } else {
                                        this.selectedBean.setSelected(true);
                                        this.touchMode = TOUCH_ONE_MOVE;
                                        isSelecting = true;
                                        postRedraw();
                                    }
                                    // The hit test moved this sticker to the end of beans, so the
                                    // index follows it there.
                                    this.selectedIndex = findBeanIndex;
                                    return true;
                                }
                            } else if (dist1 <= EmojiItem2.handleRadius + TouchConfig.touchPadding) {
                                this.selectedBean.setSelected(true);
                                postRedraw();
                                this.touchMode = TOUCH_SCALE;
                                return true;
                            } else if (this.haveSetting && dist3 <= EmojiItem2.handleRadius + TouchConfig.touchPadding) {
                                this.selectedBean.setSelected(true);
                                postRedraw();
                                this.isFlipping = true;
                            } else if (dist2 <= EmojiItem2.handleRadius + TouchConfig.touchPadding) {
                                this.selectedBean.setSelected(true);
                                postRedraw();
                                this.isResizing = true;
                                return true;
                            } else if (leftRectF.contains(xy[0], xy[1])) {
                                this.selectedBean.setSelected(true);
                                postRedraw();
                                this.touchMode = TOUCH_ZOOM_LEFT;
                                return true;
                            } else if (rightRectF.contains(xy[0], xy[1])) {
                                this.selectedBean.setSelected(true);
                                postRedraw();
                                this.touchMode = TOUCH_ZOOM_RIGHT;
                                return true;
                            } else if (topRectF.contains(xy[0], xy[1])) {
                                this.selectedBean.setSelected(true);
                                postRedraw();
                                this.touchMode = TOUCH_ZOOM_TOP;
                                return true;
                            } else if (bottomRectF.contains(xy[0], xy[1])) {
                                this.selectedBean.setSelected(true);
                                postRedraw();
                                this.touchMode = TOUCH_ZOOM_BOTTOM;
                                return true;
                            } else {
                                // A touch on nothing clears the selection and gives the gesture to
                                // the photo.
                                this.touchMode = TOUCH_IMAGE;
                                this.showFrame = false;
                                this.selectedIndex = -1;
                                if (haveSrcBitmap) {
                                    this.photoViewAttacher.onTouch(this, event);
                                }
                                this.allowScroll = false;
                            }
                            if (haveSrcBitmap) {
                                return true;
                            }
                        }
                    }
                }
                break;
            // End of a gesture or of one pointer: the touch-time selected flag is cleared, a
            // pending close removes the sticker, a bottom-left release on an emoji enters drag
            // mode, and a finished drag is committed.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                // The attacher needs the up event to end its own pan or zoom.
                if(haveSrcBitmap && touchMode == TOUCH_IMAGE){
                    photoViewAttacher.onTouch(this, event);
                }
                if(selectedBean != null) {
                    selectedBean.setSelected(false);
                }
                if (isSelecting) {
                    isSelecting = false;
                }
                // Removing the sticker also moves selectedIndex to the new last sticker, or -1 if
                // the list is now empty.
                if (isResizing) {
                    isResizing = false;
                    removeBean(selectedIndex);
                }
                // For a non-emoji sticker isFlipping stays set and nothing else happens here.
                if (isFlipping) {
                    if (selectedBean.getType() == TYPE_EMOJI) {
                        isFlipping = false;
                        isMovingAll = true;
                        if(stickerEditListener != null){
                            stickerEditListener.onEditFinished();
                        }
                    }
                }
                // Outside drag mode the touch mode is cleared; in drag mode it is kept.
                if (!isMovingAll) {
                    touchMode = -1;
                }else{
                    // finishDrag and onSettingClosed run only when a drag actually moved.
                    if(isMoving) {
                        if (hasDragged) {
                            showCircle = false;
                            ((EmojiItem2) selectedBean).finishDrag();
                            if(stickerSettingListener != null){
                                stickerSettingListener.onSettingClosed();
                            }
                        }
                    }
                }
                hasMoved = false;
                isMoving = false;
                postRedraw();
                break;
            // Second finger down: stores the pinch baseline, then a sticker under the first finger
            // starts a two-finger rotate/zoom.
            case MotionEvent.ACTION_POINTER_DOWN:
                this.lastPinchDistance = getFingerDistance(event);
                this.lastPinchAngle = getFingerAngle(event);
                // Tested with the first pointer's raw position, matching the raw screen
                // coordinates stickers are stored in.
                int findBeanIndex = findBeanIndex(event.getRawX(), event.getRawY(), false);
                if (findBeanIndex != -1) {
                    touchMode = TOUCH_DOUBLE_MOVE;
                    isSelecting = true;
                    this.selectedIndex = findBeanIndex;
                    this.selectedBean = this.beans.get(this.selectedIndex);
                    this.selectedBean.setSelected(true);
                    postRedraw();
                    return true;
                }
                // Without a sticker hit, the event goes to the attacher only when scrolling was
                // turned off for this gesture.
                if(haveSrcBitmap && !allowScroll) {
                    this.photoViewAttacher.onTouch(this, event);
                }
                touchMode = TOUCH_IMAGE;
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, from atan2 in the range -180 to
     * 180; if the event has no second pointer the stored angle is returned, giving a zero change.
     */
    private float getFingerAngle(MotionEvent event) {
        try {
            double distanceX = (double) (event.getX(0) - event.getX(1));
            return (float) Math.toDegrees(Math.atan2((double) (event.getY(0) - event.getY(1)), distanceX));
        } catch (Exception e) {
            return this.lastPinchAngle;
        }
    }

    /**
     * Distance between the first two pointers; for steps of 30 and 40 px it is 50. On failure the
     * stored distance is returned, so the zoom ratio stays 1.
     */
    private float getFingerDistance(MotionEvent event) {
        try {
            float f = event.getX(0) - event.getX(1);
            float f2 = event.getY(0) - event.getY(1);
            return (float) Math.sqrt((double) ((f * f) + (f2 * f2)));
        } catch (Exception e) {
            return this.lastPinchDistance;
        }
    }

    /**
     * Places a new emoji at the stored centre using the current image matrix, makes it the top and
     * selected sticker, and tells the listener; does nothing before readiness or for a null bean.
     */
    public void addEmoji(EmojiBean emojiBean) {
        if(isReady && emojiBean != null) {
            EmojiItem2 emojiItem = new EmojiItem2(centerX, centerY, emojiBean);
            emojiItem.setMatrix(getImageMatrix());
            this.beans.addLast(emojiItem);
            this.selectedIndex = this.beans.size() - 1;
            this.showFrame = true;
            postRedraw();
            if (this.stickerListener != null) {
                this.stickerListener.onStateRestored();
                this.stickerListener.onEditStateChanged(true);
                stickerListener.onStickerSelected(emojiItem);
            }
        }
    }

    /**
     * Adds an animated sticker on top; registering this view as its listener lets its onChanged
     * callbacks trigger redraws.
     */
    public void addAnimatedSticker(String path) {
        if(isReady) {
            CropView animatedSticker = new CropView(centerX, centerY, path);
            animatedSticker.setListener(this);
            animatedSticker.setTransformMatrix(getImageMatrix());
            beans.addLast(animatedSticker);
            this.selectedIndex = this.beans.size() - 1;
            this.showFrame = true;
            postRedraw();
            if (this.stickerListener != null) {
                this.stickerListener.onStateRestored();
                this.stickerListener.onEditStateChanged(true);
                stickerListener.onStickerSelected(animatedSticker);
            }
        }
    }

    /**
     * Unlike addEmoji and addAnimatedSticker, this runs without a readiness check and keeps the
     * sticker's own geometry.
     */
    public void addBean(BaseSticker bean) {
        beans.addLast(bean);
        this.selectedIndex = this.beans.size() - 1;
        this.showFrame = true;
        postRedraw();
        if (this.stickerListener != null) {
            this.stickerListener.onStateRestored();
            this.stickerListener.onEditStateChanged(true);
            stickerListener.onStickerSelected(bean);
        }
    }

    /**
     * Changes where new stickers are placed and where the centre circle is drawn; the next
     * setViewRect resets it to the view's centre.
     */
    public void setCenter(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public void setCanPaint(boolean canPaint) {
        this.canPaint = canPaint;
    }

    /**
     * Indices outside the list are ignored; a removed sticker is released, and the listener gets
     * onEditStateChanged(false) only once the list is empty.
     */
    public void removeBean(int beanIndex) {
        if(beanIndex < beans.size() && beanIndex >= 0 ) {
            BaseSticker sticker = beans.remove(beanIndex);
            sticker.release();
            int size = this.beans.size();
            // The selection moves to the new top sticker; with none left this becomes -1.
            this.selectedIndex = size - 1;
            postRedraw();
            if (this.stickerListener != null) {
                this.stickerListener.onStateRestored();
                if (size == 0) {
                    this.stickerListener.onEditStateChanged(false);
                }
                this.stickerListener.onStickerDeleted(sticker);
            }
        }
    }

    public void setHaveSrcBitmap(boolean haveSrcBitmap){
        this.haveSrcBitmap = haveSrcBitmap;
    }

    /**
     * Removes every emoji sticker whose bean tag equals flag; a null flag matches nothing, since
     * equals(null) is false.
     */
    public void removeEmojiByTag(String flag) {
        if(beans != null){
            int size = beans.size();
            // i advances only when nothing was removed, because a removal shifts the next sticker
            // into slot i.
            for(int i=0;i<size;){
                if(beans.get(i) instanceof EmojiItem2) {
                    String tag = ((EmojiItem2) beans.get(i)).getBean().getTag();
                    if (tag != null && tag.equals(flag)) {
                        beans.remove(i);
                        size--;
                        continue;
                    }
                }
                i++;
            }
            this.selectedIndex = this.beans.size() - 1;
            postRedraw();
            if (this.stickerListener != null) {
                this.stickerListener.onStateRestored();
                // size now counts the stickers left after removal.
                if (size == 0) {
                    this.stickerListener.onEditStateChanged(false);
                }
            }
        }
    }

    /**
     * Returns the live list itself; changes made through it change what is drawn and hit-tested.
     */
    public LinkedList<BaseSticker> getBeans(){
        return beans;
    }

    /**
     * Animates the selected sticker's rotation by the given amount over 200 ms; from 30 degrees
     * with rotation 90 it goes through to 120.
     */
    public void animateRotation(final float rotation) {
        if(selectedIndex != -1) {
            // Ending a running animation first applies its final value, so the new one starts from
            // a settled rotation.
            if (animator != null && animator.isRunning()) {
                animator.end();
            }
            selectedBean = beans.get(selectedIndex);
            final float startRotation = selectedBean.getRotation();
            animator = ValueAnimator.ofFloat(0, rotation);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    selectedBean.setRotation(startRotation + (Float) animation.getAnimatedValue());
                    postRedraw();
                }
            });
            animator.setDuration(200);
            animator.start();
        }
    }

    /**
     * Animates the selected sticker's horizontal or vertical scale between 1 and -1 over 200 ms;
     * it passes through 0 halfway, so the sticker narrows to a line before reappearing mirrored.
     */
    public void animateFlip(final boolean horizontal) {
        if(selectedIndex != -1) {
            if (animator != null && animator.isRunning()) {
                animator.end();
            }
            selectedBean = beans.get(selectedIndex);
            if (horizontal) {
                // Any scale other than exactly 1 counts as flipped and animates back to 1.
                if (selectedBean.getHorizontalScale() == 1) {
                    animator = ValueAnimator.ofFloat(1, -1);
                } else {
                    animator = ValueAnimator.ofFloat(-1, 1);
                }
            } else {
                if (selectedBean.getVerticalScale() == 1) {
                    animator = ValueAnimator.ofFloat(1, -1);
                } else {
                    animator = ValueAnimator.ofFloat(-1, 1);
                }
            }
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    selectedBean.setScale(horizontal, (Float) animation.getAnimatedValue());
                    postRedraw();
                }
            });
            animator.setDuration(200);
            animator.start();
        }
    }
    /**
     * Shared by animateRotation and animateFlip, and cancelled by clearAll.
     */
    ValueAnimator animator;

    /**
     * Moves the selected sticker straight to the top of the z-order, not one step up.
     */
    public void moveLayerUp() {
        if(selectedIndex != -1 && selectedIndex != beans.size()-1) {
            BaseSticker baseImageSticker = beans.remove(selectedIndex);
            beans.addLast(baseImageSticker);
            selectedIndex = beans.size()-1;
            postRedraw();
        }
    }

    /**
     * Moves the selected sticker straight to the bottom of the z-order.
     */
    public void moveLayerDown() {
        if(selectedIndex != -1 && selectedIndex != 0) {
            BaseSticker baseImageSticker = beans.remove(selectedIndex);
            beans.addFirst(baseImageSticker);
            selectedIndex = 0;
            postRedraw();
        }
    }

    /**
     * Only when ready: releases and drops every sticker, stops any animation, resets the photo's
     * matrix through the attacher and resets the shared EditState.
     */
    public void clearAll() {
        if(isReady) {
            for (BaseSticker bean : beans) {
                bean.release();
            }
            beans.clear();
            selectedIndex = -1;
            postRedraw();
            if (animator != null) {
                animator.cancel();
            }
            if (stickerListener != null) {
                stickerListener.onEditStateChanged(false);
            }
            if (photoViewAttacher != null) {
                photoViewAttacher.onImageChanged();
            }
            EditState.getInstance().reset();
        }
    }

    /**
     * Acts on the sticker at selectedIndex; a non-emoji sticker is left as is and no redraw is
     * posted; the following emoji-only setters follow the same pattern.
     */
    @Override
    public void toggleMirror(){
        BaseSticker bean = beans.get(selectedIndex);
        if(bean != null && bean.getType() == TYPE_EMOJI){
            ((EmojiItem2) bean).toggleMirror();
            postRedraw();
        }
    }

    @Override
    public void setShowSrc(boolean show){
        BaseSticker bean = beans.get(selectedIndex);
        if(bean != null && bean.getType() == TYPE_EMOJI){
            ((EmojiItem2) bean).setShowSource(show);
            postRedraw();
        }
    }

    @Override
    public void resetSelected(){
        BaseSticker bean = beans.get(selectedIndex);
        if(bean != null && bean.getType() == TYPE_EMOJI){
            ((EmojiItem2) bean).reset();
            postRedraw();
        }
    }

    @Override
    public void lockAllStickers(){
        isMovingAll = false;
        for(BaseSticker baseImageSticker : beans){
            if(baseImageSticker instanceof EmojiItem2){
                ((EmojiItem2) baseImageSticker).lock();
            }
        }
        postRedraw();
    }

    @Override
    public void unlockAllStickers(){
        isMovingAll = false;
        for(BaseSticker baseImageSticker : beans){
            if(baseImageSticker instanceof EmojiItem2){
                ((EmojiItem2) baseImageSticker).unlock();
            }
        }
        postRedraw();
    }

    @Override
    public void flipSelectedVertical(){
        BaseSticker bean = beans.get(selectedIndex);
        if(bean != null && bean.getType() == TYPE_EMOJI){
            ((EmojiItem2) bean).flipVertical();
            postRedraw();
        }
    }

    @Override
    public void rotateSelected(){
        BaseSticker bean = beans.get(selectedIndex);
        if(bean != null && bean.getType() == TYPE_EMOJI){
            ((EmojiItem2) bean).rotate();
            postRedraw();
        }
    }

    @Override
    public void fitSelected(){
        BaseSticker bean = beans.get(selectedIndex);
        if(bean != null && bean.getType() == TYPE_EMOJI){
            ((EmojiItem2) bean).fit();
            postRedraw();
        }
    }

    @Override
    public BaseSticker getCurrentBean() {
        if (this.selectedIndex != -1) {
            return this.beans.get(this.selectedIndex);
        }
        return null;
    }

    @Override
    public void setSelectedRotation(float rotation){
        BaseSticker bean = beans.get(selectedIndex);
        if(bean != null && bean.getType() == TYPE_EMOJI) {
            ((EmojiItem2) bean).setStickerRotation(rotation);
        }
        postRedraw();
    }

    @Override
    public void setSelectedAlpha(float alpha){
        BaseSticker bean = beans.get(selectedIndex);
        if(bean != null && bean.getType() == TYPE_EMOJI) {
            ((EmojiItem2) bean).setAlpha(alpha);
        }
        postRedraw();
    }

    @Override
    public void setSelectedWidth(float width){
        BaseSticker bean = beans.get(selectedIndex);
        if(bean != null && bean.getType() == TYPE_EMOJI){
            ((EmojiItem2)bean).setWidth(width);
            postRedraw();
        }
    }

    @Override
    public void setSelectedHeight(float height){
        BaseSticker bean = beans.get(selectedIndex);
        if(bean != null && bean.getType() == TYPE_EMOJI){
            ((EmojiItem2)bean).setHeight(height);
            postRedraw();
        }
    }

    @Override
    public void setSelectedColor(int color){
        BaseSticker bean = beans.get(selectedIndex);
        if(bean != null && bean.getType() == TYPE_EMOJI){
            ((EmojiItem2)bean).setColor(color);
            postRedraw();
        }
    }

    @Override
    public void setPaintMode(int mode){
        BaseSticker bean = beans.get(selectedIndex);
        if(bean != null && bean.getType() == TYPE_EMOJI){
            ((EmojiItem2)bean).setPaintMode(mode);
        }
    }

    @Override
    public void setPaintStyle(int style){
        BaseSticker bean = beans.get(selectedIndex);
        if(bean != null && bean.getType() == TYPE_EMOJI){
            ((EmojiItem2)bean).setPaintStyle(style);
        }
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    /**
     * True if any sticker is an animated CropView.
     */
    public boolean hasAnimatedBean(){
        for(BaseSticker baseImageSticker : beans){
            if(baseImageSticker.getType() == TYPE_CROP){
                return true;
            }
        }
        return false;
    }

    /**
     * Longest sample size among the animated stickers, doubled until it reaches at least 1000; 300
     * becomes 600 and then 1200, and with no animated sticker the result is 0.
     */
    public int getDuration(){
        int duration = 0;
        for(BaseSticker baseImageSticker : beans){
            if(baseImageSticker.getType() == TYPE_CROP){
                int sample = ((CropView) baseImageSticker).getSampleSize();
                if(sample > duration){
                    duration = sample;
                }
            }
        }
        if(duration == 0){
            return duration;
        }else{
            while (duration < 1000){
                duration *= 2;
            }
            return duration;
        }
    }

    /**
     * Highest data rate among the animated stickers, or 0 when there are none.
     */
    public float getFrame(){
        float result = 0;
        for(BaseSticker baseImageSticker : beans){
            if(baseImageSticker.getType() == TYPE_CROP){
                float frame = ((CropView) baseImageSticker).getDataRate();
                if(frame > result){
                    result = frame;
                }
            }
        }
        return result;
    }

    /**
     * Detaches every animated sticker before export; resumePreview attaches them again afterwards.
     */
    public void prepareExport() {
        for(BaseSticker baseImageSticker : beans){
            if(baseImageSticker.getType() == TYPE_CROP){
                ((CropView) baseImageSticker).detach();
            }
        }
    }

    public void resumePreview() {
        for(BaseSticker baseImageSticker : beans){
            if(baseImageSticker.getType() == TYPE_CROP){
                ((CropView) baseImageSticker).attach();
            }
        }
    }

    /**
     * Paints the source bitmap and all stickers at bitmap resolution into cacheBitmap and returns
     * it, so each call overwrites the previous result; without a live source the source is
     * returned as is.
     */
    public Bitmap renderToBitmap(int frame) {
        if(sourceBitmap != null && !sourceBitmap.isRecycled()) {
            Matrix m = getImageMatrix();
            // values[0] and values[4] are the image matrix's x and y scale; the tenth slot is not
            // read.
            float[] values = new float[10];
            m.getValues(values);
            // The cached bitmap is reused while it matches the source size, and replaced when the
            // size changes.
            if (cacheBitmap == null || sourceBitmap.getWidth() != cacheBitmap.getWidth() || sourceBitmap.getHeight() != cacheBitmap.getHeight()) {
                cacheBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(cacheBitmap);
            Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            clearPaint.setAntiAlias(true);
            clearPaint.setFilterBitmap(true);
            canvas.drawBitmap(sourceBitmap, 0, 0, clearPaint);
            int count = beans.size();
            RectF tempRect = new RectF();
            for (int i = 0; i < count; i++) {
                BaseSticker baseImageSticker = beans.get(i);

                RectF rectF = baseImageSticker.getCropRect();
                // Offsetting by drawableRect's origin gives the sticker's position relative to the
                // photo's top-left corner on screen.
                tempRect.left = rectF.left - drawableRect.left;
                tempRect.top = rectF.top - drawableRect.top;
                tempRect.right = rectF.right - drawableRect.left;
                tempRect.bottom = rectF.bottom - drawableRect.top;
                canvas.save();
                // Dividing by the image scale turns screen-sized sticker rects into source-bitmap
                // pixels; at a display scale of 0.5, a 100 px sticker covers 200 bitmap pixels.
                canvas.scale(1 / values[0], 1 / values[4]);
                canvas.rotate(baseImageSticker.getRotation(), tempRect.centerX(), tempRect.centerY());
                canvas.scale(baseImageSticker.getHorizontalScale(), baseImageSticker.getVerticalScale(), tempRect.centerX(), tempRect.centerY());
                if (baseImageSticker.getType() == TYPE_CROP) {
                    int duration = ((CropView) baseImageSticker).getSampleSize();
                    // Animated stickers show frame number frame modulo their sample size; frame
                    // 250 with a sample size of 100 gives frame 50.
                    canvas.drawBitmap(((CropView) baseImageSticker).getFrame(frame % duration), null, tempRect, clearPaint);
                }else{
                    canvas.drawBitmap(baseImageSticker.getBitmap(), null, tempRect, clearPaint);
                }
                canvas.restore();
            }
            return cacheBitmap;
        }
        return sourceBitmap;
    }

    /**
     * Drops the export bitmap so the next renderToBitmap allocates a new one.
     */
    public void stopExport() {
        cacheBitmap = null;
    }

    @Override
    public Bitmap getFrameBitmap(long milliseconds) {
        return renderToBitmap((int)milliseconds);
    }

    public RectF getDrawableRect(){
        return drawableRect;
    }

    public void setHaveSetting(boolean haveSetting) {
        this.haveSetting = haveSetting;
    }
    public void setStickerEditListener(StickerEditListener stickerEditListener) {
        this.stickerEditListener = stickerEditListener;
    }

    @Override
    public void setStickerEditSettingListener(StickerSettingListener listener){
        stickerSettingListener = listener;
    }

    /**
     * Callback from animated stickers; triggers a merged redraw.
     */
    @Override
    public void onChanged() {
        postRedraw();
    }

    /**
     * Told when releasing a bottom-left corner puts an emoji into drag mode.
     */
    public interface StickerEditListener{
        void onEditFinished();
    }
    /**
     * onBeanSelected fires when a drag-mode touch picks another emoji; onSettingClosed fires after
     * a drag that moved.
     */
    public interface StickerSettingListener{
        void onBeanSelected(BaseSticker bean);
        void onSettingClosed();
    }

    public void setListener(CanvasListener listener) {
        this.stickerListener = listener;
    }

    public void setHasPopView(boolean hasPopView) {
        this.hasPopView = hasPopView;
    }

    /**
     * Pinch baseline, refreshed at each second-finger down and after each pinch move; the finger
     * helpers fall back to these values when the event has no second pointer.
     */
    float lastPinchDistance = 1.0f;
    float lastPinchAngle = 0.0f;

    /**
     * Merges redraw requests: while a redraw message is waiting, further calls add nothing, so
     * many calls during one move event lead to a single postInvalidate.
     */
    public void postRedraw(){
        if(!redrawHandler.hasMessages(MSG_REDRAW)) {
            redrawHandler.sendEmptyMessage(MSG_REDRAW);
        }
    }

    /**
     * Both methods set the attacher's absolute photo rotation.
     */
    public void setPhotoViewRotation(float rotationDegree){
        this.photoViewAttacher.setRotation(rotationDegree);
    }

    public void setRotationTo(float rotationDegree) {
        this.photoViewAttacher.setRotation(rotationDegree);
    }

    public void setRotationBy(float rotationDegree) {
        this.photoViewAttacher.rotateBy(rotationDegree);
    }

    public RectF getDisplayRect() {
        return this.photoViewAttacher.getDisplayRect();
    }

    public Matrix getDisplayMatrix() {
        return this.photoViewAttacher.getDisplayMatrix();
    }

    /**
     * The deprecated short names only call the full-name getters and setters.
     */
    @Deprecated
    public float getMinScale() {
        return getMinimumScale();
    }

    public float getMinimumScale() {
        return this.photoViewAttacher.getMinimumScale();
    }

    @Deprecated
    public float getMidScale() {
        return getMediumScale();
    }

    public float getMediumScale() {
        return this.photoViewAttacher.getMediumScale();
    }

    @Deprecated
    public float getMaxScale() {
        return getMaximumScale();
    }

    public float getMaximumScale() {
        return this.photoViewAttacher.getMaximumScale();
    }

    public float getScale() {
        return this.photoViewAttacher.getScale();
    }

    /**
     * Reports the attacher's scale type, not the one ImageView holds.
     */
    @Override
    public ScaleType getScaleType() {
        return this.photoViewAttacher.getScaleType();
    }

    public void setAllowParentInterceptOnEdge(boolean allowParentInterceptOnEdge) {
        this.photoViewAttacher.setAllowParentInterceptOnEdge(allowParentInterceptOnEdge);
    }

    @Deprecated
    public void setMinScale(float minScale) {
        setMinimumScale(minScale);
    }

    public void setMinimumScale(float minimumScale) {
        this.photoViewAttacher.setMinimumScale(minimumScale);
    }

    @Deprecated
    public void setMidScale(float midScale) {
        setMediumScale(midScale);
    }

    public void setMediumScale(float mediumScale) {
        this.photoViewAttacher.setMediumScale(mediumScale);
    }

    @Deprecated
    public void setMaxScale(float maxScale) {
        setMaximumScale(maxScale);
    }

    public void setMaximumScale(float maximumScale) {
        this.photoViewAttacher.setMaximumScale(maximumScale);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (this.photoViewAttacher != null) {
            this.photoViewAttacher.onImageChanged();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (this.photoViewAttacher != null) {
            this.photoViewAttacher.onImageChanged();
        }
    }

    public void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangeListener listener) {
        this.photoViewAttacher.setOnMatrixChangeListener(listener);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        this.photoViewAttacher.setOnLongClickListener(listener);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        this.photoViewAttacher.setOnPhotoTapListener(listener);
    }

    public PhotoViewAttacher.OnPhotoTapListener getOnPhotoTapListener() {
        return this.photoViewAttacher.getOnPhotoTapListener();
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        this.photoViewAttacher.setOnViewTapListener(listener);
    }

    public PhotoViewAttacher.OnViewTapListener getOnViewTapListener() {
        return this.photoViewAttacher.getOnViewTapListener();
    }

    public void setScale(float scale) {
        this.photoViewAttacher.setScale(scale);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (this.photoViewAttacher != null) {
            this.photoViewAttacher.setScaleType(scaleType);
        }
    }

    public void setZoomable(boolean zoomable) {
        this.photoViewAttacher.setZoomable(zoomable);
    }

    public Bitmap getVisibleRectangleBitmap() {
        return this.photoViewAttacher.getVisibleRectangleBitmap();
    }

    public void setZoomTransitionDuration(int milliseconds) {
        this.photoViewAttacher.setZoomTransitionDuration(milliseconds);
    }

    public IPhotoView getIPhotoViewImplementation() {
        return this.photoViewAttacher;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener newOnDoubleTapListener) {
        this.photoViewAttacher.setOnDoubleTapListener(newOnDoubleTapListener);
    }

    public float getBaseScale() {
        return this.photoViewAttacher.getBaseScale();
    }

    @Override
    protected void onDetachedFromWindow() {
        this.photoViewAttacher.detach();
        super.onDetachedFromWindow();
    }

    /**
     * Fit-center rect of the source bitmap inside rectF: the bitmap is scaled to fill the view's
     * tighter axis and centred on the other.
     */
    private void computeDisplayRect(RectF rectF) {
        imageDisplayRect = new RectF();
        float bitmapWidth = sourceBitmap.getWidth();
        float bitmapHeight = sourceBitmap.getHeight();
        float viewWidth = rectF.width();
        float viewHeight = rectF.height();
        float scaledWidth;
        float scaledHeight;
        // For a 4000x3000 bitmap in a 1080x1920 view the bitmap is wider, so it becomes 1080x810
        // and its top sits at (1920 - 810) / 2 = 555 below rectF.top.
        if (bitmapWidth / bitmapHeight > viewWidth / viewHeight) {
            scaledWidth = viewWidth;
            scaledHeight = (scaledWidth / bitmapWidth) * bitmapHeight;
        } else {
            scaledHeight = viewHeight;
            scaledWidth = (scaledHeight / bitmapHeight) * bitmapWidth;
        }
        imageDisplayRect.left = ((viewWidth - scaledWidth) / 2) + rectF.left;
        imageDisplayRect.top = ((viewHeight - scaledHeight) / 2) + rectF.top;
        imageDisplayRect.right = ((viewWidth - scaledWidth) / 2) + rectF.left + scaledWidth;
        imageDisplayRect.bottom = ((viewHeight - scaledHeight) / 2) + rectF.top + scaledHeight;
    }

    /**
     * Recomputes every sticker's geometry from the drawable bounds, fit rect, current image matrix
     * and view rect; it is called only after isReady is set, which for a source bitmap means those
     * rects exist.
     */
    private void updateBeanRects() {
        int size = beans.size();
        for (int i = 0; i < size; i++) {
            beans.get(i).applyTransform(drawableBounds, imageDisplayRect, getImageMatrix(), transformMatrix, viewRect);
        }
    }

}
