/*
 * An immutable pair of url and save path. DownloadManager builds one for each plain file fetch and
 * passes that same instance to every task's callbacks.
 */
package defaultpackage;

/**
 * A file being downloaded: its address and the path it is saved to.
 */
public class DownloadItem {
    private final String url;
    private final String filePath;

    public DownloadItem(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }
}
