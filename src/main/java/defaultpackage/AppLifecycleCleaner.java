/*
 * A singleton whose only job is to drop the bitmaps held in Glide's memory cache, leaving its disk
 * cache as it is.
 */
package defaultpackage;

import com.bumptech.glide.Glide;

/**
 * Frees memory when a large screen (camera, editors, review) closes: the image loader's memory
 * cache holds the big bitmaps those screens showed.
 */
public class AppLifecycleCleaner {
    private static final AppLifecycleCleaner INSTANCE = new AppLifecycleCleaner();

    private AppLifecycleCleaner() {
    }

    public static AppLifecycleCleaner getInstance() {
        return INSTANCE;
    }

    /** Empties the image memory cache; call on the main thread. */
    public void clear() {
        // Skipped before AppContext is set, because Glide.get needs a context.
        if (AppContext.getContext() != null) {
            Glide.get(AppContext.getContext()).clearMemory();
        }
    }
}
