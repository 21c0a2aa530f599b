/*
 * Holds two colours and a fraction; getCurrentColor blends them channel by channel with
 * ArgbEvaluator. Until set, both colours and the fraction are 0.
 */
package defaultpackage;

import android.animation.ArgbEvaluator;

/**
 * Blends from a start colour to an end colour by a fraction.
 */
public class ColorInterpolator {
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    private int startColor;
    private int endColor;
    private float fraction;

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public void setFraction(float fraction) {
        // Clamped to 0..1, so 1.3 gives the end colour and -0.2 the start colour.
        this.fraction = Math.max(0f, Math.min(1f, fraction));
    }

    public int getCurrentColor() {
        return (Integer) evaluator.evaluate(fraction, startColor, endColor);
    }
}
