/*
 * Keeps the cell's rectangle as a RectF of fractions and runs an edge drag in three steps.
 * moveDragPoint marks which of its edges lie on the touched line and narrows the shared
 * DragPointState range. updateDragPoint moves those edges to the clamped touch position, and
 * finishDrag clears the marks. The range reflects only the cells whose moveDragPoint has run, so
 * every cell sharing the state has to be started before the first update.
 */
package defaultpackage;

import android.graphics.Point;
import android.graphics.RectF;

import com.melbera.camera.image.collage.templet.DragPoint;

/**
 * One cell of a collage template: a rectangle in fractions (0..1) of the collage, given by its
 * corners clockwise from top-left. An inner edge can be dragged; every cell that has an edge on the
 * dragged line moves it, so neighbouring cells stay joined.
 */
public class CollageCell {
    /** Smallest width or height a cell keeps while an edge is dragged. */
    public static final float MIN_SIZE = 0.1f;
    /** How far (as a fraction) an edge may lie from the dragged line and still follow it. */
    private static final float LINE_TOLERANCE = 0.06f;

    private final RectF rect = new RectF();
    private DragPointState dragState;
    private boolean horizontalDrag;
    private boolean dragLeft, dragRight, dragTop, dragBottom;

    public CollageCell(DragPointState topLeft, DragPointState topRight, DragPointState bottomRight, DragPointState bottomLeft) {
        // Takes the outer extremes of the corners, so slightly uneven corners still give one
        // rectangle that covers them all.
        rect.left = Math.min(topLeft.x, bottomLeft.x);
        rect.top = Math.min(topLeft.y, topRight.y);
        rect.right = Math.max(topRight.x, bottomRight.x);
        rect.bottom = Math.max(bottomLeft.y, bottomRight.y);
    }

    /**
     * RectF.set copies the values, so the caller's RectF is not kept.
     */
    public CollageCell(RectF fractions) {
        rect.set(fractions);
    }

    public CollageCell copy() {
        return new CollageCell(rect);
    }

    /** The cell's rectangle in fractions of the collage; a copy. */
    public RectF getRect() {
        return new RectF(rect);
    }

    /**
     * Starts a drag of the line under the touch (moved by the state's offset onto the unspaced
     * edge). This cell marks its edges on that line and narrows the state's range so that it keeps
     * at least MIN_SIZE.
     */
    public void moveDragPoint(Point touch, DragPointState state, DragPoint.Orientation orientation, float width, float height) {
        dragState = state;
        horizontalDrag = orientation == DragPoint.Orientation.horizontal;
        dragLeft = dragRight = dragTop = dragBottom = false;
        if (horizontalDrag) {
            float line = (touch.x + state.offsetX) / width;
            // Edges at 0 or 1 lie on the collage border and never move. Example: a left edge at
            // 0.5 and a touch at 490 with offset 10 on a width of 1000 give a line of 0.5, so the
            // left edge follows.
            dragLeft = rect.left > 0f && Math.abs(rect.left - line) < LINE_TOLERANCE;
            dragRight = rect.right < 1f && Math.abs(rect.right - line) < LINE_TOLERANCE;
            if (dragLeft) {
                // A moving left edge may not pass the right edge minus MIN_SIZE; for example, a
                // right edge at 0.8 caps the range at 0.7.
                state.rangeMax = Math.min(state.rangeMax, rect.right - MIN_SIZE);
            }
            if (dragRight) {
                state.rangeMin = Math.max(state.rangeMin, rect.left + MIN_SIZE);
            }
        } else {
            float line = (touch.y + state.offsetY) / height;
            dragTop = rect.top > 0f && Math.abs(rect.top - line) < LINE_TOLERANCE;
            dragBottom = rect.bottom < 1f && Math.abs(rect.bottom - line) < LINE_TOLERANCE;
            if (dragTop) {
                state.rangeMax = Math.min(state.rangeMax, rect.bottom - MIN_SIZE);
            }
            if (dragBottom) {
                state.rangeMin = Math.max(state.rangeMin, rect.top + MIN_SIZE);
            }
        }
    }

    /**
     * Moves the marked edges to the touch (plus the drag offset), kept within the drag range.
     * Returns whether this cell changed.
     */
    public boolean updateDragPoint(Point touch, float width, float height) {
        // A cell with no edge on the dragged line stays put and reports no change.
        if (dragState == null || !(dragLeft || dragRight || dragTop || dragBottom)) {
            return false;
        }
        float value = horizontalDrag ? (touch.x + dragState.offsetX) / width : (touch.y + dragState.offsetY) / height;
        // Clamped into the range that every started cell has narrowed; for example, a range of 0.3
        // to 0.7 turns 0.75 into 0.7.
        value = Math.max(dragState.rangeMin, Math.min(dragState.rangeMax, value));
        RectF before = new RectF(rect);
        if (dragLeft) rect.left = value;
        if (dragRight) rect.right = value;
        if (dragTop) rect.top = value;
        if (dragBottom) rect.bottom = value;
        // Compares against the copy, so a touch that clamps to the same value reports no change.
        return !before.equals(rect);
    }

    /** Puts the edges back in order after a drag step. */
    public void refreshPoints() {
        rect.sort();
    }

    public void finishDrag() {
        // Without this reset, an updateDragPoint call before the next moveDragPoint would keep
        // moving the old edges.
        dragState = null;
        dragLeft = dragRight = dragTop = dragBottom = false;
    }
}
