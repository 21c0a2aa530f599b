/*
 * Callbacks run on the download's background thread. Every listener hears every key, so each one
 * compares the key with getPkgName itself.
 */
package defaultpackage;

/**
 * Hears every download of {@link DownloadManager}; a listener picks its own by key (a filter
 * category id, a background category name, or a sticker or template package name).
 */
public interface DownloadListener {
    /** The key this listener follows. */
    String getPkgName();

    /** Progress in percent, 0..100. */
    void onProgress(String key, int progress);

    void onFailed(String key);
}
