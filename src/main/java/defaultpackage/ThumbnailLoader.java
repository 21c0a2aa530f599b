/*
 * Builds the load address of a media item and starts loading that address early, ahead of the grid
 * cell that reads it.
 */
package defaultpackage;

import com.melbera.camera.model.ThumbnailBean;

/**
 * Loads grid thumbnails ahead of their cells, into the image cache the cells read.
 */
public final class ThumbnailLoader {
    private ThumbnailLoader() {
    }

    /** The address a cell loads the item's picture from. */
    public static String uriOf(ThumbnailBean item) {
        // A URI takes precedence over the file path. When there is no URI the path is used, and
        // the path may itself be null.
        return item.getUri() != null ? item.getUri().toString() : item.getPath();
    }

    public static void requestLoad(String uri) {
        ImageLoader3.preload(AppContext.getContext(), uri, null);
    }
}
