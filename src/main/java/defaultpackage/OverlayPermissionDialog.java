package defaultpackage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.melbera.camera.R;

/**
 * Asks for permissions: the overlay ("draw over other apps") permission through a dialog that
 * leads to its settings page, and runtime permissions. Screens hear back with request code 4008.
 */
public final class OverlayPermissionDialog {
    private static final int REQUEST_CODE = 4008;

    private OverlayPermissionDialog() {
    }

    /** Explains the overlay permission; OK opens its settings page for this app. */
    public static void show(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.overlay_permission_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + activity.getPackageName()));
                            try {
                                activity.startActivityForResult(intent, REQUEST_CODE);
                            } catch (ActivityNotFoundException e) {
                                // no settings page on this device
                            }
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** True while the permission is not granted, so it still has to be asked for. */
    public static boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(AppContext.getContext(), permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permission with the system dialog and returns true; when the user has turned
     * the dialog off, opens the app's settings page instead and returns false.
     */
    public static boolean requestPermission(Activity activity, int requestCode, String permission) {
        if (!PreferenceHelper.getInstance().getBoolean("permission_asked_" + permission, false)
                || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            PreferenceHelper.getInstance().putBoolean("permission_asked_" + permission, true);
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            return true;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
        return false;
    }
}
