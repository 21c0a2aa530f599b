/*
 * A ViewPager whose swiping can be turned off. After setCanScroll(false), both touch methods
 * return false, so pages stop moving and child views still get touches. Any exception thrown by
 * ViewPager's touch handling is caught and treated as an unhandled event.
 */
package com.melbera.camera.ui.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager {

    /**
     * Starts as true, so the pager swipes normally until setCanScroll(false) is called.
     */
    private boolean scrollEnabled = true;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = false;
        // If the superclass throws, ret stays false and the event is reported as not handled.
        try {
            if (scrollEnabled) {

                ret = super.onTouchEvent(ev);
            } else {
                ret = false;
            }
        } catch (Exception e) {
        }
        return ret;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;
        // The same guard as in onTouchEvent; returning false here leaves the gesture with the
        // children.
        try {
            if (scrollEnabled) {

                ret = super.onInterceptTouchEvent(ev);
            } else {
                ret = false;
            }
        } catch (Exception e) {
        }
        return ret;
    }
}
