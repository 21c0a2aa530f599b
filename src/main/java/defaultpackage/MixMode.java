/*
 * Wraps a 1-based mode number and maps it through two parallel arrays to a PorterDuff mode and a
 * name string; getDefaultModes lists one object per entry.
 */
package defaultpackage;

import android.graphics.PorterDuff;

import com.melbera.camera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A blend mode of the mixer: how the added picture is laid over the edited one.
 */
public class MixMode {
    private static final PorterDuff.Mode[] MODES = {PorterDuff.Mode.SRC_OVER, PorterDuff.Mode.MULTIPLY,
            PorterDuff.Mode.SCREEN, PorterDuff.Mode.OVERLAY, PorterDuff.Mode.DARKEN, PorterDuff.Mode.LIGHTEN,
            PorterDuff.Mode.ADD};
    /**
     * In the same order as MODES, so one index picks both the mode and its name.
     */
    private static final int[] NAMES = {R.string.mixer_mode_normal, R.string.mixer_mode_multiply,
            R.string.mixer_mode_screen, R.string.mixer_mode_overlay, R.string.mixer_mode_darken,
            R.string.mixer_mode_lighten, R.string.mixer_mode_add};

    private final int mode;

    /** Mode 1 is the plain overlay, 2 to 7 the blends. */
    public MixMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public int getNameResId() {
        return NAMES[index(mode)];
    }

    public static PorterDuff.Mode toPorterDuff(int mode) {
        return MODES[index(mode)];
    }

    private static int index(int mode) {
        // Modes 1 to 7 give indices 0 to 6 (3 is SCREEN); 0, negatives or 8 fall back to index 0,
        // the normal SRC_OVER.
        return mode >= 1 && mode <= MODES.length ? mode - 1 : 0;
    }

    public static List<MixMode> getDefaultModes() {
        List<MixMode> modes = new ArrayList<MixMode>();
        for (int i = 1; i <= MODES.length; i++) {
            modes.add(new MixMode(i));
        }
        return modes;
    }

    @Override
    public boolean equals(Object o) {
        // Equal by mode number alone, matching hashCode, so modes can be found in lists and sets.
        return o instanceof MixMode && ((MixMode) o).mode == mode;
    }

    @Override
    public int hashCode() {
        return mode;
    }
}
