package defaultpackage;

import java.util.Calendar;

/**
 * Clock look-ups.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    /** The hour of the day, 0 to 23, in the local time zone. */
    public static int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }
}
