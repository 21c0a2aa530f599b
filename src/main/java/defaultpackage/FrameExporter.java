/*
 * Holds only the callback an animated export uses to pull one Bitmap per requested time; the class
 * itself cannot be instantiated.
 */
package defaultpackage;

import android.graphics.Bitmap;

/**
 * Frame source of an animated export: the exporter asks for the picture at each time.
 */
public final class FrameExporter {
    private FrameExporter() {
    }

    public interface BitmapListener {
        /** The picture at the given time in milliseconds. */
        Bitmap renderCurrentFrame(long time);
    }
}
