/*
 * A translucent Drawable that draws an anti-aliased oval filling getBounds() with paint. Alpha and
 * colour filter go to the paint and trigger a redraw.
 */
package defaultpackage;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Fills an oval in its bounds with its paint. bounds is scratch space for subclasses.
 */
class BaseShapeDrawable extends Drawable {
    final Rect bounds = new Rect();
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void draw(Canvas canvas) {
        // Draws from getBounds(), not from the bounds field, so the oval follows setBounds.
        canvas.drawOval(new RectF(getBounds()), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reports translucent because the oval leaves the corners uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
