/*
 * An ImageView that, while enabled, draws a dashed 1 dp stroke over the image around its clip
 * bounds. Each constructor builds the paint once, and a size change posts a redraw so the border
 * follows the new bounds.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import defaultpackage.DensityUtil;

/**
 * 带虚线边框的ImageView
 */
public class DashedImageView extends ImageView {
	private Paint dashPaint;
	private boolean showBoundEnable = true;

	public DashedImageView(Context context) {
		super(context);
		initPaint();
	}

	public DashedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public DashedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBoundEnable) {
			// Drawn after super.onDraw so the border lies above the image; the rectangle is
			// whatever area the canvas is clipped to at this point.
			canvas.drawRect(canvas.getClipBounds(), dashPaint);
		}
	}

	/**
	 * Takes effect at the next draw, since no invalidate is issued here.
	 */
	public void setShowBoundEnable(boolean showBoundEnable) {
		this.showBoundEnable = showBoundEnable;
	}

	private void initPaint() {
		// Clears the will-not-draw flag so onDraw runs and the border is painted.
		this.setWillNotDraw(false);
		dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Dashes and gaps are 8 px each, with the pattern shifted by a phase of 1.
		DashPathEffect dashPatten = new DashPathEffect(new float[] { 8, 8 }, 1);
		dashPaint.setAntiAlias(true);
		dashPaint.setColor(Color.parseColor("#ffffffff"));
		dashPaint.setPathEffect(dashPatten);
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setStrokeWidth(DensityUtil.dipToPx(getContext(), 1));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		postInvalidate();
	}

}
