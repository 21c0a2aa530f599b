/*
 * SeekBar whose track is a left-to-right colour gradient and whose callbacks go to a small
 * listener interface that receives this class and no fromUser flag.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar drawn over a colour gradient (hue, saturation, alpha, brightness of a sticker).
 */
public class CustomSimpleSeekBar extends SeekBar {

    /**
     * Like OnSeekBarChangeListener but typed to this class; the fromUser flag is not passed on.
     */
    public interface Listener {
        void onProgressChanged(CustomSimpleSeekBar seekBar, int progress);

        void onStartTrackingTouch(CustomSimpleSeekBar seekBar);

        void onStopTrackingTouch(CustomSimpleSeekBar seekBar);
    }

    public CustomSimpleSeekBar(Context context) {
        super(context);
    }

    public CustomSimpleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxProgress(int max) {
        setMax(max);
    }

    /** The track shows these colours from left to right. */
    public void setBackGroundColor(int[] colors) {
        GradientDrawable track = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        // 4 dp rounding; at density 3.0 the radius is 12 px.
        track.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        // Replaces the whole progress drawable with the gradient, so the bar shows no separate
        // filled part; only the thumb marks the value.
        setProgressDrawable(track);
    }

    public void setSeekBarChangeListener(final Listener listener) {
        // A null listener clears the platform listener.
        setOnSeekBarChangeListener(listener == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(CustomSimpleSeekBar.this, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(CustomSimpleSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(CustomSimpleSeekBar.this);
            }
        });
    }
}
