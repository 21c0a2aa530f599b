/*
 * Compares a resource's minimum version code with the installed app's version code, which is read
 * from the package manager on every call.
 */
package defaultpackage;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether this app version can use a store resource (filter, sticker, background, template...),
 * whose entry names the lowest app version code that supports it. The resource type is passed
 * along by every caller; the rule is the same for all of them.
 */
public class VersionChecker {

    /** Version code of the running app, or 0 when it cannot be read. */
    public static int getCurrentVersion() {
        Context context = AppContext.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // With 0, every positive requirement fails while the version is unknown.
            return 0;
        }
    }

    public static boolean isVersionAllowed(Context context, int type, int requiredVersion) {
        // Required 120 against installed 118 gives false, and against 120 gives true; a
        // requirement of 0 or less always passes. Neither context nor type changes the result.
        return requiredVersion <= getCurrentVersion();
    }
}
