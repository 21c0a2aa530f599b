/*
 * A process-wide singleton for the splash-ad steps. As written, start does nothing, and addTask
 * runs the task at once on the caller's thread without using the title.
 */
package defaultpackage;

/**
 * The splash ad: {@link #start()} requests it and {@link #addTask(Runnable, String)} shows it as
 * the splash closes. The ad network here is a stand-in that never fills, so no ad is loaded or
 * shown and the task queued behind the ad runs at once.
 */
public class BackgroundTaskGate {
    private static final BackgroundTaskGate INSTANCE = new BackgroundTaskGate();

    private BackgroundTaskGate() {
    }

    public static BackgroundTaskGate getInstance() {
        return INSTANCE;
    }

    /** Requests the splash ad; the stand-in network answers with no fill, so nothing is loaded. */
    public void start() {
    }

    /**
     * Shows the loaded ad under the given title and runs the task once it closes; with no ad
     * loaded (always, here) the task, if any, runs now.
     */
    public void addTask(Runnable afterAd, String title) {
        // A null task is skipped, so callers with nothing queued behind the ad can pass null.
        if (afterAd != null) {
            afterAd.run();
        }
    }
}
