/*
 * Gives fixed answers built into the code; no setting is read.
 */
package defaultpackage;

/**
 * Feature switches of this build.
 */
public class FeatureToggles {

    /** Whether photos may be saved to external storage (removable volumes). */
    public static boolean isExternalStorageEnabled() {
        // Always enabled in this build.
        return true;
    }
}
