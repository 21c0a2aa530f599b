/*
 * A SeekBar that adapts the standard change listener to a SizeSeekBarListener, passing itself as
 * the bar in every call so the listener receives the CustomSizeSeekBar type.
 */
package com.melbera.camera.ui.image.hair;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import defaultpackage.SizeSeekBarListener;

/**
 * The brush size bar of the brush tools; reports to a {@link SizeSeekBarListener}.
 */
public class CustomSizeSeekBar extends SeekBar {

    public CustomSizeSeekBar(Context context) {
        super(context);
    }

    public CustomSizeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This is an overload, not an override, so the standard setter still works and replaces the
     * adapter. A null listener clears it.
     */
    public void setOnSeekBarChangeListener(final SizeSeekBarListener listener) {
        super.setOnSeekBarChangeListener(listener == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(CustomSizeSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(CustomSizeSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(CustomSizeSeekBar.this);
            }
        });
    }
}
