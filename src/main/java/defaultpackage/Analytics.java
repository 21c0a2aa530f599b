/*
 * Turns app actions into statistics events. Each public method shapes its arguments into an event
 * name, an optional number and key, value attribute strings, and passes them straight to
 * StatisticsUtils; the banner and entrance methods add fixed prefixes. The only state is a
 * concurrent map of start times, which pairs each logEventStart with the next logEventEnd of the
 * same name.
 */
package defaultpackage;

import android.os.SystemClock;

import com.umeng.statistics.StatisticsUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's event facade: every call becomes one event handed to {@link StatisticsUtils}, which
 * sends it on in call order. Attributes go in key, value pairs; a pair with an empty key or value
 * is dropped there.
 */
public final class Analytics {
    /**
     * Start times in elapsed-realtime milliseconds, keyed by event name. The map is concurrent, so
     * a start and its end may come from different threads. A second start of the same name before
     * its end replaces the first time, and a null name throws because ConcurrentHashMap takes no
     * null keys.
     */
    private static final Map<String, Long> eventStarts = new ConcurrentHashMap<>();

    private Analytics() {
    }

    /** A plain event, with optional key, value attribute pairs. */
    public static void logEvent(String event, String... attributes) {
        StatisticsUtils.statisics(event, -1, attributes);
    }

    /** An event carrying a number, for example a time segment or a count. */
    public static void logEventValue(String event, int value) {
        StatisticsUtils.statisics(event, value);
    }

    /** An event named prefix + "_" + suffix, for example "fun_download_state". */
    public static void logEventWithParams(String prefix, String suffix, String... attributes) {
        StatisticsUtils.statisics(prefix, suffix, attributes);
    }

    /** Starts timing an event; {@link #logEventEnd} sends it with the time passed. */
    public static void logEventStart(String event) {
        // elapsedRealtime keeps counting through sleep and does not move when the wall clock is
        // changed, so the measured span cannot jump when the user sets the time.
        eventStarts.put(event, SystemClock.elapsedRealtime());
    }

    /**
     * Sends an event started with {@link #logEventStart} with the milliseconds since its start as
     * its value. An event that was never started is not sent.
     */
    public static void logEventEnd(String event) {
        // remove rather than get, so one start yields at most one event; a second end of the same
        // name finds nothing and sends nothing.
        Long start = eventStarts.remove(event);
        if (start != null) {
            long elapsed = SystemClock.elapsedRealtime() - start;
            // The value is narrowed to int for the number slot, and capped first. Without the min,
            // a span of 3,000,000,000 ms would wrap to a negative int; with it, the span is sent
            // as 2,147,483,647.
            StatisticsUtils.statisics(event, (int) Math.min(Integer.MAX_VALUE, elapsed));
        }
    }

    /** A banner shown, with the page it came from and its position. */
    public static void logBannerShow(String fromWhere, int position) {
        banner("show", fromWhere, position);
    }

    /** A banner shown, counted over all pages. */
    public static void logBannerShow() {
        banner("show");
    }

    public static void logBannerClick(String fromWhere, int position) {
        banner("click", fromWhere, position);
    }

    public static void logBannerClick() {
        banner("click");
    }

    public static void logBannerDownload(String fromWhere, int position) {
        banner("download", fromWhere, position);
    }

    public static void logBannerDownload() {
        banner("download");
    }

    public static void logBannerApply(String fromWhere, int position) {
        banner("apply", fromWhere, position);
    }

    public static void logBannerApply() {
        banner("apply");
    }

    private static void banner(String action, String fromWhere, int position) {
        // Example: logBannerClick("home", 2) sends prefix "banner", suffix "click_source" and the
        // attributes from=home and position=2.
        StatisticsUtils.statisics("banner", action + "_source", "from", fromWhere,
                "position", String.valueOf(position));
    }

    private static void banner(String action) {
        // Uses the same prefix with the bare action as the suffix and no attributes, so these
        // totals stay apart from the per-source events above.
        StatisticsUtils.statisics("banner", action);
    }

    /**
     * A step taken on a screen opened from an entrance (the screen or button it was started from),
     * sent as the event "entrance_" + step with the entrance as an attribute.
     */
    public static void reportEntranceEvent(String entrance, String step) {
        StatisticsUtils.statisics("entrance", step, "entrance", entrance);
    }

    /** A photo or video saved (or not). */
    public static void trackSaveResult(boolean success) {
        // The result attribute is the text "true" or "false".
        logEvent("save_result", "result", String.valueOf(success));
    }

    /** An export from the named screen, with its result and output size. */
    public static void reportSave(String screen, boolean success, int width, int height) {
        // The size is width and height joined by x; for example, 1080 and 1920 give "1080x1920".
        logEvent("export", "screen", screen, "result", String.valueOf(success),
                "size", width + "x" + height);
    }

    /** A photo or video that could not be opened in the preview. */
    public static void logBrokenMedia() {
        logEvent("preview_broken_media");
    }
}
