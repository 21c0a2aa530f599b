/*
 * Adds identity and os as query parameters to the config URL, performs a blocking GET and returns
 * the body as UTF-8 text; every handled failure becomes null, so callers only check for null.
 */
package defaultpackage;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the remote config: a GET of the config URL naming the device and its OS version.
 */
public class ConfigRequester {
    /**
     * Applies separately to connecting and to each read, so a stalled server is given up on after
     * 15 seconds without data.
     */
    private static final int TIMEOUT_MS = 15000;

    /** The response body, or null when the request failed or was not answered with 200. */
    public String execute(String url, String identity, String osVersion) {
        HttpURLConnection conn = null;
        try {
            // appendQueryParameter encodes the values; a null identity or version is sent as an
            // empty parameter rather than left out.
            String full = Uri.parse(url).buildUpon()
                    .appendQueryParameter("identity", identity == null ? "" : identity)
                    .appendQueryParameter("os", osVersion == null ? "" : osVersion)
                    .build().toString();
            conn = (HttpURLConnection) new URL(full).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // Any status other than 200, even another 2xx code, yields null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            // conn is still null only when the failure came before the connection was opened.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
