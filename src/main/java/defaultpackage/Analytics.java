package defaultpackage;

import com.ox.component.log.DLog;

/**
 * App events for the statistics services. Each call hands its event to one place.
 */
public final class Analytics {
    private Analytics() {
    }

    public static void trackEvent(String event) {
        record(event);
    }

    public static void logEvent(String event, String action, String label) {
        record(event + "/" + action + "/" + label);
    }

    private static void record(String event) {
        DLog.d("Analytics", event);
    }
}
