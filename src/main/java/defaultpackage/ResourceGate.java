/*
 * Keeps one process-wide busy flag that a broadcast receiver sets when the media scanner starts
 * and clears when it finishes; the end of a scan goes to a one-shot listener. getInstance
 * registers the receiver through ReceiverManager, so get the instance before relying on isBusy.
 * Until a start broadcast arrives, the flag reads false.
 */
package defaultpackage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells whether the media store is being rebuilt (a media scan is running), so the preview loads
 * its media only once the scan has finished; the ready listener hears the end of the scan.
 */
public final class ResourceGate {
    private static final ResourceGate INSTANCE = new ResourceGate();

    /** Told once the media store is ready again. */
    public interface ReadyListener {
        void onReady();
    }

    private boolean busy;
    private ReadyListener readyListener;

    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(intent.getAction())) {
                setBusy(true);
            } else if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(intent.getAction())) {
                setBusy(false);
            }
        }
    };

    private ResourceGate() {
    }

    public static ResourceGate getInstance() {
        INSTANCE.watch();
        return INSTANCE;
    }

    private void watch() {
        ReceiverManager manager = ReceiverManager.getInstance();
        if (!manager.isRegistered(scanReceiver)) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
            filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
            // The scanner broadcasts carry a file URI, and an IntentFilter with no data scheme
            // does not match intents that carry data.
            filter.addDataScheme("file");
            manager.register(scanReceiver, filter);
        }
    }

    public synchronized boolean isBusy() {
        return busy;
    }

    public synchronized void setReadyListener(ReadyListener listener) {
        readyListener = listener;
    }

    private void setBusy(boolean busy) {
        ReadyListener listener;
        synchronized (this) {
            this.busy = busy;
            // The listener is taken and cleared under the lock but called outside it. It runs at
            // most once per registration and can call back into this class without holding the
            // monitor.
            listener = busy ? null : readyListener;
            if (!busy) {
                readyListener = null;
            }
        }
        if (listener != null) {
            listener.onReady();
        }
    }
}
