package defaultpackage;

/**
 * Time helpers.
 */
public class TimeUtils {
    /** How long after an event another one is held back. */
    public static final long LIMIT_MILLIS = 24 * 60 * 60 * 1000L;

    /** Whether now is less than the limit after time (and not before it). */
    public static boolean isWithinLimit(long now, long time) {
        return now >= time && now - time < LIMIT_MILLIS;
    }
}
