package defaultpackage;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Version checks of downloadable content against the app.
 */
public class VersionChecker {

    /** The app's version code, or 1 when it cannot be read. */
    public static int getCurrentVersion() {
        Context context = AppContext.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}
