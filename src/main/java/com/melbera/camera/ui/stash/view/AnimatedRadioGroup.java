/*
 * Radio group that scales up the checked button and resets the previous one, while still passing
 * check changes to an outside listener. It registers itself as the RadioGroup listener, keeps the
 * caller's listener in checkedListener, and forwards to it after the scaling. ScaleAnimator is
 * also used by other views for short bounce effects.
 */
package com.melbera.camera.ui.stash.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class AnimatedRadioGroup extends RadioGroup implements RadioGroup.OnCheckedChangeListener {

    private View lastCheckedView = null;
    private OnCheckedChangeListener checkedListener;

    public AnimatedRadioGroup(Context context) {
        super(context);
        registerInternalListener();
    }

    public AnimatedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerInternalListener();
    }


    /**
     * Registers this object with the superclass directly, because the overridden setter below only
     * stores the outside listener.
     */
    public void registerInternalListener() {
        super.setOnCheckedChangeListener(this);
    }

    @Override
    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        this.checkedListener = listener;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ignores callbacks whose id matches no checked button, such as -1 after clearCheck, so
        // those never reach checkedListener.
        RadioButton button = (RadioButton) group.findViewById(checkedId);
        if (button != null && button.isChecked()) {
            for (int i = 0; i < group.getChildCount(); i++) {
                // Clears any view animation on every child before the new one starts.
                getChildAt(i).setAnimation(null);
            }
            // The animator ends at 1.2, so the checked button stays enlarged while the previous
            // one is set back to 1.
            new ScaleAnimator(button).start();
            button.setScaleX(1.5f);
            button.setScaleY(1.5f);

            if (lastCheckedView != null) {
                lastCheckedView.setScaleX(1f);
                lastCheckedView.setScaleY(1f);
            }
            if (checkedListener != null)
                checkedListener.onCheckedChanged(group, checkedId);

            lastCheckedView = button;
        }

    }

    @Override
    public void clearCheck() {
        /// 不触发事件
        super.clearCheck();
        // Only resets the last checked button's scale. lastCheckedView is kept, so the next check
        // resets it again.
        if (lastCheckedView != null) {
            lastCheckedView.setScaleX(1f);
            lastCheckedView.setScaleY(1f);
        }

    }

    public static class ScaleAnimator extends ValueAnimator {

        private View targetView;

        public ScaleAnimator(View view) {
            targetView = view;
            setFloatValues(1f, 1.2f);
            setDuration(200);
            // The control point above 1 lets the scale overshoot past its end value before
            // settling.
            setInterpolator(PathInterpolatorCompat.create(0.32f, 3.5f, 0.17f, -0.31f));
            addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    targetView.setScaleX(value);
                    targetView.setScaleY(value);
                }
            });
        }

        /**
         * Same bounce with a chosen end scale, for example 1.1 for font list items.
         */
        public ScaleAnimator(View view, float scale) {
            targetView = view;
            setFloatValues(1f, scale);
            setDuration(200);
            setInterpolator(PathInterpolatorCompat.create(0.32f, 3.5f, 0.17f, -0.31f));
            addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    targetView.setScaleX(value);
                    targetView.setScaleY(value);
                }
            });
        }

        @Override
        public void start() {
            // Does not start without a target view.
            if (targetView != null)
                super.start();
        }
    }
}
