/*
 * An immutable value object: every field is final and set once through create, which only forwards
 * to the private constructor.
 */
package defaultpackage;

/**
 * How a cell shows its picture in a mirror template: turned by a multiple of 90 degrees, moved by a
 * fraction of the cell, and flipped horizontally and/or vertically about the cell's centre.
 */
public class CollageBorder {
    /**
     * Degrees, meant to be a multiple of 90 per the class comment; nothing here checks the value.
     */
    public final int rotation;
    /**
     * A fraction of the cell, so 0.5 on a cell 200 wide moves the picture by 100.
     */
    public final float offsetX;
    public final float offsetY;
    public final boolean flipHorizontal;
    public final boolean flipVertical;

    private CollageBorder(int rotation, float offsetX, float offsetY, boolean flipHorizontal, boolean flipVertical) {
        this.rotation = rotation;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }

    public static CollageBorder create(int rotation, float offsetX, float offsetY, boolean flipHorizontal, boolean flipVertical) {
        return new CollageBorder(rotation, offsetX, offsetY, flipHorizontal, flipVertical);
    }
}
