// Stand-in for the image-loading library me.xiaopan.sketch, which no registry serves: downloads go
// to a disk cache in the app's cache folder on a background thread, and the callback hears about
// them on the main thread.
package me.xiaopan.sketch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import defaultpackage.ImageLoadCallback;
import defaultpackage.ImageSource;
import defaultpackage.LoadResult;
import defaultpackage.StringHashUtil;
import me.xiaopan.sketch.request.ErrorCause;

public class Sketch {
    private static Sketch instance;
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Configuration configuration = new Configuration();

    private Sketch(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized Sketch with(Context context) {
        if (instance == null) {
            instance = new Sketch(context);
        }
        return instance;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    /** The loader's settings; here only its memory cache, which stays empty (loads go to disk). */
    public static class Configuration {
        private final MemoryCache memoryCache = new MemoryCache();

        public MemoryCache getMemoryCache() {
            return memoryCache;
        }
    }

    public static class MemoryCache {
        /**
         * Does nothing in this stub, because nothing is ever put in this memory cache. In Sketch,
         * clearing the memory cache drops the bitmaps it holds.
         */
        public void clear() {
        }
    }

    /** A download of the URI into the disk cache, started by commit. */
    public DownloadHelper download(String uri, ImageLoadCallback callback) {
        return new DownloadHelper(uri, callback);
    }

    public class DownloadHelper {
        private final String uri;
        private final ImageLoadCallback callback;

        DownloadHelper(String uri, ImageLoadCallback callback) {
            this.uri = uri;
            this.callback = callback;
        }

        public void commit() {
            callback.onStarted();
            final File dir = new File(context.getCacheDir(), "sketch");
            final File file = new File(dir, StringHashUtil.md5(uri));
            if (file.exists()) {
                deliver(new LoadResult(new ImageSource.CacheFile(file), true), null);
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        dir.mkdirs();
                        File part = new File(dir, file.getName() + ".part");
                        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
                        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) != -1; ) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            connection.disconnect();
                        }
                        if (!part.renameTo(file)) {
                            throw new IOException("Cannot keep " + file);
                        }
                        deliver(new LoadResult(new ImageSource.CacheFile(file), true), null);
                    } catch (IOException e) {
                        deliver(null, ErrorCause.DOWNLOAD_FAILED);
                    }
                }
            });
        }

        private void deliver(final LoadResult result, final ErrorCause error) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (error != null) {
                        callback.onError(error);
                    } else {
                        callback.onCompleted(result);
                    }
                }
            });
        }
    }
}
