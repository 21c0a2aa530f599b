/*
 * Prepares and tears down the picture preview's shared state: init copies the screen's pixel size
 * into PicturePreviewActivity's static fit bounds, and clear empties ImageLoader3's cache.
 */
package defaultpackage;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.melbera.camera.ui.image.PicturePreviewActivity;

/**
 * Sets up and releases what the picture preview's pages share: the box a picture is fitted into
 * (the screen) and the decoded pictures kept in memory.
 */
public class PreviewHelper {
    private final Activity activity;

    public PreviewHelper(Activity activity) {
        this.activity = activity;
    }

    /** Reads the screen size into the preview's fit box. */
    public void init() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // These are static fields, so every preview page sees the last screen size read; init must
        // run before pages fit pictures.
        PicturePreviewActivity.maxWidth = metrics.widthPixels;
        PicturePreviewActivity.maxHeight = metrics.heightPixels;
    }

    /** Frees the pictures the preview decoded. */
    public void clear() {
        ImageLoader3.clearCache();
    }
}
