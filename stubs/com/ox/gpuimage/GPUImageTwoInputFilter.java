// Stand-in for com.ox.gpuimage's filter with a second input picture (the OpenGL renderer library).
package com.ox.gpuimage;

import android.graphics.Bitmap;

public class GPUImageTwoInputFilter extends GPUImageFilter {
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public boolean isSupportIntensity() {
        return true;
    }
}
