/*
 * Digests the UTF-8 bytes of text and writes each of the 16 digest bytes as two hex digits, giving
 * 32 characters; null text throws NullPointerException.
 */
package com.umeng.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex strings.
 */
public final class MD5Utils {
    private MD5Utils() {
    }

    public static String getMD5Str(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask turns a signed byte into 0..255, so byte -1 becomes 255 and prints as
                // ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
