/*
 * Wraps a Resources object, takes an asset path, then decodes that asset into a Bitmap. The calls
 * must run in that order, because toBitmap opens whatever path was set last.
 */
package defaultpackage;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a picture out of another package's assets, such as an installed plugin's preview.
 */
public class ResourceBitmapLoader {
    private final Resources resources;
    private String path;

    private ResourceBitmapLoader(Resources resources) {
        this.resources = resources;
    }

    public static ResourceBitmapLoader with(Resources resources) {
        return new ResourceBitmapLoader(resources);
    }

    /** The asset path, relative to the package's assets folder. */
    public ResourceBitmapLoader load(String path) {
        this.path = path;
        return this;
    }

    /** The decoded picture, or null when the asset is missing or unreadable. */
    public Bitmap toBitmap() {
        // The try-with-resources closes the asset stream after decoding, whether decoding succeeds
        // or fails.
        try (InputStream in = resources.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
