/*
 * A round dot whose fill colour is blended linearly between two resource colours by a ratio set
 * from outside. The size callback stores the centre and a radius of half the shorter side. Each
 * setRatio call recomputes the colour and requests a redraw.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.melbera.camera.R;

/**
 * 指示点
 *
 */
public class DotView extends View{

    private int currentColor;
    private float width;
    private float height;
    private int startColor;
    private int endColor;
    private Paint paint;
    private float ratio;
    private float radius;

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The current page's dot is drawn in the accent colour, the others in the line colour.
        startColor = context.getResources().getColor(R.color.indicator_cursor_color);
        endColor = context.getResources().getColor(R.color.indicator_line_color);
        // Starts equal to ratio 0, the line colour, until setRatio is first called.
        currentColor = endColor;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width=w;
        height=h;
        // Half the shorter side so the circle fits inside the view; e.g. 20x12 px gives radius 6.
        radius=(float)(Math.min(w, h)/2.0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(this.currentColor);
        canvas.drawCircle(width/2, height/2, radius, paint);
    }

    public void setRatio(float r){
        ratio=r;
        currentColor=blendColor(startColor, endColor, ratio);
        invalidate();
    }

    /**
     * Weights color1 by ratio and color2 by 1 - ratio per channel, truncates to int and drops
     * alpha; e.g. ratio 0.5 between red 200 and red 100 gives 150.
     */
    private int blendColor(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);

    }
}
