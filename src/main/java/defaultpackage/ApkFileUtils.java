package defaultpackage;

import android.os.Environment;

/**
 * The app's storage paths and file helpers.
 */
public class ApkFileUtils {
    /** Root of the shared storage. */
    public static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
}
