/*
 * Marks a ColorItem as a hair colour; it adds no state of its own.
 */
package defaultpackage;

/**
 * A hair dye colour.
 */
public class HairColorItem extends ColorItem {
    public HairColorItem(int color) {
        super(color);
    }
}
