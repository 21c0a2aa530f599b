/*
 * execute runs call on the calling thread. Because failures also give null, a null result does not
 * show whether call failed or returned null.
 */
package defaultpackage;

/**
 * A piece of work run where {@link #execute()} is called, returning its result; a failure gives
 * null.
 */
public abstract class Task<T> {
    public abstract T call() throws Exception;

    public T execute() {
        try {
            return call();
        } catch (Exception e) {
            return null;
        }
    }
}
