// Stand-in for the maker's OpenGL renderer library (class com.ox.gpuimage.GPUImageFilter). No GL
// here: a filter only keeps its settings, and drawing through it hands back the input image.
package com.ox.gpuimage;

/**
 * A filter with an intensity from 0 to 1.
 */
public class GPUImageFilter {
    private float intensity = 1f;

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public float getIntensity() {
        return intensity;
    }

    /** Whether the intensity changes the result; the plain filter draws its input unchanged. */
    public boolean isSupportIntensity() {
        return false;
    }
}
