/*
 * Gates ad requests by wall-clock time. A caller creates it with the first launch time, sets
 * delay, interval, show limit and strictness, restores the saved show time and count, then asks
 * canRequest before each request and reports onShown or onFailed afterwards. The show count and
 * the start of its counting period live here and are reset lazily once a period has passed.
 */
package defaultpackage;

/**
 * Decides when an ad may be requested: not before a delay after the first launch, not within an
 * interval of the last show (or, when strict, of the last failure), and at most a number of shows
 * per period.
 */
public class FrequencyLimiter {
    private final long firstLaunchTime;
    /**
     * When false, canRequest ignores the show limit entirely.
     */
    private final boolean countShows;
    private long delayThreshold;
    private long interval;
    /**
     * No cap on shows until setLimit is called.
     */
    private int limit = Integer.MAX_VALUE;
    /**
     * One day in milliseconds (24 * 60 * 60 * 1000) unless setLimit changes it.
     */
    private long period = 86400000L;
    private boolean strict;
    private long lastShowTime;
    private long lastFailTime;
    private int showCount;
    private long periodStart;

    private FrequencyLimiter(long firstLaunchTime, boolean countShows) {
        this.firstLaunchTime = firstLaunchTime;
        this.countShows = countShows;
    }

    public static FrequencyLimiter create(long firstLaunchTime, boolean countShows) {
        return new FrequencyLimiter(firstLaunchTime, countShows);
    }

    public void setDelayThreshold(long ms) {
        delayThreshold = ms;
    }

    public void setInterval(long ms) {
        interval = ms;
    }

    /** At most count shows per period (ms). */
    public void setLimit(int count, long periodMs) {
        limit = count;
        period = periodMs;
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    public void setLastShowTime(long time) {
        lastShowTime = time;
        // The restored show time also becomes the start of the counting period, so a count
        // restored through setShowCount stays in force until period ms after that show.
        periodStart = time;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public void setShowCount(int count) {
        showCount = count;
    }

    public int getShowCount() {
        return showCount;
    }

    public boolean canRequest() {
        long now = System.currentTimeMillis();
        // Example: with a delay of 3600000 ms, a request 10 minutes after first launch is refused.
        if (now - firstLaunchTime < delayThreshold) {
            return false;
        }
        // With an interval of 0 both checks pass at once; strict mode additionally waits out the
        // interval after the last failure.
        if (now - lastShowTime < interval || (strict && now - lastFailTime < interval)) {
            return false;
        }
        // Shows of an earlier period don't count.
        int shows = now - periodStart >= period ? 0 : showCount;
        // Example: limit 3 allows a request while fewer than 3 shows fall in the current period,
        // so the third show is still allowed and the fourth is not.
        return !countShows || shows < limit;
    }

    public void onFailed() {
        lastFailTime = System.currentTimeMillis();
    }

    /** Counts a show; the count starts again in a new period. */
    public void onShown() {
        long now = System.currentTimeMillis();
        // The first show after a period has elapsed opens a new period at this show and starts
        // counting from zero.
        if (now - periodStart >= period) {
            periodStart = now;
            showCount = 0;
        }
        showCount++;
        lastShowTime = now;
    }
}
