/*
 * A draggable point whose x and y are set on fields inherited from DragPointState, tagged with a
 * horizontal or vertical orientation.
 */
package com.melbera.camera.image.collage.templet;

import defaultpackage.DragPointState;

public class DragPoint extends DragPointState {

    public Orientation orientation;

    public DragPoint(float x, float y, Orientation orientation) {
        this.x = x;
        this.y = y;
        this.orientation = orientation;
    }

    public enum Orientation {
        horizontal, vertical
    }

}
