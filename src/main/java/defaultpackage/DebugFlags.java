/*
 * isEnabled always returns false, so code guarded by it never runs.
 */
package defaultpackage;

/**
 * Switch for debug logging and debug toasts; off in this build.
 */
public final class DebugFlags {
    private DebugFlags() {
    }

    public static boolean isEnabled() {
        return false;
    }
}
