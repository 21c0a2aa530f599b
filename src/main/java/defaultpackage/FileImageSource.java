/*
 * Wraps a file as an animation source. The constructor tries to open the file as a GIF and falls
 * back to a decoded still on failure, and every getter branches on which of the two it got. The
 * GIF drives its own playback through the Drawable callback methods: these post its frame
 * runnables on the main thread and forward each new frame to the listener.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * A picture file: a GIF plays frame by frame on the main thread, handing each frame to the
 * listener; any other picture is one still frame shown for a second.
 */
public class FileImageSource extends DynamicElement implements Drawable.Callback {
    private static final int STILL_DURATION = 1000;

    /**
     * Main-thread handler, so the GIF's frame timing runs there whatever thread built this object.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GifDrawable gif;
    private Bitmap still;
    private GifListener listener;
    private boolean recycled;

    public FileImageSource(String path) {
        try {
            gif = new GifDrawable(path);
            gif.setCallback(this);
        } catch (IOException e) {
            // Reached for anything the GIF decoder rejects. decodeFile gives null for unreadable
            // files, and the size getters then report 0.
            still = BitmapFactory.decodeFile(path);
        }
    }

    @Override
    public Bitmap getBitmap() {
        return gif != null ? gif.getCurrentFrame() : still;
    }

    @Override
    public int getWidth() {
        Bitmap bitmap = getBitmap();
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    @Override
    public int getHeight() {
        Bitmap bitmap = getBitmap();
        return bitmap != null ? bitmap.getHeight() : 0;
    }

    @Override
    public int getDuration() {
        // A still counts as one frame lasting STILL_DURATION ms.
        return gif != null ? gif.getDuration() : STILL_DURATION;
    }

    @Override
    public int getFrameCount() {
        return gif != null ? gif.getNumberOfFrames() : 1;
    }

    @Override
    public Bitmap getFrame(int index) {
        // A still returns the same bitmap for any index.
        return gif != null ? gif.seekToFrameAndGet(index) : still;
    }

    @Override
    public void setLoopCount(int loopCount) {
        if (gif != null) {
            gif.setLoopCount(loopCount);
        }
    }

    @Override
    public void setListener(GifListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        if (gif != null) {
            gif.start();
        }
    }

    @Override
    public void stop() {
        if (gif != null) {
            gif.stop();
        }
    }

    @Override
    public void recycle() {
        // Set before recycling, so isRecycled is true even when neither bitmap exists.
        recycled = true;
        if (gif != null) {
            gif.recycle();
        } else if (still != null) {
            still.recycle();
        }
    }

    @Override
    public boolean isRecycled() {
        return recycled;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        if (listener != null) {
            // Called each time the GIF moves to a new frame; only the GIF has this object as its
            // callback, so gif is set whenever this runs.
            listener.setBitmap(gif.getCurrentFrame());
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        // The drawable is used as the token, so unscheduleDrawable removes only that drawable's
        // runnable.
        handler.postAtTime(what, who, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        handler.removeCallbacks(what, who);
    }
}
