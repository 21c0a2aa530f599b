/*
 * An immutable pair of end points with exact-equality tests for axis-aligned lines.
 */
package defaultpackage;

/**
 * A line through two points.
 */
public class Line2D {
    public final float x1;
    public final float y1;
    public final float x2;
    public final float y2;

    public Line2D(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public boolean isHorizontal() {
        // Floats are compared exactly, so y values of 1.0 and 1.0000001 are not horizontal; two
        // equal points count as both horizontal and vertical.
        return y1 == y2;
    }

    public boolean isVertical() {
        return x1 == x2;
    }
}
