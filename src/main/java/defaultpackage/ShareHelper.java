package defaultpackage;

import android.text.TextUtils;

/**
 * Share target helpers.
 */
public class ShareHelper {

    /** Whether the share target is this app itself (not remembered as a recent target). */
    public static boolean isSameShareInfo(String pkgName, String activityName) {
        return TextUtils.equals(pkgName, AppContext.getPackageName());
    }
}
