// Stand-in for the maker's OpenGL renderer (com.ox.gpuimage.GPUImageOESFilter), which no registry
// serves: the filter that reads a video's external texture; here it changes nothing.
package com.ox.gpuimage;

public class GPUImageOESFilter extends GPUImageFilter {
}
