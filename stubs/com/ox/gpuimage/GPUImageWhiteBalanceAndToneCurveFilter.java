// Stand-in for the maker's OpenGL image library (com.ox.gpuimage), which no registry serves and
// which needs OpenGL: white balance and tone curve in one filter. It keeps its parameters; nothing is rendered.
package com.ox.gpuimage;

public class GPUImageWhiteBalanceAndToneCurveFilter extends GPUImageFilter {
    private float temperature = 5000f;
    private float curve;

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public void setCurve(float curve) {
        this.curve = curve;
    }
}
