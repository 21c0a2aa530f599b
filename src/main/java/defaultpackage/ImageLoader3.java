/*
 * Static image loader with one shared LruCache, keyed by source and size limit. display and
 * displayTiled go through show, which tags the ImageView with the requested source and wraps the
 * callback. preload and loadImage go straight to load. load answers from the cache at once when it
 * can. Otherwise it decodes on a worker thread through decode and open, then posts the result to
 * the UI thread. Every decode reads its source twice: once for the bounds, once with a
 * power-of-two sample size.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.LruCache;
import android.widget.ImageView;

import com.melbera.camera.R;
import com.ox.component.log.DLog;
import com.ox.component.utils.thread.ThreadPool;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads images from http(s) URLs, content or file URIs and file paths on a background thread,
 * keeps the decoded bitmaps in a memory cache and hands them over on the main thread. A view
 * shows only the image it asked for last.
 */
public class ImageLoader3 {
    private static final String TAG = "ImageLoader3";
    /** Longest side of an image shown in a view. */
    private static final int DISPLAY_SIZE = 1024;
    /** Longest side of a large image shown zoomable. */
    private static final int TILED_SIZE = 4096;

    /**
     * Created lazily by init, which load always calls first. It is used from both the UI thread
     * and worker threads, relying on LruCache's own locking.
     */
    private static LruCache<String, Bitmap> cache;

    /** Receives a loaded image (a Bitmap), or null when loading failed. */
    public interface ImageCallback {
        void setImage(Object bitmap);
    }

    /** Makes the memory cache: an eighth of the heap. */
    public static synchronized void init() {
        if (cache == null) {
            // The budget is in bytes, to match sizeOf. Example: a 256 MB heap gives 32 MB. The min
            // keeps the int cast from overflowing.
            int size = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
            cache = new LruCache<String, Bitmap>(size) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Counting bytes rather than entries turns the cache limit into a memory
                    // limit.
                    return value.getByteCount();
                }
            };
        }
    }

    /** Empties the memory cache. */
    public static synchronized void clearCache() {
        if (cache != null) {
            cache.evictAll();
        }
    }

    /** Shows the image in the view once loaded; the view is left as it is when loading fails. */
    public static void display(String url, ImageView view) {
        display(view.getContext(), url, 0, view, null);
    }

    public static void display(String url, int placeholder, ImageView view) {
        display(view.getContext(), url, placeholder, view, null);
    }

    public static void display(Context context, String url, int placeholder, ImageView view) {
        display(context, url, placeholder, view, null);
    }

    /**
     * Shows the placeholder (a drawable id; 0 or less shows none), then the image; the callback
     * gets the bitmap, or null when loading failed.
     */
    public static void display(Context context, String url, int placeholder, ImageView view,
            ImageCallback callback) {
        show(url, placeholder, view, DISPLAY_SIZE, callback);
    }

    /** Like display, for large pictures that are zoomed: they are decoded at a larger size. */
    public static void displayTiled(Context context, String path, int placeholder, ImageView view,
            ImageCallback callback) {
        show(path, placeholder, view, TILED_SIZE, callback);
    }

    /** Decodes the image into the cache; the callback (may be null) gets it or null. */
    public static void preload(Context context, String path, ImageCallback callback) {
        load(path, DISPLAY_SIZE, callback);
    }

    /** Loads the image and hands it to the callback, or null when loading fails. */
    public static void loadImage(Context context, String url, ImageCallback callback) {
        load(url, DISPLAY_SIZE, callback);
    }

    private static void show(final String url, int placeholder, final ImageView view, int maxSize,
            final ImageCallback callback) {
        // A placeholder id of 0 or less leaves the view's current image in place.
        if (placeholder > 0) {
            view.setImageResource(placeholder);
        }
        // The tag records the view's latest request. A later call overwrites it, so the result of
        // an older request for a different source is not shown.
        view.setTag(R.id.image_loader_url, url);
        load(url, maxSize, new ImageCallback() {
            @Override
            public void setImage(Object bitmap) {
                // A null url never matches, and a failed load leaves the view as it was. The
                // caller's callback still runs with the result, null included.
                if (bitmap != null && url != null && url.equals(view.getTag(R.id.image_loader_url))) {
                    view.setImageBitmap((Bitmap) bitmap);
                }
                if (callback != null) {
                    callback.setImage(bitmap);
                }
            }
        });
    }

    private static void load(final String url, final int maxSize, final ImageCallback callback) {
        init();
        // An empty source fails without touching the cache. The null is still posted, so the
        // callback runs on the UI thread.
        if (url == null || url.isEmpty()) {
            if (callback != null) {
                ThreadPool.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        callback.setImage(null);
                    }
                });
            }
            return;
        }
        // The size limit is part of the key, so one image shown both normally and tiled is cached
        // twice, as "a.jpg@1024" and "a.jpg@4096".
        final String key = url + "@" + maxSize;
        Bitmap cached = cache.get(key);
        if (cached != null) {
            // A cache hit calls back at once, on the calling thread, before load returns. For show
            // this sets the image synchronously.
            if (callback != null) {
                callback.setImage(cached);
            }
            return;
        }
        // Misses for the same key that arrive together each decode separately, and the last put
        // replaces the earlier one.
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(url, maxSize);
                // Failed decodes are not cached, so a later call tries again.
                if (bitmap != null) {
                    cache.put(key, bitmap);
                }
                if (callback != null) {
                    ThreadPool.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            callback.setImage(bitmap);
                        }
                    });
                }
            }
        });
    }

    private static Bitmap decode(String url, int maxSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Each pass opens a fresh stream because the bounds pass consumes the first one. For
            // http sources this means two downloads.
            try (InputStream in = open(url)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // Example: 3000 pixels with maxSize 1024 doubles up to sample 4 (750 pixels), because
            // 3000/2 = 1500 is still above 1024. The result is not scaled up afterwards, so it can
            // end up well under the limit.
            while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
                sample *= 2;
            }
            // Fresh options drop inJustDecodeBounds and the out fields left by the bounds pass.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = open(url)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            // Every exception, from the network, a missing file or bad data alike, is logged and
            // becomes null for the callback.
            DLog.e(TAG, "load " + url, e);
            return null;
        }
    }

    private static InputStream open(String url) throws Exception {
        // Scheme prefixes are matched case-sensitively. Anything that matches none of them is
        // opened as a plain file path.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return new URL(url).openStream();
        }
        // android.resource uris are served by the content resolver too.
        if (url.startsWith("content://") || url.startsWith("android.resource://")) {
            return AppContext.getContext().getContentResolver().openInputStream(Uri.parse(url));
        }
        if (url.startsWith("file://")) {
            return new FileInputStream(Uri.parse(url).getPath());
        }
        return new FileInputStream(url);
    }
}
