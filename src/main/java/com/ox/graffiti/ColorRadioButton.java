/*
 * Draws a radio button as a round swatch whose look is chosen by type: -1 fills a circle with a
 * solid color, 0 stretches a bitmap into the view, and any other value fills a circle with the
 * bitmap tiled as a shader. When checked, and unless the draw-border attribute turns it off, an
 * accent-colored ring is drawn over the swatch. Every constructor ends in readAttributes, which
 * reads the ColorRadioButton styleable and decodes the image resource. The ring paint and
 * borderWidth are static and shared, borderWidth also by the brush width buttons.
 */
package com.ox.graffiti;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;

import com.common.base.res.R;

import defaultpackage.AppContext;
import defaultpackage.DensityUtil;

public class ColorRadioButton extends RadioButton{
	private Paint colorPaint;
	private Paint imagePaint=new Paint();
	private boolean drawBorderWhenChecked;
	private static Rect outerBounds, innerBounds;
	private int color=0xFF000000;
	private int type=0;
	private int image=-1;
	private Bitmap bitmap;
    /**
     * Computed once at class load from AppContext, so that context must be available before the
     * class is first used; the value is in pixels.
     */
    public static final int borderWidth = DensityUtil.dip2px(AppContext.get(), 3.0f);
	/**
	 * Shared by every instance, so any temporary change in onDraw has to be undone before the
	 * method returns.
	 */
	private static Paint borderPaint, backgroundPaint;

	static {
        if(borderPaint == null){
            borderPaint = new Paint();
            borderPaint.setColor(AppContext.get().getResources().getColor(R.color.accent_color));
            borderPaint.setStrokeJoin(Paint.Join.ROUND);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setAntiAlias(true);
        }
        if(backgroundPaint == null){
            backgroundPaint = new Paint();
            backgroundPaint.setColor(0x00455A64);
            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setAlpha(179);
        }
    }

	public ColorRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	public ColorRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}
	
	public int getColor(){
		return color;
	}
	
	public void setColor(int color){
		this.color = color;
		// Updates the fill paint as well, since onDraw reads the paint rather than the field.
		colorPaint.setColor(color);
		invalidate();
	}
	
	public int getType(){
		return this.type;
	}
	
	public int getImage(){
		return this.image;
	}
	public Bitmap getBitmap(){
		return this.bitmap;
	}
	public void setBitmap(Bitmap bitmap){
		this.bitmap = bitmap;
		// postInvalidate lets this be called from a thread other than the UI thread.
		postInvalidate();
	}
	
	public void setType(int type){
		// Does not redraw; the new type takes effect at the next draw.
		this.type = type;
	}
	
	public ColorRadioButton(Context context) {
		this(context, null);
	}
	
	private void readAttributes(Context context, AttributeSet attrs) {
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// attribute indices: 0 color, 1 type, 2 image, 3 draw border when checked
		TypedArray ta = context.obtainStyledAttributes(attrs, com.melbera.camera.R.styleable.ColorRadioButton);
		color = ta.getColor(0, 0xB3455A64);
		// Type defaults to -1, the solid color mode, and image to -1 when no resource is given.
		type =  ta.getInt(1, -1);
		image =  ta.getResourceId(2, -1);
		// The bitmap is decoded here for every type, including solid color buttons.
		bitmap = BitmapFactory.decodeResource(getResources(), image);
		drawBorderWhenChecked = ta.getBoolean(3, true);
		
		colorPaint = new Paint();
		colorPaint.setColor(color);
		colorPaint.setStyle(Paint.Style.FILL);
		colorPaint.setAntiAlias(true);
		
		imagePaint.setStyle(Paint.Style.FILL);
		imagePaint.setAntiAlias(true);
		
		ta.recycle();
	}
	
	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(innerBounds == null) innerBounds = new Rect(2, 2, getWidth()-2, getHeight()-2);
		if(outerBounds == null) outerBounds = new Rect(0, 0, getWidth()-1, getHeight()-1);

		if(type == -1){//色彩
			// The fill is inset 4 pixels from the view edge.
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - 4, colorPaint);
            // Only exact opaque white gets a dark outline, stroked 1.5 thinner than the ring; the
            // shared paint's color and width are put back right after.
            if(color == 0xFFFFFFFF){
                borderPaint.setColor(0xFF262626);
                borderPaint.setStrokeWidth(borderWidth - 1.5f);
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - (borderWidth / 2) - 0.5f, borderPaint);
                borderPaint.setColor(AppContext.get().getResources().getColor(R.color.accent_color));
                borderPaint.setStrokeWidth(borderWidth);
            }
		}else if(type == 0) {//图片
            if (bitmap != null) {
                // A null source rect draws the whole bitmap, scaled into a rect inset 4 pixels on
                // each side.
                canvas.drawBitmap(bitmap, null, new Rect(4, 4, getWidth() - 4, getHeight() - 4), null);
            }
		}else{
            if(bitmap !=null){
                // Repeats horizontally and mirrors vertically, anchored at the view origin; if
                // bitmap is null the paint keeps any earlier shader, or else fills in Paint's
                // default black.
                BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.MIRROR);
                imagePaint.setShader(bitmapShader);
            }
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - 4, imagePaint);
		}

		if (isChecked() && drawBorderWhenChecked) {
            // The stroke is centered so its outer edge sits half a pixel inside the view: for
            // width 96 and borderWidth 9, borderWidth / 2 is 4 in integer math, the radius is 43.5
            // and the stroke spans 39 to 48.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - (borderWidth / 2) - 0.5f, borderPaint);
		}
	}
}
