// Stand-in for the maker's OpenGL renderer library (class com.ox.gpuimage.GPUImage), which is not
// part of this source tree. Holds the renderer-wide switches the app sets.
package com.ox.gpuimage;

/**
 * Renderer-wide settings.
 */
public class GPUImage {
    private static volatile boolean tiltShiftShowClickTips;

    /** Whether the tilt-shift filter shows its tap hint. */
    public static void setTiltShiftShowClickTips(boolean show) {
        tiltShiftShowClickTips = show;
    }

    public static boolean isTiltShiftShowClickTips() {
        return tiltShiftShowClickTips;
    }
}
