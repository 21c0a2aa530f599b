/*
 * Keeps one process-wide Context in a static field so that code without a Context can still reach
 * app services. getContext, get and getInstance all read that same field.
 */
package defaultpackage;

import android.content.Context;

/**
 * Holds the application {@link Context} for code that has no context of its own.
 * The application class calls {@link #init(Context)} once, before anything reads it.
 */
public final class AppContext {
    /**
     * volatile so that a context set on one thread is seen by readers on other threads without
     * locking.
     */
    private static volatile Context context;

    private AppContext() {
    }

    /**
     * Keeps the application context of the given context (or the context itself while the
     * application context is not available yet, as in attachBaseContext).
     */
    public static void init(Context context) {
        // A null argument throws here. The fallback keeps the given context whenever
        // getApplicationContext returns null.
        Context app = context.getApplicationContext();
        AppContext.context = app != null ? app : context;
    }

    /** The context given to {@link #init(Context)}, or null before that. */
    public static Context getContext() {
        return context;
    }

    public static Context get() {
        return getContext();
    }

    public static Context getInstance() {
        return getContext();
    }

    /** The application's package name, or null before {@link #init(Context)}. */
    public static String getPackageName() {
        Context c = getContext();
        return c != null ? c.getPackageName() : null;
    }
}
