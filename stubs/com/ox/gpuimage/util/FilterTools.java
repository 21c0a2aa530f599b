// Stand-in for the maker's OpenGL renderer library (class com.ox.gpuimage.util.FilterTools). The
// library's LUT resources are encrypted; here they are plain images, read as they are.
package com.ox.gpuimage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Filter resource helpers.
 */
public class FilterTools {

    /** The LUT image of a raw resource (decrypts nothing). */
    public static Bitmap getDecryptBitmap(Context context, int rawResId) {
        return BitmapFactory.decodeStream(context.getResources().openRawResource(rawResId));
    }
}
