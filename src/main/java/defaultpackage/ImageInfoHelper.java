/*
 * Gathers the fields for an image details screen into a ContentValues. Values already on the
 * BitmapBean come first. For a content uri, the media store row fills the gaps. The file on disk
 * then fills what is still missing: its length, its parent folder name, its modification time, and
 * a bounds-only decode for dimensions and mime type. Location is read from the file's EXIF tags.
 */
package defaultpackage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.text.format.Formatter;

import com.melbera.camera.model.BitmapBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The details the image info screen lists for a picture: name, type, album, date, resolution,
 * size, path and location ("latitude,longitude"). A value that cannot be found is left out.
 */
public final class ImageInfoHelper {
    private ImageInfoHelper() {
    }

    public static ContentValues getImageInfo(Context context, BitmapBean bean) {
        ContentValues info = new ContentValues();
        // A null bean gives an empty result, never null.
        if (bean == null) {
            return info;
        }
        String path = bean.path;
        String mime = null;
        String album = null;
        long date = bean.date;
        int width = bean.width;
        int height = bean.height;
        long size = 0;
        // Only content uris are queried. For any other bean, the fields come from bean.path and
        // the file it names.
        if (bean.uri != null && "content".equals(bean.uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(bean.uri, new String[]{
                        MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                        MediaStore.MediaColumns.SIZE, MediaStore.Images.ImageColumns.DATE_TAKEN}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // A null data column keeps bean.path instead of erasing it.
                    if (cursor.getString(0) != null) {
                        path = cursor.getString(0);
                    }
                    mime = cursor.getString(1);
                    album = cursor.getString(2);
                    size = cursor.getLong(3);
                    // The bean's own date wins when it is positive. DATE_TAKEN is only a fallback.
                    if (date <= 0) {
                        date = cursor.getLong(4);
                    }
                }
            } catch (RuntimeException e) {
                // not in the media store: the file tells the rest
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        File file = path != null ? new File(path) : null;
        if (file != null && file.exists()) {
            // Each file value only fills a gap. Example: the size stays at the media store's
            // figure whenever that was above zero.
            if (size <= 0) {
                size = file.length();
            }
            if (album == null && file.getParentFile() != null) {
                album = file.getParentFile().getName();
            }
            if (date <= 0) {
                date = file.lastModified();
            }
            // The header decode runs only when dimensions or mime type are still missing.
            // inJustDecodeBounds reads these without loading any pixels.
            if (width <= 0 || height <= 0 || mime == null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try (InputStream in = new FileInputStream(path)) {
                    BitmapFactory.decodeStream(in, null, options);
                } catch (IOException e) {
                    // unreadable: no size
                }
                // Width and height are replaced together, so a bean with only one positive side
                // takes both from the file.
                if (width <= 0 || height <= 0) {
                    width = options.outWidth;
                    height = options.outHeight;
                }
                if (mime == null) {
                    mime = options.outMimeType;
                }
            }
        }
        // Name and path are put whenever there is a path, even if no file exists there.
        if (file != null) {
            info.put("name", file.getName());
            info.put("path", path);
        }
        // type and album are put even when null, so those keys are always present.
        info.put("type", mime);
        info.put("album", album);
        if (date > 0) {
            // Formats a medium date and a short time in the default locale and time zone.
            info.put("date", DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT,
                    Locale.getDefault()).format(new Date(date)));
        }
        if (width > 0 && height > 0) {
            info.put("resolution", width + "x" + height);
        }
        if (size > 0) {
            // The byte count is formatted for display by the platform, using the context.
            info.put("size", Formatter.formatFileSize(context, size));
        }
        // location is always put. It is null when there is no path, no file or no GPS tag.
        info.put("location", readLocation(path));
        return info;
    }

    private static String readLocation(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        try {
            float[] latLong = new float[2];
            // getLatLong fills in latitude, then longitude, in decimal degrees. It returns false
            // when the tags are absent.
            if (new ExifInterface(path).getLatLong(latLong)) {
                return latLong[0] + "," + latLong[1];
            }
        } catch (Exception e) {
            // no readable EXIF data
        }
        return null;
    }
}
