/*
 * Draws the span's drawable either the way ImageSpan does or, when the alignment is
 * VERTICAL_CENTER, centred on the midpoint between the font's ascent and descent around the
 * baseline. Only that one value changes the drawing; any other alignment, including the starting
 * -1, takes the ImageSpan path.
 */
package defaultpackage;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image in text. With vertical alignment 0 the image is centred on the text line; until it is
 * set, the image is drawn as ImageSpan draws it (on the bottom of the line).
 */
public class VerticalImageSpan extends ImageSpan {
    public static final int VERTICAL_CENTER = 0;

    /**
     * -1 matches no constant here, so a new span draws like a plain ImageSpan until
     * setVerticalAlignment(VERTICAL_CENTER) is called.
     */
    private int verticalAlignment = -1;

    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    public void setVerticalAlignment(int alignment) {
        verticalAlignment = alignment;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        if (verticalAlignment != VERTICAL_CENTER) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        Drawable drawable = getDrawable();
        // The text centre is the average of baseline+descent and baseline+ascent, with ascent
        // negative, minus half the drawable's bounds bottom. For example, y=100, ascent -40,
        // descent 10 gives (110+60)/2=85, and a 30 px high drawable gives 85-15=70, so the image
        // covers 70..100 centred on 85.
        int transY = (y + metrics.descent + y + metrics.ascent) / 2 - drawable.getBounds().bottom / 2;
        // The translation is undone by restore, so later spans drawn on the same canvas are not
        // shifted.
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
