package defaultpackage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import com.melbera.camera.R;
import com.ox.component.log.DLog;

/**
 * "Tell your friends": a dialog that offers to share the app's store page, opened from the
 * settings panel and by the rate flow. Share opens the system share sheet and counts as
 * confirmed; anything else as dismissed.
 */
public class FirstRunSetup {
    private final Activity activity;
    private final RateHelper.RateCallback callback;
    private String source = "";

    public FirstRunSetup(Activity activity, RateHelper.RateCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** Where the dialog was opened from, for the log. */
    public void setSource(String source) {
        this.source = source;
    }

    public void start() {
        DLog.d("FirstRunSetup", "share dialog from " + source);
        final boolean[] confirmed = {false};
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.share_app_title)
                .setMessage(activity.getString(R.string.share_app_message, activity.getString(R.string.app_name)))
                .setPositiveButton(R.string.share_app_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        confirmed[0] = true;
                        share();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (callback != null) {
                    if (confirmed[0]) {
                        callback.onConfirm();
                    } else {
                        callback.onDismissed();
                    }
                }
            }
        });
        dialog.show();
    }

    private void share() {
        String url = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text,
                activity.getString(R.string.app_name), url));
        try {
            activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_app_title)));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
