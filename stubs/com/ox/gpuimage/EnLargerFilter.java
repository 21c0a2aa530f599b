// Stand-in for the maker's OpenGL image library (com.ox.gpuimage), which no registry serves and
// which needs OpenGL: a magnifier of one round region (strength, radius, centre as fractions of the picture).
// It keeps its parameters; nothing is rendered.
package com.ox.gpuimage;

import android.graphics.PointF;

public class EnLargerFilter extends GPUImageFilter {
    private final float scale;
    private final float radius;
    private final PointF center;

    public EnLargerFilter(float scale, float radius, PointF center) {
        this.scale = scale;
        this.radius = radius;
        this.center = center;
    }
}
