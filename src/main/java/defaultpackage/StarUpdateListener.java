/*
 * Casts each animated value to PointF and moves the star view's x and y there, so the animator
 * must produce PointF values, as StarEvaluator does.
 */
package defaultpackage;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.View;

import com.b1.b2.b3.ui.view.StarRainView;

/** Places a falling star at each animated point. */
public class StarUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final StarRainView view;
    private final View star;

    public StarUpdateListener(StarRainView view, View star) {
        this.view = view;
        this.star = star;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        PointF p = (PointF) animation.getAnimatedValue();
        star.setX(p.x);
        star.setY(p.y);
    }
}
