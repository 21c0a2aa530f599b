/*
 * Draws the chosen shape once into a white square bitmap on a transparent background and wraps it
 * as a one-frame element. It then hands that element, with a scaled rectangle, to the crop view it
 * extends. The offsets and anchor are only stored, and withBounds carries them into its copy.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * A shape sticker (types 111 to 113: circle, rounded square, diamond) placed on a video; it moves,
 * turns and scales like any image sticker. The offsets and anchor are kept from where it was made.
 */
public class StickerShapeItem extends CropView {
    /**
     * Side in pixels of the square bitmap that each shape is drawn into.
     */
    private static final int SHAPE_SIZE = 256;

    private final int type;
    private final int offsetX;
    private final int offsetY;
    private final int anchorX;
    private final int anchorY;

    public StickerShapeItem(int type, RectF rect, float scale, int offsetX, int offsetY, int anchorX, int anchorY) {
        // Only static helpers can build the arguments, since nothing of the instance may be used
        // before the superclass constructor returns.
        super(shape(type), scaled(rect, scale), 0f, null);
        this.type = type;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    private static RectF scaled(RectF rect, float scale) {
        // Copies first, so the caller's rectangle is left as it was.
        RectF result = new RectF(rect);
        // Grows the rectangle about its centre by the scale. A 100 by 100 rectangle at scale 1.5
        // gives dx 25 and becomes 150 by 150 around the same centre. A scale below 1 shrinks it,
        // and 1 leaves it unchanged.
        float dx = rect.width() * (scale - 1f) / 2f;
        float dy = rect.height() * (scale - 1f) / 2f;
        result.inset(-dx, -dy);
        return result;
    }

    public int getType() {
        return type;
    }

    /** A new sticker of the same shape, a third of the bounds' shorter side, centred in them. */
    public StickerShapeItem withBounds(RectF bounds) {
        // Half of a third of the shorter side: bounds of 600 by 900 give 100, and so a 200 by 200
        // square around the centre.
        float half = Math.min(bounds.width(), bounds.height()) / 6f;
        RectF rect = new RectF(bounds.centerX() - half, bounds.centerY() - half, bounds.centerX() + half, bounds.centerY() + half);
        // Scale 1 keeps the rectangle as computed; type, offsets and anchor carry over unchanged.
        return new StickerShapeItem(type, rect, 1f, offsetX, offsetY, anchorX, anchorY);
    }

    /** The shape as a still picture. */
    private static StillElement shape(int type) {
        // A new ARGB_8888 bitmap starts fully transparent, so only the shape is opaque.
        Bitmap bitmap = Bitmap.createBitmap(SHAPE_SIZE, SHAPE_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        float s = SHAPE_SIZE;
        if (type == 111) {
            canvas.drawCircle(s / 2f, s / 2f, s / 2f, paint);
        } else if (type == 112) {
            canvas.drawRoundRect(new RectF(0, 0, s, s), s / 6f, s / 6f, paint);
        } else {
            Path diamond = new Path();
            diamond.moveTo(s / 2f, 0);
            diamond.lineTo(s, s / 2f);
            diamond.lineTo(s / 2f, s);
            diamond.lineTo(0, s / 2f);
            diamond.close();
            canvas.drawPath(diamond, paint);
        }
        return new StillElement(bitmap);
    }
}
