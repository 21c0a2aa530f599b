/*
 * Matches the names reported by the store screens against one key and sets two flags, each of
 * which stays true once set. Every match and every error is logged.
 */
package defaultpackage;

import android.text.TextUtils;

import com.ox.component.log.DLog;

/**
 * Follows the item a notification click led to: the store screens report the start and end of
 * downloads through {@link AppEventHelper}, and this records whether that item's download began
 * and ended.
 */
public class StoreItemCallback implements AppCallback {
    private static final String TAG = "StoreItemCallback";

    private final String key;
    private final String name;
    private final int type;
    /**
     * Never reset, so a second start or end for the same key changes nothing.
     */
    private boolean started;
    private boolean finished;

    /** key is what the screens report (a group name or package name), type the content type. */
    public StoreItemCallback(String key, String name, int type) {
        this.key = key;
        this.name = name;
        this.type = type;
    }

    @Override
    public void onStart(String name) {
        // TextUtils.equals also treats two nulls as equal. Reports for any other item are ignored.
        if (TextUtils.equals(key, name)) {
            started = true;
            DLog.d(TAG, "download of notified item " + this.name + " (type " + type + ") started");
        }
    }

    @Override
    public void onEnd(String name) {
        if (TextUtils.equals(key, name)) {
            finished = true;
            DLog.d(TAG, "download of notified item " + this.name + " (type " + type + ") finished");
        }
    }

    @Override
    public void onError(String error) {
        // Errors carry no item name, so every error is logged, and the flags stay as they were.
        DLog.d(TAG, "notified item " + name + ": " + error);
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isFinished() {
        return finished;
    }
}
