package defaultpackage;

import com.melbera.camera.ui.image.edit.MicroSeekBar;

/**
 * Listener of the fine rotation bar; the value is the angle in degrees.
 */
public interface OnMicroSeekBarChangeListener {
    void onStartTrackingTouch(MicroSeekBar seekBar);

    void onStopTrackingTouch(MicroSeekBar seekBar);

    void onProgressChanged(MicroSeekBar seekBar, float value, boolean fromUser);
}
