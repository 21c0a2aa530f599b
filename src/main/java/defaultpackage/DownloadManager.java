/*
 * A singleton that runs two kinds of transfer. Store downloads go from download, to process on a
 * pool thread, to fetch (the zip into the cache, with throttled percent updates), to unzip into
 * files/store/type/key, to save as records, and then to listener callbacks and bus events. The
 * statuses and progresses maps let screens read a key's state at any time. Plain file downloads go
 * from start to fetchFile, which writes path.part, renames it to path and reports to every
 * DownloadTask registered under that url. All shared collections are concurrent because caller
 * threads and pool threads read and write them.
 */
package defaultpackage;

import android.text.TextUtils;

import com.melbera.camera.db.BackgroundBean;
import com.melbera.camera.db.BackgroundCategoryBean;
import com.melbera.camera.db.ExtraBean;
import com.melbera.camera.db.FilterBean;
import com.melbera.camera.db.MagazineBean;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.ox.component.log.DLog;
import com.ox.component.utils.thread.ThreadPool;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads store content: fetches an item's zip, unpacks it into the app's files, saves it
 * through {@link ResourceManager}, then posts the matching event and a
 * {@link DownloadFinishEvent}. Types: 1 filter category, 3 sticker package, 4 background
 * category, 5 template. A download is keyed like its listeners: the filter category id, the
 * background category name, or the package name.
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";

    /**
     * The life of a store key: NONE before any call, PENDING once queued, CONNECTED after a 2xx
     * reply, PROGRESS once a percent is sent, then COMPLETED or ERROR.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_CONNECTED = 2;
    public static final int STATUS_PROGRESS = 3;
    public static final int STATUS_COMPLETED = -3;
    public static final int STATUS_ERROR = -1;

    private static final DownloadManager instance = new DownloadManager();

    /**
     * Nothing ever removes an entry here, so a key keeps COMPLETED or ERROR until it is downloaded
     * again.
     */
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    /**
     * Set to 0 when queued and 100 on success. The entry is removed on failure, so getProgress
     * then reads 0.
     */
    private final Map<String, Integer> progresses = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so each callback loop iterates a snapshot and a listener may remove itself
     * while being called.
     */
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    /** Plain file downloads: the tasks waiting on a url, the urls being fetched, and those told to stop. */
    private final List<DownloadTask> tasks = new CopyOnWriteArrayList<>();
    /**
     * One entry per live fetchFile, so a url is fetched by one thread at a time.
     */
    private final Set<String> runningUrls = ConcurrentHashMap.newKeySet();
    /**
     * Read by fetchFile's loop before each chunk; start removes the url again.
     */
    private final Set<String> cancelledUrls = ConcurrentHashMap.newKeySet();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return instance;
    }

    /** The key a download of this bean and type is known by. */
    public static String keyOf(StoreOnlineBean bean, int type) {
        // Every type other than 1 and 4, including unknown ones, is keyed by package name. A null
        // key makes download return.
        if (type == 1) {
            return bean.getId();
        } else if (type == 4) {
            return bean.getName();
        }
        return bean.getPkgName();
    }

    /** Starts the download on a background thread, unless one of the same key is running. */
    public void download(final StoreOnlineBean bean, final int type) {
        if (bean == null) {
            return;
        }
        final String key = keyOf(bean, type);
        if (key == null) {
            return;
        }
        // The lock makes the status check and the switch to PENDING one step, so a second call for
        // the same key, such as a second tap at 40%, returns without queuing.
        synchronized (this) {
            int status = getStatus(key);
            // NONE, COMPLETED and ERROR all allow a new start, so finished content can be fetched
            // again.
            if (status == STATUS_PENDING || status == STATUS_CONNECTED || status == STATUS_PROGRESS) {
                return;
            }
            statuses.put(key, STATUS_PENDING);
            progresses.put(key, 0);
        }
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                process(bean, type, key);
            }
        });
    }

    public int getStatus(String key) {
        Integer status = key == null ? null : statuses.get(key);
        return status == null ? STATUS_NONE : status;
    }

    public int getProgress(String key) {
        Integer progress = key == null ? null : progresses.get(key);
        return progress == null ? 0 : progress;
    }

    public void addListener(DownloadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    public void add(DownloadTask task) {
        if (task != null && !tasks.contains(task)) {
            tasks.add(task);
        }
    }

    public void remove(DownloadTask task) {
        tasks.remove(task);
    }

    /** Drops the task and stops its url's transfer unless another task still waits on that url. */
    public void cancel(DownloadTask task) {
        if (task == null) {
            return;
        }
        tasks.remove(task);
        // The url is marked only when no task is left on it. For example, with two tasks on one
        // url, cancelling one keeps the fetch running for the other.
        if (tasksOf(task.getUrl()).isEmpty()) {
            cancelledUrls.add(task.getUrl());
        }
    }

    /**
     * Fetches url to path on a background thread for the tasks added under that url (a file
     * already at path counts as done). A transfer of the url already running is not started
     * again; it serves the tasks added since. Progress is reported on the download thread,
     * success on the UI thread.
     */
    public void start(final String url, final String path) {
        if (url == null || path == null) {
            return;
        }
        // The earlier cancel is cleared before the running check, so calling start while a
        // cancelled fetch is still in its loop lets that fetch carry on.
        cancelledUrls.remove(url);
        // Set.add returns false for a url already running, so only the first caller schedules
        // fetchFile.
        if (!runningUrls.add(url)) {
            return;
        }
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                fetchFile(url, path);
            }
        });
    }

    /**
     * TextUtils.equals also matches two null urls. The result is a new list, so callers can
     * iterate it while tasks change.
     */
    private List<DownloadTask> tasksOf(String url) {
        List<DownloadTask> result = new ArrayList<>();
        for (DownloadTask task : tasks) {
            if (TextUtils.equals(task.getUrl(), url)) {
                result.add(task);
            }
        }
        return result;
    }

    private void fetchFile(String url, String path) {
        final DownloadItem item = new DownloadItem(url, path);
        File target = new File(path);
        // Bytes go to a sibling .part file, so a file at path appears only through the rename
        // after an uncancelled read loop.
        File part = new File(path + ".part");
        // An existing file at path skips the network and is reported as a success without its
        // content being checked.
        boolean done = target.isFile();
        try {
            if (!done) {
                part.getParentFile().mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    int code = connection.getResponseCode();
                    if (code < 200 || code >= 300) {
                        throw new IOException("HTTP " + code + " for " + url);
                    }
                    int total = connection.getContentLength();
                    int completed = 0;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        // The cancel check comes before each read, so a cancel stops the loop
                        // within one 8 KB chunk and the partial .part is deleted below.
                        for (int n; !cancelledUrls.contains(url) && (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            completed += n;
                            // Tasks are looked up again for every chunk, so a task added
                            // mid-transfer gets progress from then on, counted from the start of
                            // the file.
                            for (DownloadTask task : tasksOf(url)) {
                                task.onProgress(item, completed, total);
                            }
                        }
                    }
                } finally {
                    connection.disconnect();
                }
                // done needs both no cancel and a successful rename.
                done = !cancelledUrls.contains(url) && part.renameTo(target);
            }
        } catch (IOException e) {
            DLog.e(TAG, "download " + url + " failed", e);
        } finally {
            // After a rename the .part file is gone, so this delete only matters after a cancel or
            // error. runningUrls is cleared on every path, so the url can be started again.
            part.delete();
            runningUrls.remove(url);
        }
        // After a failure or a cancel no task is told anything, and the tasks stay registered.
        if (done) {
            // The task list is taken now, on the download thread, and each onSuccess is posted to
            // the UI thread separately.
            for (final DownloadTask task : tasksOf(url)) {
                ThreadPool.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        task.onSuccess(item);
                    }
                });
            }
        }
    }

    private void process(StoreOnlineBean bean, int type, String key) {
        boolean success = false;
        // Both names come from the type and the sanitized key. For example, type 3 with key a.b:c
        // gives cache/download/3_a.b_c.zip and files/store/3/a.b_c.
        File zip = new File(AppContext.getContext().getCacheDir(), "download" + File.separator + type + "_" + safeName(key) + ".zip");
        File dir = new File(AppContext.getContext().getFilesDir(), "store" + File.separator + type + File.separator + safeName(key));
        try {
            if (TextUtils.isEmpty(bean.getDownloadUrl())) {
                throw new IOException("no download url");
            }
            // An exception from any step, such as a missing child file or a non-numeric template
            // param, lands in the catch and marks the download failed.
            fetch(bean.getDownloadUrl(), zip, key);
            unzip(zip, dir);
            save(bean, type, dir);
            success = true;
        } catch (Exception e) {
            DLog.e(TAG, "download " + key + " failed", e);
        } finally {
            // Only the unpacked folder is kept; the zip is deleted whether or not the steps
            // succeeded.
            zip.delete();
        }
        // The final status is set before listeners and events run, so a subscriber reading
        // getStatus sees COMPLETED or ERROR.
        statuses.put(key, success ? STATUS_COMPLETED : STATUS_ERROR);
        if (success) {
            // fetch stops at 99, so listeners first hear 100 here, after the content has been
            // saved.
            progresses.put(key, 100);
            for (DownloadListener listener : listeners) {
                listener.onProgress(key, 100);
            }
            // The content event is posted only on success, before RefreshEvent. The
            // DownloadFinishEvent below is posted either way.
            postContentEvent(bean, type);
            EventBus.getDefault().post(new RefreshEvent());
        } else {
            progresses.remove(key);
            for (DownloadListener listener : listeners) {
                listener.onFailed(key);
            }
        }
        EventBus.getDefault().post(new DownloadFinishEvent(bean, type, success));
    }

    private void fetch(String url, File target, String key) throws IOException {
        target.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // A timeout raises an IOException, which process turns into a failed download.
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(60 * 1000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            // CONNECTED comes only after a 2xx code; an error code throws first, so the key goes
            // straight from PENDING to ERROR.
            statuses.put(key, STATUS_CONNECTED);
            // -1 when the reply has no length; every percent below then stays 0.
            long total = connection.getContentLength();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // The last percent is sent once the content is saved.
                    int percent = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
                    // Each percent is sent once. For example, a 10 MB zip read in 8 KB chunks
                    // (about 1280 reads) sends at most 100 updates, 0 to 99, and 5 MB of 20 MB
                    // reads as 25.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        statuses.put(key, STATUS_PROGRESS);
                        progresses.put(key, percent);
                        for (DownloadListener listener : listeners) {
                            listener.onProgress(key, percent);
                        }
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Unpacks the zip into dir (emptied first); entries that would land outside dir fail it. */
    private static void unzip(File zip, File dir) throws IOException {
        // Emptied first so that files from an earlier install of the same key don't outlive an
        // update.
        FileUtils2.delete(dir);
        dir.mkdirs();
        // The trailing separator stops the prefix test from matching a sibling such as store/3/ab
        // for store/3/a. Canonical paths resolve ../ before the check.
        String root = dir.getCanonicalPath() + File.separator;
        int files = 0;
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(dir, entry.getName());
                // For example, an entry named ../x resolves outside root and fails the whole
                // unzip; files written before it stay.
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // read on a ZipInputStream ends at the end of the current entry, so this loop
                    // copies just one file.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                files++;
            }
        }
        // Directory entries don't count, so a zip holding only folders, or a file that yields no
        // entries, fails here.
        if (files == 0) {
            throw new IOException("empty or invalid zip");
        }
    }

    private static void save(StoreOnlineBean bean, int type, File dir) throws IOException {
        ResourceManager manager = ResourceManager.getInstance();
        String path = dir.getAbsolutePath();
        switch (type) {
            case 1: {
                ArrayList<FilterBean> filters = new ArrayList<>();
                for (StoreOnlineBean item : children(bean)) {
                    // Each child needs a file named after its package plus .png in the unpacked
                    // folder; one missing file throws before anything is saved.
                    File lut = new File(dir, item.getPkgName() + ".png");
                    if (!lut.isFile()) {
                        throw new IOException("missing " + lut.getName());
                    }
                    filters.add(new FilterBean(bean.getId(), item.getName(), 3, 1, 0, item.getVersioncode(),
                            0, null, item.getPkgName(), lut.getAbsolutePath(), item.getIcon(), bean.getDownloadUrl()));
                }
                manager.saveFilters(filters);
                manager.addFilterCategory(StoreDataManager.toFilterCategory(bean));
                break;
            }
            case 3:
                manager.saveExtra(ExtraBean.create(bean.getName(), bean.getPkgName(), 0, 0,
                        bean.getVersioncode(), false, 1, path, bean.isDownloadOnGP()));
                break;
            case 4: {
                BackgroundCategoryBean category = new BackgroundCategoryBean();
                category.setName(bean.getName());
                category.setPkgName(bean.getPkgName());
                category.setType(BackgroundCategoryBean.TYPE_DOWNLOADED);
                category.setLocalIndex(0);
                category.setImageUrl(bean.getIcon());
                category.setZipFileUrl(bean.getDownloadUrl());
                category.setLocalPath(path);
                category.setVersion(bean.getVersioncode());
                manager.saveBackgroundCategory(category);
                for (StoreOnlineBean item : children(bean)) {
                    // Background images are found by the child's name, not by its package name.
                    File image = new File(dir, item.getName() + ".png");
                    if (!image.isFile()) {
                        throw new IOException("missing " + image.getName());
                    }
                    BackgroundBean background = new BackgroundBean();
                    background.setCategoryId(category.getId());
                    background.setName(item.getName());
                    background.setType(BackgroundBean.TYPE_DOWNLOADED);
                    background.setImageUrl(item.getPreview());
                    background.setLocalPath(image.getAbsolutePath());
                    background.setLocalIconPath(image.getAbsolutePath());
                    background.setVersion(item.getVersioncode());
                    manager.saveBackground(background);
                }
                break;
            }
            case 5: {
                // An empty param means one image; a non-numeric one throws NumberFormatException.
                int images = TextUtils.isEmpty(bean.getParam()) ? 1 : Integer.parseInt(bean.getParam());
                manager.saveMagazine(new MagazineBean(bean.getName(), 1, true, 1, 0, bean.getPkgName(),
                        path, bean.getIcon(), images, false));
                break;
            }
            default:
                throw new IOException("unsupported content type " + type);
        }
    }

    private static List<StoreOnlineBean> children(StoreOnlineBean bean) {
        // Null children read as an empty list, so a category without children saves only the
        // category.
        return bean.getChildModules() != null ? bean.getChildModules() : new ArrayList<StoreOnlineBean>();
    }

    private static void postContentEvent(StoreOnlineBean bean, int type) {
        EventBus bus = EventBus.getDefault();
        if (type == 1) {
            FilterCategoryEvent event = new FilterCategoryEvent();
            event.categoryId = bean.getId();
            bus.post(event);
        } else if (type == 3) {
            bus.post(new StickerEvent(1, bean.getPkgName()));
        } else if (type == 4) {
            // The category is looked up by name after saving, so the event carries its id, or null
            // when none is found.
            BackgroundCategoryBean category = ResourceManager.getInstance().findBackgroundCategoryByName(bean.getName());
            bus.post(new BackgroundDeleteEvent(category != null ? category.getId() : null, null));
        } else if (type == 5) {
            bus.post(new StoreEvent(1, bean.getPkgName()));
        }
    }

    private static String safeName(String key) {
        // Every character other than letters, digits, dot, underscore and hyphen becomes _, so a
        // key with a slash can't add folder levels.
        return key.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
