package defaultpackage;

import android.content.Context;

import java.io.File;

/**
 * Folders in the app's own storage, and file removal.
 */
public final class FileUtils2 {
    private FileUtils2() {
    }

    /** The folder of this name in the app's files folder, made when missing. */
    public static String getDirPath(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
