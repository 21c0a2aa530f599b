// Stand-in for the maker's OpenGL renderer callback (com.ox.gpuimage.IRenderCallback), which no
// registry serves: the renderer reports its video input surface and each frame drawn.
package com.ox.gpuimage;

import android.graphics.SurfaceTexture;

public interface IRenderCallback {
    void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);

    void onFrameAvaliable(long presentTime);
}
