/*
 * Forwards screen sizes and dp conversion to DensityUtil; the sizes are static finals, so later
 * rotation or resizing does not update them.
 */
package defaultpackage;

/**
 * Screen size read once when the class loads, and dp conversion; both come from
 * {@link DensityUtil}.
 */
public final class ScreenUtils {
    public static final int screenWidth = DensityUtil.screenWidth();
    public static final int screenHeight = DensityUtil.screenHeight();

    private ScreenUtils() {
    }

    public static int dpToPx(float dp) {
        return DensityUtil.dpToPx(dp);
    }
}
