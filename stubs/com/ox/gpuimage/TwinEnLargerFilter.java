// Stand-in for the maker's OpenGL image library (com.ox.gpuimage), which no registry serves and
// which needs OpenGL: a magnifier of two round regions. It keeps its parameters; nothing is rendered.
package com.ox.gpuimage;

import android.graphics.PointF;

public class TwinEnLargerFilter extends GPUImageFilter {
    private final EnLargerFilter first;
    private final EnLargerFilter second;

    public TwinEnLargerFilter(float scale1, float radius1, PointF center1, float scale2, float radius2, PointF center2) {
        first = new EnLargerFilter(scale1, radius1, center1);
        second = new EnLargerFilter(scale2, radius2, center2);
    }
}
