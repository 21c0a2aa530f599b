// Stand-in for com.ox.gpuimage's colour lookup-table filter (the OpenGL renderer library).
package com.ox.gpuimage;

public class GPUImageLookupFilter extends GPUImageTwoInputFilter {
}
