package defaultpackage;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package look-ups for the app itself.
 */
public final class IntentLauncher {
    private IntentLauncher() {
    }

    /** The installed version code of this app, or 0 when the package can't be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
