/*
 * Bitmap and media helpers that scale, rotate and center-crop bitmaps to a target box, read EXIF
 * rotation and capture time, grab and shrink video frames, and fill a BitmapBean with video
 * metadata or GIF duration. resizeAndCropWithRotation sets an initial scale and hands the matrix
 * to applyScaleRotateCrop, which may replace that scale. getVideoThumbnailAtTime sends MICRO_KIND
 * frames through the same path. The static methods keep no state, and many failures are printed or
 * swallowed, so they show up as null, zero or unchanged fields.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.melbera.camera.model.BitmapBean;

import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import pl.droidsonroids.gif.GifDrawable;

public class MediaUtils {
    private static final String TAG = MediaUtils.class
            .getSimpleName();

    private MediaUtils() {

    }

    /**
     * Same as resizeAndCropWithRotation with options 0, so the input bitmap is never recycled here
     * and stays the caller's to free.
     */
    public static Bitmap resizeAndCrop(Bitmap bitmap, int maxWidth,
                                       int maxHeight, int rotate) {

        return resizeAndCropWithRotation(bitmap, maxWidth, maxHeight, 0, rotate);
    }


    /**
     * Scales by the target side that matches the source's shorter side, then fills, rotates and
     * center-crops in applyScaleRotateCrop. E.g. 1000x500 into 200x200 gives scale 200/500 = 0.4
     * and 400x200, then a 200x200 crop at x = 100. Options bit 2 lets the input bitmap be
     * recycled.
     */
    public static Bitmap resizeAndCropWithRotation(Bitmap bitmap,
                                                   int maxWidth, int maxHeight, int options, int rotate) {
        if (bitmap == null) {
            return null;
        }

        final float scaleHeight;
        float scale;
        if (bitmap.getWidth() < bitmap.getHeight()) {
            scaleHeight = maxWidth / (float) bitmap.getWidth();
            scale = scaleHeight;
        } else {
            scaleHeight = maxHeight / (float) bitmap.getHeight();
            scale = scaleHeight;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        return applyScaleRotateCrop(matrix, bitmap, maxWidth, maxHeight,
                options, rotate);
    }

    private static Bitmap applyScaleRotateCrop(Matrix matrix, Bitmap scale,
                                               int maxWidth, int maxHeight, int options, int rotate) {
        // Bit value 2 of options marks the input bitmap as disposable once a new bitmap has
        // replaced it.
        boolean recycle = ((options & 2) != 0);
        Bitmap finalBitmap = scale;
        // Compares aspect ratios to pick a fill scale. A source wider than the box is scaled to
        // the box height, otherwise to the box width, so the scaled image covers the whole crop
        // box. A scale within [0.9, 1.0] leaves the caller's matrix as it was set.
        if ((((float) finalBitmap.getWidth() / (float) finalBitmap.getHeight()) > ((float) maxWidth / (float) maxHeight))) {
            float maxScaleWidth = (float) maxHeight
                    / (float) finalBitmap.getHeight();
            if (maxScaleWidth < 0.9f || maxScaleWidth > 1.0f) {
                matrix.setScale(maxScaleWidth, maxScaleWidth);
            }
        } else {
            float maxScaleHeight = (float) maxWidth
                    / (float) finalBitmap.getWidth();
            if (maxScaleHeight < 0.9f || maxScaleHeight > 1.0f) {
                matrix.setScale(maxScaleHeight, maxScaleHeight);
            }
        }

        // Rotation is applied in degrees after scaling; zero or negative values skip it.
        if (rotate > 0) {
            matrix.postRotate(rotate);
        }

        if (matrix != null) {
            Bitmap res = null;
            try {
                // Builds the transformed bitmap with filtering. On an exception or
                // OutOfMemoryError, res stays null.
                res = Bitmap.createBitmap(finalBitmap, 0, 0,
                        finalBitmap.getWidth(), finalBitmap.getHeight(), matrix,
                        true);
            } catch (Exception e) {
                e.printStackTrace();
                res = null;
            } catch (OutOfMemoryError oomE) {
            }
            finalBitmap = res;
        }
        // The input is recycled only when options ask for it and a new bitmap has replaced it, so
        // a bitmap still in use is not freed.
        if (recycle && finalBitmap != scale) {
            scale.recycle();
        }
        // The offsets center the crop by splitting the excess evenly, e.g. 400 - 200 = 200 gives x
        // = 100. The floor at 0 keeps them non-negative. If the image is smaller than the box,
        // createBitmap throws and result stays null.
        int dstWidth = Math.max(0, finalBitmap.getWidth() - maxWidth);
        int dstHeight = Math.max(0, finalBitmap.getHeight() - maxHeight);
        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(finalBitmap, dstWidth / 2,
                    dstHeight / 2, maxWidth, maxHeight);
        } catch (OutOfMemoryError oomE) {
        } catch (Exception e) {
        }
        // Frees the intermediate bitmap after cropping unless the crop returned that same object.
        // When no intermediate was made, it frees the input only if options asked for it.
        if (result != finalBitmap
                && (recycle || finalBitmap != scale)) {
            finalBitmap.recycle();
        }
        return result;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. Normal, mirrored or unknown orientations
     * and unreadable files give 0.
     */
    public static int getExifRotation(String path) {
        int rotate = 0;
        try {
            ExifInterface ei = new ExifInterface(path);
            int orientation = ei.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }


    /**
     * Returns the EXIF capture time in epoch milliseconds, read as UTC. A missing or unparseable
     * value gives the current time when useCurrentTimeAsDefault is set, and 0 otherwise.
     */
    public static long getExifTimestamp(final ExifInterface exif,
                                        final boolean useCurrentTimeAsDefault) {
        long ret = 0;
        final String datetime = exif.getAttribute(ExifInterface.TAG_DATETIME);
        if (!TextUtils.isEmpty(datetime)) {
            // Date format specified by Exif standard: "YYYY:MM:DD HH:MM:SS"
            final SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy:MM:dd HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Parsing with a ParsePosition returns null rather than throwing on bad text, and that
            // null drives the fallback below.
            Date date = formatter.parse(datetime, new ParsePosition(0));
            if (date != null) {
                ret = date.getTime();
            } else if (useCurrentTimeAsDefault) {
                ret = System.currentTimeMillis();
            }
        } else if (useCurrentTimeAsDefault) {
            ret = System.currentTimeMillis();
        }
        return ret;
    }

    // This method is used to get the thumbnail for the given video file.
    // The image size is controlled by the "kind" parameter (MINI or MICRO)
    public static Bitmap getVideoThumbnail(final String filePath,
                                           final int kind) {
        // Takes the frame at time 0.
        return getVideoThumbnailAtTime(filePath, kind, 0);
    }

    /**
     * @param filePath path of the video file
     * @param kind     MINI, MICRO
     * @param microSec time of the frame, in microseconds
     * @return the frame, or null if none could be read
     */
    public static Bitmap getVideoThumbnailAtTime(final String filePath,
                                                 final int kind, final long microSec) {
        // Returns null if the source can't be opened or no frame is found. MINI_KIND frames are
        // capped at 512 px on the longer side, and MICRO_KIND frames become 168x168 center crops.
        Bitmap bitmap = null;
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            try {
                retriever.setDataSource(filePath);
                bitmap = retriever.getFrameAtTime(microSec,
                        MediaMetadataRetriever.OPTION_CLOSEST);

                // OPTION_CLOSEST can yield no frame, so the next sync frame at or after the time
                // is tried as a fallback.
                if (bitmap == null) {
                    bitmap = retriever.getFrameAtTime(microSec,
                            MediaMetadataRetriever.OPTION_NEXT_SYNC);
                }
            } catch (final IllegalArgumentException e) {
            } catch (final RuntimeException e) {
            } finally {
                // The retriever is released on every path, and a failure while releasing is
                // ignored.
                try {
                    retriever.release();
                } catch (final RuntimeException e) {
                }
            }

            if (bitmap == null) {
                return null;
            }

            // Scales so the longer side becomes 512 while keeping the aspect ratio. E.g. 1920x1080
            // gives scale 0.2667 and 512x288. Smaller frames and other kinds are returned as
            // decoded.
            if (kind == MediaStore.Images.Thumbnails.MINI_KIND) {
                final int width = bitmap.getWidth();
                final int height = bitmap.getHeight();
                final int max = Math.max(width, height);
                if (max > 512) {
                    final float scale = 512f / max;
                    final int w = Math.round(scale * width);
                    final int h = Math.round(scale * height);
                    bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                }
            } else if (kind == MediaStore.Images.Thumbnails.MICRO_KIND) {
                // Options 2 lets the decoded frame be recycled, since only the cropped copy is
                // returned.
                bitmap = resizeAndCropWithRotation(bitmap, 168, 168, 2, 0);
            }
            return bitmap;
        } catch (Throwable ex) {
            // Anything thrown after retrieval, such as from scaling, is rethrown unchanged and is
            // not wrapped.
            throw sneakyRethrow(ex);
        }
    }

    /**
     * Fills duration, width, height and the audio flag from the file's metadata. Fields stay
     * untouched when a key is missing. An exception stops the filling, keeping whatever was
     * already set.
     */
    public static void readMediaMetadata(BitmapBean item) {
        try {
            MediaMetadataRetriever mData = new MediaMetadataRetriever();
            mData.setDataSource(item.path);

            String duration = mData
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String width = mData
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = mData
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotation = null;
            try {
                rotation = mData
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String hasAudio = mData
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);

            if (!TextUtils.isEmpty(duration)) {
                item.duration = Long.parseLong(duration);
            }
            if (!TextUtils.isEmpty(width)) {
                item.width = Integer.parseInt(width);
            }
            if (!TextUtils.isEmpty(height)) {
                item.height = Integer.parseInt(height);
            }
            // A 90 or 270 degree rotation swaps width and height so they match the displayed
            // orientation.
            if (!TextUtils.isEmpty(rotation)) {
                int degree = Integer.valueOf(rotation);
                if (degree == 90 || degree == 270) {
                    int tmp = item.width;
                    item.width = item.height;
                    item.height = tmp;
                }
            }
            if (!TextUtils.isEmpty(hasAudio)) {
                // Audio presence comes back as text, and any value ending in "yes" counts as true.
                item.hasAudio = hasAudio.endsWith("yes");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void readGifDuration(BitmapBean item) {
        // Only items of type 1 are read. Null items, other types and files that fail to load are
        // left unchanged.
        if (item != null && item.type == 1) {
            try {
                GifDrawable gifFromFile = new GifDrawable(item.path);
                item.duration = gifFromFile.getDuration();
                // The drawable is recycled right after its duration is read, since only the number
                // is kept.
                gifFromFile.recycle();
            } catch (Exception e1) {
            }
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable is thrown as is. At the call
        // site T is inferred as RuntimeException, so no throws clause is needed, and the method
        // never returns normally.
        throw (T) thrown;
    }
}
