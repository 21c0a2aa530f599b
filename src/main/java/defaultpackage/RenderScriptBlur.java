/*
 * Blurs a bitmap on the CPU through FastBlur, with the radius clamped to the range 1 to 25.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blur that the app ran on RenderScript. RenderScript does not run on this host, so the blur is
 * done on the CPU with {@link FastBlur}; the radius is capped at 25 as RenderScript's was.
 */
public class RenderScriptBlur {
    private final int radius;

    public RenderScriptBlur(Context context, int radius) {
        this.radius = radius;
    }

    /** Returns a blurred copy; the source is left unchanged. */
    public static Bitmap blur(Context context, Bitmap src, int radius) {
        // Clamping example: radius 0 becomes 1, 10 stays 10, and 40 becomes 25.
        return FastBlur.blur(src, Math.max(1, Math.min(radius, 25)), false);
    }
}
