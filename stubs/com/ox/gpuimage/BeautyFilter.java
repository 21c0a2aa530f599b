// Stand-in for the maker's OpenGL renderer (com.ox.gpuimage.BeautyFilter), which no registry
// serves: skin smoothing of a given level; here it changes nothing.
package com.ox.gpuimage;

public class BeautyFilter extends GPUImageFilter {
    private final int level;

    public BeautyFilter(int level) {
        this.level = level;
    }
}
