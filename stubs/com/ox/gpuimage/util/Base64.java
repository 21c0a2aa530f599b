// Stand-in for the maker's OpenGL image library's Base64 helper (com.ox.gpuimage.util.Base64),
// which is not part of this source tree: decodes with the platform's Base64.
package com.ox.gpuimage.util;

public final class Base64 {
    private Base64() {
    }

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
