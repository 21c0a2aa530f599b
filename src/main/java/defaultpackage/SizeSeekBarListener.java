/*
 * Callbacks that receive the CustomSizeSeekBar itself: progress changes, flagged when the user
 * made them, and the start and end of touch tracking.
 */
package defaultpackage;

import com.melbera.camera.ui.image.hair.CustomSizeSeekBar;

/**
 * Follows a brush size bar.
 */
public interface SizeSeekBarListener {
    void onProgressChanged(CustomSizeSeekBar seekBar, int progress, boolean fromUser);

    void onStartTrackingTouch(CustomSizeSeekBar seekBar);

    void onStopTrackingTouch(CustomSizeSeekBar seekBar);
}
