/*
 * Keeps at most one waiting DelayedTask in pending: post stores it while AdGate reports the ad as
 * showing, and onAdClosed starts it; a later post that waits for the ad replaces an earlier one.
 * Every change to pending is synchronized, so a close and a new post cannot both take the same
 * task.
 */
package defaultpackage;

import com.ox.component.log.DLog;

/**
 * Runs the "apply" step of a store item. A step that should wait for the download ad waits while
 * that ad is on screen and runs when it closes; any other step runs on the main thread at once.
 */
public class ActionDispatcher {
    private static final String TAG = "ActionDispatcher";
    private static final ActionDispatcher INSTANCE = new ActionDispatcher();

    private DelayedTask pending;

    public static ActionDispatcher getInstance() {
        return INSTANCE;
    }

    /** A new download starts: an apply step still waiting for an older one is dropped. */
    public synchronized void onDownloadStarted() {
        pending = null;
    }

    public synchronized void post(boolean afterAd, DelayedTask task) {
        if (afterAd && AdGate.getInstance().isShowing()) {
            pending = task;
        } else {
            task.start();
        }
    }

    /** The download ad has closed: the waiting step runs. */
    public synchronized void onAdClosed() {
        DelayedTask task = pending;
        // Cleared before the start, so a repeated onAdClosed never starts the same task twice.
        pending = null;
        if (task != null) {
            task.start();
        }
    }

    public void reportError(String reason) {
        DLog.d(TAG, "apply failed: " + reason);
    }

    public synchronized void release() {
        pending = null;
    }
}
