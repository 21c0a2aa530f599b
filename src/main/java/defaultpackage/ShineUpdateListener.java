/*
 * Turns each animated fraction into a pixel offset, moves the glass matrix only by the change
 * since the last update, and then redraws the view.
 */
package defaultpackage;

import android.animation.ValueAnimator;

import com.b1.b2.b3.ui.view.ShimmerView;

/** Moves the shimmer's glass across the view as a sweep runs. */
public class ShineUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final ShimmerView view;

    public ShineUpdateListener(ShimmerView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int offset = (int) ((Float) animation.getAnimatedValue() * ShimmerView.getSweepDistance(view));
        // E.g. distance 400 and value 0.5 give an offset of 200; with 150 stored, the matrix moves
        // 50.
        ShimmerView.getGlassMatrix(view).postTranslate(offset - ShimmerView.getSweepOffset(view), 0);
        ShimmerView.setSweepOffset(view, offset);
        view.invalidate();
    }
}
