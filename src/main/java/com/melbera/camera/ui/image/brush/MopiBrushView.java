/*
 * A brush that paints with an effect bitmap supplied from outside instead of computing one.
 * setEffectBitmap stores the bitmap and passes a half-size copy to onFilterResult, applyFilter
 * hands back the stored full-size bitmap, and resetState clears it.
 */
package com.melbera.camera.ui.image.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/** 
 * @ClassName: MopiBrushView   
 * @Description:魔皮画笔效果  
 */ 
public class MopiBrushView extends BrushView{

	private Bitmap effectBitmap;
	public MopiBrushView(Context context) {
		super(context);
	}

	public MopiBrushView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPaintStyle(1);
	}
	
	public void setEffectBitmap(Bitmap effectBitmap){
		if(effectBitmap != null){
			this.effectBitmap = effectBitmap;
			// Each side is halved but kept at least 1 pixel, so a 1x3 bitmap gives a 1x1 copy and
			// a 400x300 bitmap gives 200x150.
			onFilterResult(Bitmap.createScaledBitmap(effectBitmap, Math.max(1, effectBitmap.getWidth() / 2), Math.max(1, effectBitmap.getHeight() / 2), true));
		}
	}

	@Override
	protected void applyWhitenFilter() {
	}

	@Override
	protected Bitmap applyFilter(Bitmap original) {
		return effectBitmap;
	}

	@Override
	public void resetState() {
		super.resetState();
		effectBitmap = null;
	}

}
