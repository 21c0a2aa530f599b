/*
 * Wraps a Calendar set to one instant and compares it with another key by local calendar day or
 * month, which sorts media into today, recent days or month groups; the label methods format the
 * same instant.
 */
package defaultpackage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A point in time that the gallery groups media by: same day, the days of the last week and
 * whole months, with the labels of those groups in the default locale.
 */
public class MediaGroupKey {
    /**
     * Takes the default time zone when the key is made; dayNumber and the month check both rely on
     * that zone.
     */
    private final Calendar calendar = Calendar.getInstance();

    public MediaGroupKey() {
        this(System.currentTimeMillis());
    }

    public MediaGroupKey(long timeMillis) {
        setTime(timeMillis);
    }

    public void setTime(long timeMillis) {
        calendar.setTimeInMillis(timeMillis);
    }

    public long getTime() {
        return calendar.getTimeInMillis();
    }

    /** The time this key was made for, the reference "now" of a grouping. */
    public long getKey() {
        return getTime();
    }

    public boolean isSameDay(MediaGroupKey other) {
        return dayNumber() == other.dayNumber();
    }

    /** True when this day is the calendar day just before other's. */
    public boolean isPreviousDay(MediaGroupKey other) {
        // Day numbers are compared, not 24-hour spans: 23:50 yesterday and 00:10 today differ by
        // one.
        return other.dayNumber() - dayNumber() == 1;
    }

    /** True when this day lies less than {@code days} calendar days before other's day (or on it). */
    public boolean isWithinDays(MediaGroupKey other, int days) {
        long diff = other.dayNumber() - dayNumber();
        // With days 7, a diff of 0 (same day) up to 6 passes; a later day gives a negative diff
        // and fails.
        return diff >= 0 && diff < days;
    }

    public boolean isSameMonth(MediaGroupKey other) {
        // The year is compared too, so the same month of two different years stays apart.
        return calendar.get(Calendar.YEAR) == other.calendar.get(Calendar.YEAR)
                && calendar.get(Calendar.MONTH) == other.calendar.get(Calendar.MONTH);
    }

    /** The weekday name, used for the days of the last week. */
    public String dateLabel() {
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date(getTime()));
    }

    /** Month and year, used for older media. */
    public String monthLabel() {
        return new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(new Date(getTime()));
    }

    /** Days since the epoch in the local time zone. */
    private long dayNumber() {
        long offset = calendar.getTimeZone().getOffset(getTime());
        // The zone offset turns the instant into local wall time before dividing by the
        // milliseconds of a day, and floorDiv keeps times before the epoch on the right day; with
        // an offset of +2 h, 23:30 UTC counts as 01:30 of the next local day.
        return Math.floorDiv(getTime() + offset, 86400000L);
    }
}
