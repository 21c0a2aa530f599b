/*
 * A horizontal list that claims every touch: it intercepts each event, asks its ancestors not to
 * intercept, and consumes each event after the superclass has handled it.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerHorizontalListView extends HorizontalListView {
  public ViewPagerHorizontalListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    this.requestDisallowInterceptTouchEvent(true);

    return true;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    super.onTouchEvent(event);

    return true;
  }
}
