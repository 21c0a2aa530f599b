/*
 * Fixed numbers for the media kinds and predicates over them, so code that reads BitmapBean.type
 * checks kinds through one place.
 */
package defaultpackage;

/**
 * The media kinds the gallery keeps in BitmapBean.type (and ThumbnailBean's height): 0 a still
 * image, 1 a GIF, 2 a still image too large to show at once, 4 a video.
 */
public final class MediaTypeUtil {
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_GIF = 1;
    public static final int TYPE_LARGE_IMAGE = 2;
    public static final int TYPE_VIDEO = 4;

    private MediaTypeUtil() {
    }

    /** Images of every kind: still, GIF and large. */
    public static boolean isImage(int type) {
        // All three picture kinds count, so a GIF or a large picture is an image here and never a
        // video.
        return type == TYPE_IMAGE || type == TYPE_GIF || type == TYPE_LARGE_IMAGE;
    }

    public static boolean isVideo(int type) {
        return type == TYPE_VIDEO;
    }

    public static boolean isGif(int type) {
        return type == TYPE_GIF;
    }

    public static boolean isLargeImage(int type) {
        return type == TYPE_LARGE_IMAGE;
    }

    /** GIFs are published as they are: the editor would lose their animation. */
    public static boolean isUploadDirectly(int type) {
        // Only a GIF skips the editor; large and still pictures do not.
        return type == TYPE_GIF;
    }
}
