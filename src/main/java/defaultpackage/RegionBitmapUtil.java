/*
 * Creates a new ARGB bitmap of the cell's size and either scales the whole mask into it or fills
 * it with opaque white.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Builds the mask of a magazine cell: the template's mask image stretched to the cell's size, or an
 * opaque cell when the template has no mask for it.
 */
public final class RegionBitmapUtil {
    private RegionBitmapUtil() {
    }

    public static Bitmap createRegionBitmap(RectF region, Bitmap mask) {
        // Rounded and kept at least 1 because createBitmap rejects zero sizes; a 100.4 by 0.3
        // region gives a 100 by 1 bitmap.
        int width = Math.max(1, Math.round(region.width()));
        int height = Math.max(1, Math.round(region.height()));
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A recycled mask cannot be drawn, so it is treated as missing.
        if (mask == null || mask.isRecycled()) {
            result.eraseColor(Color.WHITE);
        } else {
            new Canvas(result).drawBitmap(mask, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return result;
    }
}
