/*
 * Draws a download control in one of four states held as int constants: an arrow when idle, a
 * progress ring while started or downloading, and a tick when finished. Progress is kept within
 * 0..100. It is either set directly or moved by a ValueAnimator that writes back through
 * setProgress. Each new animateTo or reset cancels the previous animator, so only one runs at a
 * time. Every state or progress change invalidates the view, and onDraw derives all sizes from the
 * current width and height.
 */
package com.melbera.camera.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download button of a store cell: an arrow while idle, a ring while the download is waiting or
 * running (filled up to the progress, 0..100), and a tick when done.
 */
public class DownloadAnimProgressView extends View {
    /**
     * setState takes these raw values; onDraw draws any value other than 0 and 3 as the ring.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_STARTED = 1;
    private static final int STATE_DOWNLOADING = 2;
    private static final int STATE_FINISHED = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final Path path = new Path();
    private int state = STATE_IDLE;
    private int progress;
    private boolean animated = true;
    private ValueAnimator progressAnimator;

    public DownloadAnimProgressView(Context context) {
        this(context, null);
    }

    public DownloadAnimProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFF2DB7F5);
    }

    /** Whether progress changes are animated. */
    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    /** 0 puts the button back to its idle arrow. */
    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void reset() {
        // The animator is cancelled first so it cannot write progress back after it is zeroed.
        clearProgress();
        progress = 0;
        state = STATE_IDLE;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /** Shows the done tick; animated from the current progress when asked to. */
    public void showFinished(boolean animate) {
        // animateTo sets the downloading state. The finished state assigned right after replaces
        // it.
        if (animate && animated && progress < 100) {
            animateTo(100);
        } else {
            progress = 100;
        }
        state = STATE_FINISHED;
        invalidate();
    }

    public boolean isStarted() {
        return state == STATE_STARTED || state == STATE_DOWNLOADING;
    }

    /** The download was asked for and waits for its first bytes. */
    public void start() {
        state = STATE_STARTED;
        invalidate();
    }

    /** The download is running: the ring shows its progress. */
    public void startAnimation() {
        state = STATE_DOWNLOADING;
        invalidate();
    }

    public boolean isAnimating() {
        return progressAnimator != null && progressAnimator.isRunning();
    }

    public void animateTo(int target) {
        // A finished button stays finished; any other state becomes downloading.
        state = state == STATE_FINISHED ? state : STATE_DOWNLOADING;
        target = Math.max(0, Math.min(100, target));
        if (!animated) {
            setProgress(target);
            return;
        }
        clearProgress();
        // Starts from the stored progress, which is where any cancelled animator left it, and runs
        // for 200 ms.
        progressAnimator = ValueAnimator.ofInt(progress, target);
        progressAnimator.setDuration(200);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Integer) animation.getAnimatedValue());
            }
        });
        progressAnimator.start();
    }

    /** Stops a running progress animation where it is. */
    public void clearProgress() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a twelfth of the shorter side and at least 2 px, and r leaves room for it.
        // A 48 px view gets a 4 px stroke and r = 20, so the ring's outer edge is 22 px from the
        // centre.
        float stroke = Math.max(2f, size / 12f);
        paint.setStrokeWidth(stroke);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = size / 2f - stroke;
        path.reset();
        if (state == STATE_FINISHED) {
            path.moveTo(cx - r * 0.5f, cy);
            path.lineTo(cx - r * 0.1f, cy + r * 0.4f);
            path.lineTo(cx + r * 0.55f, cy - r * 0.4f);
            canvas.drawPath(path, paint);
        } else if (state == STATE_IDLE) {
            path.moveTo(cx, cy - r * 0.6f);
            path.lineTo(cx, cy + r * 0.5f);
            path.moveTo(cx - r * 0.4f, cy + r * 0.1f);
            path.lineTo(cx, cy + r * 0.5f);
            path.lineTo(cx + r * 0.4f, cy + r * 0.1f);
            canvas.drawPath(path, paint);
        } else {
            ring.set(cx - r, cy - r, cx + r, cy + r);
            // The arc starts at the top and sweeps 3.6 degrees per percent. At least 2 percent
            // (7.2 degrees) is drawn, so a download at 0 still shows a short arc.
            canvas.drawArc(ring, -90, Math.max(progress, 2) * 3.6f, false, paint);
        }
    }
}
