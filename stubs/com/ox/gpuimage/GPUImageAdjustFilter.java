// Stand-in for the maker's OpenGL image library (com.ox.gpuimage), which no registry serves and
// which needs OpenGL: the filter of the adjust tool. It keeps its parameters; nothing is rendered.
package com.ox.gpuimage;

public class GPUImageAdjustFilter extends GPUImageFilter {
    private float contrast = 1f;
    private float saturation = 1f;
    private float brightness;
    private float vignetteStart = 0.7f;
    private float sharpness;
    private float temperature = 5000f;
    private float curve;

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public void setVignetteStart(float vignetteStart) {
        this.vignetteStart = vignetteStart;
    }

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public void setCurve(float curve) {
        this.curve = curve;
    }
}
