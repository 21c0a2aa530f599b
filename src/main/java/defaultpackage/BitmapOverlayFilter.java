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

    public BitmapOverlayFilter(BitmapListener source) {
        this.source = source;
    }

    /** The overlay for the frame at the given time. */
    public Bitmap getOverlay(long milliseconds) {
        return source.getFrameBitmap(milliseconds);
    }
}
