/*
 * A GPUImageFilter holding a BitmapListener that supplies an overlay bitmap for each frame time.
 * getOverlay asks the listener and, when needRecycle is set, recycles the previous overlay once a
 * different one arrives.
 */
package defaultpackage;

import android.graphics.Bitmap;

import com.ox.gpuimage.GPUImageFilter;

/**
 * A renderer filter that lays, over each video or GIF frame, the picture its source draws for
 * that frame's time.
 */
public class BitmapOverlayFilter extends GPUImageFilter {

    public interface BitmapListener {
        Bitmap getFrameBitmap(long milliseconds);
    }

    private final BitmapListener source;
    /** Whether each overlay is recycled once the next one replaces it (sources that draw a new bitmap per frame). */
    private boolean needRecycle;
    private Bitmap lastOverlay;

    public BitmapOverlayFilter(BitmapListener source) {
        this.source = source;
    }

    public void setNeedRecycle(boolean needRecycle) {
        this.needRecycle = needRecycle;
    }

    /** The overlay for the frame at the given time. */
    public Bitmap getOverlay(long milliseconds) {
        Bitmap overlay = source.getFrameBitmap(milliseconds);
        // The identity check stops a source that returns the same bitmap every frame from having
        // it recycled while still in use. The isRecycled check skips bitmaps already freed.
        if (needRecycle && lastOverlay != null && lastOverlay != overlay && !lastOverlay.isRecycled()) {
            lastOverlay.recycle();
        }
        lastOverlay = overlay;
        return overlay;
    }
}
