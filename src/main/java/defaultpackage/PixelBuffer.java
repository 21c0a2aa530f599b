/*
 * Defines the operations for reading frame-based pixel data: sizes, frame count, the current frame
 * index, moving ahead and producing the next Bitmap. Memory management is left to a separate
 * BufferPool.
 */
package defaultpackage;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * An interface for buffered pixel data.
 */
public interface PixelBuffer {
    /**
     * Clear buffered content.
     */
    public void clear();

    /**
     * Return the raw buffer data.
     */
    public ByteBuffer getData();

    public void advance();

    public Bitmap getNextFrame();

    public void reset();

    public int getWidth();

    public int getHeight();

    public int getFrameCount();

    public int getCurrentFrameIndex();

    public void setDefaultBitmapConfig(Bitmap.Config format);

    /**
     * Paired obtain and release calls for int arrays, byte arrays and bitmaps, so an
     * implementation can hand back buffers it has reused.
     */
    public interface BufferPool {
        int[] obtainIntArray(int len);
        void releaseIntArray(int[] array);
        byte[] obtainByteArray(int len);
        void releaseByteArray(byte[] array);
        Bitmap obtainBitmap(int width, int height, Bitmap.Config config);
        void releaseBitmap(Bitmap bitmap);
    }
}
