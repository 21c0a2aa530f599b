/*
 * Answers storage questions through a prefix check on paths and through Android's external storage
 * state.
 */
package defaultpackage;

import android.os.Environment;

/**
 * Shared storage checks.
 */
public class StorageUtils {

    /** Whether the path lies on the shared (external) storage. */
    public static boolean isExternalPath(String path) {
        // A plain string prefix test against ApkFileUtils.storageRoot; null gives false.
        return path != null && path.startsWith(ApkFileUtils.storageRoot);
    }

    public static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
