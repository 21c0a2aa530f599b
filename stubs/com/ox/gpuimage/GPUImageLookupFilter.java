// Stand-in for the maker's OpenGL renderer library (class com.ox.gpuimage.GPUImageLookupFilter):
// a colour lookup (LUT) filter whose second input is the lookup image.
package com.ox.gpuimage;

/**
 * A colour lookup filter.
 */
public class GPUImageLookupFilter extends GPUImageTwoInputFilter {
}
