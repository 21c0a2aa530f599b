/*
 * A single callback that carries the brush view's current stroke total.
 */
package defaultpackage;

/**
 * Told how many strokes a brush view holds after each stroke or undo.
 */
public interface StrokeChangeListener {
    void onStrokeCountChanged(int count);
}
