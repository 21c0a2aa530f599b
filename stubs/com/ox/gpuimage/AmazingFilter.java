// Stand-in for com.ox.gpuimage's "amazing" two-picture filter (the OpenGL renderer library).
package com.ox.gpuimage;

public class AmazingFilter extends GPUImageTwoInputFilter {
}
