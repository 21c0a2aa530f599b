/*
 * Separate from GifPlayer.GifListener, which receives its frames through setBgShader instead.
 */
package defaultpackage;

import android.graphics.Bitmap;

/**
 * Given each new frame of a playing animation.
 */
public interface GifListener {
    void setBitmap(Bitmap bitmap);
}
