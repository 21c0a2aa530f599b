/*
 * Uses the bulge of BigEyesView with a single movable area. A tap only records the area's centre
 * in bitmap pixels and shows the unchanged picture. Each setProgress call then renders the area
 * again from sourceBitmap on a background task. The listener hears when a render starts and ends
 * and when the centre moves. The undo history of the base class is never pushed here.
 */
package com.melbera.camera.ui.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The body shape tools (bust, hips): a round area, placed by touching the picture, is enlarged by
 * the slider value. Moving the area starts over from the unchanged picture.
 */
public class BreastView extends BigEyesView {

    public interface BreastViewListener {
        void onProcessStart();

        void onProcessEnd();

        void onShapeChanged();
    }

    private BreastViewListener listener;
    private Bitmap sourceBitmap;
    private float centerX = -1;
    private float centerY = -1;

    public BreastView(Context context) {
        this(context, null);
    }

    public BreastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts with no enlargement, where the base tool starts at 20.
        progress = 0;
    }

    public void setBreastViewListener(BreastViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSourceBitmap(Bitmap bitmap, boolean clearHistory) {
        super.setSourceBitmap(bitmap, clearHistory);
        sourceBitmap = bitmap;
        if (bitmap != null) {
            // Until a tap moves it, the area is centred on the picture.
            centerX = bitmap.getWidth() / 2f;
            centerY = bitmap.getHeight() / 2f;
        }
    }

    /** Renders the area at the given strength (0 to 100) off the main thread. */
    @Override
    public void setProgress(final int progress) {
        this.progress = progress;
        if (sourceBitmap == null) {
            return;
        }
        final Bitmap source = sourceBitmap;
        // A fifth of the shorter side, larger than a big-eyes tap: 200 px for a 1000 x 1500
        // picture.
        final float radius = Math.min(source.getWidth(), source.getHeight()) / 5f;
        if (listener != null) {
            listener.onProcessStart();
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // At 0 the source itself is shown; otherwise the strength is progress / 200, which
                // is 0.5 at 100.
                return progress == 0 ? source : bulge(source, centerX, centerY, radius, progress / 100f * 0.5f);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                currentBitmap = result;
                setImageBitmap(result);
                if (listener != null) {
                    listener.onProcessEnd();
                }
            }
        }.execute();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sourceBitmap == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float[] point = {event.getX(), event.getY()};
            Matrix inverse = new Matrix();
            getImageMatrix().invert(inverse);
            inverse.mapPoints(point);
            // The centre is not checked against the picture. bulge clips its loop to the bitmap,
            // so a centre outside it reaches only the pixels within its radius.
            centerX = point[0];
            centerY = point[1];
            currentBitmap = sourceBitmap;
            setImageBitmap(sourceBitmap);
            if (listener != null) {
                listener.onShapeChanged();
            }
        }
        return true;
    }
}
