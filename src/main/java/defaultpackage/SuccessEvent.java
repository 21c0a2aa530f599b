/*
 * Carries the finished task and its result string to event-bus subscribers; both fields are final.
 */
package defaultpackage;

/**
 * Posted when a request task finishes with a body (or a downloaded file's path).
 */
public class SuccessEvent {
    public final Object task;
    public final String result;

    public SuccessEvent(Object task, String result) {
        this.task = task;
        this.result = result;
    }
}
