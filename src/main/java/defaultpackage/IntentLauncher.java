/*
 * Static helpers that open the system app-details screen for a package and read this app's version
 * code from the PackageManager.
 */
package defaultpackage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * Package look-ups for the app itself, and the system page of a package.
 */
public final class IntentLauncher {
    private IntentLauncher() {
    }

    /** Opens the system's page of the package the "package:" URI names (to uninstall it). */
    public static void launch(Context context, Uri packageUri) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
        // The context may not be an Activity, and starting an activity from a non-Activity context
        // without a new task fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // When no activity handles the settings action, the method just returns, so callers
            // get no signal that nothing opened.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no settings screen to open
        }
    }

    /** The installed version code of this app, or 0 when the package can't be read. */
    public static int getVersionCode(Context context) {
        try {
            // Looks up this app's own package name, so a missing package is not expected; 0 then
            // stands for unknown.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
