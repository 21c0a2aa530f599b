// Stand-in for com.ox.gpuimage.GPUImage, the maker's OpenGL renderer: with no GL here, rendering
// a picture through filters hands back a copy of the picture as it was given.
package com.ox.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

public class GPUImage {

    public interface ResponseListener<T> {
        void response(T item);
    }

    public static Bitmap getBitmapForFilter(Bitmap bitmap, GPUImageFilter filter) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Renders the picture through each filter in turn, reporting each result. */
    public static void getBitmapForMultipleFilters(Context context, Bitmap bitmap, List<GPUImageFilter> filters,
                                                   ResponseListener<Bitmap> listener) {
        for (GPUImageFilter filter : filters) {
            listener.response(getBitmapForFilter(bitmap, filter));
        }
    }
}
