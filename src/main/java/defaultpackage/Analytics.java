package defaultpackage;

import com.ox.component.log.DLog;

/**
 * The app's analytics events (only the members the store data files call; the analytics issue
 * writes the full facade).
 */
public class Analytics {

    public static void logEvent(String event) {
        send(event);
    }

    private static void send(String event) {
        DLog.d("Analytics", event);
    }
}
