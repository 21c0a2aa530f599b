/*
 * A subclass is made for each download. DownloadManager finds a transfer's tasks by comparing
 * urls, so tasks with equal urls share one fetch. The manager writes to the path given to start,
 * not to getFilePath.
 */
package defaultpackage;

/**
 * A download that {@link DownloadManager} runs: the address, the path the file is saved to, and
 * the callbacks the manager reports progress and success to.
 */
public abstract class DownloadTask {
    private final String url;
    private final String filePath;

    public DownloadTask(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    /** Bytes written so far out of the total (the total is -1 while unknown). */
    public abstract void onProgress(DownloadItem item, int completedSize, int totalSize);

    /** The file is complete at {@code item.getFilePath()}. */
    public abstract void onSuccess(DownloadItem item);
}
