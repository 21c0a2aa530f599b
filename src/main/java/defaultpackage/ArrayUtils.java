/*
 * A linear membership test that tolerates nulls.
 */
package defaultpackage;

/** Array look-ups. */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static boolean contains(Object[] array, Object value) {
        if (array != null) {
            for (Object o : array) {
                // Compares with equals, with null matching only null; a null array holds nothing.
                if (o == null ? value == null : o.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }
}
