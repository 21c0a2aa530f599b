/*
 * A lazily made singleton that answers questions about the user and the current Wi-Fi. The user's
 * kind comes from the statistics library and from a string held by AppRuntime. Wi-Fi details are
 * read from WifiManager on each call and never cached. For change events, the first added listener
 * registers a receiver for the network-state broadcast; the receiver passes each change in
 * connection to every listener, and removing the last listener unregisters it. The add and remove
 * methods are synchronized so that registration and the flag stay in step.
 */
package defaultpackage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.umeng.umengsdk.UmengStatistics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's kind (new, bought) and the state of the Wi-Fi network, with listeners told when Wi-Fi
 * connects or drops.
 */
public final class UserTypeChecker {
    private static UserTypeChecker instance;
    /**
     * The application context, used both for registering the receiver and for reaching system
     * services.
     */
    private final Context context = AppContext.getContext();
    /**
     * Copy-on-write, so the receiver can loop over the listeners while another thread adds or
     * removes one.
     */
    private final List<WifiChangeListener> listeners = new CopyOnWriteArrayList<>();
    private WifiChecker.Listener checkListener;
    /**
     * Tracks whether wifiReceiver is registered, so it is registered at most once and unregistered
     * only when it was registered.
     */
    private boolean receiverRegistered;
    /**
     * Null until the first broadcast, so the first state seen is always passed on. The value is
     * kept when the receiver is unregistered, so after a new registration a state equal to the
     * last one is not reported.
     */
    private Boolean lastConnected;

    public interface WifiChangeListener {
        void onWifiAvailable();

        void onWifiLost();
    }

    private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // A missing extra counts as disconnected.
            boolean connected = info != null && info.isConnected();
            // Only a change is passed on: the state broadcast repeats while nothing changes.
            if (lastConnected != null && lastConnected == connected) {
                return;
            }
            // A receiver registered without a handler runs on the main thread, so listeners are
            // called there.
            lastConnected = connected;
            for (WifiChangeListener l : listeners) {
                if (connected) {
                    l.onWifiAvailable();
                } else {
                    l.onWifiLost();
                }
            }
        }
    };

    private UserTypeChecker() {
    }

    /**
     * Synchronized, so two threads asking at the same time get the same instance.
     */
    public static synchronized UserTypeChecker getInstance() {
        if (instance == null) {
            instance = new UserTypeChecker();
        }
        return instance;
    }

    /** Installed less than 24 hours ago. */
    public boolean isNewUser() {
        return UmengStatistics.isNewUser();
    }

    /** Came from a paid campaign; this build has no install referrer, so never. */
    public boolean isBuyUser() {
        // Only the string "true", in any case, gives true; null or any other string gives false.
        return Boolean.parseBoolean(AppRuntime.getInstance().getBuyUser());
    }

    /** 1 for a bought user, 0 otherwise. */
    public int getUserType() {
        return isBuyUser() ? 1 : 0;
    }

    public synchronized void addWifiChangeListener(WifiChangeListener listener) {
        // Adding the same listener twice keeps a single entry, so it is told once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (!receiverRegistered) {
            // Set before registering, so every later add only extends the list.
            receiverRegistered = true;
            context.registerReceiver(wifiReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        }
    }

    public synchronized void removeWifiChangeListener(WifiChangeListener listener) {
        listeners.remove(listener);
        // Unregisters only when the last listener is gone and the receiver is registered, so
        // removing listeners twice never unregisters twice.
        if (listeners.isEmpty() && receiverRegistered) {
            receiverRegistered = false;
            context.unregisterReceiver(wifiReceiver);
        }
    }

    public void setCheckListener(WifiChecker.Listener listener) {
        checkListener = listener;
    }

    public WifiChecker.Listener getCheckListener() {
        return checkListener;
    }

    public void setWifiChecked(boolean checked) {
        // Stores the time of the check under "wifi_checked_time", or 0 to clear it.
        PreferenceHelper.getInstance().putLong("wifi_checked_time", checked ? System.currentTimeMillis() : 0L);
    }

    private WifiInfo connectionInfo() {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Null when the Wi-Fi service is unavailable; the callers treat that as no connection.
        return wm == null ? null : wm.getConnectionInfo();
    }

    public boolean isWifiConnected() {
        WifiInfo info = connectionInfo();
        // A network id of -1 means the device is not on a known network.
        return info != null && info.getNetworkId() != -1;
    }

    public String getBssid() {
        WifiInfo info = connectionInfo();
        return info == null ? null : info.getBSSID();
    }

    /** The network's name without the quotes the system puts around it. */
    public String getSsid() {
        WifiInfo info = connectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // Strips only a matching pair of double quotes around the name. The length check keeps a
        // lone quote as it is, because substring would otherwise get an end index before its
        // start.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** 1 for an open network (no WEP, WPA or EAP in its scan result), 0 otherwise. */
    public int getSecurityType() {
        String bssid = getBssid();
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Uses the scan list the system last kept. An access point missing from it, or a missing
        // BSSID, gives 0.
        List<ScanResult> results = wm == null ? null : wm.getScanResults();
        if (bssid != null && results != null) {
            for (ScanResult r : results) {
                if (TextUtils.equals(bssid, r.BSSID)) {
                    String caps = r.capabilities == null ? "" : r.capabilities;
                    // These are plain substring tests, so WPA2 and WPA-PSK count as WPA; a
                    // capability string with none of the three marks the network as open.
                    return caps.contains("WEP") || caps.contains("WPA") || caps.contains("EAP") ? 0 : 1;
                }
            }
        }
        return 0;
    }
}
