/*
 * Builds a new list of ten hair colours from a fixed ARGB table, wrapping each value in a
 * HairColorItem. Every call returns a fresh list, so a caller that changes it leaves the table
 * untouched.
 */
package defaultpackage;

import java.util.ArrayList;
import java.util.List;

/**
 * The hair colours offered by the beauty tool.
 */
public class HairColorProvider {
    private static final int[] COLORS = {0xFF4A2C1D, 0xFF8B4513, 0xFFB5651D, 0xFFD2A060, 0xFF7B1E2B,
            0xFFB03060, 0xFF5A3A7A, 0xFF2F4F8F, 0xFF3A3A3A, 0xFFC0C0C0};

    public static List<ColorItem> getHairColors() {
        List<ColorItem> items = new ArrayList<ColorItem>();
        for (int color : COLORS) {
            items.add(new HairColorItem(color));
        }
        return items;
    }
}
