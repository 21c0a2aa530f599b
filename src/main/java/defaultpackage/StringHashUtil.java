/*
 * Turns any text into a fixed-length hex digest, so every string maps to a name of 32 hex
 * characters.
 */
package defaultpackage;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes of strings, for file names.
 */
public final class StringHashUtil {
    private StringHashUtil() {
    }

    /** The MD5 of the text's UTF-8 bytes, as 32 lower-case hex digits. */
    public static String md5(String text) {
        try {
            // A null text throws NullPointerException here.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF makes a negative byte print as two digits, so -1 becomes ff,
                // not ffffffff.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must supply MD5, so this branch does not run on a standard
            // runtime.
            throw new IllegalStateException(e);
        }
    }
}
