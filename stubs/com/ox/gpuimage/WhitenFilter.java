// Stand-in for com.ox.gpuimage's skin whitening filter (the OpenGL renderer library).
package com.ox.gpuimage;

public class WhitenFilter extends GPUImageFilter {
}
