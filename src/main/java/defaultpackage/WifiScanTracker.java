/*
 * Singleton that applies the auto-scan switch to WifiSwitchDetector. Every call to track refreshes
 * the detector. Only a false value also hides the floating popup, so switching on never hides
 * anything that is already on screen.
 */
package defaultpackage;

import com.daltarel.wifiscan.function.wifi.wifiswitch.WifiSwitchDetector;

/**
 * Applies the Wi-Fi auto-scan switch to the Wi-Fi popup: on, it listens for networks to scan;
 * off, it stops listening and a popup on screen is hidden.
 */
public class WifiScanTracker {
    /**
     * Created eagerly when the class loads and holds no state, so every caller shares the same
     * stateless object.
     */
    private static final WifiScanTracker INSTANCE = new WifiScanTracker();

    private WifiScanTracker() {
    }

    public static WifiScanTracker getInstance() {
        return INSTANCE;
    }

    public void track(boolean enabled) {
        WifiSwitchDetector detector = WifiSwitchDetector.getInstance();
        detector.refreshEnabled();
        // When enabled is true, hideFloat is not called.
        if (!enabled) {
            detector.hideFloat();
        }
    }
}
