/*
 * Returns strings as given: decode and Rm both hand back their argument, null included, so
 * wrapping a literal in either changes nothing.
 */
package defaultpackage;

/**
 * Pass-through for string literals: every method returns its argument unchanged.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String text) {
        return text;
    }

    public static String Rm(String text) {
        return decode(text);
    }
}
