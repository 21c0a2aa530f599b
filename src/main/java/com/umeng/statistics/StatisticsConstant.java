/*
 * Holds the string pieces that callers join into analytics event names, attribute keys and
 * attribute values. StatisticsUtils joins a prefix and a suffix with an underscore, so the
 * FUNCTION prefix plus "push" gives the event "fun_push". The attribute keys are passed as the
 * even-indexed entries of an attribute array, and the values that follow them as the odd-indexed
 * entries.
 */
package com.umeng.statistics;

public class StatisticsConstant {

    //事件名前缀
    public static final String UMENG_CUSTOM_EVENT_PREFIX_SETTING = "st";
    /**
     * StatisticsUtils.statisicsAd passes its own "ad" literal rather than this field, so changing
     * this value does not change ad event names.
     */
    public static final String UMENG_CUSTOM_EVENT_PREFIX_AD = "ad";
    public static final String UMENG_CUSTOM_EVENT_PREFIX_FUNCTION = "fun";
    //广告事件前缀
    public static final String UMENG_CUSTOM_EVENT_AD_PREFIX_SWITCH_APP = "switch_app";
    /**
     * The ad placement names are joined with an ad action: statisicsAd("unlock", "show", ...)
     * sends the event "ad_unlock_show".
     */
    public static final String UMENG_CUSTOM_EVENT_AD_PREFIX_UNLOCK = "unlock";
    public static final String UMENG_CUSTOM_EVENT_AD_PREFIX_WIFI_SCAN = "wifi";
    public static final String UMENG_CUSTOM_EVENT_AD_PREFIX_GIFTBOX = "giftbox";

    //广告事件动作
    public static final String UMENG_CUSTOM_EVENT_AD_ACTION_CLICK = "click";
    public static final String UMENG_CUSTOM_EVENT_AD_ACTION_REQUEST = "request";
    public static final String UMENG_CUSTOM_EVENT_AD_ACTION_FILL = "fill";
    public static final String UMENG_CUSTOM_EVENT_AD_ACTION_SHOW = "show";
    public static final String UMENG_CUSTOM_EVENT_AD_ACTION_EXPIRED = "expired";

    //属性日志
    public static final String UMENG_CUSTOM_EVENT_KEY_BUYUSERSOURCE = "buyuser";
    public static final String UMENG_CUSTOM_EVENT_VALUE_FALSE = "false";
    public static final String UMENG_CUSTOM_EVENT_VALUE_TRUE = "true";

    /**
     * statisicsAd sends this key paired with its adSource argument.
     */
    public static final String UMENG_CUSTOM_EVENT_KEY_ADSOURCE = "adsource";

    public static final String UMENG_CUSTOM_EVENT_KEY_UID = "uid";
    public static final String UMENG_CUSTOM_EVENT_KEY_COUNTRY = "country";

    //离散日志
    public static final String UMENG_CUSTOM_EVENT_KEY_STATE = "state";
    public static final String UMENG_CUSTOM_EVENT_VALUE_OPEN = "open";
    public static final String UMENG_CUSTOM_EVENT_VALUE_CLOSE = "close";
    public static final String UMENG_CUSTOM_EVENT_VALUE_GONE = "gone";

}
