// Stand-in for the ad SDK's runtime (AppRuntime in the ad plumbing the app calls): the SDK's app
// key and switches, and the install and first-launch times it keeps. Ads are switched on; the
// night block is off; no install referrer, so the user is not a bought one.
package defaultpackage;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppRuntime {
    private static final AppRuntime INSTANCE = new AppRuntime();
    private final SdkConfig sdkConfig = new SdkConfig();

    public static AppRuntime getInstance() {
        return INSTANCE;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    /** The package's first install time. */
    public long getInstallTime() {
        Context c = AppContext.getContext();
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    /** The time the SDK first ran, stored on first use. */
    public long getFirstLaunchTime() {
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        long first = prefs.getLong("sdk_first_launch_time", 0L);
        if (first == 0L) {
            first = System.currentTimeMillis();
            prefs.putLong("sdk_first_launch_time", first);
        }
        return first;
    }

    /** Whether the app has been in use for at least the given time since its first launch. */
    public boolean hasUsedSince(long ms) {
        return System.currentTimeMillis() - getFirstLaunchTime() >= ms;
    }

    public String getBuyUser() {
        return "false";
    }

    public static class SdkConfig {
        public int getAppKey() {
            return 0;
        }

        public boolean isAdEnabled() {
            return true;
        }

        public boolean isNightBlockEnabled() {
            return false;
        }
    }
}
