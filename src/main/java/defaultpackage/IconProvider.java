/*
 * Single process-wide holder that decodes the gallery's video and GIF marker bitmaps from
 * resources on first request, then returns the same Bitmap on every later call. The getters are
 * synchronized, so concurrent first calls still decode each icon only once. All callers share
 * these bitmaps, so recycling one would affect every caller. AppContext must already hold a
 * context before the first call.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melbera.camera.R;

/**
 * The small marks the gallery grid puts on video and GIF cells, decoded once and shared.
 */
public final class IconProvider {
    private static final IconProvider INSTANCE = new IconProvider();

    private Bitmap videoIcon;
    private Bitmap gifIcon;

    private IconProvider() {
    }

    public static IconProvider getInstance() {
        return INSTANCE;
    }

    public synchronized Bitmap getVideoIcon() {
        if (videoIcon == null) {
            videoIcon = BitmapFactory.decodeResource(AppContext.getContext().getResources(),
                    R.drawable.gallery_sign_video);
        }
        return videoIcon;
    }

    public synchronized Bitmap getGifIcon() {
        if (gifIcon == null) {
            gifIcon = BitmapFactory.decodeResource(AppContext.getContext().getResources(),
                    R.drawable.gallery_sign_gif);
        }
        return gifIcon;
    }
}
