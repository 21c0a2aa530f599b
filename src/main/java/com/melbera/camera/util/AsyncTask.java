/*
 * Runs work off the main thread and brings progress and results back to it, over three shared
 * static executors and one main-looper Handler. Each task object keeps its own state: a started
 * flag, a cancelled flag and the FutureTask that wraps doInBackground. executeOnExecutor builds
 * that future, and its call posts the result to the Handler before returning. cancel and the
 * main-thread callbacks meet only through the cancelled flag, which every callback checks again
 * when it runs on the main thread.
 */
package com.melbera.camera.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background work with results delivered on the main thread, in the shape of the platform
 * AsyncTask, plus two shared executors: one thread for database reads and two for image work.
 * {@link #onPreExecute()} runs on the thread that starts the task, {@link #doInBackground} on the
 * executor, and {@link #onProgressUpdate} and {@link #onPostExecute} on the main thread. A
 * cancelled task gets no more progress or result calls.
 */
public abstract class AsyncTask<Params, Progress, Result> {
    /** One thread, so database reads run one after another. */
    public static final Executor DATABASE_THREAD_EXECUTOR =
            Executors.newSingleThreadExecutor(threadFactory("AsyncTask-db"));
    /** Two threads for image and video work. */
    public static final Executor DUAL_THREAD_EXECUTOR =
            Executors.newFixedThreadPool(2, threadFactory("AsyncTask-dual"));
    /** Used by {@link #execute}: grows as needed, idle threads go away. */
    private static final ExecutorService DEFAULT_EXECUTOR =
            Executors.newCachedThreadPool(threadFactory("AsyncTask"));

    /**
     * Shared by every task; progress and result callbacks are posted here, so they run on the main
     * thread in the order they were posted.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Set once by executeOnExecutor and never cleared, so each task object can start only once.
     */
    private final AtomicBoolean started = new AtomicBoolean();
    /**
     * Kept apart from the future so that cancel works before execute, when no future exists yet,
     * and so callbacks already queued on the main thread can still be stopped.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Null until executeOnExecutor runs. Written on the starting thread and read by cancel from
     * any thread, hence volatile.
     */
    private volatile FutureTask<Result> future;

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(DEFAULT_EXECUTOR, params);
    }

    /**
     * Runs onPreExecute here, then doInBackground on the executor. A task runs once only; a
     * second start throws IllegalStateException.
     */
    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
        // compareAndSet makes the check and the set one step, so two threads calling execute at
        // once cannot both start the task.
        if (!started.compareAndSet(false, true)) {
            throw new IllegalStateException("Cannot execute task: the task has already been executed");
        }
        // Runs synchronously before the future is submitted, so anything it sets up is visible to
        // doInBackground on the worker, since submitting to an executor orders the two.
        onPreExecute();
        future = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() {
                final Result result = doInBackground(params);
                // The result is posted from the worker before call returns. If doInBackground
                // throws, nothing is posted and onPostExecute never runs.
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked at delivery, not at posting, so a cancel that comes after the
                        // work has finished but before this runnable runs still stops
                        // onPostExecute.
                        if (!isCancelled()) {
                            onPostExecute(result);
                        }
                    }
                });
                return result;
            }
        }) {
            @Override
            protected void done() {
                // As on the platform, an exception from doInBackground is thrown again on the
                // worker thread instead of being kept in the future.
                if (isCancelled()) {
                    return;
                }
                // get does not block here, because done only runs once the future has completed.
                try {
                    get();
                } catch (InterruptedException ignored) {
                } catch (ExecutionException e) {
                    // The cause is the exception doInBackground threw, unwrapped from the
                    // ExecutionException and wrapped again.
                    throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
                }
            }
        };
        // Handles cancel having been called before execute: cancel found future null then, so the
        // future is cancelled here, and FutureTask.run on a cancelled future does nothing.
        if (cancelled.get()) {
            future.cancel(false);
        }
        // With DEFAULT_EXECUTOR this takes an idle pooled thread or creates a new one. With
        // DATABASE_THREAD_EXECUTOR it waits behind earlier tasks.
        executor.execute(future);
        return this;
    }

    /** Called from doInBackground; onProgressUpdate gets the values on the main thread. */
    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        // Skips the post for an already cancelled task. The check is repeated inside the runnable
        // because cancel can come between posting and running.
        if (isCancelled()) {
            return;
        }
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (!isCancelled()) {
                    onProgressUpdate(values);
                }
            }
        });
    }

    /**
     * Marks the task cancelled, so onPostExecute and onProgressUpdate are not called, and stops the
     * background work if it has not started (or interrupts it when mayInterruptIfRunning).
     * Returns false if it was already cancelled.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set even when there is no future yet; executeOnExecutor reads it later.
        boolean first = cancelled.compareAndSet(false, true);
        FutureTask<Result> task = future;
        if (task != null) {
            // A future that has not started will never run. A running one is interrupted only when
            // mayInterruptIfRunning is true. done then sees the cancelled flag and returns early.
            task.cancel(mayInterruptIfRunning);
        }
        return first;
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    private static ThreadFactory threadFactory(final String name) {
        // One counter per factory, so each executor numbers its own threads from 1, for example
        // "AsyncTask-db #1", "AsyncTask-db #2".
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name + " #" + count.incrementAndGet());
                // Daemon threads do not keep the JVM from exiting while they are idle in a pool.
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
