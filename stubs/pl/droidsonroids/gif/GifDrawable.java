// Stand-in for pl.droidsonroids.gif.GifDrawable (android-gif-drawable), whose decoder is a native
// library the JVM can't load: frames are decoded by Glide's pure-Java GIF decoder and the
// animation runs through the drawable's callback.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable implements Animatable, Runnable {
    private final StandardGifDecoder decoder;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int duration;
    private Bitmap currentFrame;
    private int loopCount;
    private int loopsDone;
    private boolean running;
    private boolean recycled;

    public GifDrawable(String filePath) throws IOException {
        this(new File(filePath));
    }

    public GifDrawable(File file) throws IOException {
        this(readAll(file));
    }

    /**
     * Unlike android-gif-drawable, whose drawable starts animating as soon as it is built, this
     * one shows only the first frame until start() is called. Bytes the decoder cannot read give a
     * plain IOException here, not the library's GifIOException.
     */
    public GifDrawable(byte[] bytes) throws IOException {
        decoder = new StandardGifDecoder(new Bitmaps());
        if (decoder.read(bytes) != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
            throw new IOException("Not a readable GIF");
        }
        int total = 0;
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            total += decoder.getDelay(i);
        }
        duration = total;
        loopCount = Math.max(0, decoder.getNetscapeLoopCount());
        nextFrame();
    }

    private static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return bytes;
        }
    }

    private void nextFrame() {
        decoder.advance();
        Bitmap frame = decoder.getNextFrame();
        if (frame != null) {
            currentFrame = frame;
        }
    }

    /** Total time of one pass through the frames, in milliseconds. */
    public int getDuration() {
        return duration;
    }

    public int getNumberOfFrames() {
        return decoder.getFrameCount();
    }

    /** Repetitions before the animation stops; 0 repeats forever. */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public Bitmap getCurrentFrame() {
        return currentFrame;
    }

    /** Decodes the frames up to the given one and returns a copy of it. */
    public Bitmap seekToFrameAndGet(int frameIndex) {
        decoder.resetFrameIndex();
        Bitmap frame = null;
        for (int i = 0; i <= frameIndex % decoder.getFrameCount(); i++) {
            decoder.advance();
            frame = decoder.getNextFrame();
        }
        currentFrame = frame;
        return frame != null ? frame.copy(frame.getConfig(), false) : null;
    }

    @Override
    public void start() {
        if (!running && !recycled) {
            running = true;
            loopsDone = 0;
            scheduleSelf(this, SystemClock.uptimeMillis() + decoder.getNextDelay());
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /** Shows the next frame and plans the one after it. */
    @Override
    public void run() {
        if (!running || recycled) {
            return;
        }
        nextFrame();
        invalidateSelf();
        if (decoder.getCurrentFrameIndex() == decoder.getFrameCount() - 1 && loopCount > 0 && ++loopsDone >= loopCount) {
            running = false;
            return;
        }
        scheduleSelf(this, SystemClock.uptimeMillis() + Math.max(10, decoder.getNextDelay()));
    }

    public void recycle() {
        stop();
        recycled = true;
        decoder.clear();
    }

    public boolean isRecycled() {
        return recycled;
    }

    @Override
    public int getIntrinsicWidth() {
        return decoder.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return decoder.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        if (currentFrame != null && !recycled) {
            canvas.drawBitmap(currentFrame, null, getBounds(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** Frame bitmaps for the decoder; each frame gets its own bitmap. */
    private static class Bitmaps implements GifDecoder.BitmapProvider {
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
    }
}
