/*
 * A touch strip that passes the raw screen x of each touch to a CanvasListener. A down event goes
 * to onScale, a move to onDrag, and any other action, such as up or cancel, to onRotate. With no
 * listener set, touches are still handled but nothing is reported.
 */
package com.melbera.camera.ui.image.compose;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import defaultpackage.CanvasListener;

public class SelectColorView extends View{
	private CanvasListener listener;
	public SelectColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SelectColorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Returning true for the down event is what lets the view receive the following move
			// and up events.
			result = true;
			if (listener != null)
				listener.onScale(event.getRawX());
			/* We have to return true */
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (listener != null)
				listener.onDrag(event.getRawX());
			result = super.onTouchEvent(event);
		} else {
			if (listener != null)
				listener.onRotate(event.getRawX());
			result = super.onTouchEvent(event);
		}
		return result;
	}
	
	public void setListener(CanvasListener l){
		this.listener = l;
	}

}
