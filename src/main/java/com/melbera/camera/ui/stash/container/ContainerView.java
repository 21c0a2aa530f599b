/*
 * Hosts a layer of stickers (emoji images, text and frame-animated layers) over a photo, lets the
 * user select, drag, pinch, rotate, resize and delete them by touch, and draws them onto a copy of
 * a source bitmap. Items are kept in beans, whose order is the paint order; selectIndex marks the
 * one painted last with its outline and handles. onTouchEvent runs a state machine in touchMode,
 * fed by raw screen coordinates that match the items' crop rects, while onDraw subtracts
 * containerRect's origin to paint in view space. Every change goes through postRedraw, which
 * merges invalidations through a Handler that holds the view weakly. containerRect is only known
 * after the first layout, so the add and placement methods that read it need layout to have run.
 */
package com.melbera.camera.ui.stash.container;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.melbera.camera.R;
import com.melbera.camera.app.AppApplication;
import com.melbera.camera.model.EmojiBean;
import com.melbera.camera.ui.image.emoji.CanvasEditEmojiView;

import defaultpackage.Analytics;
import defaultpackage.AppContext;
import defaultpackage.BaseSticker;
import defaultpackage.CropView;
import defaultpackage.DensityUtil;
import defaultpackage.DynamicElement;
import defaultpackage.EmojiItem2;
import defaultpackage.StickerControl;
import defaultpackage.TextItem;
import defaultpackage.TouchConfig;
import defaultpackage.ViewBounds;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public class ContainerView extends FrameLayout implements CropView.Listener, StickerControl {
    /**
     * Bounds of this view from ViewBounds, captured once on first layout; item crop rects and
     * touch points share its coordinate space, so drawing subtracts its left and top to get
     * view-local positions.
     */
    private RectF containerRect;

    /**
     * Optional area that items should stay in; when null, placement, bound checks and the circle
     * overlay fall back to containerRect.
     */
    private RectF boundRect;
    /**
     * boundRect shifted into view-local coordinates; onDraw clips to it only while touchMode is
     * -1, so an item being dragged stays visible past the bound.
     */
    private RectF clipRect;

    private Paint outlinePaint;
    /**
     * Scratch rectangle reused on every draw for the view-local copy of each item's crop rect.
     */
    private RectF mappedRect;

    /**
     * Destination for the selected item's bitmap when useThumbnail is set; that bitmap is drawn
     * there without rotation.
     */
    private RectF thumbRect = new RectF();

    /**
     * Selected item's crop rect saved when a drag or pinch starts; animateBackTo returns the
     * item's center here when the drag ends fully outside the bound.
     */
    private RectF dragOriginRect;

    /**
     * Item the current gesture acts on, set on a down or a pointer down and read by move, release
     * and the back animation; onDraw uses a local of the same name instead.
     */
    BaseSticker currentItem;

    /**
     * Index into beans of the selected item, or -1 for none; that item is painted after all others
     * with its outline and handles, and hitTestTopItem keeps a newly hit item at the end of the
     * list.
     */
    private int selectIndex;

    // -1 idle, 2 move, 3 pinch, 4 released, 5 animating back, 6 rotate and scale,
    // 7 to 10 resize left, right, top, bottom
    private int touchMode;

    // item types: 1 emoji, 2 text, 5 frame animation
    private LinkedList<BaseSticker> beans;

    Matrix matrix = new Matrix();

    private Drawable rotateIcon;
    private Drawable settingIcon;
    private Drawable closeIcon;
    private Drawable moveLeftIcon;
    private Drawable moveRightIcon;
    private Drawable moveTopIcon;
    private Drawable moveBottomIcon;

    private float iconPadding = DensityUtil.dpToPx(AppContext.getContext(), 20);

    private Vibrator vibrator;

    /**
     * Raw coordinates of the last point a gesture acted on; moves are measured from here, and it
     * only advances once movement passes the threshold.
     */
    private float lastX;
    private float lastY;
    /**
     * True from a press that lands on an item until the first real move or pinch step; if it is
     * still true at release, the item was tapped, which fires onItemReleased.
     */
    private boolean touched;

    private Paint bitmapPaint;
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float iconMargin = DensityUtil.dpToPx(AppContext.getContext(), 14);

    /**
     * Guards onLayout so containerRect and clipRect are computed only once.
     */
    private boolean laidOut = false;

    private boolean showBorder = true;

    private ContainerListener containerListener;

    private ValueAnimator moveAnimator;
    private ValueAnimator scaleAnimator;
    private ValueAnimator fadeAnimator;

    private boolean useThumbnail = false;
    /**
     * Set when the press lands on the delete or setting handle; acted on at release and cancelled
     * by any move past the threshold, so a press that drags off the handle does nothing.
     */
    private boolean deleteOnUp = false;
    private boolean settingOnUp = false;
    private boolean snapEnabled = false;

    /**
     * Holds the distance in pixels between the first two pointers at the last pinch step, not a
     * ratio; each move divides the new distance by it.
     */
    float pinchScale = 1.0F;
    float pinchAngle = 0.0F;

    /**
     * Set during a move when the item's crop rect lies fully outside the bound; at release it
     * triggers animateBackTo.
     */
    private boolean outOfBound = false;

    private DashPathEffect dashEffect;
    private Paint borderPaint;
    private Paint maskPaint;

    /**
     * Decides whether a press inside the selected emoji in edit mode starts a paint drag or only
     * selects.
     */
    private boolean canPaint = true;

    /**
     * Entered at release after a press on the setting handle of an emoji; touches then paint on
     * the selected emoji or pick another emoji instead of moving items, and lockAllStickers or
     * unlockAllStickers leave it.
     */
    private boolean editMode = false;
    private boolean showWidthCircle = false;
    private boolean showTouchCircle = false;
    /**
     * editDragging marks a paint drag begun on press; dragInEdit records that it actually moved,
     * which is what makes release call finishDrag.
     */
    private boolean editDragging = false;
    private boolean dragInEdit;

    private boolean defaultTextMode = false;

    private boolean moved = false;
    private boolean dragged;

    private boolean hasSetting = true;
    private boolean touchable = true;
    private boolean fullTouchable = false;
    private CanvasEditEmojiView.StickerSettingListener stickerSettingListener;
    private float bottomDeleteHeight = 0;
    /**
     * Armed by a press on empty space and cleared by moves; in default text mode a release with it
     * set places the placeholder text at the press point.
     */
    private boolean tapPending;

    /**
     * Returns the live list itself; changes made through it bypass selection bookkeeping,
     * listeners and redraws.
     */
    public LinkedList<BaseSticker> getBeans() {
        return beans;
    }

    /**
     * Raised when a press starts dragging an item, either the selected item's body or another item
     * hit by the press.
     */
    public interface ItemSelectedListener {
        void onItemSelected();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * With fireInsert and the mode on, adds the placeholder text centered horizontally, 50 dp
     * above the bottom of boundRect or, without one, containerRect, so layout must have run. Every
     * other combination, including turning the mode on without fireInsert, removes the existing
     * placeholders.
     */
    public void setHasDefaultText(boolean defaultTextMode, boolean fireInsert) {
        this.defaultTextMode = defaultTextMode;

        if (fireInsert && this.defaultTextMode) {
            TextItem defaultTextItem = new TextItem(getResources().getString(R.string.default_string),
                    containerRect.centerX(),
                    boundRect == null ? containerRect.bottom - DensityUtil.dpToPx(AppContext.getContext(), 50) :
                            boundRect.bottom - DensityUtil.dpToPx(AppContext.getContext(), 50),
                    defaultTextColor);
            addTextItem(defaultTextItem);
        } else {
            removeDefaultTextItems();
        }
    }

    /**
     * Callbacks raised from touches and list changes; onItemRemoved can receive a null item when
     * removeItem gets an index out of range.
     */
    public interface ContainerListener {
        void onCleared();

        void onMoveStart();

        void onItemRemoved(int index, BaseSticker bean);

        void onItemTouched(BaseSticker bean);

        void onItemReleased(BaseSticker bean, boolean dragged);

        void onTouchUp();

        void onTouchDown();

        void onItemAdded(BaseSticker bean);
    }

    private ItemSelectedListener itemSelectedListener;

    public void setContainerListener(ContainerListener listener) {
        this.containerListener = listener;
    }

    public void setItemSelectedListener(ItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    /**
     * CropView items call back here because the add methods register this view with setListener,
     * so their own changes trigger a merged redraw.
     */
    @Override
    public void onChanged() {
        postRedraw();
    }

    public ContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ContainerView(Context context) {
        this(context, null);
    }

    public ContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        // Runs after the three-argument constructor and its field initializers, which is why
        // hasSetting is already true here; the one-argument constructor reaches this path through
        // this constructor.
        initResources();
    }

    /**
     * Resolved once when the class loads, through the application instance, so that instance must
     * exist before this class is first used.
     */
    private static final String dragToDeleteText =
            AppApplication.getInstance().getString(R.string.drag_to_delete);

    private void initResources() {
        // FrameLayout skips onDraw unless this is cleared, and all item painting happens in
        // onDraw.
        setWillNotDraw(false);

        if (isHardwareAccelerated()) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        rotateIcon = getResources().getDrawable(R.drawable.rotate);
        // hasSetting still holds its initial true at this point, so the setting icon is loaded
        // whenever this runs.
        if (hasSetting) {
            settingIcon = getResources().getDrawable(R.drawable.sticker_setting);
        }
        closeIcon = getResources().getDrawable(R.drawable.close_emoji);

        moveLeftIcon = getResources().getDrawable(R.drawable.touch_move_left);
        moveRightIcon = getResources().getDrawable(R.drawable.touch_move_right);
        moveTopIcon = getResources().getDrawable(R.drawable.touch_move_top);
        moveBottomIcon = getResources().getDrawable(R.drawable.touch_move_bottom);

        mappedRect = new RectF();
        dragOriginRect = new RectF();

        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // An empty list and no selection; onDraw and the touch code read beans without a null
        // check.
        beans = new LinkedList<>();
        selectIndex = -1;

        textPaint.setTextSize(DensityUtil.spToPx(AppContext.getContext(), 15));
        textPaint.setTextAlign(Paint.Align.CENTER);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);

        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setColor(getResources().getColor(R.color.image_edit_text_bound_color));
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeWidth(DensityUtil.dpToPx(AppContext.getContext(), 1));
        outlinePaint.setStyle(Paint.Style.STROKE);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(DensityUtil.dpToPx(AppContext.getContext(), 2));

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStyle(Paint.Style.FILL);
        // Translucent black fill painted by drawCircleOverlay beneath the white borderPaint ring.
        maskPaint.setColor(Color.parseColor("#33000000"));

        // Equal 2 dp dashes and gaps for the edit-mode outline of the selected emoji.
        float dashLength = DensityUtil.dpToPx(AppContext.getContext(), 2);
        dashEffect = new DashPathEffect(new float[] {dashLength, dashLength}, 1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the first layout is captured; later size or position changes leave containerRect
        // and clipRect as they were.
        if (!laidOut) {
            containerRect = ViewBounds.getBounds(this);

            if (boundRect != null) {
                if (clipRect == null) {
                    clipRect = new RectF();
                }

                // Example: containerRect (0, 200, 1080, 1400) and boundRect (0, 300, 1080, 1300)
                // give clipRect (0, 100, 1080, 1100).
                clipRect.set(boundRect.left - containerRect.left,
                        boundRect.top - containerRect.top,
                        boundRect.right - containerRect.left,
                        boundRect.bottom - containerRect.top);
            }

            laidOut = true;
        }
    }

    /**
     * Walks from the top of the paint order down and returns the first item whose crop rect
     * contains the point after it is mapped through that item's rotate matrix, so rotated items
     * are tested in their own axis-aligned frame. The hit item is moved to the end of beans,
     * bringing it to the front, so a hit always returns size - 1 and a miss returns -1. With
     * emojiOnly, items whose type is not 1 are skipped.
     */
    private int hitTestTopItem(float px, float py, boolean emojiOnly) {
        RectF hitRect;

        if (beans != null) {
            int size = beans.size();

            for (int i = size - 1; i >= 0; i--) {
                BaseSticker bean = beans.get(i);

                if (emojiOnly && bean.getType() != 1) {
                    continue;
                }

                final float[] tempPoint = new float[2];
                // The point is mapped into the item's frame and compared there, since the crop
                // rect itself carries no rotation.
                bean.getRotateMatrix().mapPoints(tempPoint, new float[] {px, py});

                hitRect = bean.getCropRect();

                if (hitRect.contains(tempPoint[0], tempPoint[1])) {
                    beans.remove(i);
                    beans.addLast(bean);
                    return size - 1;
                }
            }
        }

        return -1;
    }

    /**
     * When false, onTouchEvent declines every event, so touches reach whatever lies beneath this
     * view.
     */
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /**
     * Color of placeholder texts created from now on; setDefaultTextColor switches it between
     * black and white.
     */
    private int defaultTextColor = Color.WHITE;

    /**
     * Dispatches on the action: a down picks a handle or item and a touchMode, a pointer down
     * starts a pinch, a move applies the mode's change, and up or cancel carries out deferred
     * actions and resets state. The return value tells the framework whether this view took the
     * event; presses that hit nothing return fullTouchable.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable) {
            return false;
        }

        // Reported for every down before the empty-list check, so listeners hear about touches
        // even when there are no items.
        if (containerListener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            containerListener.onTouchDown();
        }

        // Before layout or with no items, only placeholder placement can happen: a press that does
        // not move past moveThreshold on either axis adds the placeholder text at the press point
        // on release.
        if (!laidOut || beans == null || beans.size() == 0) {
            if (defaultTextMode) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The down point is taken with getRawX/getRawY, matching the move check
                        // and the screen space the items use.
                        lastX = event.getRawX();
                        lastY = event.getRawY();

                        tapPending = true;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        final float x = event.getRawX();
                        final float y = event.getRawY();

                        final float dx = x - lastX;
                        final float dy = y - lastY;

                        if (Math.abs(dx) >= TouchConfig.moveThreshold || Math.abs(dy) >= TouchConfig.moveThreshold) {
                            tapPending = false;
                        }
                        break;

                    // Up and cancel both land here, as do pointer actions, so any of them
                    // completes a pending tap.
                    default:
                        if (tapPending) {
                            addTextItem(new TextItem(getResources().getString(R.string.default_string),
                                    lastX, lastY, defaultTextColor));
                        }
                        break;
                }
            }
            // The result is fullTouchable whatever the branch above did.
            return fullTouchable;
        }

        boolean handled;

        float dx;
        float dy;

        float x;
        float y;

        // Masking strips the pointer index bits so pointer-down and pointer-up match their cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts with the border shown and the moved and dragged flags
                // cleared.
                if (event.getPointerCount() == 1) {
                    lastX = event.getRawX();
                    lastY = event.getRawY();

                    showBorder = true;
                    moved = false;
                    dragged = false;

                    // With an item already selected, its handles and body are tested first;
                    // otherwise only a plain hit test runs.
                    if (selectIndex >= 0 && selectIndex < beans.size()) {
                        currentItem = beans.get(selectIndex);

                        final float[] tempPoint = new float[2];
                        // Maps the press into the selected item's frame so the corner distances
                        // below are measured against its unrotated crop rect.
                        currentItem.getRotateMatrix().mapPoints(tempPoint, new float[] {lastX, lastY});

                        RectF rotateRect = currentItem.getCropRect();

                        RectF moveLeftHandlerRect = currentItem.getLeftHandle();
                        RectF moveRightHandlerRect = currentItem.getRightHandle();
                        RectF moveTopHandlerRect = currentItem.getTopHandle();
                        RectF moveBottomHandlerRect = currentItem.getBottomHandle();

                        // Distances to the bottom-right, top-left and bottom-left corners of the
                        // crop rect pick rotate, delete and setting; a press counts when within
                        // EmojiItem2.handleRadius plus TouchConfig.touchTolerance. If that sum
                        // were 30, a point 10 right of and 5 below the bottom-right corner, about
                        // 11.2 away, would start rotation.
                        float distanceRotate = (float) Math.sqrt((tempPoint[0] - rotateRect.right) *
                                (tempPoint[0] - rotateRect.right) +
                                (tempPoint[1] - rotateRect.bottom) *
                                        (tempPoint[1] - rotateRect.bottom));

                        float distanceDelete = (float) Math.sqrt((tempPoint[0] - rotateRect.left) *
                                (tempPoint[0] - rotateRect.left) +
                                (tempPoint[1] - rotateRect.top) *
                                        (tempPoint[1] - rotateRect.top));

                        float distanceSetting = (float) Math.sqrt((tempPoint[0] - rotateRect.left) *
                                (tempPoint[0] - rotateRect.left) +
                                (tempPoint[1] - rotateRect.bottom) *
                                        (tempPoint[1] - rotateRect.bottom));

                        // Edit mode replaces the handles: a press inside the selected item may
                        // start painting, a press on another emoji selects it, and anything else
                        // just hides the border.
                        if (editMode) {
                            if (rotateRect.contains(tempPoint[0], tempPoint[1])) {
                                if (canPaint) {
                                    // The start point is given relative to the crop rect's left
                                    // and top, using the raw press point rather than the mapped
                                    // one.
                                    editDragging = true;
                                    dragInEdit = false;
                                    showTouchCircle = false;

                                    ((EmojiItem2) currentItem).startDrag(lastX - rotateRect.left,
                                            lastY - rotateRect.top);
                                }
                                currentItem.setSelected(true);
                                // touchMode -1 keeps later moves from translating or resizing the
                                // item while painting.
                                touchMode = -1;

                                postRedraw();

                                return true;
                            }

                            // Only emoji can be picked in edit mode; the hit is moved to the end
                            // of the list, so it becomes the last index.
                            int hitIndex = hitTestTopItem(lastX, lastY, true);
                            if (hitIndex != -1) {
                                selectIndex = hitIndex;
                                currentItem = beans.get(selectIndex);
                                currentItem.setSelected(true);

                                postRedraw();

                                touchMode = -1;

                                if (stickerSettingListener != null) {
                                    stickerSettingListener.onBeanSelected(currentItem);
                                }

                                return true;
                            }

                            touchMode = -1;
                            showBorder = false;

                            break;
                        } else if (rotateRect.contains(tempPoint[0], tempPoint[1])) {
                            // Inside the selected item the tests run rotate, delete, setting, side
                            // handles, then body drag; the first match wins, so a corner handle
                            // beats a side handle overlapping it.
                            if (distanceRotate <= EmojiItem2.handleRadius + TouchConfig.touchTolerance) {
                                touchMode = 6;
                            } else if (distanceDelete <= EmojiItem2.handleRadius + TouchConfig.touchTolerance) {
                                // Delete and setting only arm a flag here; the action happens at
                                // release unless the finger moves first.
                                deleteOnUp = true;
                            } else if (hasSetting &&
                                    distanceSetting <=
                                            EmojiItem2.handleRadius + TouchConfig.touchTolerance) {
                                settingOnUp = true;
                            } else if (moveLeftHandlerRect.contains(tempPoint[0], tempPoint[1])) {
                                touchMode = 7;
                            } else if (moveRightHandlerRect.contains(tempPoint[0], tempPoint[1])) {
                                touchMode = 8;
                            } else if (moveTopHandlerRect.contains(tempPoint[0], tempPoint[1])) {
                                touchMode = 9;
                            } else if (moveBottomHandlerRect.contains(tempPoint[0], tempPoint[1])) {
                                touchMode = 10;
                            } else {
                                // A body press starts drag mode with touched and dragged set, so a
                                // release without movement reports a tap with dragged true.
                                touchMode = 2;

                                touched = true;
                                dragged = true;

                                if (itemSelectedListener != null) {
                                    itemSelectedListener.onItemSelected();
                                }
                            }

                            postRedraw();

                            currentItem.setSelected(true);
                            // Saved so animateBackTo can return the item here if the drag ends
                            // fully outside the bound.
                            dragOriginRect.set(currentItem.getCropRect());

                            if (containerListener != null) {
                                containerListener.onItemTouched(currentItem);
                            }

                            return true;
                        } else {
                            // Outside the crop rect the handles drawn past its edges still
                            // respond, tested as rotate, setting, delete, then side handles; these
                            // presses do not call onItemTouched or save dragOriginRect.
                            if (distanceRotate <= EmojiItem2.handleRadius + TouchConfig.touchTolerance) {
                                currentItem.setSelected(true);

                                postRedraw();

                                touchMode = 6;

                                return true;
                            } else if (hasSetting &&
                                    distanceSetting <=
                                            EmojiItem2.handleRadius + TouchConfig.touchTolerance) {
                                currentItem.setSelected(true);
                                postRedraw();
                                settingOnUp = true;
                                return true;
                            } else if (distanceDelete <=
                                    EmojiItem2.handleRadius + TouchConfig.touchTolerance) {
                                currentItem.setSelected(true);

                                postRedraw();
                                deleteOnUp = true;
                                return true;
                            } else if (moveLeftHandlerRect.contains(tempPoint[0], tempPoint[1])) {
                                currentItem.setSelected(true);
                                postRedraw();
                                touchMode = 7;

                                return true;
                            } else if (moveRightHandlerRect.contains(tempPoint[0], tempPoint[1])) {
                                currentItem.setSelected(true);

                                postRedraw();
                                touchMode = 8;

                                return true;
                            } else if (moveTopHandlerRect.contains(tempPoint[0], tempPoint[1])) {
                                currentItem.setSelected(true);

                                postRedraw();
                                touchMode = 9;

                                return true;
                            } else if (moveBottomHandlerRect.contains(tempPoint[0],
                                    tempPoint[1])) {
                                currentItem.setSelected(true);

                                postRedraw();
                                touchMode = 10;

                                return true;
                            } else {
                                // Missing every handle, the press may land on another item, which
                                // becomes the selection and enters drag mode without the dragged
                                // flag.
                                int hitIndex = hitTestTopItem(lastX, lastY, false);

                                if (hitIndex != -1) {
                                    touched = true;

                                    touchMode = 2;

                                    selectIndex = hitIndex;
                                    currentItem = beans.get(selectIndex);
                                    currentItem.setSelected(true);
                                    dragOriginRect.set(currentItem.getCropRect());

                                    postRedraw();

                                    if (itemSelectedListener != null) {
                                        itemSelectedListener.onItemSelected();
                                    }

                                    if (containerListener != null) {
                                        containerListener.onItemTouched(currentItem);
                                    }

                                    return true;
                                } else {
                                    // Empty space: no gesture, border hidden, and tapPending armed
                                    // for placeholder placement at release.
                                    touchMode = -1;

                                    showBorder = false;
                                    tapPending = true;
                                }
                            }
                        }
                    } else {
                        // With no selection a hit selects and starts a drag, and a miss arms
                        // tapPending, as in the empty-handle case above.
                        int hitIndex = hitTestTopItem(lastX, lastY, false);

                        if (hitIndex != -1) {
                            touched = true;

                            touchMode = 2;

                            selectIndex = hitIndex;
                            currentItem = beans.get(selectIndex);
                            currentItem.setSelected(true);
                            dragOriginRect.set(currentItem.getCropRect());

                            postRedraw();

                            if (itemSelectedListener != null) {
                                itemSelectedListener.onItemSelected();
                            }

                            if (containerListener != null) {
                                containerListener.onItemTouched(currentItem);
                            }

                            return true;
                        } else {
                            touchMode = -1;
                            showBorder = false;
                            tapPending = true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The second finger sets the pinch baselines: distance and angle between pointers
                // 0 and 1 in view coordinates.
                pinchScale = pointerDistance(event);
                pinchAngle = pointerAngle(event);

                // Adding the container origin to the first pointer's view position puts it in the
                // same space as raw coordinates and crop rects.
                float touchX = event.getX(0) + containerRect.left;
                float touchY = event.getY(0) + containerRect.top;

                // A pinch switches to whatever item lies under the first finger, even if another
                // item was being dragged.
                int touchedIndex = hitTestTopItem(touchX, touchY, false);
                if (touchedIndex != -1) {
                    touchMode = 3;
                    touched = true;
                    selectIndex = touchedIndex;
                    currentItem = beans.get(selectIndex);
                    currentItem.setSelected(true);
                    dragOriginRect.set(currentItem.getCropRect());
                    postRedraw();
                    return true;
                } else {
                    touchMode = -1;
                    showBorder = false;
                    postRedraw();
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing an active drag, pinch, rotate or resize returns true; any other
                // release returns fullTouchable.
                handled = fullTouchable;

                if (touchMode == 2 ||
                        touchMode == 6 ||
                        touchMode == 7 ||
                        touchMode == 8 ||
                        touchMode == 9 ||
                        touchMode == 10 ||
                        touchMode == 3) {
                    handled = true;
                }

                // Clears the item's own selected flag; selectIndex is kept, so onDraw still paints
                // the outline and handles.
                if (currentItem != null) {
                    currentItem.setSelected(false);
                }

                if (deleteOnUp) {
                    deleteOnUp = false;
                    // The armed delete removes the selected item now; removeItem also clears the
                    // selection.
                    removeItem(selectIndex);
                }
                // Only an emoji opens edit mode from the setting handle, and
                // stickerEditListener.onEditFinished is raised at that point.
                if (settingOnUp && currentItem.getType() == 1) {
                    settingOnUp = false;

                    editMode = true;

                    if (stickerEditListener != null) {
                        stickerEditListener.onEditFinished();
                    }
                }
                // touched surviving to a one-pointer release means the item was tapped: nothing
                // moved or pinched since the press.
                if (event.getPointerCount() == 1) {
                    if (touched) {
                        // Tapping any item other than the placeholder removes the placeholders
                        // from the container.
                        if (defaultTextMode) {
                            if (getCurrentBean() == null
                                    || !(getCurrentBean() instanceof TextItem)
                                    || !getResources().getString(R.string.default_string)
                                    .equals(((TextItem) currentItem).getText())) {
                                removeDefaultTextItems();
                            }
                        }

                        if (containerListener != null) {
                            containerListener.onItemReleased(currentItem, dragged);
                            // Set only when a listener exists; outside edit mode it is overwritten
                            // with -1 later in this same release.
                            touchMode = 4;
                        }
                    }
                }

                // A tap on empty space inside the bound, or anywhere when there is none, moves the
                // placeholder there: a selected placeholder is removed by index, otherwise all
                // placeholders are removed, and a fresh one is made at the tap point and selected.
                // Example: a tap at (540, 900) leaves one placeholder made at that point.
                if (defaultTextMode) {
                    if (event.getPointerCount() == 1
                            && tapPending
                            && (boundRect == null
                            || (boundRect != null && boundRect.contains(lastX, lastY)))) {
                        if (getCurrentBean() != null
                                && getCurrentBean() instanceof TextItem
                                && getResources().getString(R.string.default_string)
                                .equals(((TextItem) currentItem).getText())) {
                            beans.remove(selectIndex);
                            TextItem defaultTextItem = new TextItem(getResources().getString(R.string.default_string),
                                    lastX,
                                    lastY,
                                    defaultTextColor);
                            addTextItem(defaultTextItem);
                        } else {
                            removeDefaultTextItems();

                            TextItem defaultTextItem = new TextItem(getResources().getString(R.string.default_string),
                                    lastX,
                                    lastY,
                                    defaultTextColor);
                            addTextItem(defaultTextItem);
                        }
                    }
                }

                if (containerListener != null && handled) {
                    containerListener.onTouchUp();
                }

                // Only drags with a bound and no thumbnail snap back, and only when the last
                // applied move left the crop rect entirely outside the bound.
                if (boundRect != null && !useThumbnail) {
                    if (outOfBound) {
                        animateBackTo(currentItem.getCropRect());
                    }
                }

                // Per-gesture flags are cleared on every release so the next down starts fresh.
                outOfBound = false;
                moved = false;
                touched = false;
                tapPending = false;

                if (!editMode) {
                    touchMode = -1;
                } else {
                    // finishDrag and onSettingClosed run only when the paint drag actually moved.
                    if (editDragging && dragInEdit) {
                        showTouchCircle = false;

                        ((EmojiItem2) currentItem).finishDrag();

                        if (stickerSettingListener != null) {
                            stickerSettingListener.onSettingClosed();
                        }

                    }
                }
                // Cleared in both modes, so a paint drag never outlives its release.
                editDragging = false;

                postRedraw();

                return handled;
            case MotionEvent.ACTION_MOVE:
                // Pinch steps apply only outside edit mode, with two or more pointers, in mode 3;
                // all other moves fall through to the single-pointer logic, which reads the first
                // pointer's raw position.
                if (!editMode) {
                    if (event.getPointerCount() > 1) {
                        if (touchMode == 3) {
                            float distance = pointerDistance(event);
                            // Right after a pinch starts, steps are ignored until the finger
                            // distance changes by more than the touch slop; once one applies,
                            // touched is false and every later step applies.
                            if (touched &&
                                    Math.abs(distance - pinchScale) <=
                                            ViewConfiguration.getTouchSlop()) {
                                return true;
                            }
                            if (containerListener != null) {
                                containerListener.onMoveStart();
                            }

                            touched = false;

                            // Rotation and zoom are incremental: each step applies the change
                            // since the last one, then moves the baselines. Example: distance 200
                            // to 250 gives zoomBy(1.25), and angle 30 to 40 degrees gives
                            // rotateBy(10).
                            float angle = pointerAngle(event);
                            float dAngle = angle - pinchAngle;
                            float dScale = distance / pinchScale;

                            currentItem.rotateBy(dAngle);
                            currentItem.zoomBy(dScale);

                            pinchAngle = pointerAngle(event);
                            pinchScale = distance;

                            postRedraw();

                            return true;
                        }
                    }
                }

                x = event.getRawX();
                y = event.getRawY();

                dx = x - lastX;
                dy = y - lastY;

                // Moves under moveThreshold on both axes are ignored until one passes it; lastX
                // and lastY stay at the press meanwhile, so the first applied delta includes that
                // slack. With a threshold of 10, moves of 4 and then 12 pixels apply nothing and
                // then a delta of 12. After that, moved stays true and every delta applies.
                if (moved || Math.abs(dx) >= TouchConfig.moveThreshold || Math.abs(dy) >= TouchConfig.moveThreshold) {
                    moved = true;

                    // A paint drag passes the segment from the previous point to the current one,
                    // both relative to the crop rect's left and top, and leaves through break
                    // before the flag reset below.
                    if (editMode) {
                        if (editDragging) {
                            dragInEdit = true;
                            showTouchCircle = true;

                            RectF rect = currentItem.getCropRect();

                            ((EmojiItem2) currentItem).dragTo(lastX - rect.left,
                                    lastY - rect.top,
                                    x - rect.left,
                                    y - rect.top);

                            lastX = x;
                            lastY = y;

                            postRedraw();

                            break;
                        }
                    }

                    // Any real move cancels an armed delete or setting press.
                    deleteOnUp = false;
                    settingOnUp = false;

                    // Each gesture mode reports onMoveStart on every applied step and clears
                    // touched and tapPending, so the release is not treated as a tap.
                    if (touchMode == 2) {
                        if (containerListener != null) {
                            containerListener.onMoveStart();
                        }

                        touched = false;
                        tapPending = false;

                        currentItem.translate(dx, dy);

                        // Recomputed on every step, so only the position after the last move
                        // decides the snap back at release.
                        outOfBound = isOutsideBound(currentItem.getCropRect());

                        lastX = x;
                        lastY = y;

                        postRedraw();
                    } else if (touchMode == 6) {
                        if (containerListener != null) {
                            containerListener.onMoveStart();
                        }

                        touched = false;
                        tapPending = false;

                        // scaleAndRotate gets the previous and current raw points and derives the
                        // change itself.
                        currentItem.scaleAndRotate(lastX, lastY, x, y);

                        lastX = x;
                        lastY = y;

                        postRedraw();
                    } else if (touchMode == 7) {
                        if (containerListener != null) {
                            containerListener.onMoveStart();
                        }

                        touched = false;
                        tapPending = false;

                        // Both points are mapped into the item's frame so resizing follows the
                        // item's own x axis; for an item turned 90 degrees, the left and right
                        // handles respond to vertical finger motion on screen.
                        float[] tempPoint = new float[2];
                        currentItem.getRotateMatrix().mapPoints(tempPoint, new float[] {lastX, lastY});

                        float[] tempPoint2 = new float[2];
                        currentItem.getRotateMatrix().mapPoints(tempPoint2, new float[] {x, y});

                        float xChange = tempPoint2[0] - tempPoint[0];

                        currentItem.resizeLeft(xChange);

                        lastX = x;
                        lastY = y;

                        postRedraw();
                    } else if (touchMode == 8) {
                        if (containerListener != null) {
                            containerListener.onMoveStart();
                        }

                        touched = false;
                        tapPending = false;

                        float[] tempPoint = new float[2];
                        currentItem.getRotateMatrix().mapPoints(tempPoint, new float[] {lastX, lastY});

                        float[] tempPoint2 = new float[2];
                        currentItem.getRotateMatrix().mapPoints(tempPoint2, new float[] {x, y});

                        float xChange = tempPoint2[0] - tempPoint[0];

                        currentItem.resizeRight(xChange);

                        lastX = x;
                        lastY = y;

                        postRedraw();
                    } else if (touchMode == 9) {
                        if (containerListener != null) {
                            containerListener.onMoveStart();
                        }

                        touched = false;
                        tapPending = false;

                        float[] tempPoint = new float[2];
                        currentItem.getRotateMatrix().mapPoints(tempPoint, new float[] {lastX, lastY});

                        float[] tempPoint2 = new float[2];
                        currentItem.getRotateMatrix().mapPoints(tempPoint2, new float[] {x, y});

                        // Same mapping as the side handles, but taking the y change for the top
                        // handle.
                        float yChange = tempPoint2[1] - tempPoint[1];

                        currentItem.resizeTop(yChange);

                        lastX = x;
                        lastY = y;

                        postRedraw();
                    } else if (touchMode == 10) {
                        if (containerListener != null) {
                            containerListener.onMoveStart();
                        }

                        touched = false;
                        tapPending = false;

                        float[] tempPoint = new float[2];
                        currentItem.getRotateMatrix().mapPoints(tempPoint, new float[] {lastX, lastY});

                        float[] tempPoint2 = new float[2];
                        currentItem.getRotateMatrix().mapPoints(tempPoint2, new float[] {x, y});

                        float yChange = tempPoint2[1] - tempPoint[1];

                        currentItem.resizeBottom(yChange);

                        lastX = x;
                        lastY = y;

                        postRedraw();
                    }
                }

                break;
            default:
                break;
        }

        // Reached by down presses that hit nothing and by moves and other actions that were not
        // claimed above.
        return fullTouchable;
    }

    /**
     * When true, the view claims touches even on empty space or with no items, keeping them from
     * views beneath.
     */
    public void setFullTouchable(boolean touchable) {
        fullTouchable = touchable;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    /**
     * True only when the region and the target share no interior, so touching edges count as
     * outside: a target bottom of 1000 and a region top of 1000 give true. The target is boundRect
     * unless it is null or empty, then containerRect, and the crop rect is tested unrotated.
     */
    private boolean isOutsideBound(RectF region) {
        RectF target = (boundRect == null || boundRect.isEmpty()) ? containerRect : boundRect;
        return target.top >= region.bottom ||
                target.bottom <= region.top ||
                target.left >= region.right ||
                target.right <= region.left;
    }

    /**
     * Removes and releases items lying fully outside the current bound; the selection is cleared
     * whenever the list was non-empty, even if nothing was removed.
     */
    private void removeOutOfBoundItems() {
        if (beans != null && !beans.isEmpty()) {
            for (Iterator<BaseSticker> iterator = beans.iterator(); iterator.hasNext(); ) {
                BaseSticker bean = iterator.next();

                if (isOutsideBound(bean.getCropRect())) {
                    iterator.remove();
                    bean.release();
                }
            }

            selectIndex = -1;
        }
    }

    /**
     * Moves the item's center back to dragOriginRect's over 100 ms. The base rect is offset to the
     * final place at once, while each frame passes setRectOffset an offset that goes from the full
     * difference to zero as the animated value falls from 1 to 0. Example: an item dropped 300 px
     * right of its start gives dx -300, and halfway the frame offset is -150.
     */
    private void animateBackTo(final RectF rectF) {
        final float dx = dragOriginRect.centerX() - rectF.centerX();
        final float dy = dragOriginRect.centerY() - rectF.centerY();
        // The animation scales dx and dy by the same fraction, so a straight vertical drag (dx 0)
        // moves back too.

        currentItem.getBaseRect().offset(dx, dy);

        moveAnimator = ValueAnimator.ofFloat(1f, 0f);
        moveAnimator.setDuration(100);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Mode 5 during frames keeps onDraw from clipping to the bound, so the item stays
                // visible on its way back; the end and cancel callbacks restore -1.
                touchMode = 5;

                float fraction = (Float) animation.getAnimatedValue();
                float itemDx = fraction * dx;

                currentItem.setRectOffset(dragOriginRect, itemDx, fraction * dy);

                postRedraw();
            }
        });
        moveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                touchMode = -1;
                // On cancel the full dx and dy offset is applied as a last step.
                currentItem.setRectOffset(dragOriginRect, dx, dy);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                touchMode = -1;
            }
        });

        moveAnimator.start();
    }

    /**
     * Paints unselected items in list order, then the selected one on top with its outline and
     * handles, then the emoji circles. Each crop rect is shifted into view space by subtracting
     * containerRect's origin and drawn rotated about its center.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        BaseSticker bean;
        int size = beans.size();
        RectF hitRect;

        // An empty list paints nothing, selection overlays included.
        if (size == 0) {
            return;
        }

        for (int i = 0; i < size; i++) {
            if (i != selectIndex) {
                bean = beans.get(i);
                hitRect = bean.getCropRect();

                mappedRect.left = hitRect.left - containerRect.left;
                mappedRect.top = hitRect.top - containerRect.top;
                mappedRect.right = hitRect.right - containerRect.left;
                mappedRect.bottom = hitRect.bottom - containerRect.top;

                int count = canvas.save();

                // Clipping to the bound happens only while no gesture or back animation is
                // running.
                if (clipRect != null && touchMode == -1) {
                    canvas.clipRect(clipRect);
                }

                canvas.rotate(bean.getRotation(), mappedRect.centerX(), mappedRect.centerY());

                // Emoji get a color filter built from their adjustments on every frame; other
                // types draw unfiltered.
                if (bean.getType() == 1) {
                    bitmapPaint.setColorFilter(createColorFilter((EmojiItem2) bean));
                } else {
                    bitmapPaint.setColorFilter(null);
                }

                Bitmap bitmap = bean.getBitmap();
                // Items with no bitmap or a recycled one are skipped.
                if (bitmap != null && !bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap, null, mappedRect, bitmapPaint);
                }

                canvas.restoreToCount(count);
            }
        }

        // An index outside the list, such as -1, means no selection and no overlay.
        if (selectIndex >= size || selectIndex < 0) {
            return;
        }

        // Shadows the field; the overlay uses the item at selectIndex, not the gesture's item.
        BaseSticker currentItem = beans.get(selectIndex);

        // The handle rects come from the item: the rotate icon sits on getBottomRightHandle, the
        // setting icon on getRotationHandle and the close icon on getTopLeftHandle.
        RectF rotateHandleRect = currentItem.getCropRect();
        RectF rotateRect = currentItem.getBottomRightHandle();
        RectF deleteRect = currentItem.getRotationHandle();
        RectF resizeRect = currentItem.getTopLeftHandle();

        RectF moveLeftHandlerRect = currentItem.getLeftHandle();
        RectF moveRightHandlerRect = currentItem.getRightHandle();
        RectF moveTopHandlerRect = currentItem.getTopHandle();
        RectF moveBottomHandlerRect = currentItem.getBottomHandle();

        mappedRect.left = rotateHandleRect.left - containerRect.left;
        mappedRect.top = rotateHandleRect.top - containerRect.top;
        mappedRect.right = rotateHandleRect.right - containerRect.left;
        mappedRect.bottom = rotateHandleRect.bottom - containerRect.top;

        int count = canvas.save();

        if (clipRect != null && touchMode == -1) {
            canvas.clipRect(clipRect);
        }

        // In thumbnail mode the selected item is drawn into thumbRect, unrotated, instead of its
        // own rect.
        if (useThumbnail) {
            Bitmap bitmap = currentItem.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, null, thumbRect, bitmapPaint);
            }
        } else {
            canvas.rotate(currentItem.getRotation(), mappedRect.centerX(), mappedRect.centerY());

            if (currentItem.getType() == 1) {
                bitmapPaint.setColorFilter(createColorFilter((EmojiItem2) currentItem));
            } else {
                bitmapPaint.setColorFilter(null);
            }

            Bitmap bitmap = currentItem.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, null, mappedRect, bitmapPaint);
            }
        }

        canvas.restoreToCount(count);

        // Edit mode shows only a dashed outline around an emoji, with no handles; the path effect
        // is removed afterwards so the normal outline stays solid.
        if (editMode) {
            if (currentItem.getType() == 1) {
                count = canvas.save();

                canvas.rotate(currentItem.getRotation(), mappedRect.centerX(), mappedRect.centerY());

                outlinePaint.setPathEffect(dashEffect);

                canvas.drawRect(mappedRect, outlinePaint);
                outlinePaint.setPathEffect(null);

                canvas.restoreToCount(count);
            }

        } else {
            // Outline and handles are hidden during a pinch; during rotate only the rotate icon
            // shows, during a side resize only that axis's pair, and otherwise every handle.
            if (showBorder && touchMode != 3) {
                count = canvas.save();

                canvas.rotate(currentItem.getRotation(), mappedRect.centerX(), mappedRect.centerY());

                canvas.drawRect(mappedRect, outlinePaint);

                if (touchMode == 6) {
                    // Handle rects are shifted to view space and rounded by adding 0.5 before the
                    // int cast, so for non-negative values 12.6 becomes 13 and 12.4 becomes 12.
                    rotateIcon.setBounds((int) (rotateRect.left - containerRect.left + 0.5f),
                            (int) (rotateRect.top - containerRect.top + 0.5f),
                            (int) (rotateRect.right - containerRect.left + 0.5f),
                            (int) (rotateRect.bottom - containerRect.top + 0.5f));
                    rotateIcon.draw(canvas);
                } else if (touchMode == 7 ||
                        touchMode == 8) {
                    moveLeftIcon.setBounds((int) (moveLeftHandlerRect.left - containerRect.left + 0.5f),
                            (int) (moveLeftHandlerRect.top - containerRect.top + 0.5f),
                            (int) (moveLeftHandlerRect.right - containerRect.left + 0.5f),
                            (int) (moveLeftHandlerRect.bottom - containerRect.top + 0.5f));
                    moveLeftIcon.draw(canvas);


                    moveRightIcon.setBounds((int) (moveRightHandlerRect.left - containerRect.left + 0.5f),
                            (int) (moveRightHandlerRect.top - containerRect.top + 0.5f),
                            (int) (moveRightHandlerRect.right - containerRect.left + 0.5f),
                            (int) (moveRightHandlerRect.bottom - containerRect.top + 0.5f));
                    moveRightIcon.draw(canvas);
                } else if (touchMode == 9 ||
                        touchMode == 10) {
                    moveTopIcon.setBounds((int) (moveTopHandlerRect.left - containerRect.left + 0.5f),
                            (int) (moveTopHandlerRect.top - containerRect.top + 0.5f),
                            (int) (moveTopHandlerRect.right - containerRect.left + 0.5f),
                            (int) (moveTopHandlerRect.bottom - containerRect.top + 0.5f));
                    moveTopIcon.draw(canvas);

                    moveBottomIcon.setBounds((int) (moveBottomHandlerRect.left - containerRect.left + 0.5f),
                            (int) (moveBottomHandlerRect.top - containerRect.top + 0.5f),
                            (int) (moveBottomHandlerRect.right - containerRect.left + 0.5f),
                            (int) (moveBottomHandlerRect.bottom - containerRect.top + 0.5f));
                    moveBottomIcon.draw(canvas);
                } else {
                    rotateIcon.setBounds((int) (rotateRect.left - containerRect.left + 0.5f),
                            (int) (rotateRect.top - containerRect.top + 0.5f),
                            (int) (rotateRect.right - containerRect.left + 0.5f),
                            (int) (rotateRect.bottom - containerRect.top + 0.5f));
                    rotateIcon.draw(canvas);

                    // The setting icon appears only when enabled and the item is an emoji.
                    if (hasSetting && currentItem.getType() == 1) {
                        settingIcon.setBounds((int) (deleteRect.left - containerRect.left + 0.5f),
                                (int) (deleteRect.top - containerRect.top + 0.5f),
                                (int) (deleteRect.right - containerRect.left + 0.5f),
                                (int) (deleteRect.bottom - containerRect.top + 0.5f));
                        settingIcon.draw(canvas);
                    }

                    closeIcon.setBounds((int) (resizeRect.left - containerRect.left + 0.5f),
                            (int) (resizeRect.top - containerRect.top + 0.5f),
                            (int) (resizeRect.right - containerRect.left + 0.5f),
                            (int) (resizeRect.bottom - containerRect.top + 0.5f));
                    closeIcon.draw(canvas);

                    // text items have no resize handles
                    if (currentItem.getType() != 2) {
                        moveLeftIcon.setBounds((int) (moveLeftHandlerRect.left - containerRect.left + 0.5f),
                                (int) (moveLeftHandlerRect.top - containerRect.top + 0.5f),
                                (int) (moveLeftHandlerRect.right - containerRect.left + 0.5f),
                                (int) (moveLeftHandlerRect.bottom - containerRect.top + 0.5f));
                        moveLeftIcon.draw(canvas);

                        moveRightIcon.setBounds((int) (moveRightHandlerRect.left - containerRect.left + 0.5f),
                                (int) (moveRightHandlerRect.top - containerRect.top + 0.5f),
                                (int) (moveRightHandlerRect.right - containerRect.left + 0.5f),
                                (int) (moveRightHandlerRect.bottom - containerRect.top + 0.5f));
                        moveRightIcon.draw(canvas);

                        moveTopIcon.setBounds((int) (moveTopHandlerRect.left - containerRect.left + 0.5f),
                                (int) (moveTopHandlerRect.top - containerRect.top + 0.5f),
                                (int) (moveTopHandlerRect.right - containerRect.left + 0.5f),
                                (int) (moveTopHandlerRect.bottom - containerRect.top + 0.5f));
                        moveTopIcon.draw(canvas);

                        moveBottomIcon.setBounds((int) (moveBottomHandlerRect.left - containerRect.left + 0.5f),
                                (int) (moveBottomHandlerRect.top - containerRect.top + 0.5f),
                                (int) (moveBottomHandlerRect.right - containerRect.left + 0.5f),
                                (int) (moveBottomHandlerRect.bottom - containerRect.top + 0.5f));
                        moveBottomIcon.draw(canvas);
                    }
                }

                canvas.restoreToCount(count);
            }
        }

        // Circles are drawn after the rotation is restored and appear only when their flags are
        // on.
        if (currentItem instanceof EmojiItem2) {
            drawCircleOverlay(canvas, ((EmojiItem2) currentItem).getCircleRadius());

            drawTouchCircle(canvas, ((EmojiItem2) currentItem).getCircleRadius());
        }
    }

    /**
     * Builds the filter as a hue rotation, then saturation, then an RGB scale with alpha
     * multiplied by 1 minus the transparency, concatenated in that order; transparency 0.25 keeps
     * 75 percent of alpha. With default params, fixed values (hue 0, saturation 1, scale 1,
     * transparency 0) are used and the item's params are ignored. A new filter object is made on
     * each call.
     */
    public ColorMatrixColorFilter createColorFilter(EmojiItem2 item) {
        ColorMatrixColorFilter colorMatrixColorFilter;

        float hue;
        float saturation;
        float transparency;
        float scale;

        ColorMatrix colorMatrixRotate;
        ColorMatrix colorMatrixSaturation;
        ColorMatrix colorMatrixBright;
        ColorMatrix colorMatrixAll;

        if (item.hasDefaultParams()) {
            EmojiItem2.ColorAdjustParams params = item.getColorParams();

            hue = 0;//色调
            saturation = 1;//饱和度
            transparency = 0;//透明度
            scale = 1;

            colorMatrixRotate = new ColorMatrix();
            colorMatrixRotate.setRotate(0, hue);
            colorMatrixRotate.setRotate(1, hue);
            colorMatrixRotate.setRotate(2, hue);

            colorMatrixSaturation = new ColorMatrix();
            colorMatrixSaturation.setSaturation(saturation);

            colorMatrixBright = new ColorMatrix();
            colorMatrixBright.setScale(scale, scale, scale, 1 - transparency);

            colorMatrixAll = new ColorMatrix();
            colorMatrixAll.postConcat(colorMatrixRotate);
            colorMatrixAll.postConcat(colorMatrixSaturation);
            colorMatrixAll.postConcat(colorMatrixBright);

            colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrixAll);
        } else {

            EmojiItem2.ColorAdjustParams params = item.getColorParams();

            hue = params.hue;//色调
            saturation = params.saturation;//饱和度
            transparency = params.alpha;//透明度
            scale = params.scale;

            colorMatrixRotate = new ColorMatrix();
            colorMatrixRotate.setRotate(0, hue);
            colorMatrixRotate.setRotate(1, hue);
            colorMatrixRotate.setRotate(2, hue);

            colorMatrixSaturation = new ColorMatrix();
            colorMatrixSaturation.setSaturation(saturation);

            colorMatrixBright = new ColorMatrix();
            colorMatrixBright.setScale(scale, scale, scale, 1 - transparency);

            colorMatrixAll = new ColorMatrix();
            colorMatrixAll.postConcat(colorMatrixRotate);
            colorMatrixAll.postConcat(colorMatrixSaturation);
            colorMatrixAll.postConcat(colorMatrixBright);

            colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrixAll);
        }

        return colorMatrixColorFilter;
    }

    /**
     * Shows the paint width preview: a translucent disc with a white ring of the given radius,
     * centered on boundRect or, without one, containerRect, using that rectangle's coordinates
     * unchanged.
     */
    private void drawCircleOverlay(Canvas canvas, float radius) {
        if (showWidthCircle) {
            RectF rect;
            if (boundRect == null) {
                rect = containerRect;
            } else {
                rect = boundRect;
            }

            canvas.drawCircle(rect.centerX(), rect.centerY(), radius, maskPaint);
            canvas.drawCircle(rect.centerX(), rect.centerY(), radius, borderPaint);
        }
    }

    /**
     * Ring of the paint radius at the last finger position, shifted into view space; it is turned
     * on during an edit-mode paint drag.
     */
    private void drawTouchCircle(Canvas canvas, float radius) {
        if (showTouchCircle) {
            canvas.drawCircle(lastX - containerRect.left, lastY -
                    containerRect.top, radius, borderPaint);
        }
    }

    /**
     * Merges redraw requests: while an INVALIDATE message is queued, further calls add nothing, so
     * many changes in one event cost a single invalidate on the handler's looper.
     */
    public void postRedraw() {
        if (!handler.hasMessages(InvalidateHandler.INVALIDATE)) {
            handler.sendEmptyMessage(InvalidateHandler.INVALIDATE);
        }
    }

    /**
     * Created by the field initializer on the constructing thread, so its messages run on that
     * thread's looper.
     */
    private Handler handler = new InvalidateHandler(this);

    public void setHaveSetting(boolean hasSetting) {
        this.hasSetting = hasSetting;
    }

    /**
     * Holds the view weakly so a queued message does not keep the view alive; once the reference
     * is cleared the message does nothing.
     */
    static class InvalidateHandler extends Handler {
        static final int INVALIDATE = 0x101;

        private final WeakReference<View> viewRef;

        private InvalidateHandler(View view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case INVALIDATE:
                    if (viewRef.get() != null) {
                        viewRef.get().postInvalidate();
                    }
                    break;
            }
        }
    }

    /**
     * Places the new emoji within boundRect, or containerRect without one, then selects it with
     * the border showing; without a bound this needs layout to have set containerRect.
     */
    public void addEmoji(EmojiBean bean) {
        EmojiItem2 emojiItem = new EmojiItem2(boundRect == null ?
                containerRect :
                boundRect, bean);

        beans.addLast(emojiItem);
        showBorder = true;

        selectIndex = beans.size() - 1;
        postRedraw();

        if (containerListener != null) {
            containerListener.onItemAdded(emojiItem);
        }
    }

    /**
     * Skipped without notice when the given rect lies fully outside the bound; otherwise added and
     * selected, with no redraw posted here.
     */
    public void addEmojiAt(EmojiBean emojiBean, RectF at, float rotate) {
        if (isOutsideBound(at)) {
            return;
        }

        EmojiItem2 emojiItem = new EmojiItem2(at, emojiBean, rotate);
        beans.addLast(emojiItem);

        selectIndex = beans.size() - 1;

        if (containerListener != null) {
            containerListener.onItemAdded(emojiItem);
        }
    }

    /**
     * Out-of-range indexes change nothing but still notify onItemRemoved, with a null item. In
     * default text mode, removing the last text item restores the placeholder near the bottom of
     * the bound, and that add does the redraw; a removal that leaves some text behind posts none.
     */
    public void removeItem(int index) {
        BaseSticker bean = null;
        if (index < beans.size() && index >= 0) {
            bean = beans.remove(index);
            bean.release();
            selectIndex = -1;

            if (defaultTextMode) {
                boolean containsText = false;
                for (Iterator<BaseSticker> iterator = beans.iterator(); iterator.hasNext(); ) {
                    BaseSticker item = iterator.next();
                    if (item.getType() == 2) {
                        containsText = true;
                        break;
                    }
                }

                if (!containsText) {
                    TextItem defaultTextItem = new TextItem(getResources().getString(R.string.default_string),
                            containerRect.centerX(),
                            boundRect == null ?
                                    containerRect.bottom -
                                            DensityUtil.dpToPx(AppContext.getContext(), 50) :
                                    boundRect.bottom -
                                            DensityUtil.dpToPx(AppContext.getContext(), 50),
                            defaultTextColor);
                    addTextItem(defaultTextItem);
                }
            } else {
                postRedraw();
            }
        }
        if (containerListener != null) {
            containerListener.onItemRemoved(index, bean);
        }
    }

    /**
     * Matches placeholders by text equal to the default string resource, so a text holding that
     * same string is removed too. The selection is cleared only when something is removed, and a
     * redraw is posted whenever the list was non-empty.
     */
    private void removeDefaultTextItems() {
        if (beans != null && beans.size() > 0) {
            for (Iterator<BaseSticker> iterator = beans.iterator(); iterator.hasNext(); ) {
                BaseSticker item = iterator.next();
                if (item instanceof TextItem &&
                        getResources().getString(R.string.default_string)
                                .equals(((TextItem) item).getText())) {
                    iterator.remove();
                    item.release();
                    selectIndex = -1;
                }
            }

            postRedraw();
        }
    }

    /**
     * Releases every item before dropping the list; an empty list leaves the selection and drawing
     * as they were.
     */
    public void clearItems() {
        if (beans != null && beans.size() > 0) {
            for (BaseSticker item : beans) {
                item.release();
            }

            beans.clear();
            selectIndex = -1;
            postRedraw();
        }
    }

    /**
     * Redraws only when something was selected.
     */
    public void clearSelection() {
        if (selectIndex != -1) {
            selectIndex = -1;
            postRedraw();
        }
    }

    /**
     * The index only advances past kept items, since a removal shifts the next item into slot i.
     * Afterwards the last item is selected, or -1 when the list is empty; removing two of five
     * leaves selectIndex 2.
     */
    public void removeStickersByName(String packageName) {
        if (beans != null) {
            BaseSticker item;
            for (int i = 0, size = beans.size(); i < size; ) {
                item = beans.get(i);
                if (item != null && item instanceof EmojiItem2 && ((EmojiItem2) item).getBean() != null) {
                    String itemPackageName = ((EmojiItem2) item).getBean().getPackageName();
                    if (itemPackageName != null && itemPackageName.equals(packageName)) {
                        beans.remove(i);
                        size--;
                    } else {
                        i++;
                    }
                } else {
                    i++;
                }
            }

            selectIndex = beans.size() - 1;
            postRedraw();
        }
    }

    /**
     * Builds a CropView from the text within the bound or container, registers this view as its
     * listener so its changes redraw, and selects it.
     */
    public void addText(String text) {
        CropView imageItem = new CropView(boundRect == null ?
                containerRect :
                boundRect, text);
        imageItem.setListener(this);
        beans.addLast(imageItem);
        showBorder = true;

        selectIndex = beans.size() - 1;
        postRedraw();

        if (containerListener != null) {
            containerListener.onItemAdded(imageItem);
        }
    }

    /**
     * Like addText but at a given rect and rotation; a rect fully outside the bound is ignored,
     * and no redraw is posted.
     */
    public void addTextAt(String textItemData, RectF at, float rotate) {
        if (isOutsideBound(at)) {
            return;
        }

        CropView imageItem = new CropView(textItemData, at, rotate);
        imageItem.setListener(this);
        beans.addLast(imageItem);

        selectIndex = beans.size() - 1;

        if (containerListener != null) {
            containerListener.onItemAdded(imageItem);
        }
    }

    /**
     * Adds a layer without changing the selection or posting a redraw; a rect fully outside the
     * bound is ignored.
     */
    public void addLayerAt(DynamicElement layerItemData, RectF at, float rotate, String tag) {
        if (isOutsideBound(at)) {
            return;
        }

        CropView imageItem = new CropView(layerItemData, at, rotate, tag);
        imageItem.setListener(this);
        beans.addLast(imageItem);

        if (containerListener != null) {
            containerListener.onItemAdded(imageItem);
        }
    }

    public void addTextItem(TextItem textItem) {
        addItem(textItem);
    }

    /**
     * Shows an edited text item: one already in the container is redrawn, one taken out for
     * editing or newly made is added (and selected).
     */
    public void updateText(TextItem textItem) {
        if (beans.contains(textItem)) {
            postRedraw();
        } else {
            addTextItem(textItem);
        }
    }

    /**
     * Appends at the top of the paint order, selects the new item and shows the border;
     * addTextItem and updateText both end here.
     */
    public void addItem(BaseSticker item) {
        beans.addLast(item);

        selectIndex = beans.size() - 1;
        showBorder = true;

        postRedraw();

        if (containerListener != null) {
            containerListener.onItemAdded(item);
        }
    }

    /**
     * Null until the first layout has run.
     */
    public RectF getRect() {
        return containerRect;
    }

    /**
     * Once laid out, the new bound must be non-null, since the clip is derived from it at once.
     * Items fully outside the new bound are then released and removed, and the selection is
     * cleared.
     */
    public void setBoundRect(RectF bound) {
        boundRect = bound;

        if (laidOut) {
            if (clipRect == null) {
                clipRect = new RectF();
            }

            clipRect.set(boundRect.left - containerRect.left,
                    boundRect.top - containerRect.top,
                    boundRect.right - containerRect.left,
                    boundRect.bottom - containerRect.top);
        }

        removeOutOfBoundItems();
        postRedraw();
    }

    public RectF getBoundRect() {
        return boundRect;
    }

    /**
     * Each type 5 item is cast to CropView, so a type 5 item of another class would throw
     * ClassCastException.
     */
    public void startFrameAnimations() {
        for (BaseSticker bean : beans) {
            if (bean.getType() == 5) {
                ((CropView) bean).detach();
            }
        }
    }

    public void pauseFrameAnimations() {
        for (BaseSticker bean : beans) {
            if (bean.getType() == 5) {
                ((CropView) bean).attach();
            }
        }
    }

    public boolean hasFrameAnimation() {
        for (BaseSticker bean : beans) {
            if (bean.getType() == 5) {
                return true;
            }
        }

        return false;
    }

    /**
     * Longest sample size among type 5 items, doubled until it reaches 1000: 300 becomes 600, then
     * 1200. Only a positive size can raise it from 0, and 0 is returned as is, so the loop always
     * ends.
     */
    public int getDuration() {
        int duration = 0;

        for (BaseSticker bean : beans) {
            if (bean.getType() == 5) {
                int sampleSize = ((CropView) bean).getSampleSize();
                if (sampleSize > duration) {
                    duration = sampleSize;
                }
            }
        }

        if (duration != 0) {
            while (duration < 1000) {
                duration *= 2;
            }
        }

        return duration;
    }

    /**
     * Highest data rate among type 5 items, or 0 when there are none.
     */
    public float getFrame() {
        float frame = 0;

        for (BaseSticker bean : beans) {
            if (bean.getType() == 5) {
                float dataRate = ((CropView) bean).getDataRate();
                if (dataRate > frame) {
                    frame = dataRate;
                }
            }
        }

        return frame;
    }

    /**
     * Returns a new ARGB_8888 copy of src with every item painted over it in list order, or src
     * itself when src is null or recycled or there are no items; the caller owns the new bitmap.
     * Frame animations draw frame frameIndex modulo their sample size, so index 25 with 10 frames
     * draws frame 5.
     */
    public Bitmap composeBitmap(Bitmap src, float downScale, int frameIndex) {
        if (src != null && !src.isRecycled() && beans != null && beans.size() > 0) {
            Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);

            Paint copyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            copyPaint.setAntiAlias(true);
            copyPaint.setFilterBitmap(true);

            canvas.drawBitmap(src, 0, 0, copyPaint);

            RectF dst = new RectF();

            for (BaseSticker bean : beans) {
                RectF drawingRect = bean.getCropRect();
                dst.left = drawingRect.left;
                dst.top = drawingRect.top;
                dst.right = drawingRect.right;
                dst.bottom = drawingRect.bottom;

                // The transforms act on the item in reverse order: rotate about its center, shift
                // by containerRect's origin minus boundRect's, then scale. Example: x 300,
                // container left 0, bound left 100 and downScale 0.5 land at (300 + 0 - 100) * 0.5
                // = 100.
                canvas.save();

                canvas.scale(downScale, downScale);

                if (boundRect != null) {
                    canvas.translate(containerRect.left - boundRect.left,
                            containerRect.top - boundRect.top);
                }

                canvas.rotate(bean.getRotation(), dst.centerX(), dst.centerY());

                if (bean.getType() == 5) {
                    int sampleSize = ((CropView) bean).getSampleSize();

                    Bitmap frame = ((CropView) bean).getFrame(frameIndex % sampleSize);
                    canvas.drawBitmap(frame, null, dst, copyPaint);

                } else {
                    canvas.drawBitmap(bean.getBitmap(), null, dst, copyPaint);
                }

                canvas.restore();
            }

            return result;
        }

        return src;
    }

    /**
     * Same drawing as composeBitmap onto a given canvas; the translate comes before the rotate,
     * as there.
     */
    public void drawItemsOn(Canvas canvas, float downScale, int frameIndex) {
        // Paints no background, so items land over whatever the canvas already holds; the canvas
        // state is saved and restored around each item.
        if (beans != null && beans.size() > 0) {
            Paint copyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            copyPaint.setAntiAlias(true);
            copyPaint.setFilterBitmap(true);

            RectF dst = new RectF();

            for (BaseSticker bean : beans) {
                RectF drawingRect = bean.getCropRect();
                dst.left = drawingRect.left;
                dst.top = drawingRect.top;
                dst.right = drawingRect.right;
                dst.bottom = drawingRect.bottom;

                canvas.save();

                canvas.scale(downScale, downScale);

                if (boundRect != null) {
                    canvas.translate(containerRect.left - boundRect.left,
                            containerRect.top - boundRect.top);
                }

                canvas.rotate(bean.getRotation(), dst.centerX(), dst.centerY());

                if (bean.getType() == 5) {
                    int sampleSize = ((CropView) bean).getSampleSize();
                    Bitmap frame = ((CropView) bean).getFrame(frameIndex % sampleSize);
                    canvas.drawBitmap(frame, null, dst, copyPaint);
                } else {
                    canvas.drawBitmap(bean.getBitmap(), null, dst, copyPaint);
                }

                canvas.restore();
            }
        }
    }

    /**
     * Applies only to a selected emoji; text and other types are left alone with no redraw.
     */
    @Override
    public void setShowSrc(boolean isShowSrc) {
        BaseSticker currentBean = getCurrentBean();
        if (currentBean == null) {
            return;
        }

        if (currentBean.getType() == 1) {
            ((EmojiItem2) currentBean).setShowSource(isShowSrc);
            postRedraw();
        }
    }

    @Override
    public void toggleMirror() {
        BaseSticker currentBean = getCurrentBean();
        if (currentBean == null) {
            return;
        }

        if (currentBean.getType() == 1) {
            ((EmojiItem2) currentBean).toggleMirror();
            postRedraw();
        }
    }

    @Override
    public void resetSelected() {
        BaseSticker currentBean = getCurrentBean();
        if (currentBean == null) {
            return;
        }

        if (currentBean.getType() == 1) {
            ((EmojiItem2) currentBean).reset();
            postRedraw();
        }
    }

    /**
     * Unlike most setters here, a redraw is posted even with no selection or a non-emoji
     * selection.
     */
    @Override
    public void setSelectedRotation(float rotation) {
        BaseSticker currentBean = getCurrentBean();
        if (currentBean == null) {
            postRedraw();
            return;
        }

        if (currentBean.getType() == 1) {
            ((EmojiItem2) currentBean).setStickerRotation(rotation);
        }

        postRedraw();
    }

    @Override
    public void setSelectedAlpha(float alpha) {
        BaseSticker currentBean = getCurrentBean();
        if (currentBean == null) {
            postRedraw();
            return;
        }

        if (currentBean.getType() == 1) {
            ((EmojiItem2) currentBean).setAlpha(alpha);
        }

        postRedraw();
    }

    @Override
    public void setSelectedWidth(float width) {
        BaseSticker currentBean = getCurrentBean();
        if (currentBean == null) {
            return;
        }

        if (currentBean.getType() == 1) {
            ((EmojiItem2) currentBean).setWidth(width);
            postRedraw();
        }
    }

    @Override
    public void setSelectedHeight(float height) {
        BaseSticker currentBean = getCurrentBean();
        if (currentBean == null) {
            return;
        }

        if (currentBean.getType() == 1) {
            ((EmojiItem2) currentBean).setHeight(height);
            postRedraw();
        }
    }

    /**
     * No redraw is posted for a paint mode change.
     */
    @Override
    public void setPaintMode(int paintMode) {
        BaseSticker currentBean = getCurrentBean();
        if (currentBean == null) {
            return;
        }

        if (currentBean.getType() == 1) {
            ((EmojiItem2) currentBean).setPaintMode(paintMode);
        }
    }

    @Override
    public void setPaintStyle(int paintStyle) {
        BaseSticker currentBean = getCurrentBean();
        if (currentBean == null) {
            return;
        }

        if (currentBean.getType() == 1) {
            ((EmojiItem2) currentBean).setPaintStyle(paintStyle);
        }
    }

    @Override
    public void flipSelectedVertical() {
        BaseSticker currentBean = getCurrentBean();
        if (currentBean == null) {
            return;
        }

        if (currentBean.getType() == 1) {
            ((EmojiItem2) currentBean).flipVertical();
            postRedraw();
        }
    }

    @Override
    public void rotateSelected() {
        BaseSticker currentBean = getCurrentBean();
        if (currentBean == null) {
            return;
        }

        if (currentBean.getType() == 1) {
            ((EmojiItem2) currentBean).rotate();
            postRedraw();
        }
    }

    @Override
    public void fitSelected() {
        BaseSticker currentBean = getCurrentBean();
        if (currentBean == null) {
            return;
        }

        if (currentBean.getType() == 1) {
            ((EmojiItem2) currentBean).fit();
            postRedraw();
        }
    }

    /**
     * Acts only on a selected text item (type 2), and the redraw picks up the new text.
     */
    public void setTextString(String text) {
        BaseSticker currentBean = getCurrentBean();
        if (currentBean == null) {
            return;
        }

        if (currentBean.getType() == 2) {
            ((TextItem) currentBean).setText(text);
            postRedraw();
        }
    }

    /**
     * Applies shadow offset, then color, then size to the selected text item.
     */
    public void setTextAppearance(int dX, int dY, int size, int color) {
        BaseSticker currentBean = getCurrentBean();
        if (currentBean == null) {
            return;
        }

        if (currentBean.getType() == 2) {

            ((TextItem) currentBean).setShadow(dX, dY);
            ((TextItem) currentBean).setTextColor(color);
            ((TextItem) currentBean).setTextSize(size);

            postRedraw();
        }
    }

    public void setTextFont(Typeface typeface, String path) {
        BaseSticker currentBean = getCurrentBean();
        if (currentBean == null) {
            return;
        }

        if (currentBean.getType() == 2) {
            ((TextItem) currentBean).setTypeface(typeface, path);
            postRedraw();
        }
    }

    /**
     * Null when nothing is selected or the index has gone past the end of the list.
     */
    @Override
    public BaseSticker getCurrentBean() {
        return selectIndex != -1 && selectIndex < beans.size() ? beans.get(selectIndex) : null;
    }

    @Override
    public void setCanPaint(boolean canPaint) {
        this.canPaint = canPaint;
    }

    /**
     * Also leaves edit mode; only EmojiItem2 items are locked.
     */
    @Override
    public void lockAllStickers() {
        editMode = false;

        for (BaseSticker bean : beans) {
            if (bean instanceof EmojiItem2) {
                ((EmojiItem2) bean).lock();
            }
        }

        postRedraw();
    }

    @Override
    public void unlockAllStickers() {
        editMode = false;

        for (BaseSticker bean : beans) {
            if (bean instanceof EmojiItem2) {
                ((EmojiItem2) bean).unlock();
            }
        }

        postRedraw();
    }

    private CanvasEditEmojiView.StickerEditListener stickerEditListener;

    public void setStickerEditListener(CanvasEditEmojiView.StickerEditListener listener) {
        stickerEditListener = listener;
    }

    public void setBottomDeleteHeight(int height) {
        bottomDeleteHeight = height;
    }

    @Override
    public void setStickerEditSettingListener(CanvasEditEmojiView.StickerSettingListener listener) {
        stickerSettingListener = listener;
    }

    /**
     * Clamps selectIndex into the list, so with no selection the first item becomes selected: -1
     * with three items becomes 0. At least one item is needed, since an empty list clamps to -1
     * for the get.
     */
    @Override
    public void setSelectedColor(int color) {
        selectIndex = Math.min(beans.size() - 1, Math.max(selectIndex, 0));

        BaseSticker bean = beans.get(selectIndex);
        if (bean != null && bean.getType() == 1) {
            ((EmojiItem2) bean).setColor(color);
            postRedraw();
        }
    }

    /**
     * Affects placeholders made after the call; existing ones keep their color.
     */
    public void setDefaultTextColor(boolean dayColor) {
        defaultTextColor = dayColor ? Color.BLACK : Color.WHITE;
    }

    @Override
    public void setDrawPaintWidthCircle(boolean showWidthCircle) {
        this.showWidthCircle = showWidthCircle;
    }

    /**
     * Distance between pointers 0 and 1 in view pixels, so the event must carry two pointers;
     * offsets of 100 and 100 give about 141.4.
     */
    private float pointerDistance(final MotionEvent event) {
        final float x = event.getX(0) - event.getX(1);
        final float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Direction from pointer 1 to pointer 0 in degrees from atan2, between -180 and 180; offsets
     * of 100 and 100 give 45.
     */
    private float pointerAngle(final MotionEvent event) {
        final double x = event.getX(0) - event.getX(1);
        final double y = event.getY(0) - event.getY(1);
        return (float) Math.toDegrees(Math.atan2(y, x));
    }

    /**
     * Cancels the animators before clearing currentItem, because cancelling the move animator runs
     * its cancel callback, which writes to currentItem. Pending redraws are purged first, then
     * clearItems releases the items and may queue one new redraw.
     */
    public void release() {
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }

        fadeAnimator = null;

        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
        }

        scaleAnimator = null;

        if (moveAnimator != null && moveAnimator.isRunning()) {
            moveAnimator.cancel();
        }

        moveAnimator = null;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        currentItem = null;

        containerListener = null;
        clearItems();
    }

    /**
     * Logs one analytics event per text item, carrying its font package name.
     */
    public void reportFontApply() {
        for (int i = 0; i < beans.size(); i++) {
            BaseSticker bean = beans.get(i);
            if (bean instanceof TextItem) {
                Analytics.logEvent("edit_font_apply",
                        "click",
                        ((TextItem) bean).getFontPkgName());
            }
        }
    }

    /**
     * True when any item has type 1, 3, 4 or 5; text items (type 2) alone give false.
     */
    public boolean hasEditableItems() {
        if (beans != null && !beans.isEmpty()) {
            for (BaseSticker bean : beans) {
                if (bean.getType() == 1 ||
                        bean.getType() == 5 ||
                        bean.getType() == 3 ||
                        bean.getType() == 4) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean hasTextItems() {
        if (beans != null && !beans.isEmpty()) {
            for (BaseSticker bean : beans) {
                if (bean.getType() == 2) {
                    return true;
                }
            }
        }

        return false;
    }
}
