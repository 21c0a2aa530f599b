/*
 * Ring progress view. Its stroke width is set in density-independent pixels. A faint full ring is
 * drawn first, then a white arc with rounded ends sweeps clockwise from the top in proportion to
 * progress.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top by the progress, 0 to 100.
 */
public class CircleProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp in pixels; at density 2.0 the stroke is 8 px.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x40FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.WHITE);
    }

    /** Also the property an ObjectAnimator drives ("progress"). */
    public void setProgress(int progress) {
        // Values outside 0..100 are clamped, and every call redraws.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the stroke so the stroke, which is centred on the path, stays
        // inside the view. An 8 px stroke is inset 4 px on each side.
        float half = arcPaint.getStrokeWidth() / 2;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        // Sweep is 3.6° per unit of progress from -90°, the top. 50 draws half the ring, down to
        // the bottom.
        canvas.drawArc(bounds, -90, 360f * progress / 100f, false, arcPaint);
    }
}
