/*
 * Pairs the failed task with the error it threw, for subscribers on the event bus.
 */
package defaultpackage;

/**
 * Posted when a request task fails.
 */
public class FailureEvent {
    public final Object task;
    public final Throwable error;

    public FailureEvent(Object task, Throwable error) {
        this.task = task;
        this.error = error;
    }
}
