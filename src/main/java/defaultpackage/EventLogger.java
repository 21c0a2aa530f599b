/*
 * Holds only constants: event names are joined from the shared ad event parts with underscores, so
 * a new action needs just one more suffix.
 */
package defaultpackage;

import com.umeng.statistics.StatisticsConstant;

/**
 * Event names and attribute values of the Wi-Fi interstitial's statistics (sent through
 * {@link Analytics}), built from the ad event parts in {@link StatisticsConstant}, for example
 * "ad_wifi_click".
 */
public final class EventLogger {
    /**
     * The stem of every Wi-Fi event name here; the SUFFIX constants are appended to it.
     */
    public static final String WIFI_AD = StatisticsConstant.UMENG_CUSTOM_EVENT_PREFIX_AD + "_"
            + StatisticsConstant.UMENG_CUSTOM_EVENT_AD_PREFIX_WIFI_SCAN;
    public static final String SUFFIX_REQUEST = "_" + StatisticsConstant.UMENG_CUSTOM_EVENT_AD_ACTION_REQUEST;
    public static final String SUFFIX_LOADED = "_" + StatisticsConstant.UMENG_CUSTOM_EVENT_AD_ACTION_FILL;
    public static final String SUFFIX_CLICK = "_" + StatisticsConstant.UMENG_CUSTOM_EVENT_AD_ACTION_CLICK;
    public static final String SUFFIX_IMPRESSION = "_" + StatisticsConstant.UMENG_CUSTOM_EVENT_AD_ACTION_SHOW;
    /** Why a load or show did not happen; the scene is the attribute key, the reason its value. */
    public static final String FAIL_REASON = StatisticsConstant.UMENG_CUSTOM_EVENT_PREFIX_AD + "_fail_reason";
    /**
     * These two names add their own fixed words after the stem instead of an action part.
     */
    public static final String EVENT_LOAD = WIFI_AD + "_load";
    public static final String EVENT_SHOW = WIFI_AD + "_show_call";
    public static final String STYLE_BUY_USER = "buyuser";
    public static final String STYLE_NORMAL = "normal";

    private EventLogger() {
    }
}
