/*
 * Adds a fixed intensity to a ColorItem's colour; the value is stored as given, without clamping.
 */
package defaultpackage;

/**
 * A lipstick colour and how strongly it covers the lips (0 to 1).
 */
public class LipColorItem extends ColorItem {
    private final float intensity;

    public LipColorItem(int color, float intensity) {
        super(color);
        this.intensity = intensity;
    }

    public float getIntensity() {
        return intensity;
    }
}
