package defaultpackage;

import android.os.Environment;

import java.io.File;

/**
 * The app's storage paths and file helpers.
 */
public class ApkFileUtils {
    /** Root of the shared storage. */
    public static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

    /** Whether a file or folder exists at the path; false for an empty path. */
    public static boolean exists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }
}
