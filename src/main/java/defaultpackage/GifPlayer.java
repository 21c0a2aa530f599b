/*
 * Reads a whole GIF file up front into Glide's decoder and builds a table of frame start times,
 * then maps any time in milliseconds to a frame. getFrame serves both export and playback. start
 * posts a tick on the main thread that asks for the frame at the current time, gives it to the
 * listener, and schedules itself for the next frame boundary. stop and start keep the loop
 * position across pauses. Once release has run, start does nothing.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF file, decoded with Glide's GIF decoder: hands each frame to a listener on the main
 * thread while started, and gives the frame for any time for export.
 */
public class GifPlayer {
    public interface GifListener {
        void setBgShader(Bitmap frame);
    }

    /**
     * Allocates fresh bitmaps and arrays each time and does nothing on release, leaving reuse to
     * the garbage collector.
     */
    private static final GifDecoder.BitmapProvider PROVIDER = new GifDecoder.BitmapProvider() {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    };

    private final StandardGifDecoder decoder = new StandardGifDecoder(PROVIDER);
    private final int[] frameStarts;
    private final int duration;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GifListener listener;
    private boolean playing;
    private boolean released;
    private long startUptime;
    private int pausedTime;
    private int decodedIndex = -1;
    private Bitmap decodedFrame;

    public GifPlayer(String path) throws IOException {
        if (path == null) {
            throw new IOException("No GIF path");
        }
        byte[] data = readAll(new File(path));
        if (decoder.read(data) != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
            throw new IOException("Not a GIF: " + path);
        }
        int count = decoder.getFrameCount();
        frameStarts = new int[count];
        int total = 0;
        for (int i = 0; i < count; i++) {
            frameStarts[i] = total;
            // Delays under 10 ms are raised to 10. Delays of 0, 50 and 100 give starts of 0, 10
            // and 60 and a duration of 160. Duration is therefore never 0, which the modulo in
            // getFrame and getCurrentTime depends on.
            total += Math.max(decoder.getDelay(i), 10);
        }
        duration = total;
    }

    private static byte[] readAll(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        return data;
    }

    public boolean isReady() {
        // The constructor throws when there are no frames, so this only turns false after release.
        return !released && frameStarts.length > 0;
    }

    /** Length of one loop in milliseconds. */
    public int getDuration() {
        return duration;
    }

    public int getWidth() {
        return decoder.getWidth();
    }

    public int getHeight() {
        return decoder.getHeight();
    }

    public void setListener(GifListener listener) {
        this.listener = listener;
    }

    /** The frame shown at the given time, looping; the bitmap is replaced by later calls. */
    public synchronized Bitmap getFrame(int time) {
        // Negative times wrap too: with a duration of 160, time -10 gives 150 and time 170 gives
        // 10.
        int t = ((time % duration) + duration) % duration;
        int index = frameStarts.length - 1;
        while (index > 0 && frameStarts[index] > t) {
            index--;
        }
        // GIF frames decode in order, each drawn over the one before. Stepping backwards therefore
        // restarts from frame 0, while stepping forwards only advances.
        if (index < decodedIndex) {
            decoder.resetFrameIndex();
            decodedIndex = -1;
        }
        while (decodedIndex < index) {
            decoder.advance();
            decodedFrame = decoder.getNextFrame();
            decodedIndex++;
        }
        return decodedFrame;
    }

    /** Position in the loop, in milliseconds. */
    public int getCurrentTime() {
        if (!playing) {
            return pausedTime;
        }
        return (int) ((SystemClock.uptimeMillis() - startUptime) % duration);
    }

    public void start() {
        if (playing || released) {
            return;
        }
        playing = true;
        // Moving the start time back by pausedTime makes playback resume where stop left it.
        startUptime = SystemClock.uptimeMillis() - pausedTime;
        handler.post(tick);
    }

    public void stop() {
        if (playing) {
            // pausedTime is saved before playing is cleared, because getCurrentTime returns
            // pausedTime once playing is false.
            pausedTime = getCurrentTime();
            playing = false;
        }
        handler.removeCallbacks(tick);
    }

    public void release() {
        stop();
        released = true;
        listener = null;
        decoder.clear();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            Bitmap frame = getFrame(getCurrentTime());
            if (listener != null && frame != null) {
                listener.setBgShader(frame);
            }
            // Waits until the next frame starts, or until the loop ends after the last frame. With
            // starts 0, 10 and 60, at time 30 on frame 1 the delay is 30 ms. The delay is never
            // below 10 ms.
            int next = decodedIndex + 1 < frameStarts.length ? frameStarts[decodedIndex + 1] : duration;
            handler.postDelayed(this, Math.max(10, next - getCurrentTime()));
        }
    };
}
