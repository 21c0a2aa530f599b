/*
 * A TextView that reveals itself from left to right under a colour gradient that moves with the
 * revealed edge. startAnimation animates a clip width from 0 to the view width. Each frame sets
 * the clip rectangle, moves a colour interpolator between the start and target colours, and builds
 * a three-stop gradient. onDraw then applies the clip and gradient while drawing the text.
 * setGradientColors must be called before startAnimation, since the update listener uses the
 * interpolator it creates.
 */
package com.melbera.camera.widget;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import defaultpackage.AppContext;
import defaultpackage.ColorInterpolator;
import defaultpackage.DensityUtil;

public class LinearGradientTextView extends TextView {
    private Rect clipRect;
    private ValueAnimator animator;
    /**
     * Width in pixels of the trailing band in which the colour shifts from the target stop to
     * endColor; computed once for the class from 30 dp.
     */
    private static final int fadeWidth= DensityUtil.dipToPx(AppContext.getContext(),30);
    private int startColor;
    private int endColor;
    private int targetColor;
    private LinearGradient gradient;
    private ColorInterpolator colorInterpolator;

    public LinearGradientTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClipRect();
    }

    public LinearGradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClipRect();
    }

    public LinearGradientTextView(Context context) {
        super(context);
        initClipRect();
    }

    private void initClipRect() {
        clipRect=new Rect(0, 0, 0, 0);
    }

    public void setGradientColors(int start,int target,int end) {
        this.startColor=start;
        this.targetColor=target;
        this.endColor=end;
        colorInterpolator=new ColorInterpolator();
        colorInterpolator.setStartColor(startColor);
        colorInterpolator.setEndColor(targetColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void startAnimation(int duration,AnimatorListenerAdapter adapter) {
        // A call while a run is in progress is ignored; after a run ends, a new animator replaces
        // it.
        if (animator == null || !animator.isRunning()) {

            clipRect=new Rect();
            // The end value is the width at start time; a later resize does not change it.
            animator=ValueAnimator.ofInt(0, getWidth());
            animator.setDuration(duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value=(Integer) animation.getAnimatedValue();
                    int fade=fadeWidth;
                    // Keeps the clip edge fadeWidth ahead of the animated value until it reaches
                    // the right edge, after which the fade band shrinks. E.g. width 300 and fade
                    // 90: value 100 gives clip 190, and value 250 gives fade 50 and clip 300.
                    if (value<=getWidth()-fadeWidth) {
                        value+=fadeWidth;
                    } else if (value>getWidth()-fadeWidth) {
                        fade=getWidth()-value;
                        value=getWidth();
                    }
                    clipRect.set(0, 0, value, getHeight());
                    // Position of the target stop as a fraction of the clip width; e.g. clip 190
                    // with fade 90 gives about 0.53.
                    float ratio=(float)(clipRect.right-fade)/clipRect.right;
                    // The target colour moves from the start colour toward the target colour as
                    // the clip grows across the view.
                    colorInterpolator.setFraction((float)value/getWidth());
                    int targetColor=colorInterpolator.getCurrentColor();
                    gradient=new LinearGradient(0, getHeight(), clipRect.right, getHeight(),
                        new int[]{startColor,targetColor,endColor}, new float[]{0,ratio,1}, Shader.TileMode.CLAMP);
                    invalidate();
                }
            });
            if (adapter!=null) {
                animator.addListener(adapter);
            }
            animator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before any animation the text is drawn plainly; afterwards it is drawn only
        // clipped and shaded by the gradient.
        if (animator!=null) {
            canvas.clipRect(clipRect);
            Paint paint=getPaint() ;
            paint.setShader(gradient);
            super.onDraw(canvas);
            // Removes the shader so it does not stay on the TextView's own paint after this draw.
            paint.setShader(null);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a running animation when the view leaves its window, so frame updates do not go on
        // for a detached view.
        if (animator!=null && animator.isRunning()) {
            animator.cancel();
        }
    }
}
