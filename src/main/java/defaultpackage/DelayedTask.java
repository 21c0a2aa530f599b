/*
 * One static main-thread Handler and one background HandlerThread serve every task; schedule
 * chooses between running inline and posting to one of them from the mode and the delay. Instances
 * keep their delay and mode, and start, execute and runNow all end in schedule.
 */
package defaultpackage;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * A piece of work run after an optional delay on the thread its mode names:
 * <ul>
 * <li>0: the thread that starts it when there is no delay, the main thread after a delay,</li>
 * <li>1: the main thread, always posted (never run inside the caller's own call),</li>
 * <li>any other mode: a background thread.</li>
 * </ul>
 * Subclasses put the work in {@link #run()}; {@link #schedule(Runnable, long, int)} does the same
 * for a plain Runnable.
 */
public abstract class DelayedTask implements Runnable {
    private static final int MODE_CALLER = 0;
    private static final int MODE_MAIN = 1;

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * The background thread starts once when the class loads and is never quit here, so all
     * background tasks share it and run one at a time in posting order.
     */
    private static final Handler BACKGROUND_HANDLER;

    static {
        HandlerThread thread = new HandlerThread("DelayedTask");
        thread.start();
        BACKGROUND_HANDLER = new Handler(thread.getLooper());
    }

    private final long delayMillis;
    private final int mode;

    public DelayedTask(int mode) {
        this(0L, mode);
    }

    public DelayedTask(long delayMillis, int mode) {
        this.delayMillis = delayMillis;
        this.mode = mode;
    }

    /** Runs the task after its delay on the thread of its mode. */
    public void start() {
        schedule(this, delayMillis, mode);
    }

    /**
     * Same as start.
     */
    public void execute() {
        start();
    }

    /**
     * Runs the task at once, ignoring its delay: inline when the calling thread suits its mode,
     * otherwise handed to the right thread without delay.
     */
    public void runNow() {
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        // On the main thread a main-mode task is switched to mode 0 with no delay, so it runs
        // inline; a mode-0 task runs inline on any thread; every other mode is posted without
        // delay, even when already on the background thread.
        schedule(this, 0L, mode == MODE_MAIN && onMain ? MODE_CALLER : mode);
    }

    /** Runs the runnable after delayMillis on the thread the mode names (see the class comment). */
    public static void schedule(Runnable runnable, long delayMillis, int mode) {
        // A zero or negative delay in mode 0 runs the work before schedule returns, e.g. a delay
        // of -5 runs it at once.
        if (mode == MODE_CALLER && delayMillis <= 0) {
            runnable.run();
        } else if (mode == MODE_CALLER || mode == MODE_MAIN) {
            // Mode 0 with a positive delay also lands here and goes to the main thread; a negative
            // delay in mode 1 is clamped to 0.
            MAIN_HANDLER.postDelayed(runnable, Math.max(0L, delayMillis));
        } else {
            BACKGROUND_HANDLER.postDelayed(runnable, Math.max(0L, delayMillis));
        }
    }
}
