/*
 * Returns a uniformly random index from 0 to lastIndex; for lastIndex 4 it calls nextInt(5).
 */
package defaultpackage;

import java.util.Random;

/**
 * Picks random list positions for the random filter and background buttons.
 */
public class RandomPicker {
    private final Random random = new Random();

    /** A position from 0 to lastIndex, both included. */
    public int pick(int lastIndex) {
        // lastIndex 0 or below, as for an empty or one-item list, gives 0, since nextInt rejects
        // bounds that are not positive.
        return lastIndex <= 0 ? 0 : random.nextInt(lastIndex + 1);
    }
}
