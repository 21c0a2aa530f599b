/*
 * ViewPager with only the XML constructor, so it can be created only by layout inflation.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the home screen's entry buttons.
 */
public class EntranceBtnViewPager extends ViewPager {

    public EntranceBtnViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
