/*
 * Holds no logic of its own. Subclasses supply both steps and the failure handling, and
 * debugEnabled is only stored here.
 */
package defaultpackage;

/**
 * An ad click to track: prepare, then track; a failure of either is passed to fail.
 */
abstract class ClickTrackingAd {
    boolean debugEnabled;

    abstract void prepare() throws Exception;

    abstract void track() throws Exception;

    abstract void fail(String reason);
}
