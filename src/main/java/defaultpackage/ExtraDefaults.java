/*
 * Two tables keyed by package id: IDS gives the order and ZIP_PATHS the content location, and
 * lookup reads any such map without returning null.
 */
package defaultpackage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The extra packages that ship with the app, seeded into the database on first start.
 */
public class ExtraDefaults {
    /** Built-in extra package ids, in display order. */
    public static final String[] IDS = {"com.melbera.camera.extra.emoji"};

    /** Where a built-in package's content lives; empty when it is drawn from the app itself. */
    public static final Map<String, String> ZIP_PATHS = new HashMap<>();

    static {
        ZIP_PATHS.put("com.melbera.camera.extra.emoji", "");
    }

    public static boolean isSupported(String pkgName) {
        // An exact, case-sensitive match against IDS; null matches nothing.
        return Arrays.asList(IDS).contains(pkgName);
    }

    /** The value for the package, or "" when there is none. */
    public static String lookup(Map<String, String> values, String pkgName) {
        // A missing key and a null value both give "".
        String value = values.get(pkgName);
        return value != null ? value : "";
    }
}
