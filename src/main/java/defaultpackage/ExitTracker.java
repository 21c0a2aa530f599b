/*
 * Keeps a count and the time of the latest back-out in static fields, which reset only when the
 * process restarts.
 */
package defaultpackage;

/**
 * Counts the times the user left the gallery by backing out of it, for this run of the app.
 */
public final class ExitTracker {
    private static int exitCount;
    private static long lastExitTime;

    private ExitTracker() {
    }

    /**
     * Synchronized, so two calls at the same time can't lose an increment.
     */
    public static synchronized void onExit() {
        exitCount++;
        lastExitTime = System.currentTimeMillis();
    }
}
