/*
 * Wraps a crop image view so that rotations and flips play as animations on its inner image view,
 * and can build a bitmap with the same flips and rotation applied. Rotation works only after
 * setMatrix has been called. setMatrix resets all state and keeps a copy of the matrix, which
 * rotate then updates with each fit scale it applies. rotate and flip store their angles in fields
 * that getRotationBitmap reads. degreesRotated records only the last action, and it is saved and
 * replayed across instance-state restore.
 */
package com.melbera.camera.ui.image;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.edmodo.cropper.CropImageView;

public class AnimationCropImageView extends CropImageView{

	/**
	 * Holds -1 after a horizontal flip and -2 after a vertical flip. Otherwise it holds the
	 * current rotation in degrees. It is the only state this class adds to the saved instance
	 * state.
	 */
	private int degreesRotated = 0;
	/**
	 * Accumulated rotation kept by Java remainder, so it stays between -359 and 359 and keeps the
	 * sign of the sum.
	 */
	private float rotationDegrees = 0.0F;
	/**
	 * Toggles between 0 and 180 with each vertical flip; flipYDegrees does the same for horizontal
	 * flips.
	 */
	private float flipXDegrees = 0.0F;
	private float flipYDegrees = 0.0F;
	private int flipDuration = 300;
	private int rotateDuration = 200;
	private ObjectAnimator animator;
	/**
	 * Stays null until setMatrix is called, and rotate does nothing while it is null.
	 */
	private Matrix rotationMatrix = null;
	private Drawable drawable;
	/**
	 * A value of 1 means no fit scale is active. Otherwise it holds the x scale that rotate
	 * applied, so the next qualifying rotate undoes that scale instead of applying a new one.
	 */
	private float zoomScale = 1f; 
	
	public AnimationCropImageView(Context context) {
		super(context);
		
	}

	public AnimationCropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setMatrix(Matrix matrix){
		// reset runs first because it nulls rotationMatrix; assigning the matrix before the reset
		// would lose it.
		reset();
		this.rotationMatrix = new Matrix(matrix);
	}
	
	@Override
	public void setImageDrawable(BitmapDrawable image) {
		super.setImageDrawable(image);
	}
	
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		
	}
	
	public void reset(){
		if(animator != null){
			// end() jumps a running animation to its final values, so it cannot overwrite the
			// values set below.
			animator.end();
		}
		mImageView.setRotation(0.0F);
		mImageView.setRotationX(0.0F);
		mImageView.setRotationY(0.0F);
		mImageView.setScaleX(1.0F);
		mImageView.setScaleY(1.0F);
		zoomScale = 1.0f;
		rotationDegrees = 0.0F;
		flipXDegrees = 0.0F;
		flipYDegrees = 0.0F;
		rotationMatrix = null;
		degreesRotated = 0 ;
	}
	
	/** 
	 * Gets the Rotated, and/or Flipped Bitmap from the ImageView.
	 *
	 * @return A modified Bitmap reflecting the settings from the ImageView.
	 */
	public Bitmap getRotationBitmap(){
		Matrix matrix = new Matrix();			
		// A negative scale moves pixels to negative coordinates, and the translate moves them back
		// into the bitmap. For a width of 100, x = 10 becomes -10 and then 90.
		if (this.flipXDegrees == 180F && this.flipYDegrees == 180F) {
			matrix.postScale(-1F, -1F);
			matrix.postTranslate(getBitmap().getWidth(), getBitmap().getHeight());
		} else if (this.flipXDegrees == 180F) {
			matrix.postScale(1F, -1F);
			matrix.postTranslate(0, getBitmap().getHeight());
		} else if (this.flipYDegrees == 180F) {
			matrix.postScale(-1F, 1F);
			matrix.postTranslate(getBitmap().getWidth(), 0);
		}
		if(rotationDegrees == 0){} 
		else {
			// preRotate places the rotation before the flips, so the bitmap is rotated first and
			// then mirrored.
			matrix.preRotate(rotationDegrees);
		}
		int width = getBitmap().getWidth();
		int height = getBitmap().getHeight();
		int abs = Math.abs((int)rotationDegrees);
		// Only for quarter turns where the swapped bitmap would fit inside the image view: it is scaled up to
		// fill the image view while keeping its aspect ratio. Example: a 100x200 bitmap in a 400x300 view
		// gives 400x800, which is too tall, so it becomes 300x150 and the scale is 3 by 1.5.
		if(height < mImageView.getWidth() && width < mImageView.getHeight() && (abs == 90 || abs == 270)){
			float dRoteWidth = mImageView.getWidth();
			float dRoteHeight = width * 1f / height * dRoteWidth;
			if(dRoteHeight > mImageView.getHeight()){
				dRoteHeight = mImageView.getHeight();
				dRoteWidth = height * 1f / width * dRoteHeight;
			}
			
			float scaleX = dRoteWidth / height;
			float scaleY = dRoteHeight / width;
			matrix.postScale(scaleX, scaleY);
		}
		 
		return Bitmap.createBitmap(
			getBitmap(), 
			0, 0, 
			getBitmap().getWidth(), getBitmap().getHeight(), 
			matrix, 
			true
		);
	}
	
	/**
	 * Animates the inner view's rotation by degrees. When the turned image overflows the view, or
	 * fits inside it on both sides, it also animates a scale that fits the image to the view, or
	 * undoes the previous fit, and mirrors that scale into rotationMatrix. When a side exactly
	 * equals the view size, only the rotation runs.
	 */
	public void rotate(int degrees) {
		if(rotationMatrix != null){
			drawable = mImageView.getDrawable();
			Rect bounds = drawable.getBounds();
			int drWidth = bounds.width();
			int drHeight = bounds.height();
			
			float[] values = new float[10];
			// Entries 0 and 4 are the matrix's x and y scale, which give the drawable's displayed
			// size.
			rotationMatrix.getValues(values);
			float scaleX = values[0];
			float scaleY = values[4];
			
			float offsetWidth = drWidth * scaleX;
			float offsetHeight = drHeight * scaleY;
			degrees = degrees % 360;
			// The size check uses the final angle. A quarter turn swaps the displayed width and
			// height.
			int abs = Math.abs((int)((rotationDegrees + degrees)%360));
			if(abs == 90 || abs == 270){
				float tmp = offsetWidth;
				offsetWidth = offsetHeight;
				offsetHeight = tmp;
			}
		 PropertyValuesHolder propertySX = null; 
		 PropertyValuesHolder propertySY = null;
	  // The image overflows the image view, so it is scaled down to fit. If a previous fit is still active, it
	  // is undone instead.
	  if( offsetWidth > mImageView.getWidth()  || offsetHeight > mImageView.getHeight()){
		  // Example with a 400x300 view: a 400x300 image turned 90 degrees is 300x400. Its fitted
		  // size is 225x300, which gives a scale of 0.75 on both axes, so zoomScale becomes 0.75
		  // and the view animates from 1 to 0.75.
		  float dShowWidth = mImageView.getWidth();
		  float dShowHeight = offsetHeight * 1f / offsetWidth * dShowWidth;
		  if(dShowHeight > mImageView.getHeight()){
			  dShowHeight = mImageView.getHeight();
			  dShowWidth = offsetWidth * 1f / offsetHeight * dShowHeight;
		  }
		  if(zoomScale != 1.0f){
		      scaleX = offsetWidth * 1f / dShowWidth;
		      scaleY = offsetHeight * 1f / dShowHeight;
		      zoomScale = 1.0f;
		      rotationMatrix.postScale(1/scaleX, 1/scaleY);
		      propertySX = PropertyValuesHolder.ofFloat("scaleX", scaleX,1.0f);
		      propertySY = PropertyValuesHolder.ofFloat("scaleY", scaleY,1.0f);
		      
		  }else{
			  scaleX = dShowWidth / offsetWidth; 
			  scaleY = dShowHeight / offsetHeight;
			  zoomScale = scaleX;
			  rotationMatrix.postScale(scaleX, scaleY);
		      propertySX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, scaleX);
			  propertySY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, scaleY);
		  }
		}else if(offsetWidth < mImageView.getWidth() && offsetHeight < mImageView.getHeight()){
			float dShowWidth = mImageView.getWidth();
			float dShowHeight = offsetHeight * 1f / offsetWidth * dShowWidth;
			if(dShowHeight > mImageView.getHeight()){
				dShowHeight = mImageView.getHeight();
				dShowWidth = offsetWidth * 1f / offsetHeight * dShowHeight;
			}
			scaleX = dShowWidth / offsetWidth; 
			scaleY = dShowHeight / offsetHeight;
			if(zoomScale == 1.0f){
				zoomScale = scaleX;
				rotationMatrix.postScale(scaleX, scaleY);
			    propertySX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, scaleX);
				propertySY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, scaleY);
			}else{
				scaleX = offsetWidth * 1f / dShowWidth;
				scaleY = offsetHeight * 1f / dShowHeight;
				zoomScale = 1.0f;
				rotationMatrix.postScale(1/scaleX, 1/scaleY);
				propertySX = PropertyValuesHolder.ofFloat("scaleX", scaleX,1.0f);
			    propertySY = PropertyValuesHolder.ofFloat("scaleY", scaleY,1.0f);
			}
		}
			// When a scale was chosen, it animates together with the rotation in a single
			// animator.
			if(propertySX != null){
				PropertyValuesHolder propertyR = PropertyValuesHolder.ofFloat("rotation", rotationDegrees, rotationDegrees+degrees);
				 animator = ObjectAnimator.ofPropertyValuesHolder(mImageView, propertyR,propertySX, propertySY).setDuration(rotateDuration);
			     animator.start();
			}else{
				 animator = ObjectAnimator.ofFloat(mImageView, "rotation", new float[] { rotationDegrees, rotationDegrees+degrees }).setDuration(rotateDuration);
			     animator.start();
			} 
			// Recorded when the animation starts, so a later call reads the target angle even if
			// the animation is still running.
			rotationDegrees = (rotationDegrees+degrees)%360;
			degreesRotated = (int) rotationDegrees;
		}
	}

	/** Flips the Bitmap vertically (up->down) or horizontally (left->right). 
	 * @param horizontal Flip the Bitmap horizontally (left->right or vice versa) if {@code true} (vertically-up->down if {@code false}).
	 */
	public void flip(boolean horizontal){
		// Each call adds another 180 degrees around the chosen axis. Two calls on the same axis
		// return that flip field to 0.
		if(!horizontal){
			animator = ObjectAnimator.ofFloat(mImageView, "rotationX", new float[] { flipXDegrees, flipXDegrees + 180 }).setDuration(flipDuration);
			animator.start();
			flipXDegrees = (flipXDegrees+180)%360;
			// Only the last action is kept, so a rotation followed by a flip is saved as the flip
			// alone.
			degreesRotated = -2;
		}
		else {
			animator = ObjectAnimator.ofFloat(mImageView, "rotationY", new float[] { flipYDegrees, flipYDegrees + 180 }).setDuration(flipDuration);
			animator.start();
			flipYDegrees = (flipYDegrees+180)%360;
			degreesRotated = -1;
		}
	}
    
	@Override
	public Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("instanceState", super.onSaveInstanceState());
		// Only degreesRotated is saved, and onRestoreInstanceState replays it as a single flip or
		// rotate.
		bundle.putInt("DEGREES_ROTATED", degreesRotated);
		return bundle;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			degreesRotated = bundle.getInt("DEGREES_ROTATED");
			// Replays the saved action. A flip goes through flip(), and any other value goes
			// through rotate(), which does nothing until setMatrix has been called.
			if(degreesRotated == -1)
				flip(true);
			else if(degreesRotated == -2)
				flip(false);
			else 
			{
				int rotation = degreesRotated;
				rotate(rotation);
				// Restores the saved value, because rotate rewrites degreesRotated only when a
				// matrix is set.
				degreesRotated = rotation;
			}		
				
			super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
			return;
		}
		// A state that is not a Bundle goes straight to the superclass without restoring any
		// rotation.
		super.onRestoreInstanceState(state);
	}
   
	public Drawable getDrawable() {
		return mImageView.getDrawable();
	}
	
	public Matrix getImageMatrix() {
		return mImageView.getImageMatrix();
	}
	
	
}
