// Stand-in for the maker's OpenGL image library (com.ox.gpuimage), which no registry serves and
// which needs OpenGL: a tone curve filter. It keeps its curve strength; nothing is rendered.
package com.ox.gpuimage;

public class GPUImageToneCurveFilter extends GPUImageFilter {
    private float curve;

    public void setCurve(float curve) {
        this.curve = curve;
    }
}
