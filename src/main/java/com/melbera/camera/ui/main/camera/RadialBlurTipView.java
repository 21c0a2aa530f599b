/*
 * Draws a dashed white circle that marks the inner edge of a radial blur, centered on a given
 * point, with the radius given as a fraction of half the view width. updateTip and setTip store
 * the values and request a redraw. Either center coordinate set to -1 is replaced by the view
 * center on the next draw.
 */
package com.melbera.camera.ui.main.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import defaultpackage.DensityUtil;

public class RadialBlurTipView extends View {
    private float radius;
    private Paint paint;
    private float centerX;
    private float centerY;

    public RadialBlurTipView(Context context) {
        super(context);
        initPaint();
    }

    public RadialBlurTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RadialBlurTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DensityUtil.dpToPx(getContext(), 2.0f));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);

        PathEffect effects = new DashPathEffect(new float[]{DensityUtil.dpToPx(getContext(), 8), DensityUtil.dpToPx(getContext(), 4)}, 0);

        paint.setPathEffect(effects);
    }

    public void updateTip(float innerRadius, float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = innerRadius;
        invalidate();
    }

    public void setTip(float innerRadius, float centerX, float centerY) {
        this.radius = innerRadius;
        this.centerX = centerX;
        this.centerY = centerY;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each axis is checked on its own, and the replacement is stored, so later draws keep the
        // view center.
        if (centerX == -1.0f) {
            centerX = getWidth() / 2;
        }

        if(centerY == -1.0f){
            centerY = getHeight() / 2;
        }

        // For example, radius 0.5 on a 1080-pixel-wide view gives 0.5 × 1080 / 2 = 270 px.
        canvas.drawCircle(centerX, centerY, radius * getWidth() / 2, paint);
    }
}
