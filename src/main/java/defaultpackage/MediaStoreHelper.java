/*
 * Thin entry points over MediaQuery for the preview: the load methods return plain beans of all
 * kinds, the Legacy ones skip the size columns, and deletion goes to MediaQuery.delete; playVideo
 * and computeFitSize stand on their own.
 */
package defaultpackage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melbera.camera.model.BitmapBean;

import java.util.ArrayList;

/**
 * The picture preview's media: every picture and video (or one bucket's) newest first, deleting
 * one, playing a video in another app and sizing a placeholder.
 */
public final class MediaStoreHelper {
    private MediaStoreHelper() {
    }

    /** All media; the second argument is not used. */
    public static ArrayList<BitmapBean> loadAllMedia(Context context, String unused) {
        // Copied into an ArrayList because MediaQuery.beans is declared to return a List.
        return new ArrayList<>(MediaQuery.beans(MediaQuery.query(context, null, MediaQuery.ALL, null, true)));
    }

    /** As loadAllMedia, for systems before API 16 whose store keeps no picture size. */
    public static ArrayList<BitmapBean> loadAllMediaLegacy(Context context, String unused) {
        // Passes withSize false, so the store's width and height columns are not read.
        return new ArrayList<>(MediaQuery.beans(MediaQuery.query(context, null, MediaQuery.ALL, null, false)));
    }

    public static ArrayList<BitmapBean> loadBucketMedia(Context context, String bucketId) {
        return new ArrayList<>(MediaQuery.beans(MediaQuery.query(context, bucketId, MediaQuery.ALL, null, true)));
    }

    public static ArrayList<BitmapBean> loadBucketMediaLegacy(Context context, String bucketId) {
        return new ArrayList<>(MediaQuery.beans(MediaQuery.query(context, bucketId, MediaQuery.ALL, null, false)));
    }

    /** Removes the item from the store and its file; true when it is gone. */
    public static boolean deleteMedia(Context context, Uri uri, String path) {
        return MediaQuery.delete(context, uri, path);
    }

    /** Opens the video in a player app; nothing happens when there is none. */
    public static void playVideo(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        // Starting an activity from a context that isn't an Activity needs a new task, or Android
        // refuses the start.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(com.melbera.camera.R.string.no_suitable_player);
        }
    }

    /**
     * The size (width, height) the bean's picture takes when fitted into maxWidth x maxHeight
     * keeping its shape; an unknown size fills the box.
     */
    public static int[] computeFitSize(BitmapBean bean, int maxWidth, int maxHeight) {
        int width = bean.width;
        int height = bean.height;
        // A picture stored a quarter turn off is shown with its sides swapped, so they are swapped
        // before fitting.
        if (bean.degree == 90 || bean.degree == 270) {
            width = bean.height;
            height = bean.width;
        }
        // Zero or negative sides, as with a size that was never read, skip the scaling.
        if (width <= 0 || height <= 0) {
            return new int[]{maxWidth, maxHeight};
        }
        // The smaller ratio fits both sides: 4000 x 3000 at 90 degrees becomes 3000 x 4000, and in
        // a 1080 x 1920 box the scales are 0.36 and 0.48, so 0.36 gives 1080 x 1440.
        float scale = Math.min(maxWidth / (float) width, maxHeight / (float) height);
        return new int[]{Math.round(width * scale), Math.round(height * scale)};
    }
}
