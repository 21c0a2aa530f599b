/*
 * Immutable value giving a picture's placement within a layout.
 */
package defaultpackage;

/**
 * Where a picture of a layout sits: its centre as fractions of the area, its rotation in degrees
 * and the size of its shorter side in dp.
 */
public class CropInfo {
    /**
     * Ratios make the centre independent of pixel size: 0.5 on both puts it in the middle of the
     * area.
     */
    public final float centerXRatio;
    public final float centerYRatio;
    public final float rotation;
    public final float size;

    public CropInfo(float centerXRatio, float centerYRatio, float rotation, float size) {
        this.centerXRatio = centerXRatio;
        this.centerYRatio = centerYRatio;
        this.rotation = rotation;
        this.size = size;
    }
}
