/*
 * Listener that, on each animation frame, scales the container's current item using the target
 * rectangle and the animated value, then requests a redraw.
 */
package com.melbera.camera.ui.stash.container;

import android.animation.ValueAnimator;
import android.graphics.RectF;

class ContainerViewClosure implements ValueAnimator.AnimatorUpdateListener {
    ContainerView containerView;
    RectF targetRect;

    ContainerViewClosure(ContainerView containerView, RectF targetRect) {
        this.containerView = containerView;
        this.targetRect = targetRect;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast assumes a float animator; any other value type throws here.
        float value = (Float)animation.getAnimatedValue();
        containerView.currentItem.scaleRect(targetRect, value);
        containerView.postRedraw();
    }
}
