/*
 * Draws two parallel dashed white lines that mark a linear blur band. They sit ratio times the
 * view width apart, centered on a point, and the pair is rotated about that point. updateTip and
 * setTip both store rotation, center and ratio, rebuild the paths and request a redraw. A center
 * of (-1, -1) is replaced by the view center at draw time.
 */
package com.melbera.camera.ui.main.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import defaultpackage.DensityUtil;

public class LinearBlurTipView extends View {
    private int halfLength;
    private Paint paint;
    private float centerX;
    private float centerY;
    private float rotation;
    private float ratio;
    private Path topPath = new Path();
    private Path bottomPath = new Path();

    public LinearBlurTipView(Context context) {
        super(context);
        initPaint();
    }

    public LinearBlurTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public LinearBlurTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DensityUtil.dpToPx(getContext(), 2.0f));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);

        // Dashes are 8dp long with 4dp gaps, scaled to pixels for the current density.
        PathEffect effects = new DashPathEffect(new float[]{DensityUtil.dpToPx(getContext(), 8), DensityUtil.dpToPx(getContext(), 4)}, 1);

        paint.setPathEffect(effects);

        // dash path effects need software rendering
        setLayerType(LAYER_TYPE_SOFTWARE, null);

    }

    public void updateTip(float rotation, float centerX, float centerY, float ratio) {
        this.rotation = rotation;
        this.centerX = centerX;
        this.centerY = centerY;
        this.ratio = ratio;
        rebuildPaths();
        invalidate();
    }

    public void setTip(float rotation, float centerX, float centerY, float ratio) {
        this.rotation = rotation;
        this.centerX = centerX;
        this.centerY = centerY;
        this.ratio = ratio;
        rebuildPaths();
        invalidate();
    }

    private void rebuildPaths() {
        // Lines sit half the band height above and below the center; for example, width 1080,
        // ratio 0.5 and centerY 960 give y=690 and y=1230.
        int startY = (int) (centerY - getWidth() * ratio / 2);
        int endY = (int) (centerY + getWidth() * ratio / 2);


        // halfLength is the view diagonal, so each line reaches past the view edges at any
        // rotation.
        int startX = (int) (centerX - halfLength);
        int endX = (int) (centerX + halfLength);

        topPath.reset();
        topPath.moveTo(startX, startY);
        topPath.lineTo(endX, startY);


        bottomPath.reset();
        bottomPath.moveTo(startX, endY);
        bottomPath.lineTo(endX, endY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, 1080x1920 gives sqrt(1080² + 1920²) ≈ 2202 after truncation.
        halfLength = (int) Math.sqrt(w * w + h * h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // (-1, -1) acts as a sentinel for the view center. The replacement is stored, so later
        // draws keep it.
        if (centerX == -1 && centerY == -1) {
            centerX = getWidth() / 2;
            centerY = getHeight() / 2;
            rebuildPaths();
        }


        canvas.save();
        // Rotating the canvas about the center, rather than the paths themselves, lets the paths
        // stay horizontal.
        canvas.rotate(rotation, centerX, centerY);
        super.onDraw(canvas);
        canvas.drawPath(topPath, paint);
        canvas.drawPath(bottomPath, paint);
        canvas.restore();
    }
}
