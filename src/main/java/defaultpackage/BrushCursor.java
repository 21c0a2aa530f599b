/*
 * Holds the brush width and snapshot that the eraser sets, and maps a touch to the point it
 * paints.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * The brush circle of the cut-out eraser: its width, the picture it shows the strokes over, and
 * the point a touch paints at.
 */
public class BrushCursor {
    private int width;
    private Bitmap snapshot;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setSnapshot(Bitmap snapshot) {
        this.snapshot = snapshot;
    }

    /** The point the brush paints at: under the finger. */
    public PointF resolvePoint(MotionEvent event) {
        // Uses the event's own coordinates, relative to the view that received it, with no offset
        // applied.
        return new PointF(event.getX(), event.getY());
    }

    /**
     * Clears only the snapshot; the width survives a reset.
     */
    public void reset() {
        snapshot = null;
    }
}
