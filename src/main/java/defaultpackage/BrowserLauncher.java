/*
 * Starts an ACTION_VIEW intent for the parsed link and reports whether some app took it.
 */
package defaultpackage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ox.component.log.DLog;

/**
 * Opens a web or app-store link in whatever app handles it.
 */
public final class BrowserLauncher {
    private BrowserLauncher() {
    }

    /** False when the link is empty or no app can open it. */
    public static boolean openUrl(Context context, String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the
        // application's, start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            DLog.d("BrowserLauncher", "no app for " + url);
            return false;
        }
    }
}
