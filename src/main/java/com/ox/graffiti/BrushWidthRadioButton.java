/*
 * Draws a radio button as a filled dot whose diameter is brushWidth, surrounded by a thin ring
 * whose color shows whether it is checked. The two constructors that take an AttributeSet read
 * size and colors from the BrushWidthRadioButton styleable and build the three paints that onDraw
 * uses; the single-argument constructor builds none of them. setChecked forces a redraw so the
 * ring color follows the checked state.
 */
package com.ox.graffiti;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.melbera.camera.R;

import defaultpackage.AppContext;

public class BrushWidthRadioButton extends RadioButton{
	private Paint fillPaint;
    private Paint checkedRingPaint;
    private Paint uncheckedRingPaint;
    private static Paint shadowPaint;
	/**
	 * Dot diameter in pixels; the attribute constructors replace it with the XML value, whose own
	 * default is also 10.
	 */
	private float brushWidth = 10f;
    static {
        if(shadowPaint == null){
            shadowPaint = new Paint();
            shadowPaint.setColor(0xFF000000);
            shadowPaint.setStyle(Paint.Style.FILL);
            shadowPaint.setAntiAlias(true);
            shadowPaint.setAlpha(180);
        }
    }

	public BrushWidthRadioButton(Context context) {
		super(context);
	}

	public BrushWidthRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	public BrushWidthRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public float getBrushWidth() {
		return brushWidth;
	}

	public void setBrushWidth(float brushWidth) {
		// Only stores the value; the dot changes size at the next redraw.
		this.brushWidth = brushWidth;
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		// attribute indices: 0 brush width, 1 border thickness, 2 fill color, 3 border color
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BrushWidthRadioButton);
		brushWidth = ta.getDimension(0, 10f);
		// Ring thickness falls back to the shared ColorRadioButton.borderWidth, and the border
		// color to the app accent color read through AppContext.
		float borderThickness = ta.getDimension(1, ColorRadioButton.borderWidth);
		int fillColor = ta.getColor(2, 0xFFFF5722);
		int borderColor = ta.getColor(3, AppContext.get().getResources().getColor(
                com.common.base.res.R.color.accent_color));

		fillPaint =new Paint();
		fillPaint.setColor(fillColor);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);

		checkedRingPaint =new Paint();
		checkedRingPaint.setColor(borderColor);
		checkedRingPaint.setStrokeJoin(Paint.Join.ROUND);
		checkedRingPaint.setStrokeWidth(borderThickness);
		checkedRingPaint.setStyle(Paint.Style.STROKE);
		checkedRingPaint.setAntiAlias(true);

		uncheckedRingPaint =new Paint();
		uncheckedRingPaint.setColor(0xFF262626);
		uncheckedRingPaint.setStrokeJoin(Paint.Join.ROUND);
		uncheckedRingPaint.setStrokeWidth(borderThickness);
		uncheckedRingPaint.setStyle(Paint.Style.STROKE);
		uncheckedRingPaint.setAntiAlias(true);

		// Recycled only after all four values are read, since the TypedArray cannot be read
		// afterward.
		ta.recycle();
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isChecked()) {
			// The ring is centered one pixel outside the dot edge: for brushWidth 10 the dot
			// radius is 5 and the stroke is centered at radius 6, spreading half its thickness to
			// each side. getWidth() / 2 is integer division, so a 41-pixel view centers at 20.
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, (brushWidth / 2) + 1, checkedRingPaint);
		}
		else {
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, (brushWidth / 2) + 1, uncheckedRingPaint);
		}
		// Drawn after the ring so the fill covers the part of the ring stroke that falls inside
		// the dot.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, (brushWidth / 2), fillPaint);
	}
	
}
