/*
 * Downscales a bitmap proportionally. It returns null for null and the very same instance when no
 * scaling is needed.
 */
package defaultpackage;

import android.graphics.Bitmap;

/**
 * Shrinks a picture for upload: the longer side is cut to 1280 pixels, keeping the aspect
 * ratio. Smaller pictures are returned as they are.
 */
public class ImageCompressor {
    private static final int MAX_SIDE = 1280;

    public static Bitmap compress(Bitmap src) {
        if (src == null) {
            return null;
        }
        int longer = Math.max(src.getWidth(), src.getHeight());
        if (longer <= MAX_SIDE) {
            return src;
        }
        // Example: a 4000x3000 picture gives scale 0.32 and a 1280x960 result. The max(1, ...)
        // keeps a very thin side from rounding to zero pixels.
        float scale = MAX_SIDE / (float) longer;
        int w = Math.max(1, Math.round(src.getWidth() * scale));
        int h = Math.max(1, Math.round(src.getHeight() * scale));
        // The source is not recycled, so the caller still owns both bitmaps.
        return Bitmap.createScaledBitmap(src, w, h, true);
    }
}
