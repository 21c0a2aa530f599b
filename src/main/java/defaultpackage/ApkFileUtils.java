package defaultpackage;

import android.os.Environment;

import java.io.File;

/**
 * The app's storage paths and file helpers.
 */
public class ApkFileUtils {
    /** Root of the shared storage. */
    public static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

    /** Default parent of the photo folder. */
    public static final String DEFAULT_DIR = storageRoot;

    /** The path when a file or folder exists there, else null. */
    public static String resolvePath(String path) {
        return path != null && new File(path).exists() ? path : null;
    }
}
