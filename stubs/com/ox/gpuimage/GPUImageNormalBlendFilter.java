// Stand-in for the maker's OpenGL renderer (com.ox.gpuimage.GPUImageNormalBlendFilter), which no
// registry serves: lays a second picture (set with setBitmap) over the input; the stand-in only
// keeps it.
package com.ox.gpuimage;

public class GPUImageNormalBlendFilter extends GPUImageTwoInputFilter {
}
