/*
 * Computes the touch distances once, when the class loads, from the system display density, so
 * every tool measures drags, movement and handle hits in the same pixels.
 */
package defaultpackage;

import android.content.res.Resources;

/**
 * Touch distances in pixels, from dp at the display's density.
 */
public class TouchConfig {
    /**
     * System resources give the density without a context. Each value is truncated to an int, so 8
     * dp at density 2.75 gives 22 pixels.
     */
    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    /** Movement below this is not a drag. */
    public static final int touchSlop = (int) (8 * DENSITY);
    /** Movement from which a touch counts as moved. */
    public static final int moveThreshold = (int) (4 * DENSITY);
    /** Extra radius around a handle that still hits it. */
    public static final int touchTolerance = (int) (8 * DENSITY);
    public static final int touchPadding = (int) (10 * DENSITY);
}
