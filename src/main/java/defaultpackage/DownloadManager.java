package defaultpackage;

import android.os.Handler;
import android.os.Looper;

import com.melbera.camera.store.module.StoreOnlineBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads store resources (fonts, filters, stickers, backgrounds, templates) into the app's
 * files, one at a time per package, and reports progress (0 to 100) to the registered listeners
 * on the main thread. Status of a package: 0 not downloaded, 1 downloading, 2 downloaded,
 * -1 failed.
 */
public class DownloadManager {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_DONE = 2;
    public static final int STATUS_FAILED = -1;

    private static DownloadManager instance;
    private final Map<String, Integer> states = new ConcurrentHashMap<String, Integer>();
    private final Map<String, Integer> progress = new ConcurrentHashMap<String, Integer>();
    private final List<DownloadListener> listeners = new ArrayList<DownloadListener>();
    private final List<DownloadTask> tasks = new ArrayList<DownloadTask>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public synchronized void addListener(DownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /** Starts downloading the bean's package unless it is already being downloaded. */
    public void download(StoreOnlineBean bean, int type) {
        String key = bean.getPkgName();
        if (getStatus(key) == STATUS_DOWNLOADING) {
            return;
        }
        fetch(key, bean.getDownUrl());
    }

    public void startDownload(StoreOnlineBean bean, int type) {
        download(bean, type);
    }

    /** The status of the named package. */
    public int download(String key) {
        return getStatus(key);
    }

    public int getStatus(String key) {
        Integer state = key == null ? null : states.get(key);
        return state == null ? STATUS_NONE : state;
    }

    public int getState(String key) {
        return getStatus(key);
    }

    public int checkDownloadStatus(String key) {
        return getStatus(key);
    }

    public int getDownloadState(String key) {
        return getStatus(key);
    }

    public int getProgress(String key) {
        Integer value = key == null ? null : progress.get(key);
        return value == null ? 0 : value;
    }

    /** Downloads a file to a path; keyed by the url. */
    public void start(String url, String path) {
        fetch(url, url, new File(path));
    }

    public synchronized void add(DownloadTask task) {
        tasks.add(task);
    }

    public synchronized void remove(DownloadTask task) {
        tasks.remove(task);
    }

    public synchronized void cancel(DownloadTask task) {
        tasks.remove(task);
    }

    /** Where a downloaded package is kept. */
    public static File getDownloadFile(String key) {
        File dir = new File(AppContext.getContext().getFilesDir(), "downloads");
        dir.mkdirs();
        return new File(dir, key + ".zip");
    }

    private void fetch(String key, String url) {
        fetch(key, url, getDownloadFile(key));
    }

    private void fetch(final String key, final String url, final File dest) {
        states.put(key, STATUS_DOWNLOADING);
        report(key, 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    int length = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(dest);
                    try {
                        byte[] buffer = new byte[16384];
                        long done = 0;
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (length > 0) {
                                report(key, (int) (done * 99 / length));
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                        connection.disconnect();
                    }
                    states.put(key, STATUS_DONE);
                    report(key, 100);
                } catch (Exception e) {
                    dest.delete();
                    states.put(key, STATUS_FAILED);
                    report(key, -1);
                }
            }
        }, "Download-" + key).start();
    }

    private void report(final String key, final int value) {
        if (value >= 0) {
            progress.put(key, value);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<DownloadListener> copy;
                synchronized (DownloadManager.this) {
                    copy = new ArrayList<DownloadListener>(listeners);
                }
                for (DownloadListener listener : copy) {
                    listener.onProgress(key, value);
                }
            }
        });
    }
}
