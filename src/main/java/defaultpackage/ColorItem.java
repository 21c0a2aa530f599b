/*
 * Holds one ARGB colour value for a swatch, fixed at construction.
 */
package defaultpackage;

/**
 * One colour swatch of the hair or lip colour list.
 */
public class ColorItem {
    private final int color;

    public ColorItem(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
