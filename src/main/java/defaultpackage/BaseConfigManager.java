/*
 * Keeps one content config in memory as a tree and mirrors it to a cache file. Construction asks
 * the subclass for its Request and loads the cache at once. loadData fetches the config over HTTP;
 * save parses it, writes the cache and replaces the in-memory tree; then onLoadResult clears the
 * loading flag and tells the listeners on the main thread. The lookups walk the current tree by
 * id, and getType climbs from a node to the nearest typed module.
 */
package defaultpackage;

import android.text.TextUtils;

import com.dorbetor.http.HttpRequestTask;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.ox.component.log.DLog;
import com.ox.component.utils.thread.ThreadPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A named content config (a tree of {@link StoreOnlineBean}) kept in a cache file and refreshed
 * from the config server, whose address is {@link CameraSettings#getConfigServerUrl()}. The
 * config's URL is that address plus the request's path.
 */
public abstract class BaseConfigManager {
    private static final String TAG = "BaseConfigManager";
    /** Cached data older than this counts as expired. */
    private static final long EXPIRE_MILLIS = 4 * 60 * 60 * 1000L;

    /**
     * The current tree, replaced whole on each good load and read without a lock, so a lookup sees
     * either the old tree or the new one. It is null until a cache or server load parses.
     */
    protected StoreOnlineBean data;
    private final Request request;
    private final List<DataLoadListener> listeners = new ArrayList<>();
    /**
     * volatile so that isLoading can read it outside the lock; it is written only under the
     * object's lock.
     */
    private volatile boolean loading;

    public interface DataLoadListener {
        /** Called on the main thread after each server load, successful or not. */
        void onLoaded(boolean success);
    }

    /** Which config to load and under which cache file name. */
    public static class Request {
        final String path;
        final String cacheName;
        /**
         * Null when no debug path was set, in which case loadData falls back to path.
         */
        final String testPath;

        Request(String path, String cacheName, String testPath) {
            this.path = path;
            this.cacheName = cacheName;
            this.testPath = testPath;
        }
    }

    public static class Builder {
        private final String path;
        private final String cacheName;
        private String testPath;

        public Builder(String path, String cacheName) {
            this.path = path;
            this.cacheName = cacheName;
        }

        /** The path used instead in debug builds. */
        public Builder setTestUrl(String testPath) {
            this.testPath = testPath;
            return this;
        }

        public Request build() {
            return new Request(path, cacheName, testPath);
        }
    }

    protected BaseConfigManager() {
        // buildRequest runs from this constructor, before the subclass's own field initialisers,
        // so it must not depend on them. refresh then needs AppContext to be set, as getCacheFile
        // does.
        request = buildRequest();
        refresh();
    }

    protected abstract Request buildRequest();

    /** The cache file of this config. */
    public File getCacheFile() {
        // The file lives in the files dir, subfolder config, under the request's cache name; for
        // example, cache name store.json gives <files>/config/store.json.
        File dir = new File(AppContext.getContext().getFilesDir(), "config");
        return new File(dir, request.cacheName);
    }

    /** Reloads the data from the cache file. */
    public void refresh() {
        loadFromPath(getCacheFile().getAbsolutePath());
    }

    /** Reads and parses the config at path; the current data stays when that fails. */
    protected boolean loadFromPath(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length. The loop keeps reading because one read
            // may return fewer bytes, and it stops early if the file ends sooner, in which case
            // only the bytes that arrived are parsed.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            StoreOnlineBean parsed = StoreOnlineBean.parse(new String(bytes, 0, read, StandardCharsets.UTF_8));
            // A parse that yields null leaves data as it was and reports false.
            if (parsed == null) {
                return false;
            }
            data = parsed;
            return true;
        } catch (IOException e) {
            DLog.e(TAG, "read " + path, e);
            return false;
        }
    }

    /**
     * Requests the config from the server; on success it is cached and becomes the data. The
     * listeners hear the result. A request already running is not started twice.
     */
    public synchronized void loadData() {
        // The flag is checked and set under the lock, so two callers cannot both start a request.
        // It is cleared only in onLoadResult.
        if (loading) {
            return;
        }
        loading = true;
        // Example: a debug build with test path t/config requests <server>/t/config. Release
        // builds, or builds with an empty test path, use path.
        String path = BuildFlags.isDebug() && !TextUtils.isEmpty(request.testPath) ? request.testPath : request.path;
        new HttpRequestTask(CameraSettings.getConfigServerUrl() + "/" + path, HttpRequestTask.HttpMethod.GET)
                .setCallback(new HttpRequestTask.ResponseCallback() {
                    @Override
                    public void onSuccess(int statusCode, String responseString) {
                        // A response that does not parse counts as a failure, so the listeners
                        // hear false and the old data stays.
                        onLoadResult(save(responseString));
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        DLog.e(TAG, "load " + request.path + " failed: " + statusCode, error);
                        onLoadResult(false);
                    }
                }).execute(false);
    }

    private boolean save(String json) {
        StoreOnlineBean parsed = StoreOnlineBean.parse(json);
        if (parsed == null) {
            return false;
        }
        File file = getCacheFile();
        // The config folder may not exist yet on the first save.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write is only logged. The parsed data still becomes current and the load
            // still counts as a success, so memory is newer than the cache file until the next
            // save succeeds.
            DLog.e(TAG, "write " + file, e);
        }
        data = parsed;
        return true;
    }

    /** Ends a load and tells the listeners, on the main thread. */
    protected synchronized void onLoadResult(final boolean success) {
        // Cleared before notifying, so a listener may call loadData again from its callback.
        loading = false;
        // Copied under the lock so that listeners added or removed while the posted loop runs do
        // not disturb it. Listeners added after this point miss this result.
        final List<DataLoadListener> copy = new ArrayList<>(listeners);
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                for (DataLoadListener listener : copy) {
                    listener.onLoaded(success);
                }
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    /** True when there is no cached config or it is older than the expiry time. */
    public boolean isExpired() {
        File file = getCacheFile();
        // Age comes from the file's modified time, which each save sets; a cache written 5 hours
        // ago is past the 4-hour limit. A cache on disk that failed to parse leaves data null and
        // also counts as expired.
        return data == null || !file.isFile()
                || System.currentTimeMillis() - file.lastModified() > EXPIRE_MILLIS;
    }

    public synchronized void addListener(DataLoadListener listener) {
        // Null and repeated listeners are ignored, so each listener hears each result once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(DataLoadListener listener) {
        listeners.remove(listener);
    }

    /** The root's module with this id ("101", "201", ...), or null. */
    public StoreOnlineBean getModule(String id) {
        StoreOnlineBean root = data;
        if (root == null || root.getChildModules() == null) {
            return null;
        }
        // Only the root's direct children are searched, not deeper nodes.
        for (StoreOnlineBean module : root.getChildModules()) {
            if (TextUtils.equals(id, module.getId())) {
                return module;
            }
        }
        return null;
    }

    /** The node with this id anywhere in the tree (depth first), or null. */
    public StoreOnlineBean getBean(String id) {
        return find(data, id);
    }

    /**
     * Searches depth first, testing a node before its children; with duplicate ids, the first node
     * met wins.
     */
    private static StoreOnlineBean find(StoreOnlineBean node, String id) {
        if (node == null || id == null) {
            return null;
        }
        if (id.equals(node.getId())) {
            return node;
        }
        if (node.getChildModules() != null) {
            for (StoreOnlineBean child : node.getChildModules()) {
                StoreOnlineBean found = find(child, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The node whose children hold a node with the bean's id, or null. */
    public StoreOnlineBean getParentBean(StoreOnlineBean bean) {
        return bean == null ? null : findParent(data, bean.getId());
    }

    /**
     * Each child is tested, then its subtree is searched, before the next child is tried. The root
     * itself is never matched, so it has no parent.
     */
    private static StoreOnlineBean findParent(StoreOnlineBean node, String id) {
        if (node == null || node.getChildModules() == null || id == null) {
            return null;
        }
        for (StoreOnlineBean child : node.getChildModules()) {
            if (id.equals(child.getId())) {
                return node;
            }
            StoreOnlineBean found = findParent(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The content type of a node, from the module it sits under: 1 filter, 3 sticker,
     * 4 background, 5 template; 0 when it is under none of them.
     */
    public int getType(StoreOnlineBean bean) {
        // The node is looked up again by id in the current tree, so a bean from an older tree
        // still resolves, and a module node yields its own type. Example: an item under module 201
        // climbs to that module and gets 3.
        StoreOnlineBean node = bean == null ? null : getBean(bean.getId());
        while (node != null) {
            int type = typeOfModule(node);
            if (type != 0) {
                return type;
            }
            // Each step is a new search from the root, so the walk costs about the depth times the
            // tree size.
            node = getParentBean(node);
        }
        return 0;
    }

    private static int typeOfModule(StoreOnlineBean module) {
        String id = module.getId();
        String name = module.getName();
        // A module counts by its id or, failing that, by its name.
        if ("101".equals(id) || "filter".equals(name)) {
            return 1;
        } else if ("201".equals(id) || "sticker".equals(name)) {
            return 3;
        } else if ("301".equals(id) || "background".equals(name)) {
            return 4;
        } else if ("401".equals(id) || "template".equals(name)) {
            return 5;
        }
        return 0;
    }

    /** Whether content of this package is on the device. */
    public static boolean isDownloaded(String pkgName) {
        return ResourceManager.getInstance().isPackageUsed(pkgName);
    }

    /**
     * Whether the item is on the device: by package (filters, stickers, templates), filter
     * category id, or background category name.
     */
    public static boolean isDownloaded(StoreOnlineBean bean) {
        if (bean == null) {
            return false;
        }
        ResourceManager manager = ResourceManager.getInstance();
        // && binds tighter than ||, so each id or name test runs only when that field is
        // non-empty. The checks stop at the first one that matches.
        return isDownloaded(bean.getPkgName())
                || !TextUtils.isEmpty(bean.getId()) && manager.hasFilterCategory(bean.getId())
                || !TextUtils.isEmpty(bean.getName()) && manager.isBackgroundNameUsed(bean.getName());
    }

    /** Content that ships with the app: the item has nothing to download. */
    public static boolean isLocalBean(StoreOnlineBean bean) {
        // A null or empty download address counts as local.
        return bean != null && TextUtils.isEmpty(bean.getDownloadUrl());
    }
}
