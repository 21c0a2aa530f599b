/*
 * A GridView that, when its height is wrap_content, measures against a very large at-most limit,
 * so it takes the full height of all its rows instead of a scrolling window.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MostHeightGridView extends GridView {
    public MostHeightGridView(Context context) {
        super(context);
    }

    public MostHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MostHeightGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpec = heightMeasureSpec;

        // Integer.MAX_VALUE >> 2 fits in the bits MeasureSpec keeps for the size, while a full
        // MAX_VALUE would run into the bits used for the mode.
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            heightSpec = MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST
            );
        }

        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
