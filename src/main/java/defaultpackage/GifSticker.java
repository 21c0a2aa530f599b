package defaultpackage;

import android.graphics.RectF;

/**
 * A built-in animated sticker (types 114 and 115), with where it sits and how its frames are
 * cropped.
 */
public class GifSticker implements BaseSticker {
    private final int type;
    private final RectF rect = new RectF();
    private float scale = 1f;
    private int cropX;
    private int cropY;
    private int cropWidth;

    public GifSticker(int type) {
        this.type = type;
    }

    public GifSticker(int type, RectF rect, float scale, int cropX, int cropY, int cropWidth) {
        this.type = type;
        if (rect != null) {
            this.rect.set(rect);
        }
        this.scale = scale;
        this.cropX = cropX;
        this.cropY = cropY;
        this.cropWidth = cropWidth;
    }

    public int getType() {
        return type;
    }

    public RectF getRect() {
        return rect;
    }

    /** Puts the sticker centred on (x, y) at its default size, 200 by 200 pixels. */
    public GifSticker createAt(float x, float y) {
        rect.set(x - 100, y - 100, x + 100, y + 100);
        return this;
    }

    /** Puts the sticker in the middle of the bounds, a third of their width wide and square. */
    public GifSticker placeIn(RectF bounds) {
        float half = bounds.width() / 6;
        rect.set(bounds.centerX() - half, bounds.centerY() - half, bounds.centerX() + half, bounds.centerY() + half);
        return this;
    }
}
