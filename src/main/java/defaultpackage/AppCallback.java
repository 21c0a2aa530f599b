/*
 * Three notifications: a named operation starting, the same name ending, and an error text.
 */
package defaultpackage;

/**
 * Application-wide listener that AppEventHelper reports to.
 */
public interface AppCallback {
    void onStart(String name);

    void onEnd(String name);

    void onError(String error);
}
