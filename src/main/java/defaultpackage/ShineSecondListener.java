/*
 * Chains the second shimmer sweep to the third. When the second sweep ends, it moves the glass
 * matrix back by the accumulated offset, sets the offset to 0 so the next sweep starts from the
 * origin, and starts the third animator if one exists.
 */
package defaultpackage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.b1.b2.b3.ui.view.ShimmerView;

/** At the end of the second sweep, puts the glass back at the start and runs the third sweep. */
public class ShineSecondListener extends AnimatorListenerAdapter {
    private final ShimmerView view;

    public ShineSecondListener(ShimmerView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ShimmerView.getGlassMatrix(view).postTranslate(-ShimmerView.getSweepOffset(view), 0);
        ShimmerView.setSweepOffset(view, 0);
        ValueAnimator next = ShimmerView.getThirdAnimator(view);
        if (next != null) {
            next.start();
        }
    }
}
