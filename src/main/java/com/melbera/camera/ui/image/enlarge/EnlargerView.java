/*
 * Draws a list of ScalableRect items as dashed circles and lets the user move and resize them by
 * touch. A first finger landing inside an item selects it, and that item is enabled so it draws in
 * the accent color. A drag beyond the touch slop then moves the item. When a second finger goes
 * down, the current selection is kept, or else the item nearest the finger midpoint is picked, and
 * pinching then shifts and scales it. Each applied change redraws the view and calls the Listener.
 */
package com.melbera.camera.ui.image.enlarge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ox.component.log.DLog;
import com.melbera.camera.R;

import defaultpackage.DensityUtil;
import defaultpackage.ScalableRect;

import java.util.ArrayList;

public class EnlargerView extends View {

    /** 触屏模式-无 */
    private static final int TOUCH_MODE_NONE  = 0;
    /** 触屏模式-双指缩放 */
    private static final int TOUCH_MODE_ZOOM_OR_ROTATION = 2;

    /**
     * Items are hit-tested and drawn in list order. The touch code enables the item it selects and
     * disables the one it replaces.
     */
    private ArrayList<ScalableRect> items;
    /**
     * The item that the current gesture moves. ACTION_UP and ACTION_CANCEL set it to null, so
     * moves in a later gesture do nothing until a down lands on an item.
     */
    private ScalableRect selectedBean;

    /**
     * The previous single-finger position, used both for the slop test and for the drag offset.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * The finger midpoint at the previous pinch step. The item is shifted by how far this midpoint
     * moves.
     */
    private float pinchCenterX;
    private float pinchCenterY;
    /**
     * The finger distance at the previous pinch step. ACTION_POINTER_DOWN sets it before any pinch
     * divides by it.
     */
    private float lastSpacing  = 1f;
    private int   touchMode     = 0;
    private boolean moved  = false;
    /**
     * True from a selection until the first movement beyond the touch slop. While it is true,
     * small jitter is ignored.
     */
    private boolean pressed = false;

    /**
     * Index of the selected item, or -1 before any selection. Unlike selectedBean, it survives
     * across gestures.
     */
    private int  selectedIndex;
    private Rect selectedRect;

    private Paint paint;
    private int   normalColor;
    private int   selectedColor;

    private Listener listener;

    public EnlargerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EnlargerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        selectedIndex = -1;
        selectedRect  = new Rect();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DensityUtil.dip2px(getContext(), 2));
        paint.setStyle(Paint.Style.STROKE);

        normalColor   = 0xFFFFFFFF;
        selectedColor = getResources().getColor(R.color.accent_color);
        paint.setColor(normalColor);
        // Dashes are 8dp long with 4dp gaps, converted to pixels.
        DashPathEffect e = new DashPathEffect(new float[] { DensityUtil.dip2px(getContext(), 8), DensityUtil.dip2px(getContext(), 4) }, 0);
        paint.setPathEffect(e);
        items = new ArrayList<>();
    }

    private ScalableRect getSelBean() {
        for (int i = 0; i < items.size(); i++) {
            ScalableRect bean = items.get(i);
            if (bean.isEnabled()) return bean;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking removes the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
        // for any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                touchMode = TOUCH_MODE_NONE;
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                moved = false;
                int index = findTouchedIndex(event);
                // A down outside every item changes nothing, and the previous item stays
                // highlighted.
                if (index >= 0) {
                    // 取消原来的选择
                    if (selectedIndex >= 0 && selectedIndex < items.size()) {
                        selectedBean = items.get(selectedIndex);
                    }
                    if (selectedBean != null) {
                        selectedBean.setEnabled(false);
                    }

                    // 设置这次选中的控制块
                    pressed = true;
                    selectedIndex = index;
                    selectedBean = items.get(selectedIndex);
                    selectedBean.setEnabled(true);
                    notifyChanged();
                }
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                if (event.getPointerCount() > 1) {
                    // 刚按下时，两指间距的变化须超过触摸阈值才开始缩放
                    float currentSpacing = spacing(event);
                    // This reads as null || (pressed && change <= slop). lastSpacing is not
                    // updated while the change is ignored, so it is measured from the start.
                    // Example: with an 8px slop, a spacing of 200 to 205 is ignored and 200 to 210
                    // starts scaling.
                    if (selectedBean == null || pressed
                            && Math.abs(currentSpacing - lastSpacing) <= ViewConfiguration.getTouchSlop()) break;
                    pressed = false;

                    // Scaling uses the ratio to the previous step. For example, a spacing of 200
                    // then 220 gives 1.1. The item is shifted by the midpoint movement before it
                    // is scaled.
                    float scaleFactor = currentSpacing / lastSpacing;
                    float rCenterX    = (event.getX(0) + event.getX(1)) / 2f;
                    float rCenterY    = (event.getY(0) + event.getY(1)) / 2f;
                    selectedBean.offsetRect(rCenterX - pinchCenterX, rCenterY - pinchCenterY);
                    selectedBean.scaleRect(scaleFactor);

                    pinchCenterX = rCenterX;
                    pinchCenterY = rCenterY;

                    lastSpacing = currentSpacing;
                    notifyChanged();
                    return true;
                }

                // After a pinch has picked an item, the rest of the gesture never drags with one
                // finger. touchMode resets only on ACTION_DOWN.
                if (touchMode != TOUCH_MODE_ZOOM_OR_ROTATION) {
                    float x = event.getX();
                    float y = event.getY();
                    if (selectedBean == null || pressed
                            && Math.abs(x - lastTouchX) <= ViewConfiguration.getTouchSlop()
                            && Math.abs(y - lastTouchY) <= ViewConfiguration.getTouchSlop()) {
                        return false;
                    }

                    moved = true;
                    pressed = false;
                    // The offset is relative to the previous applied event, so the last touch
                    // position only advances when a move is applied.
                    selectedBean.offsetRect(x - lastTouchX, y - lastTouchY);
                    lastTouchX = x;
                    lastTouchY = y;
                    notifyChanged();
                    return true;
                }
                return false;
            }

            case MotionEvent.ACTION_POINTER_DOWN:
                // Pinch state always comes from pointer indices 0 and 1, even when a third finger
                // is the one going down.
                pinchCenterX = (event.getX(0) + event.getX(1)) / 2f;
                pinchCenterY = (event.getY(0) + event.getY(1)) / 2f;
                lastSpacing = spacing(event);

                if (selectedIndex >= 0 && selectedIndex < items.size()) {
                    selectedBean = items.get(selectedIndex);
                }

                // The current selection wins unless both fingers lie beyond the same edge of its
                // rect.
                if (selectedIndex >= 0 && selectedIndex < items.size()
                        && isTouchInRect(event.getX(0), event.getY(0), event.getX(1), event.getY(1), selectedBean.getRect())) {
                    touchMode = TOUCH_MODE_ZOOM_OR_ROTATION;
                    pressed = true;
                    selectedBean.setEnabled(true);
                    selectedRect.set(selectedBean.getRect());
                    notifyChanged();
                    return true;
                }

                // Otherwise the item whose center is nearest the finger midpoint is picked, with
                // the first item setting the starting distance. For example, centers 50px and 30px
                // away pick the second item.
                int nearestIndex = -1;
                float nearestDistance = 0;
                for (int i = 0, size = items.size(); i < size; i++) {
                    ScalableRect bean = items.get(i);
                    float dx = bean.getRect().centerX() - pinchCenterX;
                    float dy = bean.getRect().centerY() - pinchCenterY;
                    float distance = (float) Math.sqrt(dx * dx + dy * dy);
                    if (i == 0) {
                        nearestIndex = i;
                        nearestDistance = distance;
                        continue;
                    }

                    if (distance < nearestDistance) {
                        nearestIndex = i;
                        nearestDistance = distance;
                    }
                }

                // The old selection is disabled before the nearest item is tested, so if that test
                // fails nothing stays highlighted while selectedIndex keeps its old value.
                if (selectedBean != null) {
                    selectedBean.setEnabled(false);
                    selectedBean = null;
                }

                if (nearestIndex != -1
                        && isTouchInRect(event.getX(0), event.getY(0), event.getX(1), event.getY(1),
                        items.get(nearestIndex).getRect())) {
                    touchMode = TOUCH_MODE_ZOOM_OR_ROTATION;
                    pressed = true;
                    selectedIndex = nearestIndex;
                    selectedBean = items.get(selectedIndex);
                    selectedBean.setEnabled(true);
                    selectedRect.set(selectedBean.getRect());
                    notifyChanged();
                    return true;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Only the gesture target is cleared. selectedIndex and the enabled flag remain,
                // so the item stays highlighted.
                selectedBean = null;
            }
            break;
        }
        return true;
    }

    /**
     * 找到触摸落到的区域下标。
     */
    private int findTouchedIndex(MotionEvent event) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getRect().contains((int) event.getX(), (int) event.getY())) return i;
        }
        return -1;
    }

    /**
     * 计算两指之间的距离。
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Returns false only when both points lie past the same edge. Fingers on opposite sides of a
     * small rect still count as inside. Example: with left at 100, x0 = 90 and x1 = 120 pass the
     * left test.
     */
    private boolean isTouchInRect(float x0, float y0, float x1, float y1, Rect rect) {
        if (x0 < rect.left && x1 < rect.left) return false;
        if (x0 > rect.right && x1 > rect.right) return false;
        if (y0 < rect.top && y1 < rect.top) return false;
        if (y0 > rect.bottom && y1 > rect.bottom) return false;
        return true;
    }

    /**
     * Each change both schedules a redraw and notifies the listener.
     */
    private void notifyChanged() {
        invalidate();
        if (listener != null) listener.onChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < items.size(); i++) {
            ScalableRect bean = items.get(i);
            int cx = bean.getRect().centerX();
            int cy = bean.getRect().centerY();

            if (!bean.isEnabled()) {
                paint.setColor(normalColor);
            } else {
                paint.setColor(selectedColor);
                DLog.i("enlarger", "sel:" + bean.getRect());
            }
            // Each circle is centered in its rect with a diameter equal to the rect width; the
            // rect height is not used.
            canvas.drawCircle(cx, cy, bean.getRect().width()/2, paint);
        }
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onChanged();
    }

}
