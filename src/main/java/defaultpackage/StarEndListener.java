/*
 * Holds a star view and its rain container. When the star's animation ends, it removes the view
 * from the container so finished stars do not pile up there.
 */
package defaultpackage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.b1.b2.b3.ui.view.StarRainView;

/** Removes a star from the rain once it has fallen. */
public class StarEndListener extends AnimatorListenerAdapter {
    private final StarRainView view;
    private final View star;

    public StarEndListener(StarRainView view, View star) {
        this.view = view;
        this.star = star;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.removeView(star);
    }
}
