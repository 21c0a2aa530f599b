/*
 * Extends BrushView with a tint filter. setHairColorSource stores the source and the colour.
 * setHairColor recolours a half-size preview through applyWhitenFilter, and applyFilter tints
 * full-size bitmaps. tint greys the source, scales each channel by the dye and draws the result
 * over a copy at the strength's opacity.
 */
package com.melbera.camera.ui.image.hair;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.melbera.camera.ui.image.brush.BrushView;

/**
 * The hair colour tool: a brush that paints the chosen dye over the hair. The dye keeps the
 * light and shade of the hair: the grey of each pixel is tinted with the colour and laid over it.
 */
public class Color_view extends BrushView {
    protected int color = Color.BLACK;
    /**
     * Opacity of the tint layer, from 0 to 1; LipView sets it from the lip intensity.
     */
    protected float strength = 0.6f;
    private Bitmap source;

    public Color_view(Context context) {
        super(context);
    }

    public Color_view(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHairColorSource(Bitmap bitmap, int color) {
        this.color = color;
        source = bitmap;
        // setSourceBitmap is BrushView's; source is also kept here for building the preview.
        setSourceBitmap(bitmap);
    }

    public void setHairColor(int color) {
        this.color = color;
        applyWhitenFilter();
    }

    /** The half-size preview the strokes reveal. */
    @Override
    protected void applyWhitenFilter() {
        if (source != null) {
            // Math.max(1, ...) keeps a dimension of 1 from halving to 0, which createScaledBitmap
            // rejects. Example: a 3x1 source gives a 1x1 preview.
            onFilterResult(tint(Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 2), Math.max(1, source.getHeight() / 2), true), color, strength));
        }
    }

    @Override
    protected Bitmap applyFilter(Bitmap original) {
        return tint(original, color, strength);
    }

    public static Bitmap tint(Bitmap src, int color, float strength) {
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns every pixel grey while keeping its light and shade.
        matrix.setSaturation(0);
        ColorMatrix dye = new ColorMatrix();
        // Each channel is scaled by the dye channel over 128, so a mid-grey pixel of 128 comes out
        // as the dye colour. A dye red of 255 roughly doubles red, and results are clamped at 255.
        dye.setScale(Color.red(color) / 128f, Color.green(color) / 128f, Color.blue(color) / 128f, 1f);
        matrix.postConcat(dye);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        // Example: strength 0.6 gives alpha 153, so the tinted grey covers the original copy at 60
        // percent.
        paint.setAlpha((int) (255 * strength));
        // src is drawn onto its own copy, so the original shows through as far as alpha allows.
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }
}
