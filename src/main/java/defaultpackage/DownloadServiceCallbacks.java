/*
 * Mirrors a service's start, bind and destroy calls, but onStartCommand returns void rather than a
 * start mode.
 */
package defaultpackage;

import android.content.Intent;
import android.os.IBinder;

/**
 * The part of the download service's lifecycle a service handler takes over.
 */
public interface DownloadServiceCallbacks {
    void onStartCommand(Intent intent, int flags, int startId);

    IBinder onBind(Intent intent);

    void onDestroy();
}
