/*
 * A view that draws a filled circle. Its color comes from the CircleColorView styleable attribute
 * and can be changed later with setColor. The circle is centered in the view, bounds are reset in
 * onSizeChanged, and the diameter follows the view's width.
 */
package com.melbera.camera.ui.image.compose;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melbera.camera.R;

public class CircleColorView extends View{

	private RectF bounds;
	private Paint circlePaint;
	
	public CircleColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// init must run before initAttributes, because initAttributes writes to the paint that
		// init creates.
		init();
		initAttributes(attrs);
	}
	
	public CircleColorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		init();
		initAttributes(attrs);
	}
	
	private void init(){
		setWillNotDraw(false);
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setColor(0xffffffff);
		circlePaint.setStyle(Paint.Style.FILL);
		bounds = new RectF();
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
	
	private void initAttributes(AttributeSet attrs){
		if (attrs != null) {
			// Reads the first attribute of the styleable, falls back to opaque white when it is
			// absent, and recycles the TypedArray right after.
			TypedArray ta = getResources().obtainAttributes(attrs, R.styleable.CircleColorView);
			int color = ta.getColor(0, 0xffffffff);
			circlePaint.setColor(color);
			ta.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The radius is half the width whatever the height is, so a 100x60 view draws a circle of
		// radius 50 at y = 30, and its top and bottom are cut off.
		canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width()/2f, circlePaint);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(bounds != null){
			bounds.left = 0;
			bounds.top = 0;
			bounds.right = w;
			bounds.bottom = h;
		}
	}
	
	public void setColor(int color){
		circlePaint.setColor(color);
		invalidate();
	}
	
	public int getColor(){
		return circlePaint.getColor();
	}
}
