/*
 * Splits a MIME type at its first slash and normalizes the top part; isImage and isVideo expect
 * that output.
 */
package defaultpackage;

import java.util.Locale;

/**
 * Reads the top-level type of a MIME type ("image" of "image/png").
 */
public final class MimeUtils {
    private MimeUtils() {
    }

    /** The lower-case top-level type, or null for an empty type. */
    public static String parse(String mimeType) {
        if (mimeType == null || mimeType.trim().isEmpty()) {
            return null;
        }
        int slash = mimeType.indexOf('/');
        String top = slash < 0 ? mimeType : mimeType.substring(0, slash);
        // " Image/PNG" gives "image", and a string with no slash is taken whole; Locale.US keeps
        // the lower-casing the same in every device locale.
        return top.trim().toLowerCase(Locale.US);
    }

    public static boolean isImage(String topLevelType) {
        return "image".equals(topLevelType);
    }

    public static boolean isVideo(String topLevelType) {
        return "video".equals(topLevelType);
    }
}
