/*
 * Gives the app's storage paths and file operations as static methods that keep no state. It
 * builds folder paths under the app's files and cache folders and creates those folders on demand.
 * It also checks whether a file exists, deletes recursively, and copies a file after creating the
 * target's parent folder.
 */
package defaultpackage;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * File helpers: the app's own folders, existence, copy and delete.
 */
public final class FileUtils2 {
    private FileUtils2() {
    }

    public static boolean isFileExist(String path) {
        // A null path counts as absent instead of throwing.
        return path != null && new File(path).exists();
    }

    /** Deletes the file, or the folder with everything in it; returns whether it is gone. */
    public static boolean delete(File file) {
        // With nothing to delete, the call counts as a success, so a null or missing file returns
        // true.
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are removed depth first and their results are ignored; if any child is
                // left behind, the folder's own delete below fails and returns false.
                delete(child);
            }
        }
        return file.delete();
    }

    /** A folder of that name in the app's files folder, made when create is set. */
    public static String getDirectory(Context context, String name, boolean create) {
        File dir = new File(context.getFilesDir(), name);
        if (create && !dir.exists()) {
            // The result of mkdirs is not checked, so the path is returned even when the folder
            // could not be made.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getDirPath(Context context, String name) {
        return getDirectory(context, name, true);
    }

    /** A folder of that name in the app's cache folder, made if missing. */
    public static String createTempDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Copies src to dest; an existing dest is kept unless overwrite is set. */
    public static void copyFile(String src, String dest, boolean overwrite) throws IOException {
        File target = new File(dest);
        if (target.exists() && !overwrite) {
            return;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        ApkFileUtils.copyFile(new File(src), target);
    }
}
