/*
 * Computes pixel budgets for decoding pictures against a fixed cap of 2048 by 2048 pixels, which
 * is 4,194,304.
 */
package defaultpackage;

/**
 * How large a decoded picture may be: at most {@link #MAX_PIXELS} pixels.
 */
public final class ImageSizeUtils {
    /** The largest pixel count a picture is decoded to. */
    public static final int MAX_PIXELS = 2048 * 2048;

    private ImageSizeUtils() {
    }

    /** The pixel count a picture of this size is decoded to: its own, up to the limit. */
    public static float getImageSize(int width, int height) {
        // The product is taken in float, so large sizes don't overflow int. For example, 4000 by
        // 3000 gives 12,000,000, which is capped to 4,194,304.
        return Math.min((float) width * height, MAX_PIXELS);
    }

    /** How many times the picture's pixel count exceeds the given size. */
    public static float getScaleFactor(int width, int height, float size) {
        // A size of zero gives infinity or NaN instead of throwing.
        return (float) width * height / size;
    }

    /** The smallest power-of-two sample size that brings the picture within the limit. */
    public static int getSampleSize(int width, int height) {
        int sample = 1;
        // Each doubling of the sample divides the pixel count by four. For 4000 by 3000, the count
        // is 12,000,000 at 1 and 3,000,000 at 2, so 2 is returned; a picture already under the cap
        // returns 1.
        while ((float) width * height / ((float) sample * sample) > MAX_PIXELS) {
            sample *= 2;
        }
        return sample;
    }
}
