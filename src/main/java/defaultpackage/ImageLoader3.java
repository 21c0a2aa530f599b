package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.ox.component.log.DLog;
import com.ox.component.utils.thread.ThreadPool;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads images from http(s) URLs or file paths on a background thread and hands them over on the
 * main thread.
 */
public class ImageLoader3 {
    private static final String TAG = "ImageLoader3";

    /** Receives a loaded image (a Bitmap). */
    public interface ImageCallback {
        void setImage(Object bitmap);
    }

    /** Shows the image in the view once loaded; the view is left as it is when loading fails. */
    public static void display(String url, final ImageView view) {
        load(url, new ImageCallback() {
            @Override
            public void setImage(Object bitmap) {
                view.setImageBitmap((Bitmap) bitmap);
            }
        });
    }

    /** Loads the image and hands it to the callback; nothing is called when loading fails. */
    public static void loadImage(Context context, String url, ImageCallback callback) {
        load(url, callback);
    }

    private static void load(final String url, final ImageCallback callback) {
        if (url == null || url.isEmpty()) {
            return;
        }
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(url);
                if (bitmap != null) {
                    ThreadPool.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            callback.setImage(bitmap);
                        }
                    });
                }
            }
        });
    }

    private static Bitmap decode(String url) {
        try (InputStream in = url.startsWith("http://") || url.startsWith("https://")
                ? new URL(url).openStream() : new FileInputStream(url)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            DLog.e(TAG, "load " + url, e);
            return null;
        }
    }
}
