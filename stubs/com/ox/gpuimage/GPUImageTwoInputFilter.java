// Stand-in for the maker's OpenGL renderer library (class com.ox.gpuimage.GPUImageTwoInputFilter):
// a filter with a second input image, kept as given.
package com.ox.gpuimage;

import android.graphics.Bitmap;

/**
 * A filter that blends with a second image.
 */
public class GPUImageTwoInputFilter extends GPUImageFilter {
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public boolean isSupportIntensity() {
        return true;
    }
}
