// Stand-in for the maker's OpenGL renderer (com.ox.gpuimage.Rotation), which no registry serves:
// the turn of the input picture.
package com.ox.gpuimage;

public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;

    /** The rotation for a number of degrees (0, 90, 180 or 270; others count as 0). */
    public static Rotation fromInt(int degrees) {
        switch (((degrees % 360) + 360) % 360) {
            case 90:
                return ROTATION_90;
            case 180:
                return ROTATION_180;
            case 270:
                return ROTATION_270;
            default:
                return NORMAL;
        }
    }
}
