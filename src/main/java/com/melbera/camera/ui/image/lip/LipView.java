/*
 * Reuses the hair colour brush for lips, setting the inherited strength before each call so that
 * the tint drawn next uses the intensity.
 */
package com.melbera.camera.ui.image.lip;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.melbera.camera.ui.image.hair.Color_view;

/**
 * The lipstick tool: a brush that paints a lip colour, as strongly as the colour's intensity.
 */
public class LipView extends Color_view {

    public LipView(Context context) {
        super(context);
    }

    public LipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSourceBitmap(Bitmap bitmap, int color, float intensity) {
        strength = intensity;
        setHairColorSource(bitmap, color);
    }

    public void setLipColor(int color, float intensity) {
        strength = intensity;
        // strength is set first because setHairColor redraws the preview with it at once.
        setHairColor(color);
    }
}
