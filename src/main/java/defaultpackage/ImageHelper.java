/*
 * Static helpers that turn a uri into a BitmapBean, decode that bean into an upright, size-capped
 * Bitmap, and write bitmaps out as JPEG files. getBitmapBean fills in the path, rotation and type
 * that decodeBitmap later reads. decodeBitmap reads from the file path when it names an existing
 * file and from the uri otherwise. All save methods share writeJpeg. Every save method except the
 * three-argument-folder saveBitmap then adds the file to the media store through FileUtils.
 */
package defaultpackage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.melbera.camera.model.BitmapBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Loading and saving of the pictures the editors work on.
 */
public class ImageHelper {
    /**
     * Read from ScreenUtils once, when this class is initialised, so later changes there are not
     * seen here.
     */
    public static final int screenWidth = ScreenUtils.screenWidth;
    public static final int screenHeight = ScreenUtils.screenHeight;

    /** Longest side of a picture decoded for editing. */
    private static final int MAX_SIZE = 2048;

    /**
     * Describes the picture behind a uri: its file path, rotation and kind (4 a gif, which the
     * still-picture editors refuse, 3 a video, 0 a picture). Null when the uri can't be read.
     */
    public static BitmapBean getBitmapBean(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        BitmapBean bean = new BitmapBean();
        bean.uri = uri;
        String mime = null;
        // File uris and bare paths without a scheme use their path directly. They get no rotation
        // and no mime type, so their type rests on the file extension alone.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            bean.path = uri.getPath();
        } else {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA,
                        MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.ImageColumns.MIME_TYPE}, null, null, null);
                // Columns come back in the order requested: data path, orientation in degrees,
                // mime type. Only the first row is used.
                if (cursor != null && cursor.moveToFirst()) {
                    bean.path = cursor.getString(0);
                    bean.degree = cursor.getInt(1);
                    mime = cursor.getString(2);
                }
            } catch (Throwable e) {
                // not a media store uri: the picture is read from the uri itself
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // The resolver's own type is the fallback when the query gave no row or failed, so
            // content outside the media store can still be recognised as a gif or a video.
            if (mime == null) {
                mime = context.getContentResolver().getType(uri);
            }
        }
        // An empty name matches neither extension, so without a path the mime type alone decides.
        // Gif is tested before video, and anything else keeps the bean's default type.
        String name = bean.path != null ? bean.path.toLowerCase(Locale.US) : "";
        if ("image/gif".equals(mime) || name.endsWith(".gif")) {
            bean.type = 4;
        } else if ((mime != null && mime.startsWith("video/")) || name.endsWith(".mp4")) {
            bean.type = 3;
        }
        return bean;
    }

    public static Bitmap decodeBitmap(BitmapBean bean) {
        return decodeBitmap(bean, 1);
    }

    /**
     * Decodes the picture turned upright, its longer side at most 2048 pixels divided by
     * divisor (2 gives at most 1024). Null when it can't be decoded.
     */
    public static Bitmap decodeBitmap(BitmapBean bean, int divisor) {
        if (bean == null) {
            return null;
        }
        // Example: divisor 2 gives maxSize 1024. A divisor of zero or less counts as 1.
        int maxSize = MAX_SIZE / Math.max(1, divisor);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        decode(bean, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // The sample size doubles while halving once more would still leave the longer side at or
        // above maxSize. Example: 5000 pixels with maxSize 2048 gives sample 2 (2500 pixels),
        // because 5000/4 = 1250 is already below 2048.
        while (longer / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(bean, options);
        if (bitmap == null) {
            return null;
        }
        // Sampling works only in powers of two, so the decoded picture can still be larger than
        // maxSize. This scale brings it down exactly: 2500 pixels becomes 2048 with a scale of
        // about 0.82. Smaller pictures keep a scale of 1.
        float scale = Math.min(1f, maxSize / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // The matrix copy is made only when the picture must shrink or turn. The scale is applied
        // before the rotation.
        if (scale < 1f || bean.degree % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postRotate(bean.degree);
            Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap may hand back the source itself when nothing changes, so the original
            // is recycled only when a new bitmap was made.
            if (turned != bitmap) {
                bitmap.recycle();
            }
            bitmap = turned;
        }
        return bitmap;
    }

    private static Bitmap decode(BitmapBean bean, BitmapFactory.Options options) {
        // The path is used only when it names an existing regular file. Otherwise the uri is
        // opened through the content resolver.
        boolean file = !TextUtils.isEmpty(bean.path) && new File(bean.path).isFile();
        if (!file && bean.uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = file ? new FileInputStream(bean.path) : AppContext.getContext().getContentResolver().openInputStream(bean.uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Throwable e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** A file name part from a time, e.g. 20240131_235959. */
    public static String getTimeName(long millis) {
        // Uses the default time zone, and Locale.US keeps the digits Western whatever the device
        // language.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(millis));
    }

    /** A cropped picture is kept as a plain ARGB_8888 bitmap before it is saved or edited on. */
    public static Bitmap processCroppedBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            return bitmap;
        }
        // The copy is mutable and the original is recycled. Callers must not use the bitmap they
        // passed in unless it was already ARGB_8888 and so came back unchanged.
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        bitmap.recycle();
        return copy;
    }

    /** Writes the picture as a JPEG to folder/name without telling the media store. */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String folder, String name) {
        // Quality is fixed at 100, and the context is not used.
        return writeJpeg(bitmap, 100, new File(folder, name));
    }

    /** Writes folder/name as a JPEG, adds it to the media store and tells the callback. */
    public static boolean saveBitmap(Context context, Bitmap bitmap, int quality, String folder, String name,
                                     FileUtils.MediaInsertCallback callback) {
        File file = new File(folder, name);
        // Nothing reaches the media store when writing fails.
        if (!writeJpeg(bitmap, quality, file)) {
            return false;
        }
        FileUtils.insertIntoMediaStore(context, file, null, callback);
        return true;
    }

    /**
     * Writes the JPEG to a temporary path first and moves it to its final path only once it is
     * complete, then adds it to the media store.
     */
    public static boolean saveImage(Context context, Bitmap bitmap, String tempPath, String finalPath,
                                    FileUtils.MediaInsertCallback callback) {
        File temp = new File(tempPath);
        File dest = new File(finalPath);
        // Quality is fixed at 95.
        if (!writeJpeg(bitmap, 95, temp)) {
            return false;
        }
        // finalPath must name a parent folder, because getParentFile is dereferenced here.
        dest.getParentFile().mkdirs();
        // renameTo fails across file systems, so the fallback copies the bytes and then deletes
        // the temp file. A failed copy returns false and leaves the temp file in place.
        if (!temp.renameTo(dest)) {
            try {
                FileUtils.copy(temp, dest);
                temp.delete();
            } catch (IOException e) {
                return false;
            }
        }
        FileUtils.insertIntoMediaStore(context, dest, null, callback);
        return true;
    }

    private static boolean writeJpeg(Bitmap bitmap, int quality, File file) {
        // A recycled bitmap cannot be compressed, so it is reported as a failure before any file
        // is created.
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The result is compress's own success flag. The stream is closed in finally either
            // way.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
