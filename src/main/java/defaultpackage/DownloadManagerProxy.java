/*
 * Drives a download engine. Tasks are started by url and path, with options for how often progress
 * is reported, retries, forced re-download, a request header and Wi-Fi only. They are then
 * queried, paused or cleared by an int download id.
 */
package defaultpackage;

import com.liulishuo.filedownloader.model.FileDownloadHeader;

/**
 * The download manager of the download service's process, which runs the tasks that
 * DownloadServiceBinder is asked for.
 */
public interface DownloadManagerProxy {
    boolean isDownloading(String url, String path);

    void start(String url, String path, boolean pathAsDirectory, int callbackProgressTimes, int callbackProgressMinIntervalMillis,
               int autoRetryTimes, boolean forceReDownload, FileDownloadHeader header, boolean isWifiRequired);

    boolean pause(int downloadId);

    void pauseAll();

    boolean setMaxNetworkThreadCount(int count);

    long getSofar(int downloadId);

    long getTotal(int downloadId);

    byte getStatus(int downloadId);

    boolean isIdle();

    boolean clearTaskData(int downloadId);

    void clearAllTaskData();
}
