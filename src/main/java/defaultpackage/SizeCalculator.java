/*
 * A singleton whose methods clear the lowest bit of a side to make it even, with 2 as the lower
 * limit.
 */
package defaultpackage;

/**
 * Video and GIF frame sizes: encoders want even sides, so sides are rounded down to even numbers.
 */
public final class SizeCalculator {
    private static final SizeCalculator INSTANCE = new SizeCalculator();

    private SizeCalculator() {
    }

    public static SizeCalculator getInstance() {
        return INSTANCE;
    }

    /** The width to use with the given height: the even number at or below width, at least 2. */
    public int fitWidth(int width, int height) {
        // E.g. 101 gives 100 and 100 stays 100, while 1 gives 0, which is raised to 2.
        return Math.max(2, width & ~1);
    }

    /** The height to use with the given width: the even number at or below height, at least 2. */
    public int fitHeight(int width, int height) {
        return Math.max(2, height & ~1);
    }
}
