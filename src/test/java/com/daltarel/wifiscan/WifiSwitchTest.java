/*
 * Robolectric tests of the Wi-Fi feature that drive the app through remote config, broadcasts,
 * EventBus posts and main-looper time, then check the events posted and the Flurry statistics
 * logged. The first test follows a popup scan from a Wi-Fi connect to its result and checks the
 * order of scan events. The second checks each reason the interstitial controller gives for not
 * requesting an ad, and the native ad pool's counting and view binding. mark and flurry work
 * together: mark saves the current length of the Flurry log, and flurry searches only what was
 * logged after it.
 */
package com.daltarel.wifiscan;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import com.daltarel.wifiscan.eventbus.event.OnWifiScanEvent;
import com.daltarel.wifiscan.function.wifi.wifiswitch.WifiSwitchDetector;
import com.facebook.ads.NativeAd;
import com.flurry.android.FlurryAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import defaultpackage.ConfigCenter;
import defaultpackage.NativeAdManager;
import defaultpackage.RemoteConfig;
import defaultpackage.WifiAdController;
import defaultpackage.WifiAdLoadedEvent;
import defaultpackage.WifiScanState;
import defaultpackage.WifiSwitchScanEndEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiSwitchTest {

    /**
     * Records events as strings in the order they arrive, so one toString comparison checks both
     * the content and the order.
     */
    public static class Catcher {
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onEnd(WifiSwitchScanEndEvent e) {
            events.add("end:" + e.result);
        }

        @Subscribe
        public void onScan(OnWifiScanEvent e) {
            events.add("scan:" + e.type);
        }
    }

    /**
     * The index into FlurryAgent's logged events where the current step's search begins.
     */
    private static int mark;

    /** Marks where the events of the next step start. */
    private static void mark() {
        mark = FlurryAgent.getLoggedEvents().size();
    }

    /**
     * The value of attribute key in the latest Flurry event of that name sent since the mark,
     * waiting for the statistics thread.
     */
    private static String flurry(String event, String key) throws InterruptedException {
        // Polls up to 200 times, 25 ms apart (about 5 s in total), because statistics are logged
        // on another thread. Each pass scans from the newest entry down to the mark, so the latest
        // matching event wins. A timeout returns null, which makes the caller's assertEquals fail.
        for (int i = 0; i < 200; i++) {
            List<FlurryAgent.LoggedEvent> events = FlurryAgent.getLoggedEvents();
            for (int j = events.size() - 1; j >= mark; j--) {
                if (events.get(j).name.equals(event) && events.get(j).params.containsKey(key)) {
                    return events.get(j).params.get(key);
                }
            }
            Thread.sleep(25);
        }
        return null;
    }

    /**
     * Sensitivity is always 1.5. The pool assertions in the second test depend on that value.
     */
    private static RemoteConfig.Values config(boolean enabled, String unitId, int periodLimit) {
        RemoteConfig.Values v = new RemoteConfig.Values();
        v.enabled = enabled;
        v.unitId = unitId;
        v.periodLimit = periodLimit;
        v.sensitivity = 1.5f;
        return v;
    }

    @Test
    public void scanPopupStepsThroughItsChecksPostsTheResultAndHides() throws Exception {
        Catcher catcher = new Catcher();
        EventBus.getDefault().register(catcher);
        try {
            // The app's start has set up the ad controller and, the switch being on, the popup.
            ConfigCenter.getInstance().putConfig(0, config(true, "unit-1", 5));
            shadowOf(Looper.getMainLooper()).idle();
            WifiSwitchDetector detector = WifiSwitchDetector.getInstance();
            assertTrue(detector.enabled);
            // Kept as a baseline so the count is checked as a difference rather than an absolute
            // number.
            int shown = WifiScanState.getShowCount();

            // A Wi-Fi connect asks for the ad the scan waits for; none fills.
            mark();
            // A NETWORK_STATE_CHANGED broadcast carrying a CONNECTED Wi-Fi NetworkInfo, the app's
            // trigger for a connect.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                    .putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("no_fill", flurry("ad_fail_reason", "wifi_normal"));

            // An ad loaded for a new user starts a scan; the request itself runs to "no fill".
            mark();
            EventBus.getDefault().post(new WifiAdLoadedEvent());
            // The window comes up 500 ms later and the scan starts.
            shadowOf(Looper.getMainLooper()).idleFor(510, TimeUnit.MILLISECONDS);
            assertEquals("scan:0", catcher.events.get(0));
            assertEquals(shown + 1, WifiScanState.getShowCount());
            assertEquals("no_fill", flurry("ad_fail_reason", "wifi_normal"));

            // Security, portal and internet steps, each with its animation, then the result.
            for (int i = 0; i < 60 && !catcher.events.contains("end:0"); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            }
            // The exact list: the scan started with type 0, ended with result 0, then a type 1
            // scan event followed. No other events came in between.
            assertEquals("[scan:0, end:0, scan:1]", catcher.events.toString());
            assertFalse(detector.isScanning());
            assertEquals("scan_end_no_ad", flurry("wifi_switch_status", "wifi_switch"));
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
    }

    @Test
    public void interstitialGatesAndNativeAdPoolCounters() throws Exception {
        WifiAdController ads = WifiAdController.getInstance();
        mark();
        // Each of the three configs breaks exactly one condition (switch off, empty unit id,
        // period limit 0), and each is matched to its own Flurry reason.
        ConfigCenter.getInstance().putConfig(0, config(false, "unit-1", 5));
        assertFalse(ads.shouldRequestAd());
        assertEquals("load_switch_false", flurry("ad_fail_reason", "wifi"));
        mark();
        ConfigCenter.getInstance().putConfig(0, config(true, "", 5));
        assertFalse(ads.shouldRequestAd());
        assertEquals("load_null_unit_id", flurry("ad_fail_reason", "wifi"));
        mark();
        ConfigCenter.getInstance().putConfig(0, config(true, "unit-1", 0));
        assertFalse(ads.shouldRequestAd());
        assertEquals("load_no_need_req", flurry("ad_fail_reason", "wifi"));
        ConfigCenter.getInstance().putConfig(0, config(true, "unit-1", 5));
        // With every condition valid, the controller agrees to request an ad.
        assertTrue(ads.shouldRequestAd());
        // Nothing ever loads, so there is nothing to show.
        assertFalse(ads.isAdReady(RuntimeEnvironment.getApplication()));
        mark();
        // Showing with nothing loaded logs show_ad_no_ad under the wifi_normal key rather than
        // showing anything.
        ads.showAd(RuntimeEnvironment.getApplication());
        assertEquals("show_ad_no_ad", flurry("ad_fail_reason", "wifi_normal"));

        // The config's sensitivity is the pool's per-position share: 1.5 ads a time consumes
        // 1, then 2 once the halves add up.
        NativeAdManager pool = NativeAdManager.getInstance();
        assertEquals(1.5f, pool.getFloat(0), 0f);
        int first = pool.consumeCount(0, true);
        int second = pool.consumeCount(0, true);
        // The two consuming calls return 1 and 2 in some order, totalling 3, so their sum is
        // checked rather than each value.
        assertEquals(3, first + second);
        // With false, the call returns 1 here.
        assertEquals(1, pool.consumeCount(0, false));

        NativeAd ad = new NativeAd(RuntimeEnvironment.getApplication(), "p");
        pool.addAd(0, "u", ad);
        View view = new View(RuntimeEnvironment.getApplication());
        pool.bindViewsAt(0, "u", java.util.Collections.singletonList(view));
        // Binding takes effect only after the main looper runs, so the registered view is checked
        // after idle. Unbinding below works the same way.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(view, ad.getRegisteredView());
        pool.unbindViews(java.util.Collections.singletonList(view));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ad.getRegisteredView());
    }
}
