/*
 * Binder service that lets other processes drive downloads: every query and command is forwarded
 * to the DownloadManagerProxy, and status snapshots flow the other way. On construction it becomes
 * the MessageSnapshotFlow receiver, fans each snapshot out to every IPC callback registered
 * through registerCallback, and stops receiving in onDestroy. Foreground start and stop requests
 * reach the FileDownloadService through a weak reference, so they do nothing once the service is
 * gone.
 */
package defaultpackage;

import android.app.Notification;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.liulishuo.filedownloader.i.IFileDownloadIPCCallback;
import com.liulishuo.filedownloader.i.IFileDownloadIPCService;
import com.liulishuo.filedownloader.message.MessageSnapshot;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.model.FileDownloadHeader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadLog;

import java.lang.ref.WeakReference;

/**
 * 下载进度监测器
 */

public class DownloadServiceBinder extends IFileDownloadIPCService.Stub implements DownloadServiceCallbacks, MessageSnapshotFlow.MessageReceiver {
    /**
     * Receives every download command and query; this class adds no state or checks of its own.
     */
    private final DownloadManagerProxy manager;

    // 用于主进程和服务进程通信
    private final RemoteCallbackList<IFileDownloadIPCCallback> callbacks;

    /**
     * Held weakly so the binder does not keep the service alive; each use checks that it is still
     * there.
     */
    private final WeakReference<FileDownloadService> serviceRef;

    /**
     * Registers itself as the snapshot flow's receiver on construction, so a second binder built
     * later replaces this one as the snapshot receiver.
     */
    public DownloadServiceBinder(WeakReference<FileDownloadService> serviceRef, DownloadManagerProxy manager) {
        // RemoteCallbackList tracks remote callbacks and drops those whose process has died.
        this.callbacks = new RemoteCallbackList<IFileDownloadIPCCallback>();
        this.serviceRef = serviceRef;
        this.manager = manager;

        // 和服务一起起停
        MessageSnapshotFlow.getImpl().setReceiver(this);
    }

    /**
     * synchronized because beginBroadcast and finishBroadcast must be paired and cannot overlap on
     * one RemoteCallbackList. The loop sits inside the try, so a RemoteException from one callback
     * ends this broadcast and later callbacks miss the snapshot. Returns the number of callbacks
     * that were registered.
     */
    private synchronized int dispatchSnapshot(final MessageSnapshot snapshot) {
        int N = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < N; i++) {
                callbacks.getBroadcastItem(i).callback(snapshot);
            }
        } catch (RemoteException e) {
            FileDownloadLog.e(this, e, "callback error");
        } finally {
            // finishBroadcast runs even after an error, leaving the list ready for the next
            // broadcast.
            callbacks.finishBroadcast();
        }

        return N;
    }

    @Override
    public void registerCallback(IFileDownloadIPCCallback callback) throws RemoteException {
        this.callbacks.register(callback);
    }

    @Override
    public void unregisterCallback(IFileDownloadIPCCallback callback) throws RemoteException {
        this.callbacks.unregister(callback);
    }

    @Override
    public boolean checkDownloading(String url, String path) throws RemoteException {
        return manager.isDownloading(url, path);
    }

    @Override
    public void start(String url, String path, boolean pathAsDirectory, int callbackProgressTimes, int callbackProgressMinIntervalMillis, int autoRetryTimes, boolean forceReDownload, FileDownloadHeader header, boolean isWifiRequired) throws RemoteException {
        manager.start(url, path, pathAsDirectory, callbackProgressTimes, callbackProgressMinIntervalMillis, autoRetryTimes, forceReDownload, header, isWifiRequired);
    }

    @Override
    public boolean pause(int downloadId) throws RemoteException {
        return manager.pause(downloadId);
    }

    @Override
    public void pauseAllTasks() throws RemoteException {
        manager.pauseAll();
    }

    @Override
    public boolean setMaxNetworkThreadCount(int count) throws RemoteException {
        return manager.setMaxNetworkThreadCount(count);
    }

    @Override
    public long getSofar(int downloadId) throws RemoteException {
        return manager.getSofar(downloadId);
    }

    @Override
    public long getTotal(int downloadId) throws RemoteException {
        return manager.getTotal(downloadId);
    }

    @Override
    public byte getStatus(int downloadId) throws RemoteException {
        return manager.getStatus(downloadId);
    }

    @Override
    public boolean isIdle() throws RemoteException {
        return manager.isIdle();
    }

    @Override
    public void startForeground(int fileDownloadNotificationId, Notification notification) throws RemoteException {
        // After the service is collected the request is silently dropped.
        if (serviceRef != null && serviceRef.get() != null) {
            serviceRef.get().startForeground(fileDownloadNotificationId, notification);
        }
    }

    @Override
    public void stopForeground(boolean removeNotification) throws RemoteException {
        if (serviceRef != null && serviceRef.get() != null) {
            serviceRef.get().stopForeground(removeNotification);
        }
    }

    @Override
    public boolean clearTaskData(int downloadId) throws RemoteException {
        return manager.clearTaskData(downloadId);
    }

    @Override
    public void clearAllTaskData() throws RemoteException {
        manager.clearAllTaskData();
    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients bind directly to this stub.
        return this;
    }

    @Override
    public void onDestroy() {
        // Mirrors the constructor so no snapshots are dispatched once the service is destroyed.
        MessageSnapshotFlow.getImpl().setReceiver(null);

    }

    @Override
    public void receive(MessageSnapshot snapshot) {
        // Each snapshot from the flow goes to all registered callbacks; the count returned is not
        // used.
        dispatchSnapshot(snapshot);
    }

}
