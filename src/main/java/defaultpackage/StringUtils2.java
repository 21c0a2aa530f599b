/*
 * Static string helpers: one joins path segments with a single slash between them, and one turns
 * Base64 text holding GZIP data back into a string.
 */
package defaultpackage;

import android.text.TextUtils;

import com.ox.gpuimage.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class StringUtils2 {
    /**
     * Example: ("a/", "/b", "c") gives "a/", then "a/b" with the leading slash of "/b" dropped,
     * then "a/b/c" with a slash inserted before "c".
     */
    public static String joinPaths(String... paths) {
        // No arguments, or a null array, give an empty result.
        if (paths == null || paths.length == 0) {
            return "";
        }

        StringBuilder path = new StringBuilder();
        for (String item : paths) {
            boolean starter = false;
            if (!TextUtils.isEmpty(item)) {
                starter = (item.codePointAt(0) == (int) '/');
            }

            // When the built path already ends in a slash, a leading slash on the next item is
            // skipped, so only one of the two stays.
            if (path.length() > 0 && path.codePointAt(path.length() - 1) == (int) '/') {
                if (starter) {
                    path.append(item, 1, item.length());
                } else {
                    path.append(item);
                }
            } else if (starter) {
                path.append(item);
            } else {
                if (path.length() > 0) {
                    path.append('/');
                }

                path.append(item);
            }
        }

        return path.toString();
    }

    public static String decompressBase64(String valueCompressed) {
        // Null or empty input is returned unchanged, without decoding.
        if (valueCompressed == null || valueCompressed.length() == 0) {
            return valueCompressed;
        }

        String valueDecompressed = "";
        GZIPInputStream gis = null;
        try {
            // The decoded bytes are inflated in 256-byte chunks until read returns -1.
            byte[] bytes = Base64.decode(valueCompressed);
            gis = new GZIPInputStream(new ByteArrayInputStream(bytes));
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            int read;
            while ((read = gis.read(buffer)) >= 0) {
                bao.write(buffer, 0, read);
            }
            // The bytes are turned into text with the platform default charset.
            valueDecompressed = new String(bao.toByteArray());
            bao.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the GZIP stream also closes the underlying byte stream.
            if (gis != null) {
                try {
                    gis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return valueDecompressed;
    }
}
