/*
 * Holds only constants; every event name starts with WIFI_SWITCH and an underscore.
 */
package defaultpackage;

/**
 * Event names and attribute values of the Wi-Fi popup's statistics (sent through {@link Analytics}).
 */
public final class EventTracker {
    public static final String WIFI_SWITCH = "wifi_switch";
    public static final String STYLE_NEW_USER = "new";
    public static final String STYLE_OLD_USER = "old";
    /**
     * For example, EVENT_SHOW is "wifi_switch_show".
     */
    public static final String EVENT_SHOW_REQUEST = WIFI_SWITCH + "_show_request";
    public static final String EVENT_SHOW = WIFI_SWITCH + "_show";
    public static final String EVENT_STATUS = WIFI_SWITCH + "_status";
    public static final String EVENT_AD_SHOW = WIFI_SWITCH + "_ad_show";

    private EventTracker() {
    }
}
