/*
 * Round progress view drawn as a pie. A faint full disc is drawn first, then a filled sector from
 * 12 o'clock clockwise whose sweep is proportional to progress.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round download progress: a faint disc that fills clockwise as a pie with the progress, 0..100.
 */
public class CircleFillProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public CircleFillProgressView(Context context) {
        this(context, null);
    }

    public CircleFillProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x33000000);
        fillPaint.setColor(0xFF2DB7F5);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100; for example 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Side of the largest square inside the padding. In a 200×100 view without padding the
        // side is 100.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        // Centres the square across the free space: for 200×100, left = (200 - 100) / 2 = 50 and
        // top = 0.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        bounds.set(left, top, left + size, top + size);
        canvas.drawOval(bounds, trackPaint);
        // Starts at -90°, the top, and sweeps 3.6° per unit of progress, so 25 gives 90°.
        // useCenter true closes the arc through the centre as a pie slice.
        canvas.drawArc(bounds, -90, 360f * progress / 100f, true, fillPaint);
    }
}
