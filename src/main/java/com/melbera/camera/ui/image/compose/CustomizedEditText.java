/*
 * An EditText that shows a clear icon on its right edge while it holds text, and empties the field
 * when that area is tapped. onPreDraw swaps the right compound drawable in or out whenever the
 * field changes between empty and non-empty. dispatchTouchEvent treats the rightmost
 * clearIconMargin pixels as the icon area. A Back key release arriving before the IME is routed to
 * the hosting Activity's onKeyUp.
 */
package com.melbera.camera.ui.image.compose;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import defaultpackage.AppContext;
import defaultpackage.DimensionUtils;

public class CustomizedEditText extends EditText {
	private static final int clearIconMargin = DimensionUtils.dpToPx(
			AppContext.getContext(), 36f);
	private Drawable clearIcon;
	private boolean wasEmpty = true;
	private boolean needsIconUpdate = false;

	public CustomizedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The right drawable from the layout becomes the icon and is then removed, so the field
		// starts without it, matching wasEmpty = true.
		clearIcon = getCompoundDrawables()[2];
		setCompoundDrawables(null, null, null, null);
	}

	public void setDelIcon(Drawable icon) {
		this.clearIcon = icon;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean result = true;
		if (clearIcon != null) {
			float clickX = event.getX();
			float iconX = getWidth() - clearIconMargin;
			// With a 500-pixel-wide field and a margin of 108 pixels (36dp at density 3), touches
			// past x = 392 land in the icon area.
			if (clickX > iconX && !wasEmpty) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The text is cleared only on release, so one tap empties the field exactly
					// once.
					setText(null);
				}
			} else if (clickX > iconX) {
				// touches on the icon area are consumed
			} else {
				result = super.dispatchTouchEvent(event);
			}
		} else {
			result = super.dispatchTouchEvent(event);
		}

		return result;
	}

	@Override
	public boolean onPreDraw() {
		boolean isEmpty = TextUtils.isEmpty(this.getText());
		if (isEmpty != wasEmpty || needsIconUpdate) {
			needsIconUpdate = false;
			wasEmpty = isEmpty;
			if (wasEmpty) {
				CustomizedEditText.this.setCompoundDrawables(null, null, null,
						null);
			} else {
				CustomizedEditText.this.setCompoundDrawables(null, null,
						clearIcon, null);
			}
			// Returning false cancels this draw pass, so the next pass uses the updated drawables.
			return false;
		} else {
			return super.onPreDraw();
		}
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		boolean result;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			// The view's context must be an Activity, otherwise this cast throws.
			Activity a = (Activity) getContext();
			a.onKeyUp(KeyEvent.KEYCODE_BACK, event);
			result = true;
		} else {
			result = super.dispatchKeyEventPreIme(event);
		}
		return result;
	}
}
