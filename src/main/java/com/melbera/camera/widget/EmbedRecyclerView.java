/*
 * A RecyclerView that, nested in another scroll container, intercepts a touch only after the
 * finger has moved past the touch slop along an axis its layout manager can scroll. On down events
 * it records the active pointer and its start position. Later moves are compared against that
 * position, and only then does RecyclerView's own interception decide. Requests from children to
 * block interception are ignored, so the list always makes this decision itself.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 可嵌入其他滚动容器中的RecyclerView
 *
 */
public class EmbedRecyclerView extends RecyclerView{

    private int lastX;
    private int lastY;
    private int activePointerId = -1;
    /**
     * Distance in pixels a move must exceed before interception is considered; kept in step with
     * setScrollingTouchSlop.
     */
    private int touchSlop;

    public EmbedRecyclerView(Context context) {
        this(context,null);
    }

    public EmbedRecyclerView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public EmbedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        super.setScrollingTouchSlop(slopConstant);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        // Follows the superclass's slop choice; any other constant leaves touchSlop unchanged.
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                touchSlop = vc.getScaledTouchSlop();
                break;

            case TOUCH_SLOP_PAGING:
                touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
                break;

            default:
                break;
        }
    }

    /**
     * Because super is not called, the request is also not passed up to ancestor views.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // 忽略子View的禁止拦截请求
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = MotionEventCompat.getActionMasked(e);
        int actionIndex = MotionEventCompat.getActionIndex(e);

        switch (action) {
            // 记录按下的触点及其位置
            case MotionEvent.ACTION_DOWN: {
                activePointerId = MotionEventCompat.getPointerId(e, 0);
                // Rounds to the nearest pixel by adding 0.5 before truncating, for non-negative
                // coordinates.
                lastX = (int) (e.getX() + 0.5f);
                lastY = (int) (e.getY() + 0.5f);

                return super.onInterceptTouchEvent(e);
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                // A newly pressed finger becomes the active pointer and resets the start position.
                activePointerId = MotionEventCompat.getPointerId(e, actionIndex);
                lastX = (int) (MotionEventCompat.getX(e, actionIndex) + 0.5f);
                lastY = (int) (MotionEventCompat.getY(e, actionIndex) + 0.5f);

                return super.onInterceptTouchEvent(e);
            }

            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = MotionEventCompat.findPointerIndex(e, activePointerId);
                // The active pointer is not in this event, so nothing is intercepted.
                if (pointerIndex < 0) {
                    return false;
                }

                final int x = (int) (MotionEventCompat.getX(e, pointerIndex) + 0.5f);
                final int y = (int) (MotionEventCompat.getY(e, pointerIndex) + 0.5f);
                // Once already dragging, the superclass handles the move without the slop check.
                if (getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                    return super.onInterceptTouchEvent(e);
                }

                final int dx = x - lastX;
                final int dy = y - lastY;
                final boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally();
                final boolean canScrollVertically = getLayoutManager().canScrollVertically();
                // 只有移动距离超过触摸阈值时，才交给父类判断是否拦截
                boolean startScroll = (canScrollHorizontally && Math.abs(dx) > touchSlop &&
                        (Math.abs(dx) >= Math.abs(dy) || canScrollVertically)) ||
                        (canScrollVertically && Math.abs(dy) > touchSlop &&
                                (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally));
                // E.g. with a horizontal-only layout manager and slop 8, a move of dx 10, dy 3
                // starts a drag, but dx 10, dy 12 does not, because the vertical move dominates
                // and the list cannot scroll vertically.
                return startScroll && super.onInterceptTouchEvent(e);
            }
        }
        // Up, cancel and other actions go straight to the superclass.
        return super.onInterceptTouchEvent(e);
    }

}
