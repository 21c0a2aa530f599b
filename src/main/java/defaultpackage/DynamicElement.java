package defaultpackage;

import android.graphics.Bitmap;

/**
 * A picture that may be animated: its current frame, its size, any frame by number, and playback.
 */
public interface DynamicElement {
    Bitmap getBitmap();

    int getWidth();

    int getHeight();

    /** Milliseconds of one pass through the frames. */
    int getDuration();

    int getFrameCount();

    Bitmap getFrame(int index);

    void setLoopCount(int loopCount);

    void setListener(GifListener listener);

    void start();

    void stop();

    void recycle();

    boolean isRecycled();
}
