/*
 * getInterpolation finds, by bisection, the curve parameter t whose x equals the input time, then
 * returns the curve's y at that t.
 */
package defaultpackage;

import android.view.animation.Interpolator;

/**
 * Timing curve of a cubic Bezier from (0,0) to (1,1) with control points (x1,y1) and (x2,y2), as
 * in CSS's cubic-bezier().
 */
public class CubicBezierInterpolator implements Interpolator {
    private final double x1;
    private final double y1;
    private final double x2;
    private final double y2;

    public CubicBezierInterpolator(double x1, double y1, double x2, double y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) bezier(solveT(input), y1, y2);
    }

    /**
     * One coordinate of the curve with its end points fixed at 0 and 1. For control points (0,0)
     * and (1,1), x and y are the same function, so the output equals the input.
     */
    private static double bezier(double t, double p1, double p2) {
        double u = 1 - t;
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
    }

    /** The curve parameter whose x is the given time, by bisection (x grows with t). */
    private double solveT(double x) {
        double lo = 0;
        double hi = 1;
        // Thirty halvings narrow the interval to 2^-30, under a billionth of t. Bisection needs x
        // to rise with t, which holds when x1 and x2 lie between 0 and 1; inputs below 0 or above
        // 1 end near t = 0 or t = 1.
        for (int i = 0; i < 30; i++) {
            double mid = (lo + hi) / 2;
            if (bezier(mid, x1, x2) < x) {
                lo = mid;
            } else {
                hi = mid;
            }
        }
        return (lo + hi) / 2;
    }
}
