/*
 * Static accessors over PreferenceHelper for the Wi-Fi scan popup: an on/off flag, a count of
 * scans shown and the time of the last one. Changing the flag also calls refreshEnabled on the
 * WifiSwitchDetector singleton, and isActive asks that detector whether a scan is running.
 * canCheckWifi simply mirrors the flag, and canShowAd is a constant true. Nothing is cached here;
 * every call reads the preferences again.
 */
package defaultpackage;

import com.daltarel.wifiscan.function.wifi.wifiswitch.WifiSwitchDetector;

/**
 * State of the Wi-Fi scan popup: whether the feature is on, how often it has been shown and when
 * it last scanned.
 */
public final class WifiScanState {
    /** Setting the settings screen's Wi-Fi toggle turns off and on; on unless turned off. */
    public static final String KEY_ENABLED = "wifi_switch_enabled";
    private static final String KEY_LAST_SCAN_TIME = "KEY_LAST_SCAN_TIME";
    private static final String KEY_SHOW_COUNT = "wifi_switch_show_count";

    private WifiScanState() {
    }

    public static PreferenceHelper getPrefs() {
        return PreferenceHelper.getInstance();
    }

    public static boolean isWifiSwitchEnabled() {
        // The default of true means a fresh install counts as switched on until false is stored.
        return getPrefs().getBoolean(KEY_ENABLED, true);
    }

    /** Stores the setting and has the popup start or stop listening. */
    public static void setWifiSwitchEnabled(boolean enabled) {
        // The value is written before the detector is refreshed.
        getPrefs().putBoolean(KEY_ENABLED, enabled);
        WifiSwitchDetector.getInstance().refreshEnabled();
    }

    /** Wi-Fi is checked only while the feature is on. */
    public static boolean canCheckWifi() {
        return isWifiSwitchEnabled();
    }

    /** Ads may follow a scan: nothing is bought in this build, so always. */
    public static boolean canShowAd() {
        return true;
    }

    public static int getShowCount() {
        return getPrefs().getInt(KEY_SHOW_COUNT, 0);
    }

    /** Records a scan shown now. */
    public static void markScanStarted() {
        getPrefs().putLong(KEY_LAST_SCAN_TIME, System.currentTimeMillis());
        // The count is read and then written back plus one, so a stored 3 becomes 4 and the first
        // call ever stores 1 (from the default 0). The scan time is written in milliseconds since
        // the epoch.
        getPrefs().putInt(KEY_SHOW_COUNT, getShowCount() + 1);
    }

    /** True while the popup scans. */
    public static boolean isActive() {
        return WifiSwitchDetector.getInstance().isScanning();
    }
}
