/*
 * A mutable holder whose public fields drag code reads and writes directly. The range defaults to
 * 0..1, the whole collage, and the offsets stay 0 until setOffset is called.
 */
package defaultpackage;

/**
 * A point of a collage cell, in fractions of the collage's width and height. While an edge is
 * dragged it also carries the offset from the touch to the edge and the range the edge may move in.
 */
public class DragPointState {
    public float x;
    public float y;
    public float offsetX;
    public float offsetY;
    public float rangeMin = 0f;
    public float rangeMax = 1f;

    public DragPointState() {
    }

    public DragPointState(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
