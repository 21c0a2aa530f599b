/*
 * Lays out a zoomable rotatable image together with a separate display image view, and tracks a
 * list position through Positioned. setCacheMiniBitmap puts a small bitmap into the display view
 * while that view is visible. It notifies miniBitmapListener when no usable bitmap is available.
 */
package com.melbera.camera.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melbera.camera.R;

import defaultpackage.DisplayHolder;
import defaultpackage.MiniBitmapListener;
import defaultpackage.Positioned;

public class BitmapImageView extends RelativeLayout implements Positioned,DisplayHolder{

	private String path;
	private RotatableImageView imageView;
	private int position;
	private ImageView displayView;
	private RelativeLayout displayLayout;
	public MiniBitmapListener miniBitmapListener;
	public BitmapImageView(Context context) {
		super(context);
		initView();
	}
	
	public BitmapImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	public BitmapImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	private void initView(){
		// Every constructor calls this method. Inflating with attachToRoot true adds the children
		// to this layout, which lets the findViewById lookups that follow find them.
		LayoutInflater.from(getContext()).inflate(R.layout.bitmap_image_layout, this,true);
		imageView = (RotatableImageView) findViewById(R.id.image_view);
		// Caps zoom at 12 times, and sets 1 as the medium zoom step.
		imageView.setMaximumScale(12);
		imageView.setMediumScale(1);
		displayView = (ImageView) findViewById(R.id.display_view);
		displayLayout = (RelativeLayout) findViewById(R.id.display_layout);
	}
	public RotatableImageView getImageView() {
		return imageView;
	}
	@Override
	public ImageView getDisplayView() {
		return displayView;
	}
	
	public void hideDisplayView(){
		displayView.setVisibility(View.GONE);
	}
	
	
	public RelativeLayout getDisplayLayout(){
		return displayLayout;
	}
	
	public void setDisplayLayoutPaddingBottom(int dimenId){
		// Converts the dimension resource id to pixels and sets it as bottom padding. The other
		// three paddings are set to zero.
		displayLayout.setPadding(0, 0, 0, getContext().getResources().getDimensionPixelSize(dimenId));
	}
	
	@Override
	public int getPosition() {
		return position;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	/**
	 * This method only acts while the display view is visible. A recycled bitmap counts as
	 * missing. The listener is optional, and when it is null a missing bitmap is ignored.
	 */
	public void setCacheMiniBitmap(Bitmap miniBitmap){
		ImageView imageView = getDisplayView();
		if(miniBitmap != null && !miniBitmap.isRecycled() && imageView.getVisibility() == View.VISIBLE){
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageBitmap(miniBitmap);
		}else if((miniBitmap == null || miniBitmap.isRecycled()) &&
				imageView.getVisibility() == View.VISIBLE && miniBitmapListener != null){
			miniBitmapListener.onEmpty();
		}
	}

	public String getPath() {
		return path;
	}
}
