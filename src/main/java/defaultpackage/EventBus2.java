/*
 * Two executors let callers choose between ordered and concurrent background work, and results
 * reach subscribers through the shared default bus.
 */
package defaultpackage;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background tasks and posts their result events on the default event bus.
 */
public class EventBus2 {
    /**
     * One thread, so serial tasks never overlap and run in the order they were submitted.
     */
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor();
    /**
     * Creates threads as needed and reuses idle ones, so these tasks can run at the same time.
     */
    private static final ExecutorService PARALLEL = Executors.newCachedThreadPool();

    /**
     * Runs the task on a background thread; serial tasks run one after another.
     */
    public static void execute(boolean serial, BackgroundTask task) {
        (serial ? SERIAL : PARALLEL).execute(task);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
