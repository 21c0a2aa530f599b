/*
 * Draws a shape drawable over the image while the view is pressed, stretched to the whole view, so
 * a press shows in that shape.
 */
package com.melbera.camera.ui.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that lays a shape drawable over itself while pressed, so a touch shows in the
 * shape of the content under it (for example a rounded card).
 */
public class ShapeImageView extends ImageView {
    private Drawable shape;

    public ShapeImageView(Context context) {
        this(context, null);
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShapeResouce(int resId) {
        shape = getResources().getDrawable(resId);
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // A press changes the drawable state; redrawing here makes the overlay appear and vanish
        // with it.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shape != null && isPressed()) {
            shape.setBounds(0, 0, getWidth(), getHeight());
            shape.draw(canvas);
        }
    }
}
