/*
 * Adapts a single bitmap to the animated-element contract: the size comes from the bitmap, there
 * is one frame with a duration of 1, and the same bitmap serves every frame asked for.
 */
package defaultpackage;

import android.graphics.Bitmap;

/**
 * A picture that does not move, as a one-frame animated picture, so still images can be stickers.
 */
public class StillElement extends DynamicElement {
    private final Bitmap bitmap;

    public StillElement(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public int getFrameCount() {
        return 1;
    }

    @Override
    public int getDuration() {
        return 1;
    }

    /**
     * The index is ignored, so any value, even one out of range, returns the one bitmap.
     */
    @Override
    public Bitmap getFrame(int index) {
        return bitmap;
    }
}
