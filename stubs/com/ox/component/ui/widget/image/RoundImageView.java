// Stand-in for the maker's UI library (class com.ox.component.ui.widget.image.RoundImageView),
// which is not part of this source tree: an ImageView drawn inside a rounded rectangle.
package com.ox.component.ui.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView clipped to rounded corners.
 */
public class RoundImageView extends ImageView {
    private float[] radii = new float[8];
    private final Path path = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Corner radii in pixels: x and y of top-left, top-right, bottom-right, bottom-left. */
    public void setRadius(float[] radii) {
        this.radii = radii.clone();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
