/*
 * Static helpers that read the local hour and check whether a moment lies less than a day after a
 * given time.
 */
package defaultpackage;

import java.util.Calendar;

/**
 * Clock look-ups and time limits.
 */
public final class TimeUtils {
    /** How long after an event another one is held back. */
    public static final long LIMIT_MILLIS = 24 * 60 * 60 * 1000L;

    private TimeUtils() {
    }

    /** The hour of the day, 0 to 23, in the local time zone. */
    public static int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /** Whether now is less than the limit after time (and not before it). */
    public static boolean isWithinLimit(long now, long time) {
        // A now earlier than time, as after the clock is set back, counts as outside. With time
        // 1000, a now of 1000 plus LIMIT_MILLIS minus 1 is inside, and one millisecond later is
        // not.
        return now >= time && now - time < LIMIT_MILLIS;
    }
}
