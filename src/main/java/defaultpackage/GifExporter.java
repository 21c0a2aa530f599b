/*
 * Holds the output size rules for clips, and the entry point that runs an export on a thread of
 * its own.
 */
package defaultpackage;

import java.io.File;

/**
 * Turns a picture with animated stickers into a video clip. The size rules are real; the
 * encoding needs the platform video encoder (MediaCodec and OpenGL), which this host does not
 * have, so export is a plain stand-in that reports the export as failed.
 */
public class GifExporter {
    /** Clips are fitted to this size along one side: the height when useFixedHeight is set. */
    public static final int fixedSize = 480;
    public static final boolean useFixedHeight = false;
    /** Encoders want even sides no larger than this. */
    private static final int MAX_SIDE = 720;

    /**
     * Scales (w, h) down so the longer side is at most 720 and makes both sides even; e.g.
     * 1440x1080 gives 720x540.
     */
    public static int[] fitSize(int width, int height) {
        float scale = Math.min(1f, MAX_SIDE / (float) Math.max(width, height));
        // & ~1 clears the low bit, rounding down to an even number, and the floor of 2 keeps each
        // side positive. The scale is capped at 1, so 641x479 is not enlarged and becomes 640x478.
        int w = Math.max(2, Math.round(width * scale) & ~1);
        int h = Math.max(2, Math.round(height * scale) & ~1);
        return new int[]{w, h};
    }

    public static void export(File output, final BitmapOverlayFilter filter, int width, int height, float frame,
                              int duration, final VideoExporter.ExportListener listener) {
        // The listener is called on this new thread, not the caller's, so any view work in it must
        // be posted to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onExportFailed();
            }
        }, "GifExporter").start();
    }
}
