// Stand-in for com.ox.gpuimage.util.FilterTools (the maker's OpenGL renderer library): reads a
// lookup-table picture from a raw resource as it is; nothing is decrypted.
package com.ox.gpuimage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class FilterTools {

    public static Bitmap getDecryptBitmap(Context context, int rawResId) {
        try (InputStream in = context.getResources().openRawResource(rawResId)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
