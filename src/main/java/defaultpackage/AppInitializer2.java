/*
 * Runs at start-up. It first consumes the first-start flag, then compares the saved first-open
 * time of the day with now; on a new calendar day it saves now and zeroes the open, operate and
 * download counters. It also hands out the fixed ad paging interval.
 */
package defaultpackage;

import java.util.Calendar;

/**
 * Start-up work the splash screen runs: notes the first start after install and starts a new day
 * of the per-day counters when the date has changed since the last start.
 */
public class AppInitializer2 {
    /** How long an ad page of a banner stays before the banner scrolls on, in ms. */
    private static final long AD_INTERVAL_MS = 5000;

    private static final AppInitializer2 INSTANCE = new AppInitializer2();

    private AppInitializer2() {
    }

    public static AppInitializer2 getInstance() {
        return INSTANCE;
    }

    public static long getAdInterval() {
        return AD_INTERVAL_MS;
    }

    public void init() {
        CameraSettings.consumeAppFirstStart();
        long now = System.currentTimeMillis();
        // Example: a saved time of 23:59 and a now of 00:01 the next day differ in day of year, so
        // the counters restart at 0. Two starts within the same day leave the counters as they
        // are.
        if (!isSameDay(CameraSettings.getFirstInTimeOfDay(), now)) {
            CameraSettings.setFirstInTimeOfDay(now);
            CameraSettings.setOpenAppCountPerDay(0);
            CameraSettings.setOperateAppCountPerDay(0);
            CameraSettings.setDownloadCountPerDay(0);
        }
    }

    static boolean isSameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        // The year is compared too because day of year repeats: day 40 of two different years is
        // not the same day. Both calendars use the device's default time zone, so a zone change
        // moves the day boundary.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
