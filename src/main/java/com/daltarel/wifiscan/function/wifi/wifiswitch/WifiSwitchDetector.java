/*
 * Singleton that watches Wi-Fi availability and screen lock state and shows a floating overlay
 * that runs a Wi-Fi check, then shows either the result or an ad. onWifiAvailable and the unlock
 * receiver go through retryAdOrScan, which either shows the overlay at once through restartCheck
 * and showFloatWindow, or starts an ad load and, for new users only, waits for WifiAdLoadedEvent
 * to call restartCheck. After a 500 ms delay, showFloatWindow resets the per-scan state, makes
 * this object the check listener and posts a start-scan event. onCheckStateChanged then collects
 * resultFlags until a WifiSwitchScanEndEvent renders the outcome and schedules a 5 s auto-hide.
 * The screenUnlocked and pendingShow fields carry a show that was asked for while the screen was
 * locked over to the next unlock.
 */
package com.daltarel.wifiscan.function.wifi.wifiswitch;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.b1.b2.b3.receiver.ScreenStatusBroadcastReceiver;
import com.ox.component.log.DLog;
import com.ox.component.utils.thread.ThreadPool;
import com.daltarel.wifiscan.R;
import com.daltarel.wifiscan.eventbus.event.OnWifiScanEvent;

import defaultpackage.AdClickEvent;
import defaultpackage.Analytics;
import defaultpackage.AppContext;
import defaultpackage.EventTracker;
import defaultpackage.PreferenceHelper;
import defaultpackage.PurchaseStatusChangedEvent;
import defaultpackage.TimeUtils;
import defaultpackage.UserTypeChecker;
import defaultpackage.WifiAdController;
import defaultpackage.WifiAdLoadedEvent;
import defaultpackage.WifiAdRequestErrorEvent;
import defaultpackage.WifiChecker;
import defaultpackage.WifiScanState;
import defaultpackage.WifiSpeedInfo;
import defaultpackage.WifiSwitchOverlay;
import defaultpackage.WifiSwitchScanEndEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiSwitchDetector implements UserTypeChecker.WifiChangeListener, WifiChecker.Listener {
    /**
     * Set only by getInstance; registerReceivers and unregisterReceivers pass this field, not
     * this, as the Wi-Fi change listener.
     */
    private static WifiSwitchDetector instance = null;
    /**
     * Written only by refreshEnabled, from the stored Wi-Fi switch setting.
     */
    public boolean enabled = false;
    private Context context = AppContext.getContext();
    private WifiSwitchOverlay floatWindow;
    /**
     * The same Runnable instance is both posted by scheduleHide and removed by removeHideTask,
     * which is what lets a pending 5 s hide be cancelled.
     */
    private Runnable hideFloatTask = new Runnable() {
        @Override
        public void run() {
            if (WifiSwitchDetector.this.floatWindow != null) {
                WifiSwitchDetector.this.floatWindow.dismiss();
            }
        }
    };
    /**
     * Latest state reported to onCheckStateChanged; reset to 0 each time a new scan window is
     * shown.
     */
    private int lastScanState = 0;
    private WifiSwitchLockedReceiver lockedReceiver;
    /**
     * Set when showFloatWindow runs while the screen is locked; WifiSwitchUnlockedReceiver
     * consumes it on the next unlock.
     */
    private boolean pendingShow = false;
    /**
     * Keeps unregisterReceivers from unregistering twice, because Context.unregisterReceiver
     * throws IllegalArgumentException for a receiver that is not registered.
     */
    private boolean receiversUnregistered = false;
    /**
     * Set to 4 when a scan window starts and to 0 when a scan-end event is handled; setScanStatus
     * can also overwrite it.
     */
    private int scanStatus = 0;
    /**
     * Starts true; the locked receiver clears it and the unlocked receiver sets it, and
     * showFloatWindow defers the show while it is false.
     */
    private boolean screenUnlocked = true;
    /**
     * True from the delayed show until scan end or hideFloat; while it is set, showFloatWindow
     * refuses a second show.
     */
    private boolean scanning = false;
    /**
     * Counts reloads after ad request errors for new users; capped at 3 by onWifiAdRequestError.
     */
    private int adRetryCount = 0;
    /**
     * Built up by onCheckStateChanged: state 2 sets bit 1, state 3 sets bit 2, and security type 1 sets bit 4.
     * It is cleared to 0 when a new scan window is shown.
     */
    private int resultFlags = 0;
    /**
     * Only ever written, to false, by restartCheck.
     */
    private boolean rescanPending = false;
    /**
     * SSID captured when the window is shown; it is the argument of the "need portal" status text
     * at scan end.
     */
    private String portalDesc;
    /**
     * Set by the stop button and cleared on each new show; at a successful scan end it picks the
     * stop-scan title over the speed title.
     */
    private boolean scanFinished;
    private UserTypeChecker wifiStateHelper = UserTypeChecker.getInstance();
    private WifiSwitchUnlockedReceiver unlockedReceiver;
    private PreferenceHelper appConfig = WifiScanState.getPrefs();
    private static final String TAG = WifiSwitchDetector.class.getName();

    public boolean isScanning() {
        return this.scanning;
    }

    /**
     * The unlocked receiver listens for actionOne and actionThree here, and the locked receiver
     * for actionTwo; the Wi-Fi change listener is added only later, by registerReceivers.
     */
    private WifiSwitchDetector() {
        EventBus.getDefault().register(this);
        this.unlockedReceiver = new WifiSwitchUnlockedReceiver();
        this.lockedReceiver = new WifiSwitchLockedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ScreenStatusBroadcastReceiver.actionOne);
        intentFilter.addAction(ScreenStatusBroadcastReceiver.actionThree);
        this.context.registerReceiver(this.unlockedReceiver, intentFilter);
        this.context.registerReceiver(this.lockedReceiver, new IntentFilter(ScreenStatusBroadcastReceiver.actionTwo));
        this.receiversUnregistered = false;
    }

    /**
     * Returns true when (resultFlags & flag) equals exactly 1, or when bit 2 or bit 4 of
     * resultFlags is set; the last two tests ignore flag. Example: hasResultFlag(4) with
     * resultFlags 2 gives 2&4 = 0 for the first test, but bit 2 is set, so the result is true;
     * with resultFlags 1 it gives 0, and bits 2 and 4 are clear, so the result is false.
     */
    public boolean hasResultFlag(int flag) {
        int matched = 0;
        if ((this.resultFlags & flag) == 1) {
            matched = 0 + 1;
        }
        if ((this.resultFlags & 2) == 2) {
            matched++;
        }
        if ((this.resultFlags & 4) == 4) {
            int matched2 = matched + 1;
            return matched2 > 0;
        } else if (matched > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Passes noAd=false, so the window only appears if WifiAdController.shouldRequestAd() is true
     * at that moment.
     */
    private void restartCheck() {
        this.rescanPending = false;
        showFloatWindow(false);
    }

    /**
     * The listener is removed on every call, while the two unregisterReceiver calls are guarded by
     * receiversUnregistered.
     */
    private void unregisterReceivers() {
        this.wifiStateHelper.removeWifiChangeListener(instance);
        if (!this.receiversUnregistered) {
            this.context.unregisterReceiver(this.lockedReceiver);
            this.context.unregisterReceiver(this.unlockedReceiver);
            this.receiversUnregistered = true;
        }
    }

    /**
     * Unlike the constructor, this registers the unlocked receiver for actionThree only; it clears
     * receiversUnregistered so the next unregisterReceivers call unregisters again.
     */
    private void registerReceivers() {
        this.wifiStateHelper.addWifiChangeListener((UserTypeChecker.WifiChangeListener) instance);
        this.context.registerReceiver(this.unlockedReceiver, new IntentFilter(ScreenStatusBroadcastReceiver.actionThree));
        this.context.registerReceiver(this.lockedReceiver, new IntentFilter(ScreenStatusBroadcastReceiver.actionTwo));
        this.receiversUnregistered = false;
    }

    /**
     * Builds the overlay once and reuses it for every later show. A stop tap during a scan posts a
     * result-0 end event, which sends onWifiSwitchScanEnd down its success branch, where
     * scanFinished selects the stop-scan title.
     */
    private void ensureFloatWindow() {
        if (this.floatWindow == null) {
            this.floatWindow = new WifiSwitchOverlay(this.context, new WifiSwitchOverlay.OverlayCallback() {
                @Override
                public void onStopClicked() {
                    WifiSwitchDetector.this.scanFinished = true;
                    if (UserTypeChecker.getInstance().isNewUser()) {
                        Analytics.logEvent(EventTracker.WIFI_SWITCH + "_close_click", new String[]{"style", EventTracker.STYLE_NEW_USER});
                    } else {
                        Analytics.logEvent(EventTracker.WIFI_SWITCH + "_close_click", new String[]{"style", EventTracker.STYLE_OLD_USER});
                    }
                    if (WifiSwitchDetector.this.scanning) {
                        EventBus.getDefault().post(new WifiSwitchScanEndEvent(0));
                    }
                    WifiSwitchDetector.this.hideFloat();
                }

                @Override
                public void onShown() {
                }

                @Override
                public void onDismissed() {
                    // Cancels any pending auto-hide on dismissal, so a 5 s timer left from an
                    // earlier scan cannot close a later window.
                    WifiSwitchDetector.this.removeHideTask();
                }
            });
        }
    }

    /**
     * Logs the request, then has three outcomes: a locked screen records pendingShow, an ongoing
     * scan only logs, and otherwise the window is scheduled, provided noAd is true or an ad should
     * be requested. If neither holds, nothing happens beyond the first log.
     */
    private void showFloatWindow(boolean noAd) {
        if (UserTypeChecker.getInstance().isNewUser()) {
            Analytics.logEvent(EventTracker.EVENT_SHOW_REQUEST, new String[]{"style", EventTracker.STYLE_NEW_USER});
        } else {
            Analytics.logEvent(EventTracker.EVENT_SHOW_REQUEST, new String[]{"style", EventTracker.STYLE_OLD_USER});
        }
        if (this.screenUnlocked) {
            // The BSSID is read at call time, before the 500 ms delay, and it is the one carried
            // by the start-scan event.
            String bssid = this.wifiStateHelper.getBssid();
            if (!this.scanning) {
                // An ad load is started when none is ready, in parallel with showing the scan
                // window.
                if (noAd || WifiAdController.getInstance().shouldRequestAd()) {
                    if (!WifiAdController.getInstance().isAdReady(this.context)) {
                        WifiAdController.getInstance().loadAd(this.context);
                    }
                    ThreadPool.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            if (UserTypeChecker.getInstance().isNewUser()) {
                                Analytics.logEvent(EventTracker.EVENT_SHOW, new String[]{"style", EventTracker.STYLE_NEW_USER});
                            } else {
                                Analytics.logEvent(EventTracker.EVENT_SHOW, new String[]{"style", EventTracker.STYLE_OLD_USER});
                            }
                            // The order matters: the old hide task is cancelled first, so it
                            // cannot dismiss the new window; the window exists before show(); and
                            // per-scan state is reset and the check listener set before restart()
                            // and the start-scan event, so state changes reach
                            // onCheckStateChanged.
                            WifiSwitchDetector.this.removeHideTask();
                            WifiSwitchDetector.this.scanning = true;
                            WifiSwitchDetector.this.ensureFloatWindow();
                            WifiSwitchDetector.this.lastScanState = 0;
                            WifiSwitchDetector.this.resultFlags = 0;
                            WifiSwitchDetector.this.scanFinished = false;
                            WifiSwitchDetector.this.floatWindow.show();
                            WifiSwitchDetector.this.portalDesc = WifiSwitchDetector.this.wifiStateHelper.getSsid();
                            WifiSwitchDetector.this.floatWindow.setTitle(WifiSwitchDetector.this.portalDesc);
                            WifiSwitchDetector.this.wifiStateHelper.setCheckListener((WifiChecker.Listener) WifiSwitchDetector.this);
                            WifiSwitchDetector.this.scanStatus = 4;
                            WifiSwitchDetector.this.floatWindow.restart();
                            WifiScanState.markScanStarted();
                            EventBus.getDefault().post(OnWifiScanEvent.startScan(bssid));
                        }
                    }, 500L);
                }
            } else {
                if (UserTypeChecker.getInstance().isNewUser()) {
                    Analytics.logEvent(EventTracker.EVENT_STATUS, new String[]{EventTracker.WIFI_SWITCH, "scaning"});
                } else {
                    Analytics.logEvent(EventTracker.EVENT_STATUS, new String[]{EventTracker.WIFI_SWITCH + "_" + EventTracker.STYLE_OLD_USER, "scaning"});
                }
                DLog.d(TAG, "不满足展示条件");
            }
        } else {
            if (UserTypeChecker.getInstance().isNewUser()) {
                Analytics.logEvent(EventTracker.EVENT_STATUS, new String[]{EventTracker.WIFI_SWITCH, "no_unlock"});
            } else {
                Analytics.logEvent(EventTracker.EVENT_STATUS, new String[]{EventTracker.WIFI_SWITCH + "_" + EventTracker.STYLE_OLD_USER, "no_unlock"});
            }
            // The unlocked receiver replays this through retryAdOrScan once the screen unlocks and
            // Wi-Fi is connected.
            this.pendingShow = true;
        }
    }

    private void removeHideTask() {
        ThreadPool.removeUITaskCallbacks(this.hideFloatTask);
    }

    private void scheduleHide() {
        // The window auto-dismisses 5000 ms after a result is shown, unless removeHideTask cancels
        // it first.
        ThreadPool.runUITask(this.hideFloatTask, 5000L);
    }

    /**
     * Does nothing unless WifiScanState.canCheckWifi() allows it. With an ad already ready it
     * shows at once; otherwise it only starts an ad load (when shouldRequestAd) and returns, and
     * the show then depends on onWifiAdLoaded, which acts for new users only. With no ready ad and
     * no ad to request, nothing is shown.
     */
    private void retryAdOrScan() {
        if (WifiScanState.canCheckWifi()) {
            UserTypeChecker.getInstance().setWifiChecked(true);
            if (!WifiAdController.getInstance().isAdReady(this.context)) {
                if (WifiAdController.getInstance().shouldRequestAd()) {
                    WifiAdController.getInstance().loadAd(this.context);
                    return;
                }
                return;
            }
            restartCheck();
        }
    }

    /**
     * The synchronized method and the inner block both lock the class object. The first call
     * builds the instance, which registers with EventBus and registers receivers on AppContext's
     * context.
     */
    public static synchronized WifiSwitchDetector getInstance() {
        WifiSwitchDetector wifiSwitchDetector;
        synchronized (WifiSwitchDetector.class) {
            if (instance == null) {
                instance = new WifiSwitchDetector();
            }
            wifiSwitchDetector = instance;
        }
        return wifiSwitchDetector;
    }

    /**
     * Also called on every purchase status change, so the receivers follow the setting each time
     * it is re-read.
     */
    public void refreshEnabled() {
        this.enabled = WifiScanState.isWifiSwitchEnabled();
        if (this.enabled) {
            registerReceivers();
        } else {
            unregisterReceivers();
        }
    }

    @Override
    public void onWifiAvailable() {
        retryAdOrScan();
    }

    /**
     * Flags accumulate over one scan; for example, state 2 followed by a check where the security
     * type is 1 leaves resultFlags = 1 | 4 = 5.
     */
    @Override
    public void onCheckStateChanged(int state) {
        this.lastScanState = state;
        if (this.lastScanState == 2) {
            // OR-ing keeps each flag in its own bit across repeated calls.
            this.resultFlags |= 1;
        } else if (this.lastScanState == 3) {
            this.resultFlags |= 2;
        }
        if (this.wifiStateHelper.getSecurityType() == 1) {
            this.resultFlags |= 4;
        }
        WifiSpeedInfo.getInstance().postMessage(1002);
    }

    public boolean isScanFinished() {
        return this.scanFinished;
    }

    public void setScanStatus(int status) {
        this.scanStatus = status;
    }

    public int getLastScanState() {
        return this.lastScanState;
    }

    public int getScanStatus() {
        return this.scanStatus;
    }

    @Override
    public void onWifiLost() {
        hideFloat();
    }

    /**
     * Resets the retry count; only for new users does a finished ad load trigger the overlay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiAdLoaded(WifiAdLoadedEvent event) {
        this.adRetryCount = 0;
        if (UserTypeChecker.getInstance().isNewUser()) {
            restartCheck();
        }
    }

    /**
     * For new users, the first three errors each start a reload (count 1, 2, 3); the fourth resets
     * the count to 0 without reloading, so a later error starts a new round of three. Old users
     * get no retry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiAdRequestError(WifiAdRequestErrorEvent event) {
        if (UserTypeChecker.getInstance().isNewUser()) {
            if (this.adRetryCount < 3) {
                this.adRetryCount++;
                WifiAdController.getInstance().loadAd(this.context);
                return;
            }
            this.adRetryCount = 0;
        }
    }

    /**
     * With no overlay it only logs. Otherwise result 0 shows a ready ad or the safe/risky verdict,
     * result 1 shows the portal status, and result 2 splits on connectivity. Any other value skips
     * every branch and only hides the icon and clears scanning.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiSwitchScanEnd(WifiSwitchScanEndEvent event) {
        if (this.floatWindow == null) {
            if (UserTypeChecker.getInstance().isNewUser()) {
                Analytics.logEvent(EventTracker.EVENT_STATUS, new String[]{EventTracker.WIFI_SWITCH, "scan_end_window_null"});
                return;
            } else {
                Analytics.logEvent(EventTracker.EVENT_STATUS, new String[]{EventTracker.WIFI_SWITCH + "-" + EventTracker.STYLE_OLD_USER, "scan_end_window_null"});
                return;
            }
        }
        this.scanStatus = 0;
        this.floatWindow.showIdle();
        if (event.result == 0) {
            if (UserTypeChecker.getInstance().isNewUser()) {
                Analytics.logEvent(EventTracker.EVENT_STATUS, new String[]{EventTracker.WIFI_SWITCH, "scan_end_ok"});
            } else {
                Analytics.logEvent(EventTracker.EVENT_STATUS, new String[]{EventTracker.WIFI_SWITCH + "_" + EventTracker.STYLE_OLD_USER, "scan_end_ok"});
            }
            this.floatWindow.setTitleRes(R.string.wifi_switch_float_title_safe);
            if (WifiAdController.getInstance().hasCachedAd()) {
                if (UserTypeChecker.getInstance().isNewUser()) {
                    Analytics.logEvent(EventTracker.EVENT_STATUS, new String[]{EventTracker.WIFI_SWITCH, "has_ad_but_invalid"});
                } else {
                    Analytics.logEvent(EventTracker.EVENT_STATUS, new String[]{EventTracker.WIFI_SWITCH + "_" + EventTracker.STYLE_OLD_USER, "has_ad_but_invalid"});
                }
            }
            // On the ad path the overlay view is removed and speed info cancelled at once, and no
            // auto-hide is scheduled.
            if (WifiAdController.getInstance().isAdReady(this.context) && WifiScanState.canShowAd()) {
                this.floatWindow.removeViewNow();
                WifiSpeedInfo.getInstance().cancel();
                if (UserTypeChecker.getInstance().isNewUser()) {
                    Analytics.logEvent(EventTracker.EVENT_AD_SHOW, new String[]{"style", EventTracker.STYLE_NEW_USER});
                } else {
                    Analytics.logEvent(EventTracker.EVENT_AD_SHOW, new String[]{"style", EventTracker.STYLE_OLD_USER});
                }
                WifiAdController.getInstance().showAd(this.context);
            } else {
                if (UserTypeChecker.getInstance().isNewUser()) {
                    Analytics.logEvent(EventTracker.EVENT_STATUS, new String[]{EventTracker.WIFI_SWITCH, "scan_end_no_ad"});
                } else {
                    Analytics.logEvent(EventTracker.EVENT_STATUS, new String[]{EventTracker.WIFI_SWITCH + "_" + EventTracker.STYLE_OLD_USER, "scan_end_no_ad"});
                }
                if (this.scanFinished) {
                    this.floatWindow.setTitleRes(R.string.wifi_switch_float_stop_scan);
                } else {
                    this.floatWindow.setTitle("Speed " + WifiSpeedInfo.getInstance().getSpeed());
                }
                // By hasResultFlag's tests, this reports risk when bit 2 or bit 4 of resultFlags
                // is set, e.g. flags 4 from security type 1, or flags 2 from check state 3.
                if (hasResultFlag(4)) {
                    EventBus.getDefault().post(OnWifiScanEvent.wifiRisky(this.wifiStateHelper.getBssid()));
                    this.floatWindow.setStatus(R.string.wifi_switch_float_has_risk, null);
                    this.floatWindow.setScanIcon(R.drawable.wifi_icon_unsafe);
                } else {
                    EventBus.getDefault().post(OnWifiScanEvent.wifiSafe(this.wifiStateHelper.getBssid()));
                    this.floatWindow.setStatus(R.string.wifi_switch_float_enjoy, null);
                    this.floatWindow.setScanIcon(R.drawable.wifi_icon_safe);
                }
                this.floatWindow.startScanning();
                scheduleHide();
            }
        } else if (event.result == 1) {
            if (UserTypeChecker.getInstance().isNewUser()) {
                Analytics.logEvent(EventTracker.EVENT_STATUS, new String[]{EventTracker.WIFI_SWITCH, "scan_end_has_a_problem"});
            } else {
                Analytics.logEvent(EventTracker.EVENT_STATUS, new String[]{EventTracker.WIFI_SWITCH + "_" + EventTracker.STYLE_OLD_USER, "scan_end_has_a_problem"});
            }
            this.floatWindow.setTitleRes(R.string.wifi_switch_float_title_risk);
            this.floatWindow.setScanIcon(R.drawable.wifi_icon_unsafe);
            this.floatWindow.setStatus(R.string.wifi_scanning_result_desc_need_portal, this.portalDesc);
            this.floatWindow.startScanning();
            scheduleHide();
        } else if (event.result == 2) {
            // Connectivity is read at the moment the event arrives, not when the scan started.
            if (!UserTypeChecker.getInstance().isWifiConnected()) {
                if (UserTypeChecker.getInstance().isNewUser()) {
                    Analytics.logEvent(EventTracker.EVENT_STATUS, new String[]{EventTracker.WIFI_SWITCH, "scan_end_wifi_isdisconn"});
                } else {
                    Analytics.logEvent(EventTracker.EVENT_STATUS, new String[]{EventTracker.WIFI_SWITCH + "_" + EventTracker.STYLE_OLD_USER, "scan_end_wifi_isdisconn"});
                }
                this.floatWindow.setTitleRes(R.string.wifi_switch_float_wifi_disconnected);
                this.floatWindow.setScanIcon(R.drawable.wifi_icon_unsafe);
                this.floatWindow.setStatus(R.string.wifi_switch_float_wifi_disconnected_tip, null);
                this.floatWindow.startScanning();
            } else {
                if (UserTypeChecker.getInstance().isNewUser()) {
                    Analytics.logEvent(EventTracker.EVENT_STATUS, new String[]{EventTracker.WIFI_SWITCH, "scan_end_has_a_problem2"});
                } else {
                    Analytics.logEvent(EventTracker.EVENT_STATUS, new String[]{EventTracker.WIFI_SWITCH + "_" + EventTracker.STYLE_OLD_USER, "scan_end_has_a_problem2"});
                }
                this.floatWindow.setTitleRes(R.string.wifi_switch_float_title_risk);
                this.floatWindow.setScanIcon(R.drawable.wifi_icon_unsafe);
                this.floatWindow.setStatus(R.string.wifi_scanning_result_desc_need_portal, this.portalDesc);
                this.floatWindow.startScanning();
            }
            // The hide is scheduled for both the disconnected and the connected case of result 2.
            scheduleHide();
        }
        // 8 is View.GONE; this runs for every result once the window exists, and clearing scanning
        // lets the next showFloatWindow proceed.
        this.floatWindow.getIconView().setVisibility(8);
        this.scanning = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaseStatusChanged(PurchaseStatusChangedEvent event) {
        refreshEnabled();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClick(AdClickEvent event) {
        hideFloat();
    }

    /**
     * A no-op when the overlay was never created, in which case scanning is left unchanged.
     */
    public void hideFloat() {
        if (this.floatWindow != null) {
            this.floatWindow.dismiss();
            this.scanning = false;
        }
    }

    /**
     * Replays a deferred show on unlock, or makes a first show of the day part when showCount is 0
     * and the hour is 17 or later (e.g. 18 with showCount 0 shows). pendingShow is cleared even
     * when Wi-Fi is not connected, which drops that deferred show.
     */
    public class WifiSwitchUnlockedReceiver extends BroadcastReceiver {
        public WifiSwitchUnlockedReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean showPendingRescan = false;
            String action = intent.getAction();
            // For actionOne it acts only if the keyguard is not in restricted input mode; any
            // other action, such as actionThree, counts as unlocked unconditionally.
            if (!ScreenStatusBroadcastReceiver.actionOne.equals(action) || !((KeyguardManager) context.getSystemService("keyguard")).inKeyguardRestrictedInputMode()) {
                WifiSwitchDetector.this.screenUnlocked = true;
                boolean z = WifiSwitchDetector.this.pendingShow;
                if (z || (WifiScanState.getShowCount() == 0 && TimeUtils.getCurrentHour() >= 17)) {
                    showPendingRescan = true;
                }
                if (showPendingRescan) {
                    WifiSwitchDetector.this.pendingShow = false;
                    if (WifiSwitchDetector.this.wifiStateHelper.isWifiConnected()) {
                        WifiSwitchDetector.this.retryAdOrScan();
                    }
                }
            }
        }
    }

    /**
     * Any actionTwo broadcast marks the screen as locked, which defers showFloatWindow.
     */
    public class WifiSwitchLockedReceiver extends BroadcastReceiver {
        public WifiSwitchLockedReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            WifiSwitchDetector.this.screenUnlocked = false;
        }
    }
}
