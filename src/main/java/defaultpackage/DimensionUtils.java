/*
 * Static helpers with no logic of their own: results, rounding and failures are whatever
 * DensityUtil returns, and the private constructor blocks instances.
 */
package defaultpackage;

import android.content.Context;

/**
 * dp conversion and screen size; each call is handed to {@link DensityUtil}.
 */
public final class DimensionUtils {
    private DimensionUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtil.dpToPx(context, dp);
    }

    public static int dpToPx(float dp) {
        return DensityUtil.dpToPx(dp);
    }

    /**
     * Short alias of dpToPx(float).
     */
    public static int dp(float dp) {
        return DensityUtil.dpToPx(dp);
    }

    public static int getScreenWidth(Context context) {
        return DensityUtil.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DensityUtil.getScreenHeight(context);
    }

    /**
     * Needs no Context; the height comes from DensityUtil.screenHeight().
     */
    public static int getScreenHeight() {
        return DensityUtil.screenHeight();
    }
}
