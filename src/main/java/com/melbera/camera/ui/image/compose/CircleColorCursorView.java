/*
 * A view that draws a filled circle in a settable color, with a cursor drawable placed just below
 * it. init loads the cursor drawable once and reads its intrinsic size. onSizeChanged then lays
 * out the circle bounds and the cursor position, onDraw paints both, and setColor changes only the
 * circle's paint and repaints.
 */
package com.melbera.camera.ui.image.compose;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.melbera.camera.R;

import defaultpackage.AppContext;

public class CircleColorCursorView extends View{

	private RectF bounds;
	private RectF cursorRect;
	private Paint circlePaint;
	private int cursorWidth,cursorHeight;
	private Drawable cursorDrawable;
	
	public CircleColorCursorView(Context context) {
		super(context);
		init();
	}
	
	public CircleColorCursorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleColorCursorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		setWillNotDraw(false);
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setColor(0xffffffff);
		circlePaint.setStyle(Paint.Style.FILL);
		// The drawable's intrinsic width and height fix the cursor size; the view never rescales
		// it.
		cursorDrawable = AppContext.getContext().getResources().getDrawable(R.drawable.get_color_rect);
		cursorHeight = cursorDrawable.getIntrinsicHeight();
		cursorWidth = cursorDrawable.getIntrinsicWidth();
		cursorRect = new RectF();
		bounds = new RectF();
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The circle's diameter is the view's width, so its radius is half the width.
		canvas.drawCircle(bounds.centerX(), bounds.centerX(), bounds.width()/2f, circlePaint);
		cursorDrawable.draw(canvas);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(bounds != null){
			bounds.left = 0;
			bounds.top = 0;
			bounds.right = w;
			bounds.bottom = h;
			// the cursor sits centered just below the circle
			cursorRect.left = bounds.centerX() - cursorWidth/2;
			// For a 100-pixel-wide view with a 20-pixel-wide cursor, left = 50 - 10 = 40 and top =
			// 50 + 50 = 100. Because cursorWidth/2 uses integer division, an odd width shifts the
			// cursor half a pixel to the left.
			cursorRect.top = bounds.centerX() + bounds.width()/2f;
			cursorRect.right = cursorRect.left + cursorWidth;
			cursorRect.bottom = cursorRect.top + cursorHeight;
			// Adding 0.5 before the int cast rounds each non-negative edge to the nearest pixel,
			// so 40.6 becomes 41.
			cursorDrawable.setBounds((int)(cursorRect.left + 0.5f),(int)(cursorRect.top + 0.5f),(int)(cursorRect.right + 0.5f),(int)(cursorRect.bottom + 0.5f));
		}
	}
	
	/**
	 * Only the circle takes the color; the cursor drawable keeps its own look.
	 */
	public void setColor(int color){
		circlePaint.setColor(color);
		invalidate();
	}
	
	/**
	 * Starts as opaque white until setColor is called.
	 */
	public int getColor(){
		return circlePaint.getColor();
	}
}
