/*
 * A ViewPager whose swiping can be turned off with setPagingEnabled. While paging is off, both
 * touch entry points report the event as not handled, so it goes on to the children.
 */
package com.melbera.camera.ui.image;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The picture preview's pager. Swiping can be turned off while there is nothing to page through;
 * a zoomed picture's own touch handling can make the pager's throw, which is then ignored.
 */
public class PreViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public PreViewPager(Context context) {
        super(context);
    }

    public PreViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // With paging off, the short-circuit skips super entirely, so the pager builds no drag
            // state.
            return pagingEnabled && super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return pagingEnabled && super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
