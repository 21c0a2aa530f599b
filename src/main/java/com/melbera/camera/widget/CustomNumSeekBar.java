/*
 * SeekBar that draws its current value as text above the thumb, optionally over a background
 * drawable. It forwards changes to a SeekBarListener that receives this class. Its progress bar
 * can be rebuilt from a fill drawable and a background drawable. The value in effect at
 * construction is kept for reset.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.SeekBar;

import defaultpackage.SeekBarListener;

/**
 * A seek bar that shows its value above the thumb (unless turned off) and reports to a
 * {@link SeekBarListener}. reset goes back to the progress it was inflated with.
 */
public class CustomNumSeekBar extends SeekBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showText = true;
    private Drawable numBackground;
    private Drawable progressDrawable;
    private Drawable progressBackground;
    /**
     * Read in the constructor after SeekBar has applied the XML attributes, so it is the
     * android:progress of the layout, or 0 if none was given.
     */
    private final int defaultProgress;

    public CustomNumSeekBar(Context context) {
        this(context, null);
    }

    public CustomNumSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultProgress = getProgress();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 11 sp in pixels, so the number follows the user's font scale.
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * An overload taking SeekBarListener, not an override of the platform setter. Passing null
     * removes any listener.
     */
    public void setOnSeekBarChangeListener(final SeekBarListener listener) {
        super.setOnSeekBarChangeListener(listener == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(CustomNumSeekBar.this, progress, fromUser);
                // Redraws so the number above the thumb matches the new progress.
                invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(CustomNumSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(CustomNumSeekBar.this);
            }
        });
    }

    public void reset() {
        // Goes through setProgress, so an attached listener is told of the change with fromUser
        // false.
        setProgress(defaultProgress);
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /** Tints the progress part and the thumb with the accent colour. */
    public void setDefaultColorStyle(int accentColor) {
        if (getThumb() != null) {
            // mutate keeps the colour filter on this view's drawable, so other views using the
            // same drawable resource are not tinted.
            getThumb().mutate().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }
        if (getProgressDrawable() != null) {
            getProgressDrawable().mutate().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }
    }

    /** Background drawn behind the number. */
    public void setNumBgTumb(Drawable drawable) {
        numBackground = drawable;
        invalidate();
    }

    public void setProgressTumb(Drawable drawable) {
        progressDrawable = drawable;
        updateProgressDrawable();
    }

    public void setProgressBgTumb(Drawable drawable) {
        progressBackground = drawable;
        updateProgressDrawable();
    }

    private void updateProgressDrawable() {
        // Rebuilt only once both parts are set; until then the existing progress drawable stays.
        if (progressDrawable != null && progressBackground != null) {
            // The ClipDrawable draws the fill from the left up to its level, which ProgressBar
            // sets from progress, so the fill covers progress / max of the width.
            LayerDrawable layers = new LayerDrawable(new Drawable[]{progressBackground,
                    new ClipDrawable(progressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL)});
            // ProgressBar looks layers up by these ids to know which one to clip for progress and
            // which one stays full.
            layers.setId(0, android.R.id.background);
            layers.setId(1, android.R.id.progress);
            setProgressDrawable(layers);
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showText && getThumb() != null) {
            // Thumb bounds are relative to the track after padding and thumb offset, so both are
            // applied to put x at the thumb's centre in view coordinates.
            float x = getPaddingLeft() + getThumb().getBounds().centerX() - getThumbOffset();
            // The text baseline sits half a text size above the top of the thumb.
            float y = getPaddingTop() + getThumb().getBounds().top - textPaint.getTextSize() / 2;
            if (numBackground != null) {
                // Despite its name this is the full text size. For 33 px text the background spans
                // 66 px across, from 66 px above the baseline to 16 px below it.
                int half = (int) textPaint.getTextSize();
                numBackground.setBounds((int) x - half, (int) (y - 2 * half), (int) x + half, (int) y + half / 2);
                numBackground.draw(canvas);
            }
            // drawText with centre alignment centres the number on x.
            canvas.drawText(String.valueOf(getProgress()), x, y, textPaint);
        }
    }
}
