/*
 * Builds a fresh list of lip colour items from two parallel constant arrays.
 */
package defaultpackage;

import java.util.ArrayList;
import java.util.List;

/**
 * The lipstick colours offered by the beauty tool, each with its covering strength.
 */
public class LipColorProvider {
    private static final int[] COLORS = {0xFFD7263D, 0xFFE94F64, 0xFFF08080, 0xFFC71585, 0xFF9B1B30,
            0xFFFF6F61, 0xFFB5485A, 0xFF8E2A43};
    /**
     * Paired with COLORS by index, so it must have at least as many entries, or getLipColors
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final float[] INTENSITIES = {0.5f, 0.45f, 0.4f, 0.45f, 0.55f, 0.4f, 0.45f, 0.55f};

    public static List<ColorItem> getLipColors() {
        // A new list on each call, so one caller's changes never reach another.
        List<ColorItem> items = new ArrayList<ColorItem>();
        for (int i = 0; i < COLORS.length; i++) {
            items.add(new LipColorItem(COLORS[i], INTENSITIES[i]));
        }
        return items;
    }
}
