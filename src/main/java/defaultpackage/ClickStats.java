/*
 * Keeps a click count and the time of the last click, and writes a debug log line for each
 * recorded click. record itself checks neither the interval nor the released flag, so throttling
 * holds only when canRecord is asked first.
 */
package defaultpackage;

import com.ox.component.log.DLog;

/**
 * Counts the clicks of one entry (an event name) that an ad slot is tied to, and decides whether
 * a click's task has to wait for the slot's interstitial. No interstitial is ever loaded here,
 * so tasks always run at once.
 */
public class ClickStats {
    private static final String TAG = "ClickStats";
    private final String event;
    private final int adId;
    private String[] extras;
    private boolean reportEnabled = true;
    private boolean released;
    private int count;
    /**
     * Zero until the first record, so the first canRecord passes for any interval up to the
     * current epoch time.
     */
    private long lastRecordTime;

    /** priority orders entries that share a slot; this class keeps none of them waiting. */
    public ClickStats(String event, String priority, int adId) {
        this.event = event;
        this.adId = adId;
    }

    /** Key and value pairs reported with each click. */
    public void setExtras(String[] extras) {
        this.extras = extras;
    }

    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    /** Whether a click may be counted now: at least minIntervalMillis after the last one. */
    public boolean canRecord(long minIntervalMillis) {
        // Example: the last click at 1000 ms, the time now 1400 ms and an interval of 500 give
        // 400, which is below 500, so the result is false.
        return !released && System.currentTimeMillis() - lastRecordTime >= minIntervalMillis;
    }

    public void record() {
        count++;
        lastRecordTime = System.currentTimeMillis();
        if (reportEnabled) {
            // Produces a line such as "share #3 ad 7 a=1".
            StringBuilder text = new StringBuilder(event).append(" #").append(count)
                    .append(" ad ").append(adId);
            if (extras != null) {
                // Reads the extras two at a time, and an odd last element has no value and is left
                // out. For example, {"a","1","b"} adds only a=1.
                for (int i = 0; i + 1 < extras.length; i += 2) {
                    text.append(' ').append(extras[i]).append('=').append(extras[i + 1]);
                }
            }
            DLog.d(TAG, text.toString());
        }
    }

    /**
     * Takes the task over when the slot's interstitial is ready to show first; returns false when
     * the caller has to run it itself, as always here: no interstitial is loaded.
     */
    public boolean runTask(DelayedTask task, String where) {
        return false;
    }

    public void release() {
        // Only canRecord reads this flag, so record still counts clicks after release.
        released = true;
    }
}
