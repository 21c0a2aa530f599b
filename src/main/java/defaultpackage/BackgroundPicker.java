/*
 * Maps a random index to a colour name: callers keep the index, and the name goes into statistics.
 */
package defaultpackage;

import java.util.Random;

/**
 * Picks one of the ad buttons' background colours at random, and names it for the statistics.
 */
public final class BackgroundPicker {
    private static final String[] NAMES = {"blue", "green", "orange", "pink"};
    private static final Random RANDOM = new Random();

    private BackgroundPicker() {
    }

    public static int randomId() {
        // Returns a value from 0 to 3, one for each name.
        return RANDOM.nextInt(NAMES.length);
    }

    public static String getName(int id) {
        // Any index outside the table, such as -1, names nothing and gives the empty string.
        return id >= 0 && id < NAMES.length ? NAMES[id] : "";
    }
}
