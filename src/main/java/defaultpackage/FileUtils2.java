package defaultpackage;

import android.content.Context;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils2 {

    /** Path of the named directory in the app's files; made when create is set. */
    public static String getDirectory(Context context, String name, boolean create) {
        File dir = new File(context.getFilesDir(), name);
        if (create) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Deletes the file, or the directory with everything in it. */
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
