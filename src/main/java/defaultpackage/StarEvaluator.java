/*
 * Computes a star's position from its trajectory and the animation fraction alone, ignoring the
 * start and end points the animator passes. alpha is carried along for other code to read.
 */
package defaultpackage;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

import com.b1.b2.b3.ui.view.StarRainView;

/**
 * Moves a falling star from its start point along a straight diagonal towards the lower left,
 * passing the trajectory's spread and centre line; the alpha is kept for the update listener.
 */
public class StarEvaluator implements TypeEvaluator<PointF> {
    private final StarRainView view;
    private final StarRainView.StarTrajectory trajectory;
    public final float alpha;

    public StarEvaluator(StarRainView view, StarRainView.StarTrajectory trajectory, float alpha) {
        this.view = view;
        this.trajectory = trajectory;
        this.alpha = alpha;
    }

    @Override
    public PointF evaluate(float fraction, PointF start, PointF end) {
        // At fraction 0 the point is (startX, startY); at fraction 1, x is -spread and y is startY
        // + 2*centerY + centerX.
        float x = trajectory.startX - fraction * (trajectory.spread + trajectory.startX);
        float y = trajectory.startY + fraction * (trajectory.centerY * 2 + trajectory.centerX);
        return new PointF(x, y);
    }
}
