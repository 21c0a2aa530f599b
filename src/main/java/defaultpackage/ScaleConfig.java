package defaultpackage;

/**
 * Sizes of the handles on canvas items.
 */
public class ScaleConfig {
    /** Half the side of a handle square, in pixels. */
    public static final float handleSize = DensityUtil.dpToPx(12.0F);
}
