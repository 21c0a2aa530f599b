/*
 * Parses an address only far enough to read its scheme, and decides from the scheme whether the
 * address is fetched over the network.
 */
package defaultpackage;

import android.net.Uri;

/**
 * Tells remote addresses (http, https) from local ones (paths, file and content URIs).
 */
public final class UrlUtils {
    private UrlUtils() {
    }

    /** A parsed address; remote holds its scheme (null for a plain path). */
    public static class ParsedUrl {
        public final String remote;

        ParsedUrl(String scheme) {
            this.remote = scheme;
        }
    }

    /** The parsed address, or null for an empty one. */
    public static ParsedUrl parse(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        // Uri.parse does not validate the text. A path such as /sdcard/a.jpg has no scheme and
        // gives null, while a content URI gives "content".
        return new ParsedUrl(Uri.parse(url).getScheme());
    }

    /** Whether the scheme is one fetched over the network. */
    public static boolean isRemote(String scheme) {
        // The comparison ignores case, so HTTPS counts as remote; a null scheme is never remote.
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
