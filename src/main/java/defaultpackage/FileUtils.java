/*
 * Builds file names and folders for saved media and writes rows into the media store. Output files
 * go either to the user's save folder or to a folder in the app's cache. Copies are made into the
 * save folder, and insertIntoMediaStore then registers a file and reports its uri and row id.
 * Several methods only forward to another method with the same arguments.
 */
package defaultpackage;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * Where saved media goes and how it is registered with the media store. Media types: 3 a video
 * (mp4), 4 a gif, anything else a jpeg picture.
 */
public class FileUtils {

    /** Told the path and media store uri of a saved file, and the id of its media store row. */
    public interface MediaInsertCallback {
        void onMediaInserted(String path, Uri uri, int mediaStoreId);
    }

    /** The folder pictures are saved to (a setting), created when missing. */
    public static String getSaveFolder() {
        String folder = CameraSettings.getPhotoSaveLocation();
        // The result of mkdirs is ignored; the call does nothing when the folder already exists.
        new File(folder).mkdirs();
        return folder;
    }

    public static File getTempDir(Context context) {
        // A folder inside the app's cache folder, created if missing.
        File dir = new File(context.getCacheDir(), "temp");
        dir.mkdirs();
        return dir;
    }

    public static String getTempImagePath() {
        // A fixed name, so every call points to the same file and each new image replaces the
        // last.
        return new File(getTempDir(AppContext.getContext()), "temp_image.jpg").getAbsolutePath();
    }

    /** The save folder, or the app's cache when the file should stay out of the gallery. */
    public static File getOutputDir(Context context, int mediaType, boolean hidden) {
        File dir = hidden ? getTempDir(context) : new File(getSaveFolder());
        dir.mkdirs();
        return dir;
    }

    /** A new file named after the current time, with the extension of the media type. */
    public static File createOutputFile(Context context, int mediaType, boolean hidden) {
        // mediaType 3 gives ".mp4", 4 gives ".gif", and anything else gives ".jpg".
        String ext = mediaType == 3 ? ".mp4" : mediaType == 4 ? ".gif" : ".jpg";
        return new File(getOutputDir(context, mediaType, hidden),
                ApkFileUtils.namePrefix + ImageHelper.getTimeName(System.currentTimeMillis()) + ext);
    }

    /** A file in the save folder for a copy of source, with the extension of the mime type. */
    public static File createOutputFile(Context context, File source, String mimeType) {
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot, such as ".nomedia", whole; otherwise the
        // old extension is cut off.
        String base = dot > 0 ? name.substring(0, dot) : name;
        // The extension is the mime subtype: "image/png" gives ".png" and "image/jpeg" gives
        // ".jpeg"; null, or a type with no slash, gives no extension.
        String ext = mimeType != null && mimeType.contains("/") ? "." + mimeType.substring(mimeType.indexOf('/') + 1) : "";
        return new File(getSaveFolder(), base + ext);
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileValid(String path) {
        // A file that exists but is empty doesn't count as valid.
        return fileExists(path) && new File(path).length() > 0;
    }

    /** Copies the file into the save folder (unless it is there already) and returns the copy. */
    public static File copyToPublicDir(Context context, File file, String mimeType) {
        File dir = new File(getSaveFolder());
        // A file already in the save folder is returned as it is, with no copy made.
        if (dir.equals(file.getParentFile())) {
            return file;
        }
        // The copy keeps the source's file name inside the save folder.
        File dest = new File(dir, file.getName());
        try {
            copy(file, dest);
            return dest;
        } catch (IOException e) {
            // If the copy fails, the caller gets the original file back instead of an error.
            return file;
        }
    }

    public static File copyToMediaDir(Context context, File file, String mimeType) {
        // Same as copyToPublicDir; all arguments are passed through.
        return copyToPublicDir(context, file, mimeType);
    }

    /** Adds the file to the media store and tells the callback, if any. */
    public static void insertIntoMediaStore(Context context, File file, Location location, MediaInsertCallback callback) {
        String path = file.getAbsolutePath();
        // The media type is decided by extension only: .mp4 is a video, .gif a gif, and everything
        // else a jpeg.
        boolean video = path.endsWith(".mp4");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : path.endsWith(".gif") ? "image/gif" : "image/jpeg");
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        // Videos and pictures go to different media store tables.
        Uri uri = context.getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (callback != null) {
            // The row id is the uri's last segment cast to int, or -1 when the insert returned
            // null.
            callback.onMediaInserted(path, uri, uri != null ? (int) ContentUris.parseId(uri) : -1);
        }
    }

    public static void scanFile(Context context, File file, Location location, MediaInsertCallback callback) {
        // Same as insertIntoMediaStore with the same arguments.
        insertIntoMediaStore(context, file, location, callback);
    }

    /** Adds a picture row to the media store; null when the store refuses it. */
    public static Uri insertMediaFile(Context context, String title, String mimeType, long dateTaken, Location location,
                                      int orientation, int size, String path, int width, int height) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        values.put(MediaStore.Images.ImageColumns.SIZE, size);
        values.put(MediaStore.Images.ImageColumns.WIDTH, width);
        values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
        // Coordinates are written only when a location is given.
        if (location != null) {
            values.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
        }
        try {
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Uri insertImage(Context context, String title, String mimeType, long dateTaken, Location location,
                                  int orientation, int size, String path, int width, int height) {
        return insertMediaFile(context, title, mimeType, dateTaken, location, orientation, size, path, width, height);
    }

    /** A confirmed edit counts towards the stored number of edits. */
    public static void onEditConfirmed() {
        // Reads the stored count and writes it back plus one.
        CameraSettings.setEditCount(CameraSettings.getEditCount() + 1);
    }

    static void copy(File src, File dest) throws IOException {
        // The copy is delegated, and its IOException reaches the caller.
        ApkFileUtils.copyFile(src, dest);
    }
}
