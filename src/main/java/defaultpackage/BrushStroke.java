/*
 * Declares how a stored stroke redraws itself onto the canvas it is given.
 */
package defaultpackage;

import android.graphics.Canvas;

/**
 * A stroke kept for undo, drawn again when the strokes before it are replayed.
 */
public interface BrushStroke {
    void draw(Canvas canvas);
}
