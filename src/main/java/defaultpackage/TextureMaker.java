/*
 * Builds a pixelated copy of a picture by shrinking it to about 40 blocks along its longer side
 * and stretching it back without filtering. The result is cached: createTexture returns the same
 * bitmap, whatever source is passed, until reset recycles it.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Makes the mosaic texture a doodle brush paints with: the picture reduced to coarse blocks. The
 * texture is kept until reset.
 */
public class TextureMaker {
    /** Blocks along the picture's longer side. */
    private static final int BLOCKS = 40;

    private Bitmap texture;

    public TextureMaker(Context context) {
    }

    public Bitmap createTexture(Bitmap source) {
        if (texture != null && !texture.isRecycled()) {
            return texture;
        }
        // Block size in pixels, at least 1. A 1000 by 600 picture gives 25, so the small copy is
        // 40 by 24.
        int block = Math.max(1, Math.max(source.getWidth(), source.getHeight()) / BLOCKS);
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / block),
                Math.max(1, source.getHeight() / block), false);
        // Scaling up without filtering copies each small pixel into a hard-edged block.
        texture = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), false);
        // The small copy is recycled only when it is a separate bitmap. It can be the source
        // itself when no shrinking was needed.
        if (small != texture && small != source) {
            small.recycle();
        }
        return texture;
    }

    public void reset() {
        if (texture != null && !texture.isRecycled()) {
            texture.recycle();
        }
        texture = null;
    }
}
