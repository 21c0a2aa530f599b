/*
 * A TextView that turns off horizontal scrolling when it is built, so long lines wrap instead of
 * running on sideways.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 禁止水平滚动的TextView
 */
public class InterceptTextView extends TextView {

    public InterceptTextView(Context context) {
        this(context, null);
    }

    public InterceptTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setHorizontallyScrolling(false);
    }

}
