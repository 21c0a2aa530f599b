/*
 * Keeps the untouched source picture plus a derived one whose rows below the middle are resized
 * vertically, and shows the derived one. Both setSourceBitmap and adjustProgress rebuild it with
 * stretch from the source, never from the last result, so slider moves do not compound.
 */
package com.melbera.camera.ui.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The taller (long legs) tool: the lower half of the picture is stretched or shrunk vertically.
 * Slider 50 leaves the picture as it is; 100 makes the lower half 25% taller, 0 25% shorter.
 */
public class TailImageView extends ImageView {

    public interface ProgressListener {
        void onProgressChanged(int progress);
    }

    private static final int NEUTRAL = 50;
    private Bitmap sourceBitmap;
    private Bitmap currentBitmap;
    private int progress = NEUTRAL;
    private ProgressListener progressListener;

    public TailImageView(Context context) {
        this(context, null);
    }

    public TailImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public void setSourceBitmap(Bitmap bitmap, boolean reset) {
        sourceBitmap = bitmap;
        if (reset) {
            progress = NEUTRAL;
        }
        // With reset false, the slider value already set is applied to the new picture.
        currentBitmap = stretch(bitmap, progress);
        setImageBitmap(currentBitmap);
    }

    public Bitmap getCurBitmap() {
        return currentBitmap;
    }

    /** Applies the slider value, kept within 0 to 100, and returns the value used. */
    public int adjustProgress(int value) {
        // Out-of-range values are clamped, e.g. 130 becomes 100; the listener is not called here,
        // only from resetState.
        progress = Math.max(0, Math.min(100, value));
        currentBitmap = stretch(sourceBitmap, progress);
        setImageBitmap(currentBitmap);
        return progress;
    }

    public boolean isAtRangeLimit() {
        return progress == 0 || progress == 100;
    }

    public boolean hasEdits() {
        return progress != NEUTRAL;
    }

    public void resetState() {
        adjustProgress(NEUTRAL);
        if (progressListener != null) {
            progressListener.onProgressChanged(NEUTRAL);
        }
    }

    public void pauseDrawing() {
        setImageBitmap(sourceBitmap);
    }

    public void resumeDrawing() {
        setImageBitmap(currentBitmap);
    }

    private static Bitmap stretch(Bitmap source, int progress) {
        // At neutral the source itself is returned, so currentBitmap may be the very object held
        // in sourceBitmap.
        if (source == null || progress == NEUTRAL) {
            return source;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int split = h / 2;
        // The factor is 1 + (progress − 50) / 50 × 0.25: with height 1000 and split 500, slider
        // 100 gives 625 lower rows and slider 0 gives 375; the floor of 1 keeps the bitmap height
        // positive.
        int lower = Math.max(1, Math.round((h - split) * (1f + (progress - NEUTRAL) / (float) NEUTRAL * 0.25f)));
        Bitmap out = Bitmap.createBitmap(w, split + lower, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(source, new Rect(0, 0, w, split), new Rect(0, 0, w, split), null);
        // Rows from split down are scaled into the new height; an odd height gives the lower part
        // the extra row.
        canvas.drawBitmap(source, new Rect(0, split, w, h), new Rect(0, split, w, split + lower), null);
        return out;
    }
}
