package defaultpackage;

/**
 * A point of a collage cell, in fractions of the collage's width and height.
 */
public class DragPointState {
    public float x;
    public float y;

    public DragPointState() {
    }

    public DragPointState(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
