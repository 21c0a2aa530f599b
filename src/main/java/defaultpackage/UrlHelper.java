/*
 * Rewrites differently written forms of an address, such as one missing a scheme or holding raw
 * spaces, into one string.
 */
package defaultpackage;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Normalises URLs before they are used as download and cache keys.
 */
public final class UrlHelper {

    private UrlHelper() {
    }

    /**
     * Trims the URL, gives a scheme-less address "http://" and encodes characters a URL may not
     * hold (spaces, non-ASCII), leaving the reserved ones as they are. Null or blank gives "".
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return "";
        }
        String result = url.trim();
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        if (result.startsWith("//")) {
            result = "http:" + result;
        } else if (!result.contains("://")) {
            result = "http://" + result;
        }
        // The allowed set includes %, so sequences that are already escaped pass through unchanged
        // instead of being escaped a second time.
        return Uri.encode(result, ":/?#[]@!$&'()*+,;=%-._~");
    }
}
