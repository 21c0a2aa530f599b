/*
 * Rounds the corners of an image view by clipping everything it draws to a rounded rectangle with
 * the set radius. The clip path is rebuilt on size changes, and draw applies it between save and
 * restore.
 */
package com.melbera.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import me.xiaopan.sketch.SketchImageView;

public class RoundSketchImageView extends SketchImageView {
    private Path clipPath;
    private int radius;
    private Paint paint = new Paint();
    private RectF bounds;

    public RoundSketchImageView(Context context) {
        this(context, null);
    }

    public RoundSketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
    }

    /**
     * Takes effect at the next size change, because only onSizeChanged rebuilds the path. If this
     * is still 0 at the first layout, no path is built and drawing is not clipped.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();

        if(clipPath != null) {
            canvas.clipPath(clipPath);
        }
        super.draw(canvas);

        // Restoring drops the clip so that it does not carry over into later drawing on the same
        // canvas.
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(radius == 0) {
            return;
        }

        if(clipPath == null) {
            clipPath = new Path();
            bounds = new RectF();
        }

        // Reset first so that the new rectangle replaces the old one instead of being added to it.
        clipPath.reset();
        bounds.set(0,0, getWidth(), getHeight());
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }
}
