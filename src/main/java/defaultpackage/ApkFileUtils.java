package defaultpackage;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * The app's storage paths and file helpers.
 */
public class ApkFileUtils {
    /** Root of the shared storage. */
    public static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

    /** Prefix of the names of saved pictures. */
    public static final String namePrefix = "IMG_";

    /** Folder of pictures saved by the one-key beauty screen, with a trailing separator. */
    public static final String OUTPUT_DIR = storageRoot + File.separator + "Camera" + File.separator;

    /** Below this many free bytes the storage counts as low. */
    private static final long LOW_STORAGE_BYTES = 50L * 1024 * 1024;

    /** A missing or empty output file counts as broken. */
    public static boolean isBrokenFile(String path) {
        File file = new File(path);
        return !file.isFile() || file.length() == 0;
    }

    public static boolean isStorageLow() {
        try {
            StatFs stat = new StatFs(storageRoot);
            return stat.getAvailableBytes() < LOW_STORAGE_BYTES;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean hasWritePermission() {
        return AppContext.getContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
