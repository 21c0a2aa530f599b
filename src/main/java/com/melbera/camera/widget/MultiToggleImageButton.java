/*
 * ImageView that shows one image resource per state. Setting the images keeps the current state
 * when it is still valid.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button that steps through several states, one image per state.
 */
public class MultiToggleImageButton extends ImageView {
    private int[] images = new int[0];
    private int state;

    public MultiToggleImageButton(Context context) {
        super(context);
    }

    public MultiToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageResources(int[] images) {
        this.images = images;
        // The current state is kept if the new array still has it; otherwise it returns to 0.
        setState(state < images.length ? state : 0);
    }

    public void setStateImages(int[] images) {
        setImageResources(images);
    }

    public void setState(int state) {
        // The state is stored even when out of range, but the image changes only for a valid
        // index. With an empty array nothing is shown for state 0.
        this.state = state;
        if (state >= 0 && state < images.length) {
            setImageResource(images[state]);
        }
    }

    public int getState() {
        return state;
    }
}
