/*
 * Keeps the tap, undo and history handling of BigEyesView and replaces only the brush size and the
 * pixel work: apply fills the disc with one averaged colour. It adds its own listener with two
 * counts, set through an overload, and reports every step change to both that listener and the
 * base one.
 */
package com.melbera.camera.ui.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/**
 * The repair (spot healing) tool: a tap covers a round spot with the colours of the ring around
 * it; the slider sets the spot size.
 */
public class RepairView extends BigEyesView {

    public interface OperationListener {
        void onOperationChanged(int backwardSteps, int sourceSteps);
    }

    private OperationListener repairListener;

    public RepairView(Context context) {
        this(context, null);
    }

    public RepairView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = 50;
    }

    public void setOperationListener(OperationListener listener) {
        repairListener = listener;
    }

    @Override
    protected void onStepsChanged(int steps) {
        super.onStepsChanged(steps);
        if (repairListener != null) {
            // Both counts are the same history size.
            repairListener.onOperationChanged(steps, steps);
        }
    }

    @Override
    protected float getBrushRadius(Bitmap bitmap) {
        // Grows with the slider from half to two and a half fortieths of the shorter side. For a
        // 1200 px side that is 15 px at 0, 45 px at the default 50 and 75 px at 100.
        return Math.min(bitmap.getWidth(), bitmap.getHeight()) / 40f * (0.5f + progress / 50f);
    }

    /** Each pixel of the spot takes the mean of the pixels on the ring just outside it. */
    @Override
    protected Bitmap apply(Bitmap source, float cx, float cy) {
        int w = source.getWidth();
        int h = source.getHeight();
        float r = getBrushRadius(source);
        int[] px = new int[w * h];
        source.getPixels(px, 0, w, 0, 0, w, h);
        long a = 0, red = 0, green = 0, blue = 0, n = 0;
        // Takes 36 samples, one every 10 degrees, on a circle 1.3 times the radius; samples that
        // fall off the picture are skipped.
        for (int i = 0; i < 36; i++) {
            double t = Math.PI * i / 18;
            int x = (int) (cx + 1.3 * r * Math.cos(t));
            int y = (int) (cy + 1.3 * r * Math.sin(t));
            if (x >= 0 && y >= 0 && x < w && y < h) {
                int c = px[y * w + x];
                // The unsigned shift keeps alpha within 0..255 instead of going negative.
                a += c >>> 24;
                red += (c >> 16) & 0xff;
                green += (c >> 8) & 0xff;
                blue += c & 0xff;
                n++;
            }
        }
        if (n == 0) {
            // With no sample inside the picture the same bitmap comes back, so the tap still
            // counts as a step but changes nothing.
            return source;
        }
        int mean = (int) (a / n) << 24 | (int) (red / n) << 16 | (int) (green / n) << 8 | (int) (blue / n);
        for (int y = Math.max(0, (int) (cy - r)); y <= Math.min(h - 1, (int) (cy + r)); y++) {
            for (int x = Math.max(0, (int) (cx - r)); x <= Math.min(w - 1, (int) (cx + r)); x++) {
                if ((x - cx) * (x - cx) + (y - cy) * (y - cy) <= r * r) {
                    px[y * w + x] = mean;
                }
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }
}
