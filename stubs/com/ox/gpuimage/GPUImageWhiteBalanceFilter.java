// Stand-in for the maker's OpenGL image library (com.ox.gpuimage), which no registry serves and
// which needs OpenGL: a white balance filter. It keeps its colour temperature; nothing is rendered.
package com.ox.gpuimage;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
    private float temperature = 5000f;

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }
}
