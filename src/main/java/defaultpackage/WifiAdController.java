/*
 * Runs one ad slot for the Wi-Fi scan scene through a lazily created singleton. init() restores
 * show history from preferences, builds the static FrequencyLimiter and applies remote config. It
 * also asks ConfigCenter to re-run loadRemoteConfig on config broadcasts. Callers gate with
 * shouldRequestAd(), start a load with loadAd() through an AdManager3 builder, then open
 * WifiScanAdActivity with showAd(). WifiAdListener logs each callback, and for buy users it
 * records failures and impressions in the limiter. loadedAdKey is the handle every readiness check
 * and show relies on. frequencyLimiter is only assigned in init(), so init() must run before
 * shouldRequestAd() or any callback that touches it.
 */
package defaultpackage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.allinone.ads.Ad;
import com.b1.b2.b3.R;
import com.ox.component.log.RLog;
import com.daltarel.wifiscan.function.wifi.WifiScanAdActivity;
import org.greenrobot.eventbus.EventBus;

/**
 * Description: wifi扫描广告管理中心。负责wifi扫描插屏广告的逻辑管理，直接在具体业务
 * 中进行调用showAd和loadAd即可。<br>
 */
public class WifiAdController {
    /**
     * Evaluated once when the class loads; it only gates the debug log in onLoggingImpression.
     */
    private final static boolean logEnabled = DebugFlags.isEnabled()
            || CameraSettings.DebugConfig.isDebugEnabled();
    private static WifiAdController instance;
    /**
     * Static and null until init(); loadRemoteConfig, shouldRequestAd, onError and
     * onLoggingImpression all dereference it.
     */
    private static FrequencyLimiter frequencyLimiter;
    /**
     * Default 1 until config arrives; showAd applies it only for buy users.
     */
    private int priority = 1;
    private int refreshCount = 0;

    /**
     * False until a config is found, so shouldRequestAd refuses with load_switch_false before
     * then.
     */
    private boolean enabled = false;
    private int adStyle = 0;
    /**
     * Used three ways: the minimum gap since the last scan, the night-time logging spacing and the
     * limiter interval.
     */
    private long scanIntervalMs;
    private long delayThresholdMs;
    private float sensitivity;
    private int adPosition;
    private int adGravity;
    private int adWidth;
    private int adSizeIndex;

    private String sceneName = "wifi";
    private int delayCode = 78;
    /**
     * Mirrors the limiter's show count and is persisted under W_S_C, so the count survives
     * restarts.
     */
    public static int adShowCount = 0;

    /**
     * Built on the first loadAd and set back to null by showAd, so the load after a show starts a
     * fresh builder.
     */
    private AdManager3.AdRequestBuilder adLoader;
    /**
     * Key returned by AdManager3.loadAd; every later loaded, expired, cached and get-ad lookup
     * uses it.
     */
    private String loadedAdKey;
    private static String unitId;
    private static String placementId;
    /**
     * Read from the SDK config when the singleton is constructed; keys the ConfigCenter lookup,
     * the listener and the NativeAdManager value.
     */
    private final int configKey = AppRuntime.getInstance().getSdkConfig().getAppKey();

    private WifiAdController() {
    }

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized WifiAdController getInstance() {
        if (instance == null) {
            instance = new WifiAdController();
        }
        return instance;
    }

    /**
     * 加载远程配置
     */
    private void loadRemoteConfig() {
        RemoteConfig.Values
                config = (RemoteConfig.Values) ConfigCenter.getInstance()
                .getConfig(configKey, RemoteConfig.class);
        // Without a config, all fields keep their previous values and the limiter is untouched.
        if (config == null) {
            return;
        }

        // The current unitId is passed in, so the value set by init() is what config.getUnitId
        // receives.
        unitId = config.getUnitId(unitId);
        enabled = config.isEnabled();
        scanIntervalMs = config.getScanInterval();

        priority = config.getPriority();
        refreshCount = config.getRefreshCount();

        int period = config.getPeriodLimit();
        delayThresholdMs = config.getDelayThreshold();
        adStyle = config.getAdStyle();
        sensitivity = config.getSensitivity();

        adPosition = config.getAdPosition();
        delayCode = config.getDelayCode();
        adGravity = config.getAdGravity();
        adWidth = config.getAdWidth();
        adSizeIndex = config.getAdSizeIndex();


        // Pushes the new values into the shared limiter, which must already exist; init()
        // guarantees this by creating it before its own loadRemoteConfig call.
        frequencyLimiter.setDelayThreshold(delayThresholdMs);
        frequencyLimiter.setInterval(scanIntervalMs);
        // 以一天为周期限制次数
        frequencyLimiter.setLimit(period, 86400000L);
        frequencyLimiter.setStrict(false);
        NativeAdManager.getInstance().setFloat(configKey, sensitivity);

    }

    /**
     * 加载广告
     */
    public void loadAd(Context context) {
        // The global ad switch is checked first; this failure is logged under WIFI_AD, while later
        // ones use sceneName.
        if (!AppRuntime.getInstance().getSdkConfig().isAdEnabled()) {
            Analytics.logEvent(EventLogger.FAIL_REASON,
                            EventLogger.WIFI_AD,
                            "app_no_switch");
            return;
        }
        Context applicationContext = context.getApplicationContext();
        // The first call registers every ad format, with 360 by 320 sizes where a size is taken,
        // and attaches WifiAdListener. A later call while that builder is still loading logs
        // load_loading and returns, so two loads never overlap on it.
        if (adLoader == null) {
            adLoader = AdManager3.getInstance().newBuilder();
            adLoader.addBannerAd(context, 360, 320);
            adLoader.addInterstitialAd(context);
            adLoader.addNativeAd(context,
                    360, 320);
            adLoader.addNativeBannerAd(context,
                    360, 320);
            adLoader.addVideoAd(context);
            adLoader.addRewardedAd(context);
            adLoader.addSplashAd(context);
            adLoader.addOfferwallAd(context);
            adLoader.addFullScreenNativeAd(context);

            adLoader.setAppKey(AppRuntime.getInstance().getSdkConfig().getAppKey());
            adLoader.setAdListener(new WifiAdListener());
        } else if (adLoader.isLoading()) {
            if (UserTypeChecker.getInstance().isBuyUser()) {
                Analytics.logEvent(EventLogger.FAIL_REASON,
                                sceneName,
                                "load_loading");
            } else {
                Analytics.logEvent(EventLogger.FAIL_REASON,
                                sceneName
                                        + "_"
                                        + EventLogger.STYLE_NORMAL,
                                "load_loading");
            }
            return;
        }
        // If the ad under the current key is loaded and not expired, no new load starts;
        // loadedAdKey takes the builder's key and load_has_ad is logged.
        if (AdManager3.getInstance().isAdLoaded(loadedAdKey)
                && !AdManager3.getInstance().isAdExpired(loadedAdKey)) {
            loadedAdKey = adLoader.getAdKey();
            if (UserTypeChecker.getInstance().isBuyUser()) {
                Analytics.logEvent(EventLogger.FAIL_REASON,
                                sceneName,
                                "load_has_ad");
            } else {
                Analytics.logEvent(EventLogger.FAIL_REASON,
                                sceneName
                                        + "_"
                                        + EventLogger.STYLE_NORMAL,
                                "load_has_ad");
            }
            return;
        }
        // Unit id and scene are set on every load, so a unitId changed by remote config applies to
        // the next request.
        adLoader.setUnitId(unitId);
        adLoader.setSceneName(sceneName);
        loadedAdKey = AdManager3.getInstance().loadAd(applicationContext, adLoader);
        // No ad exists yet at this point, so adsource is logged as null.
        if (UserTypeChecker.getInstance().isBuyUser()) {
            Analytics.logEvent(EventLogger.EVENT_LOAD,
                            "style",
                            EventLogger.STYLE_BUY_USER,
                            "buyuser",
                            AppRuntime.getInstance().getBuyUser(),
                            "adsource",
                            null);
        } else {
            Analytics.logEvent(EventLogger.EVENT_LOAD,
                            "style",
                            EventLogger.STYLE_NORMAL,
                            "buyuser",
                            AppRuntime.getInstance().getBuyUser(),
                            "adsource",
                            null);
        }
    }

    /**
     * Inner class, so every callback reads the current sceneName and loadedAdKey of the singleton.
     */
    class WifiAdListener
            extends AdListenerAdapter {
        private WifiAdListener() {
        }

        @Override
        public void onError(Ad ad, String errorMsg) {
            // Only buy users count the failure in the limiter. Every error is logged and posted as
            // WifiAdRequestErrorEvent, whatever the user type.
            if (UserTypeChecker.getInstance().isBuyUser()) {
                WifiAdController.frequencyLimiter
                        .onFailed();
                Analytics.logEvent(EventLogger.FAIL_REASON,
                                WifiAdController.this.sceneName,
                                errorMsg);
            } else {
                Analytics.logEvent(EventLogger.FAIL_REASON,
                                WifiAdController.this.sceneName
                                        + "_"
                                        + EventLogger.STYLE_NORMAL,
                                errorMsg);
            }
            EventBus.getDefault().post(new WifiAdRequestErrorEvent(errorMsg));
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // The ad type is looked up from loadedAdKey, not the Ad argument, and turned into the
            // SDK name logged as adsource.
            int adType = AdManager3
                    .getInstance()
                    .getAdTypeOf(WifiAdController.this.loadedAdKey);
            if (UserTypeChecker.getInstance().isBuyUser()) {
                Analytics.logEvent(EventLogger.WIFI_AD
                                + EventLogger.SUFFIX_LOADED,
                        "style", EventLogger.STYLE_BUY_USER,
                        "buyuser", AppRuntime.getInstance()
                                .getBuyUser(),
                        "adsource", AdManager3
                                .getSdkNameByType(adType));
            } else {
                Analytics.logEvent(EventLogger.WIFI_AD
                                + EventLogger.SUFFIX_LOADED,
                        "style", EventLogger.STYLE_NORMAL,
                        "buyuser", AppRuntime.getInstance()
                                .getBuyUser(),
                        "adsource", AdManager3
                                .getSdkNameByType(adType));
            }
            // Posted on the default EventBus for any subscriber waiting for a ready ad.
            EventBus.getDefault().post(new WifiAdLoadedEvent());
        }

        @Override
        public void onAdClicked(Ad ad) {
            int adType = AdManager3
                    .getInstance()
                    .getAdTypeOf(WifiAdController.this.loadedAdKey);
            if (UserTypeChecker.getInstance().isBuyUser()) {
                Analytics.logEvent(EventLogger.WIFI_AD
                                + EventLogger.SUFFIX_CLICK,
                        "style", EventLogger.STYLE_BUY_USER,
                        "buyuser", AppRuntime.getInstance()
                                .getBuyUser(),
                        "adsource", AdManager3
                                .getSdkNameByType(adType));
            } else {
                Analytics.logEvent(EventLogger.WIFI_AD
                                + EventLogger.SUFFIX_CLICK,
                        "style", EventLogger.STYLE_NORMAL,
                        "buyuser", AppRuntime.getInstance()
                                .getBuyUser(),
                        "adsource", AdManager3
                                .getSdkNameByType(adType));
            }
        }

        @Override
        public void onAdClose(Ad ad) {
        }

        @Override
        public void onAdRequest(Ad ad) {
            if (UserTypeChecker.getInstance().isBuyUser()) {
                Analytics.logEvent(EventLogger.WIFI_AD
                                + EventLogger.SUFFIX_REQUEST,
                        "style", EventLogger.STYLE_BUY_USER);
            } else {
                Analytics.logEvent(EventLogger.WIFI_AD
                                + EventLogger.SUFFIX_REQUEST,
                        "style", EventLogger.STYLE_NORMAL);
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            if (WifiAdController.logEnabled) {
                RLog
                        .d("WifiManager",
                                "onLoggingImpression");
            }
            // Buy users record the show in the limiter, then copy its count and last show time
            // into W_S_C and W_L_S_T; init() reads both back on the next start.
            if (UserTypeChecker.getInstance().isBuyUser()) {
                WifiAdController.frequencyLimiter
                        .onShown();
                WifiAdController.adShowCount = WifiAdController.frequencyLimiter
                        .getShowCount();
                PreferenceHelper.getInstance()
                        .putLong("W_L_S_T",
                                WifiAdController.frequencyLimiter.getLastShowTime());
                PreferenceHelper.getInstance()
                        .putInt("W_S_C",
                                WifiAdController.adShowCount);
            }
            // One is added to the hour before logging, so an impression at hour 3 is logged as 4.
            int i = TimeUtils.getCurrentHour();
            Analytics.logEventValue(EventLogger.WIFI_AD
                            + "_show_time",
                    i + 1);
            int adType = AdManager3
                    .getInstance()
                    .getAdTypeOf(WifiAdController.this.loadedAdKey);
            // Only the buy-user impression event carries the count parameter.
            if (UserTypeChecker.getInstance().isBuyUser()) {
                Analytics.logEvent(EventLogger.WIFI_AD
                                + EventLogger.SUFFIX_IMPRESSION,
                        "style", EventLogger.STYLE_BUY_USER,
                        "count", String.valueOf(WifiAdController.adShowCount),
                        "buyuser", AppRuntime.getInstance()
                                .getBuyUser(),
                        "adsource", AdManager3
                                .getSdkNameByType(adType));
            } else {
                Analytics.logEvent(EventLogger.WIFI_AD
                                + EventLogger.SUFFIX_IMPRESSION,
                        "style", EventLogger.STYLE_NORMAL,
                        "buyuser", AppRuntime.getInstance()
                                .getBuyUser(),
                        "adsource", AdManager3
                                .getSdkNameByType(adType));
            }
        }
    }

    /**
     * 初始化
     */
    public void init(String unitId) {
        // Both static ids take the argument; config may later replace unitId.
        placementId = unitId;
        WifiAdController.unitId = unitId;

        // The limiter is created from the first launch time, then primed with the last show time
        // and count saved by onLoggingImpression.
        frequencyLimiter = FrequencyLimiter
                .create(AppRuntime
                                .getInstance()
                                .getFirstLaunchTime(),
                        true);
        frequencyLimiter
                .setLastShowTime(PreferenceHelper.getInstance()
                        .getLong("W_L_S_T",
                                0L));
        adShowCount = PreferenceHelper.getInstance().getInt("W_S_C",
                        0);
        frequencyLimiter
                .setShowCount(adShowCount);
        // Each broadcast for configKey re-runs loadRemoteConfig, so changed remote values reach
        // the fields and the limiter without restarting.
        ConfigCenter.getInstance().addConfigListener(
                configKey, new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context,
                                          Intent intent) {
                        WifiAdController.this
                                .loadRemoteConfig();
                    }
                });

        // Runs last because it writes into the limiter created above.
        loadRemoteConfig();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAdReady(Context context) {
        // An expired ad counts as not ready even if it is still loaded.
        if (AdManager3.getInstance().isAdExpired(loadedAdKey)) {
            return false;
        }
        return AdManager3.getInstance().isAdLoaded(loadedAdKey);
    }

    /**
     * 判断是否进行加载广告动作
     */
    public boolean shouldRequestAd() {
        // Checks run in a fixed order, and the first that fails logs its reason and returns false.
        // The order is: global switch, limiter, two hours since install, enabled, unit id, usage
        // delay, scan gap, then night hours.
        boolean flag = false;
        if (!AppRuntime.getInstance().getSdkConfig().isAdEnabled()) {
            Analytics.logEvent(EventLogger.FAIL_REASON,
                            sceneName,
                            "app_no_switch");
            return false;
        }
        // Throws NullPointerException if init() has not run, since frequencyLimiter is still null.
        if (!WifiAdController.frequencyLimiter.canRequest()) {
            Analytics.logEvent(EventLogger.FAIL_REASON,
                            sceneName,
                            "load_no_need_req");
            return false;
        }

        long appInstalledTime = AppRuntime.getInstance()
                .getInstallTime();
        // 安装后两小时内不请求
        if ((System.currentTimeMillis() - appInstalledTime) < 7200000L) {
            Analytics.logEvent(EventLogger.FAIL_REASON,
                    sceneName,
                    "ad_update_delayed");
            return false;
        }

        if (enabled) {
            if (!TextUtils.isEmpty(unitId)) {

                if (AppRuntime.getInstance().hasUsedSince(delayThresholdMs)) {

                    // A device that never stored a scan time reads 0, so the gap is huge and this
                    // check passes.
                    long lastTime = WifiScanState.getPrefs()
                            .getLong(
                                    "KEY_LAST_SCAN_TIME", 0L);
                    // Example: scanIntervalMs 600000 and last scan 300000 ms ago gives 300000 <
                    // 600000, so wifi_scan_delay is logged and false returned.
                    if ((System
                            .currentTimeMillis() - lastTime) < scanIntervalMs) {
                        Analytics.logEvent(EventLogger.FAIL_REASON,
                                        sceneName,
                                        "wifi_scan_delay");
                        return false;
                    }
                    int i = TimeUtils.getCurrentHour();
                    // Hours 1 through 5 form the night window; the call can still succeed there
                    // unless night blocking is enabled.
                    if (i >= 1 && i < 6) {
                        String rsStr = sceneName;

                        long v = PreferenceHelper.getInstance()
                                .getLong("ad_segment_time_"
                                                + sceneName,
                                        0L);
                        long now = System
                                .currentTimeMillis();
                        long timeSegment = now - v;
                        // The segment log is rate-limited per scene. Example: with scanIntervalMs
                        // 600000, a record 700000 ms old logs "no" and stores now, while one
                        // 400000 ms old logs nothing.
                        if (timeSegment > scanIntervalMs) {
                            Analytics.logEvent("ad_segment_time",
                                    rsStr,
                                    "no");
                            PreferenceHelper.getInstance()
                                    .putLong("ad_segment_time_"
                                                    + sceneName,
                                            now);
                        }
                        if (AppRuntime.getInstance()
                                .getSdkConfig().isNightBlockEnabled()) {
                            return false;
                        }
                    } else {
                        // Outside the night window this is logged on every call that reaches it.
                        Analytics.logEvent("ad_segment_time",
                                sceneName, "yes");
                    }
                    flag = true;
                } else {
                    Analytics.logEvent(EventLogger.FAIL_REASON,
                                    sceneName,
                                    "delayed_dissatisfy");
                    flag = false;
                }
            } else {
                Analytics.logEvent(EventLogger.FAIL_REASON,
                                sceneName,
                                "load_null_unit_id");
                flag = false;
            }
        } else {
            Analytics.logEvent(EventLogger.FAIL_REASON,
                            sceneName,
                            "load_switch_false");
            flag = false;
        }
        return flag;
    }

    public boolean hasCachedAd() {
        // Same loadedAdKey as the other checks; null before the first load.
        return AdManager3.getInstance().isAdCached(
                loadedAdKey);
    }

    /**
     * 在指定的上下文弹出广告
     */
    public void showAd(Context context) {

        // Returns without showing if the global switch is off, logging app_no_switch under
        // WIFI_AD.
        if (!AppRuntime.getInstance().getSdkConfig().isAdEnabled()) {
            Analytics.logEvent(EventLogger.FAIL_REASON,
                            EventLogger.WIFI_AD,
                            "app_no_switch");
            return;
        }
        boolean flag = UserTypeChecker
                .getInstance().isBuyUser();
        boolean flagReady = false;
        if (AdManager3.getInstance().isAdLoaded(loadedAdKey)) {
            flagReady = true;
        } else {
            // With no loaded ad, non-buy users return here, while buy users fall through to the
            // check below and return there with show_ad_no_preload_ad. Either way nothing shows
            // without a loaded ad.
            if (flag) {
                Analytics.logEvent(EventLogger.FAIL_REASON,
                                sceneName,
                                "show_ad_no_ad");
            } else {
                Analytics.logEvent(EventLogger.FAIL_REASON,
                                sceneName
                                        + "_"
                                        + EventLogger.STYLE_NORMAL,
                                "show_ad_no_ad");
                return;
            }
        }
        if (flag && !flagReady) {
            Analytics.logEvent(EventLogger.FAIL_REASON,
                            sceneName,
                            "show_ad_no_preload_ad");
            return;
        }
        Object obj = AdManager3
                .getInstance().getAd(
                        loadedAdKey);
        // The builder starts non-skippable. For buy users it gets the configured priority and
        // delayed close, and becomes skippable only while WifiScanState.isActive(). Other users
        // get priority 1.
        AdActivityBuilder.Builder builder = new AdActivityBuilder.Builder(
                context, WifiScanAdActivity.class)
                .setSkippable(false);
        int adLayout = R.layout.commercialize_ad_style_5;


        if (flag) {
            builder
                    .setPriority(priority)
                    .setDelayedClose(true);
            if (WifiScanState.isActive()) {
                builder.setSkippable(true);
            }
        } else {
            builder
                    .setPriority(1);
        }

        builder.setLayout(adLayout)
                .setAdKey(loadedAdKey)
                .setUnitId(unitId)
                .setAdStyle(adStyle)
                .setAdPosition(adPosition)
                .setSceneName(sceneName)
                .setAnimated(true)
                .setAdHeight(
                        DimensionUtils
                                .dpToPx(
                                        200.0F))
                .setAdGravity(adGravity)
                .setAdWidth(adWidth)
                .setAdSizeIndex(adSizeIndex)
                .show(obj);

        // Dropping the builder makes the next loadAd create a new one instead of checking
        // isLoading on this one.
        adLoader = null;
        if (UserTypeChecker.getInstance().isBuyUser()) {

            Analytics.logEvent(EventLogger.EVENT_SHOW,
                    "style", EventLogger.STYLE_BUY_USER);
        } else {
            Analytics.logEvent(EventLogger.EVENT_SHOW,
                    "style", EventLogger.STYLE_NORMAL);
        }
    }
}
