// Stand-in for the maker's utility library (class com.ox.component.utils.thread.ThreadPool),
// which is not part of this source tree. Written from how this app calls it: main-thread posts,
// a background thread with a Handler, and a pool for one-off background work.
package com.ox.component.utils.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Posts work to the main thread, to one background thread with a Handler, or to a thread pool.
 */
public final class ThreadPool {
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ThreadPool-worker");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static Handler subThreadHandler;

    private ThreadPool() {
    }

    /** Posts the task to the main thread. */
    public static void runUITask(Runnable task) {
        runUITask(task, 0L);
    }

    /** Posts the task to the main thread, to run after delayMillis. */
    public static void runUITask(Runnable task, long delayMillis) {
        UI_HANDLER.postDelayed(task, delayMillis);
    }

    /** Removes posts of the task to the main thread that have not run yet. */
    public static void removeUITaskCallbacks(Runnable task) {
        UI_HANDLER.removeCallbacks(task);
    }

    /** Runs the task on a pool thread. */
    public static void runOnNonUIThread(Runnable task) {
        EXECUTOR.execute(task);
    }

    /** Handler of a single background thread, started on first use. */
    public static synchronized Handler getSubThreadHandler() {
        if (subThreadHandler == null) {
            HandlerThread thread = new HandlerThread("ThreadPool-sub");
            thread.start();
            subThreadHandler = new Handler(thread.getLooper());
        }
        return subThreadHandler;
    }
}
