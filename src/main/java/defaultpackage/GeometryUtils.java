/*
 * Geometry helpers for dragging and turning stickers: angles between touch directions, screen
 * quadrants, a line's direction placed in a quadrant, and the upright bounds of four corner
 * points.
 */
package defaultpackage;

import android.graphics.RectF;

/**
 * Angles and bounds for dragging turned stickers. Quadrants are counted on screen, where y grows
 * downward: 1 is up and right, 2 up and left, 3 down and left, 4 down and right.
 */
public final class GeometryUtils {
    private GeometryUtils() {
    }

    /** The angle in degrees (0 to 180) at the centre between the directions to two points. */
    public static double getAngle(float centerX, float centerY, float x1, float y1, float x2, float y2) {
        double ax = x1 - centerX;
        double ay = y1 - centerY;
        double bx = x2 - centerX;
        double by = y2 - centerY;
        double lengths = Math.sqrt(ax * ax + ay * ay) * Math.sqrt(bx * bx + by * by);
        // A point on the centre has no direction; 0 is returned instead of dividing by zero.
        if (lengths == 0) {
            return 0;
        }
        // Rounding can push the ratio slightly past 1 or -1, where acos returns NaN. Example:
        // centre (0, 0), points (1, 0) and (0, 1) give a dot product of 0, so 90 degrees.
        double cos = Math.max(-1, Math.min(1, (ax * bx + ay * by) / lengths));
        return Math.toDegrees(Math.acos(cos));
    }

    /** The quadrant of a direction given in screen coordinates. */
    public static int getQuadrant(float dx, float dy) {
        // A dy of 0 counts as downward (3 or 4); a dx of 0 counts as right, so straight up is 1
        // and straight down is 4.
        if (dy < 0) {
            return dx >= 0 ? 1 : 2;
        }
        return dx < 0 ? 3 : 4;
    }

    /**
     * The direction of the line in degrees (0 to 360, counter-clockwise from the x axis): its
     * slope, placed in the given quadrant.
     */
    public static double getLineAngle(Line2D line, int quadrant) {
        // Absolute differences make the order of the line's ends irrelevant; only the quadrant
        // sets the sense. Example: a 45 degree slope gives 45, 135, 225 or 315 for quadrants 1 to
        // 4.
        double acute = Math.toDegrees(Math.atan2(Math.abs(line.y2 - line.y1), Math.abs(line.x2 - line.x1)));
        switch (quadrant) {
            case 1:
                return acute;
            case 2:
                return 180 - acute;
            case 3:
                return 180 + acute;
            // Any quadrant other than 1 to 3 lands here; the modulo turns a flat line (acute 0)
            // into 0 rather than 360.
            default:
                return (360 - acute) % 360;
        }
    }

    /** The smallest upright rectangle holding the four points. */
    public static RectF getBounds(float[] a, float[] b, float[] c, float[] d) {
        // Each point is an array of x then y; starting from a zero-size rectangle at the first
        // point lets the unions grow from a real corner.
        RectF rect = new RectF(a[0], a[1], a[0], a[1]);
        rect.union(b[0], b[1]);
        rect.union(c[0], c[1]);
        rect.union(d[0], d[1]);
        return rect;
    }
}
