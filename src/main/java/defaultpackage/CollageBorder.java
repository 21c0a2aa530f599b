package defaultpackage;

/**
 * How a collage cell draws its picture: turned by an angle, shifted, and mirrored across either
 * axis (a mirror layout shows the same picture flipped in its other cells).
 */
public class CollageBorder {
    public final int angle;
    public final float offsetX;
    public final float offsetY;
    public final boolean flipHorizontal;
    public final boolean flipVertical;

    private CollageBorder(int angle, float offsetX, float offsetY, boolean flipHorizontal, boolean flipVertical) {
        this.angle = angle;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }

    public static CollageBorder create(int angle, float offsetX, float offsetY, boolean flipHorizontal, boolean flipVertical) {
        return new CollageBorder(angle, offsetX, offsetY, flipHorizontal, flipVertical);
    }
}
