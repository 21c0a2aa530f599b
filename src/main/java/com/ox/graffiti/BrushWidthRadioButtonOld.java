/*
 * Draws a radio button as a brush-width dot: unchecked it is a plain dot in the fill color,
 * checked it becomes a translucent black dot ringed in the border color. Attributes come from the
 * same BrushWidthRadioButton styleable as the newer class, and only the two constructors taking an
 * AttributeSet build the paints. The black paint is static, created once when the class loads and
 * shared by every instance.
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

public class BrushWidthRadioButtonOld extends RadioButton{
	private Paint fillPaint;
    private Paint checkedRingPaint;
    private Paint uncheckedRingPaint;
    private static Paint shadowPaint;
	private float brushWidth = 10f;
    static {
        if(shadowPaint == null){
            shadowPaint = new Paint();
            shadowPaint.setColor(0xFF000000);
            shadowPaint.setStyle(Paint.Style.FILL);
            // setAlpha comes after setColor because setColor also replaces the alpha; the result
            // is black at alpha 180 of 255.
            shadowPaint.setAntiAlias(true);
            shadowPaint.setAlpha(180);
        }
    }

	public BrushWidthRadioButtonOld(Context context) {
		super(context);
	}

	public BrushWidthRadioButtonOld(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	public BrushWidthRadioButtonOld(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public float getBrushWidth() {
		return brushWidth;
	}

	public void setBrushWidth(float brushWidth) {
		// Only stores the value; the change shows at the next redraw.
		this.brushWidth = brushWidth;
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		// attribute indices: 0 brush width, 1 border thickness, 2 fill color, 3 border color
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BrushWidthRadioButton);
		brushWidth = ta.getDimension(0, 10f);
		// Thickness defaults to ColorRadioButton.borderWidth, the same constant onDraw uses to
		// place the checked ring.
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
		uncheckedRingPaint.setColor(AppContext.get().getResources().getColor(
                com.common.base.res.R.color.accent_color));
		uncheckedRingPaint.setStrokeJoin(Paint.Join.ROUND);
		uncheckedRingPaint.setStrokeWidth(borderThickness);
		uncheckedRingPaint.setStyle(Paint.Style.STROKE);
		uncheckedRingPaint.setAntiAlias(true);

		ta.recycle();
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// Redraws so the dot switches between its checked and unchecked look.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isChecked()) {
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, (brushWidth / 2), shadowPaint);
			// The radius adds half of borderWidth so the inner edge of the stroke meets the dot
			// edge when the thickness is at its default: with brushWidth 10 and borderWidth 6 the
			// ring is centered at 8 and spans 5 to 11.
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, (brushWidth / 2) + ColorRadioButton.borderWidth / 2, checkedRingPaint);
		}
		else {
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, (brushWidth / 2), fillPaint);
		}
	}
}
