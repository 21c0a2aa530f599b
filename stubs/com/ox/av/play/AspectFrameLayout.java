// Stand-in for the maker's video playback library (com.ox.av.play.AspectFrameLayout), which no
// registry serves: a frame that keeps a set width-to-height ratio inside the space it is given.
package com.ox.av.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class AspectFrameLayout extends FrameLayout {
    private double aspectRatio = -1;

    public AspectFrameLayout(Context context) {
        super(context);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Width over height; a value of 0 or less lets the frame take the space as it is. */
    public void setAspectRatio(double aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio > 0 && !Double.isInfinite(aspectRatio) && !Double.isNaN(aspectRatio)) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int height = View.MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
            if (width > 0 && height > 0) {
                if (width / (double) height > aspectRatio) {
                    width = (int) (height * aspectRatio);
                } else {
                    height = (int) (width / aspectRatio);
                }
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width + getPaddingLeft() + getPaddingRight(), View.MeasureSpec.EXACTLY);
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), View.MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
