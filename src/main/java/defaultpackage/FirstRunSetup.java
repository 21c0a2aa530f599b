/*
 * Builds a plain-text ACTION_SEND intent holding the store link for the app's own package name and
 * opens the system chooser. The callback hears the outcome, and setSource must be called before
 * start for the source to appear in the log.
 */
package defaultpackage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.ox.component.log.DLog;

/**
 * The "share the app" prompt: offers the app's store page to the share targets of the device.
 */
public class FirstRunSetup {
    private final Activity activity;
    private final RateHelper.RateCallback callback;
    private String source = "";

    public FirstRunSetup(Activity activity, RateHelper.RateCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** Where the prompt was opened from, for the log. */
    public void setSource(String source) {
        this.source = source;
    }

    public void start() {
        DLog.d("FirstRunSetup", "share from " + source);
        Intent share = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        try {
            activity.startActivity(Intent.createChooser(share, null));
            // onConfirm means the chooser was opened, not that anything was shared.
            if (callback != null) {
                callback.onConfirm();
            }
        } catch (ActivityNotFoundException e) {
            // No activity can handle the share, so the prompt counts as dismissed; in either
            // branch the callback may be null.
            if (callback != null) {
                callback.onDismissed();
            }
        }
    }
}
