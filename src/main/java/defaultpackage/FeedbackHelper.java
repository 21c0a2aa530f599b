/*
 * Static helpers: one builds a mail intent from app and device details, and the other stamps the
 * time the rate dialog counts from.
 */
package defaultpackage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.melbera.camera.R;

/**
 * Feedback by e-mail, and the rate dialog's "remind me later".
 */
public final class FeedbackHelper {

    private FeedbackHelper() {
    }

    /**
     * Opens the user's mail app on a feedback message: the subject names the app and its version,
     * the body starts with the device and system version. No address is filled in.
     */
    public static void show(Context context) {
        // Stays empty when the package lookup throws, so the subject can still be built.
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        // A mailto: uri with no address limits the choice to apps that handle mail.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject,
                context.getString(R.string.app_name), version == null ? "" : version));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.feedback_body,
                Build.MANUFACTURER + " " + Build.MODEL, Build.VERSION.RELEASE));
        // Needed because the given context might not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles mailto:, the user gets a short message and the exception goes no
            // further.
            Toast.makeText(context, R.string.feedback_no_mail_app, Toast.LENGTH_SHORT).show();
        }
    }

    /** The rate dialog asks again a full day from now. */
    public static void remindLater(Context context) {
        // Stores the current time under the rate dialog's last-shown key, as if the dialog had
        // just been shown.
        PreferenceHelper.getInstance().putLong("RATE_DIALOG_LAST_SHOWN_TIME", System.currentTimeMillis());
    }
}
