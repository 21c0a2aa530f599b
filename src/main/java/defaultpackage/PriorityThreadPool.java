/*
 * Declares the callback through which a pool reports each task's start, with its thread, and its
 * end.
 */
package defaultpackage;

/**
 * A thread pool that tells its listener before and after each task it runs.
 */
class PriorityThreadPool {

    interface ExecuteListener {
        void beforeExecute(Thread thread, Runnable task);

        /** error is what the task threw, or null. */
        void afterExecute(Runnable task, Throwable error);
    }
}
