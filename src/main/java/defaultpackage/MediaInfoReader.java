/*
 * Builds a BitmapBean for one URI: content URIs go through the MediaStore lookup of MediaQuery,
 * and anything else is read as a file path, with its kind taken from the file's extension and a
 * picture's size taken from its header.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.melbera.camera.model.BitmapBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one media item given by its URI (a MediaStore URI or a file) into a BitmapBean, and holds
 * the width of a gallery tab (the screen width).
 */
public final class MediaInfoReader {
    /**
     * Read once, when the class is first used.
     */
    public static int tabWidth = DensityUtil.screenWidth();

    private MediaInfoReader() {
    }

    /** The item, or null when it cannot be found or read. */
    public static BitmapBean readMediaInfo(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Only content URIs are looked up in the store; file URIs and all others fall through to
        // their path.
        if ("content".equals(uri.getScheme())) {
            MediaQuery.Row row = MediaQuery.queryItem(context, uri);
            return row != null ? row.bean : null;
        }
        return readFile(uri, uri.getPath());
    }

    private static BitmapBean readFile(Uri uri, String path) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.exists()) {
            return null;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        BitmapBean bean = new BitmapBean();
        bean.uri = uri;
        bean.path = path;
        bean.date = file.lastModified();
        // A file with no known MIME type is handled as a picture.
        if (mime != null && mime.startsWith("video/")) {
            bean.type = MediaTypeUtil.TYPE_VIDEO;
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads just the header for the size, without decoding any pixels.
            options.inJustDecodeBounds = true;
            try (InputStream in = new FileInputStream(path)) {
                BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                // unreadable: no size
            }
            // When the file can't be opened or decoded, these hold no real size.
            bean.width = options.outWidth;
            bean.height = options.outHeight;
            bean.type = "image/gif".equals(mime) ? MediaTypeUtil.TYPE_GIF : MediaTypeUtil.TYPE_IMAGE;
        }
        return bean;
    }
}
