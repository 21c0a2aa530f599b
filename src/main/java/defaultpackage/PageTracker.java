package defaultpackage;

import android.os.SystemClock;

/**
 * Times a screen visit and reports how it ended (the result code) when it ends.
 */
public class PageTracker {
    private long startTime;
    private int resultCode;
    private boolean ended;

    /** Reports a page event (an entry or an exit) with one parameter. */
    public static void track(String event, String key, String value) {
        Analytics.logEvent(event, key, value);
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        ended = false;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /** Ends the visit, then runs the task (after its own delay). */
    public void runDelayed(DelayedTask task, String page) {
        endTracking(page);
        if (task != null) {
            task.start();
        }
    }

    /** Reports the visit's length and result once; a null page reports it without a name. */
    public void endTracking(String page) {
        if (ended) {
            return;
        }
        ended = true;
        long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
        Analytics.logEvent("page_end", page == null ? "result" : page, resultCode + ":" + seconds);
    }

    /** Stops the visit without reporting it. */
    public void stopTracking() {
        ended = true;
    }
}
