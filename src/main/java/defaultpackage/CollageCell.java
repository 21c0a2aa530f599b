package defaultpackage;

import android.graphics.RectF;

/**
 * One cell of a collage layout: a quadrilateral whose corners, clockwise from the top left, are
 * fractions of the collage's size.
 */
public class CollageCell {
    private final DragPointState[] points;

    public CollageCell(DragPointState topLeft, DragPointState topRight, DragPointState bottomRight, DragPointState bottomLeft) {
        points = new DragPointState[]{topLeft, topRight, bottomRight, bottomLeft};
    }

    /** The bounds of the corners, in fractions of the collage's size. */
    public RectF getRect() {
        RectF rect = new RectF(points[0].x, points[0].y, points[0].x, points[0].y);
        for (DragPointState p : points) {
            rect.union(p.x, p.y);
        }
        return rect;
    }
}
