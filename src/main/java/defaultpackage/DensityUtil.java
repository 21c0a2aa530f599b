/*
 * Every conversion and screen size goes through metrics, which takes the display metrics from the
 * given context's resources, or from the system resources when the context is null. The many dp
 * overloads are aliases that all end in dpToPx(Context, float).
 */
package defaultpackage;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * dp/sp to pixel conversion and screen size. The overloads without a context use
 * {@link AppContext}, or the system resources while that is not set up yet.
 */
public final class DensityUtil {
    private DensityUtil() {
    }

    /** Converts dp to pixels, rounded to the nearest pixel (negative values stay negative). */
    public static int dpToPx(Context context, float dp) {
        // applyDimension multiplies dp by the density: 10.3dp at density 2 is 20.6, rounded to 21.
        // Math.round rounds halves upward, so -0.5 becomes 0.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context)));
    }

    public static int dpToPx(float dp, Context context) {
        return dpToPx(context, dp);
    }

    public static int dpToPx(float dp) {
        // AppContext.getContext() may be null before setup; metrics then falls back to the system
        // resources.
        return dpToPx(AppContext.getContext(), dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    /** Converts sp to pixels, following the user's font scale. */
    public static int spToPx(Context context, float sp) {
        // sp uses the density times the font scale: 16sp at density 2 and scale 1.15 is 36.8,
        // rounded to 37.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context)));
    }

    /** Width of the display area in pixels. */
    public static int getScreenWidth(Context context) {
        // Follows the resources' current configuration, so width and height swap when the screen
        // rotates.
        return metrics(context).widthPixels;
    }

    public static int getScreenWidth() {
        return getScreenWidth(AppContext.getContext());
    }

    /** Height of the display area in pixels. */
    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * screenWidth and screenHeight are context-free aliases that go through AppContext.
     */
    public static int screenWidth() {
        return getScreenWidth();
    }

    public static int screenHeight() {
        return getScreenHeight(AppContext.getContext());
    }

    private static DisplayMetrics metrics(Context context) {
        // Without a context the system resources supply the metrics, so no overload fails on a
        // null context.
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return resources.getDisplayMetrics();
    }
}
