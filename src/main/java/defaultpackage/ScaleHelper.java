/*
 * Holds fixed output limits and computes the divisor that brings an oversized collage's longer
 * side down to MAX_SIDE.
 */
package defaultpackage;

/**
 * Output size limits of still collages: a pixel budget for the area, and a cap on the longer side.
 */
public final class ScaleHelper {
    /** Pixel budget: a still collage covers about a quarter of it. */
    public static final int BASE_SIZE = 4096 * 4096;
    /** Longest side of a still collage. */
    public static final int MAX_SIDE = 4096;

    private ScaleHelper() {
    }

    public static int getBaseSize() {
        return BASE_SIZE;
    }

    /**
     * The factor to divide both sides by so the longer one stays within MAX_SIDE, or defaultScale
     * when it already does.
     */
    public static float fitScale(int width, int height, float defaultScale) {
        int longer = Math.max(width, height);
        // E.g. 6000x3000 gives 6000/4096, about 1.46, while 4000x3000 returns defaultScale
        // unchanged.
        return longer > MAX_SIDE ? longer / (float) MAX_SIDE : defaultScale;
    }
}
