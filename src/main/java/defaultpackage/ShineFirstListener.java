/*
 * Chains the first shimmer sweep to the second. When the first sweep ends, it undoes the glass
 * matrix's accumulated sweep translation, resets the stored offset to 0 so the next sweep starts
 * from the origin, and starts the second animator if one exists.
 */
package defaultpackage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.b1.b2.b3.ui.view.ShimmerView;

/** At the end of the first sweep, puts the glass back at the start and runs the second sweep. */
public class ShineFirstListener extends AnimatorListenerAdapter {
    private final ShimmerView view;

    public ShineFirstListener(ShimmerView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ShimmerView.getGlassMatrix(view).postTranslate(-ShimmerView.getSweepOffset(view), 0);
        ShimmerView.setSweepOffset(view, 0);
        ValueAnimator next = ShimmerView.getSecondAnimator(view);
        if (next != null) {
            next.start();
        }
    }
}
