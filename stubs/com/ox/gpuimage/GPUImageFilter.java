// Stand-in for the maker's OpenGL renderer library com.ox.gpuimage: a filter holds its settings
// only; GPUImage hands the picture back as it was given.
package com.ox.gpuimage;

public class GPUImageFilter {
    private float intensity = 1f;

    public boolean isSupportIntensity() {
        return false;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public float getIntensity() {
        return intensity;
    }
}
