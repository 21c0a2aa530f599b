/*
 * Subclasses supply the size, frame count, loop length and frames. The base class plays them by
 * posting nextFrame to a Handler on the main looper, so the runnable only ever runs on the main
 * thread. Each run advances frameIndex, sends the new frame to the listener and reposts itself
 * after that frame's duration. playing gates this chain: stop clears it and removes the pending
 * post, and recycle also drops the listener and blocks any later start.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * An animated picture (a GIF file, a frame animation of a template): its frames by index, and a
 * player that hands the current frame to a listener on the main thread while started.
 */
public abstract class DynamicElement {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GifListener listener;
    private int loopCount;
    private int loopsPlayed;
    private int frameIndex;
    private boolean playing;
    private boolean recycled;

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract int getFrameCount();

    /** Length of one loop in milliseconds. */
    public abstract int getDuration();

    public abstract Bitmap getFrame(int index);

    /** How long the frame shows, in milliseconds: by default an equal share of the loop. */
    public int getFrameDuration(int index) {
        // For example, a 1000 ms loop of 4 frames gives 250 ms each. With no frames, or a loop
        // shorter than the frame count, each frame still gets at least 1 ms.
        return Math.max(1, getDuration() / Math.max(1, getFrameCount()));
    }

    /** The frame now showing. */
    public Bitmap getBitmap() {
        return getFrameCount() > 0 ? getFrame(frameIndex) : null;
    }

    public void setListener(GifListener listener) {
        this.listener = listener;
    }

    /** How many loops to play; 0 plays forever. */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void start() {
        if (playing || recycled || getFrameCount() < 2) {
            return;
        }
        playing = true;
        loopsPlayed = 0;
        // frameIndex is not reset, so playback resumes at the frame showing when it stopped; only
        // the loop count starts over.
        handler.postDelayed(nextFrame, getFrameDuration(frameIndex));
    }

    public void stop() {
        playing = false;
        handler.removeCallbacks(nextFrame);
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isRecycled() {
        return recycled;
    }

    public void recycle() {
        stop();
        recycled = true;
        listener = null;
    }

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            frameIndex++;
            if (frameIndex >= getFrameCount()) {
                frameIndex = 0;
                loopsPlayed++;
                // For example, with loopCount 2 and 3 frames, the second wrap after frame 2 ends
                // play with frameIndex back at 0.
                if (loopCount > 0 && loopsPlayed >= loopCount) {
                    playing = false;
                    return;
                }
            }
            if (listener != null) {
                listener.setBitmap(getBitmap());
            }
            handler.postDelayed(this, getFrameDuration(frameIndex));
        }
    };
}
