/*
 * A ScrollView whose measured height never exceeds half the screen height, so longer content
 * scrolls inside it. It replaces the parent's height spec with an AT_MOST spec of
 * ScreenUtils.screenHeight / 2 before the normal measurement.
 */
package com.melbera.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import defaultpackage.ScreenUtils;

public class DialogScrollView extends ScrollView {

    public DialogScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // cap the height at half of the screen height
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(ScreenUtils.screenHeight / 2, MeasureSpec.AT_MOST);
        } catch (Exception e) {
            // If building the capped spec throws, the parent's original height spec is passed on
            // unchanged.
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
