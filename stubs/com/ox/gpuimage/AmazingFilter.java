// Stand-in for the maker's OpenGL renderer library (class com.ox.gpuimage.AmazingFilter): the
// "amazing" effect filter, a two-input filter here.
package com.ox.gpuimage;

/**
 * The "amazing" effect filter.
 */
public class AmazingFilter extends GPUImageTwoInputFilter {
}
