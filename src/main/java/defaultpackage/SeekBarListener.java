/*
 * Callbacks that receive the CustomNumSeekBar itself, covering progress changes and the start and
 * end of touch tracking.
 */
package defaultpackage;

import com.melbera.camera.widget.CustomNumSeekBar;

/**
 * Listener of the numbered seek bar.
 */
public interface SeekBarListener {
    void onProgressChanged(CustomNumSeekBar seekBar, int progress, boolean fromUser);

    void onStartTrackingTouch(CustomNumSeekBar seekBar);

    void onStopTrackingTouch(CustomNumSeekBar seekBar);
}
