/*
 * Draws a stroked accent-coloured rectangle around the whole view, starts hidden, and keeps the
 * cell region it was built for so callers can read it back.
 */
package com.melbera.camera.ui.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.melbera.camera.R;

/**
 * The highlight frame of a selected magazine cell, laid over the cell it was made for.
 */
public class BorderView extends View {
    private final RectF region;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BorderView(Context context, RectF region) {
        super(context);
        this.region = region;
        float width = getResources().getDimensionPixelSize(R.dimen.image_magazinecollage_border_width);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(getResources().getColor(R.color.accent_color));
        setVisibility(GONE);
    }

    public RectF getRegion() {
        return region;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the rectangle's edges, so insetting by half its width keeps it
        // all inside the view: a 6 px stroke is drawn from 3 px in.
        float half = paint.getStrokeWidth() / 2f;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
    }
}
