/*
 * Holds a constant-false debug switch. isDebugBuild forwards to isDebug, so both always return
 * false.
 */
package defaultpackage;

/**
 * Build-time switches. This is a release build, so debug code paths stay off.
 */
public final class BuildFlags {
    private static final boolean DEBUG = false;

    private BuildFlags() {
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    public static boolean isDebugBuild() {
        return isDebug();
    }
}
