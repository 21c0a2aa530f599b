/*
 * Collects the app's file-system helpers: fixed paths under the shared storage root, cache paths
 * under the app's cache folder, recursive delete, stream copy, and checks for broken output, low
 * space and the storage write permission. The root path is read once when the class loads, and
 * every constant built from it shares that value. Methods that need a Context take it from
 * AppContext, so AppContext.init must have run first.
 */
package defaultpackage;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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

    /** A path for the named file in the app's cache folder. */
    public static String getCachePath(String name) {
        // Needs AppContext to be initialised, because a null context throws here. mkdirs lets the
        // returned path be written at once; its result is not checked.
        File dir = AppContext.getContext().getCacheDir();
        dir.mkdirs();
        return new File(dir, name).getAbsolutePath();
    }

    /** Deletes the file, or the folder with all it holds, at the path; nothing for an empty path. */
    public static void delete(String path) {
        if (path != null && !path.isEmpty()) {
            delete(new File(path));
        }
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or an unreadable folder, so the loop runs only
        // over a folder's entries. Children go first because a folder must be empty before it can
        // be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // The boolean result is dropped, so a file that cannot be removed stays without any sign
        // to the caller.
        file.delete();
    }

    public static void copyFile(File from, File to) throws IOException {
        // Both streams close on every way out, even when a read or write throws. An existing
        // target is overwritten, and any IOException goes to the caller.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** Default parent of the photo folder. */
    public static final String DEFAULT_DIR = storageRoot;

    /** The path when a file or folder exists there, else null. */
    public static String resolvePath(String path) {
        return path != null && new File(path).exists() ? path : null;
    }

    /** Prefix of the names of saved pictures. */
    public static final String namePrefix = "IMG_";

    /** Folder of pictures saved by the one-key beauty screen, with a trailing separator. */
    public static final String OUTPUT_DIR = storageRoot + File.separator + "Camera" + File.separator;

    /** Below this many free bytes the storage counts as low. */
    private static final long LOW_STORAGE_BYTES = 50L * 1024 * 1024;

    /** A missing or empty output file counts as broken. */
    public static boolean isBrokenFile(String path) {
        File file = new File(path);
        // A folder at the path also counts as broken, since isFile is false for it.
        return !file.isFile() || file.length() == 0;
    }

    public static boolean isStorageLow() {
        try {
            // The limit of 50 MB is 52,428,800 bytes. Any failure to read the stats, including a
            // missing root, is reported as not low.
            StatFs stat = new StatFs(storageRoot);
            return stat.getAvailableBytes() < LOW_STORAGE_BYTES;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean hasWritePermission() {
        // checkCallingOrSelfPermission also grants when the app itself holds the permission, not
        // only when an IPC caller does.
        return AppContext.getContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
