package defaultpackage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.daltarel.wifiscan.function.wifi.wifiswitch.WifiSwitchDetector;

/**
 * Holds the settings screen's Wi-Fi auto-scan switch and runs the periodic Wi-Fi check: while the
 * switch is on, the Wi-Fi popup is kept listening for networks to scan.
 */
public class PeriodicTaskScheduler {
    /** How often the Wi-Fi check runs, in ms. */
    static final long WIFI_CHECK_INTERVAL = 6 * 60 * 60 * 1000L;

    private static final PeriodicTaskScheduler INSTANCE = new PeriodicTaskScheduler();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean scheduled;

    private final Runnable wifiCheck = new Runnable() {
        @Override
        public void run() {
            if (isWifiScanEnabled()) {
                WifiSwitchDetector.getInstance().refreshEnabled();
            }
            handler.postDelayed(this, WIFI_CHECK_INTERVAL);
        }
    };

    private PeriodicTaskScheduler() {
    }

    public static PeriodicTaskScheduler getInstance() {
        return INSTANCE;
    }

    public boolean isWifiScanEnabled() {
        return PreferenceHelper.getInstance().getBoolean(WifiScanState.KEY_ENABLED, true);
    }

    /** Stores the switch; {@link WifiScanTracker#track(boolean)} applies it to the popup. */
    public void setWifiScanEnabled(boolean enabled) {
        PreferenceHelper.getInstance().putBoolean(WifiScanState.KEY_ENABLED, enabled);
    }

    /**
     * Starts the periodic Wi-Fi check; with restart the running schedule starts over, the first
     * check running on the next main-loop turn.
     */
    public void schedule(Context context, boolean restart) {
        if (scheduled && !restart) {
            return;
        }
        handler.removeCallbacks(wifiCheck);
        handler.post(wifiCheck);
        scheduled = true;
    }
}
