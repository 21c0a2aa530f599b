/*
 * Holds PriorityTask, the base of tasks that carry a thread name and a priority; subclasses supply
 * run.
 */
package defaultpackage;

/**
 * Runs tasks with a thread name and priority of their own.
 */
class ThreadPoolManager {

    /** A task that names its thread (unless name is null) and sets its priority while it runs. */
    abstract static class PriorityTask implements Runnable {
        final String name;
        final int priority;

        PriorityTask(String name, int priority) {
            this.name = name;
            this.priority = priority;
        }
    }
}
