/*
 * Layout that clips what its children draw to a strip along its bottom edge. The strip's height
 * follows a 0..1 fraction that a ValueAnimator drives, with each step redrawing the layout.
 * Showing grows the strip upward; hiding shrinks it downward from its current height.
 */
package com.melbera.camera.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout that shows or hides its content by uncovering it from the bottom up (or covering it
 * from the top down).
 */
public class ClipAnimationRelativeLayout extends RelativeLayout {
    /** Part of the height shown, from the bottom: 0 shows nothing, 1 everything. */
    private float shown = 1f;
    /**
     * Only one animation at a time: a new one cancels the running one.
     */
    private ValueAnimator animator;

    public ClipAnimationRelativeLayout(Context context) {
        super(context);
    }

    public ClipAnimationRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipAnimationRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startShowAnimation(int duration) {
        animateTo(1f, duration);
    }

    public void startHideAnimation(int duration) {
        animateTo(0f, duration);
    }

    private void animateTo(float target, int duration) {
        if (animator != null) {
            animator.cancel();
        }
        // Showing always restarts from 0, even if partly shown. Hiding starts from the current
        // fraction, so a hide at 0.4 runs from 0.4 to 0 without jumping.
        animator = ValueAnimator.ofFloat(target == 1f ? 0f : shown, target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the fraction and redraws; dispatchDraw reads it.
                shown = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = canvas.save();
        // The clip top is height × (1 - shown). At 400 px high and shown 0.25 the clip starts at
        // 300, so only the bottom 100 px of children are drawn.
        canvas.clipRect(0, getHeight() * (1f - shown), getWidth(), getHeight());
        super.dispatchDraw(canvas);
        // Restoring to the saved count drops the clip before anything else draws on this canvas.
        canvas.restoreToCount(save);
    }
}
