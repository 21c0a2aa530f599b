/*
 * A brush whose whitening filter is a WhitenFilter wrapped in a GPUImageFilterGroup. Both factory
 * methods build new filter objects on every call. The attribute constructor sets paint style 1, as
 * MopiBrushView does.
 */
package com.melbera.camera.ui.image.brush;

import android.content.Context;
import android.util.AttributeSet;

import com.ox.gpuimage.GPUImageFilter;
import com.ox.gpuimage.GPUImageFilterGroup;
import com.ox.gpuimage.WhitenFilter;

import java.util.ArrayList;
import java.util.List;

/** 
 * @ClassName: WhitenBrushView   
 * @Description: 美白画笔效果处理
 */
public class WhitenBrushView extends BrushView{

	public WhitenBrushView(Context context) {
		super(context);
	}
	
	public WhitenBrushView(Context context, AttributeSet attr){
		super(context,attr);
		setPaintStyle(1);
	}
	
	@Override
	protected GPUImageFilter createWhitenFilter() {
		GPUImageFilter filter = new WhitenFilter();
		GPUImageFilterGroup cfilter = new GPUImageFilterGroup();
		cfilter.addFilter(filter);
		return cfilter;
	}
	
	@Override
	protected List<GPUImageFilter> createWhitenFilters() {
		// A one-element list holding the same kind of grouped filter that createWhitenFilter
		// returns, built from its own new instances.
		List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
		WhitenFilter f = new WhitenFilter();
		GPUImageFilterGroup cfilter = new GPUImageFilterGroup();
		cfilter.addFilter(f);
		filters.add(cfilter);
		return filters;
	}

}
