/*
 * On each ACTION_DOWN, decides whether the new gesture began in a strip at either side, and keeps
 * that answer in edgeGesture for every later event of the gesture. While it holds,
 * onInterceptTouchEvent and onTouchEvent both return false without reaching ViewPager, so the
 * pager neither takes the gesture from a child nor scrolls.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swipes can be refused when they start at its left or right edge, so an edge
 * swipe meant for the page (or the system) does not turn the page.
 */
public class SwipeViewPager extends ViewPager {
    /** Width of each edge strip, in dp. */
    private static final int EDGE_WIDTH_DP = 24;

    /**
     * True by default, so no gesture counts as an edge gesture until setEdgesDragEnable(false) is
     * called.
     */
    private boolean edgesDragEnable = true;
    private boolean edgeGesture;

    public SwipeViewPager(Context context) {
        super(context);
    }

    public SwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEdgesDragEnable(boolean enable) {
        edgesDragEnable = enable;
    }

    public void addPageChangeListener(OnPageChangeListener listener) {
        addOnPageChangeListener(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isEdgeGesture(ev)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isEdgeGesture(ev)) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    /** True for every event of a gesture that went down in an edge strip while edge drags are off. */
    private boolean isEdgeGesture(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float edge = EDGE_WIDTH_DP * getResources().getDisplayMetrics().density;
            // Example: density 3 gives a 72 px strip; in a 1080 px wide pager, a down at x=1050
            // (past 1008) is an edge gesture while edge drags are off.
            edgeGesture = !edgesDragEnable && (ev.getX() < edge || ev.getX() > getWidth() - edge);
        }
        return edgeGesture;
    }
}
