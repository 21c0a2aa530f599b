/*
 * Forwards to Glide.with and returns its RequestManager. The class holds no state, and its private
 * constructor blocks instances.
 */
package defaultpackage;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The app's entry to Glide: the request manager for a context (an Activity ties the requests to
 * its lifecycle).
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
