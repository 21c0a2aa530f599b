/*
 * Top bar of the sticker settings panel; it forwards its buttons to a StickerTopTabListener. Undo
 * and reset clicks become onUndoClick and onResetClick, and the origin button reports press and
 * release through onOriginTouch. Undo and origin are shown or hidden together, reset on its own,
 * and nothing is forwarded until a listener is set.
 */
package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ox.component.ui.widget.ripple.RippleImageView;
import com.melbera.camera.R;

/**
 * 贴纸设置面板顶部
 *
 */
public class StickerSettingTopView extends RelativeLayout implements View.OnClickListener {
	RippleImageView undoButton;
	RippleImageView resetButton;
	RippleImageView originButton;
	private StickerTopTabListener tabListener;

	public StickerSettingTopView(Context context) {
		this(context, null);
	}

	public StickerSettingTopView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StickerSettingTopView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		undoButton = (RippleImageView) findViewById(R.id.sticker_undo);
		resetButton = (RippleImageView) findViewById(R.id.sticker_reset);
		originButton = (RippleImageView) findViewById(R.id.sticker_origin);
		undoButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		originButton.setOnClickListener(this);
		// Returns false so the event still reaches click handling, where the origin id falls to
		// the default case. ACTION_CANCEL also sends false, so a gesture that is cut short does
		// not leave the listener in the pressed state.
		originButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (tabListener != null) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						tabListener.onOriginTouch(true);
					} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
						tabListener.onOriginTouch(false);
					}
				}
				return false;
			}
		});
	}

	/**
	 * Only the undo button's visibility is checked, so origin follows undo; a call that would not
	 * change undo leaves both views alone.
	 */
	public void setOneStepBtnShow(boolean mShow) {
		if (mShow && undoButton.getVisibility() != View.VISIBLE) {
			undoButton.setVisibility(View.VISIBLE);
			originButton.setVisibility(View.VISIBLE);
		} else if (!mShow && undoButton.getVisibility() == View.VISIBLE) {
			undoButton.setVisibility(View.GONE);
			originButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Changes visibility only when it differs from the requested state.
	 */
	public void setTwoStepBtnShow(boolean mShow) {
		if (mShow && resetButton.getVisibility() != View.VISIBLE) {
			resetButton.setVisibility(View.VISIBLE);
		} else if (!mShow && resetButton.getVisibility() == View.VISIBLE) {
			resetButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (tabListener == null) return;
		switch (v.getId()) {
			case R.id.sticker_undo:
				tabListener.onUndoClick();
				break;
			case R.id.sticker_reset:
				tabListener.onResetClick();
				break;
			default:
				break;
		}
	}

	public void setStickerTopTabListener(StickerTopTabListener listener) {
		this.tabListener = listener;
	}

	public interface StickerTopTabListener {
		void onUndoClick();

		void onResetClick();

		void onOriginTouch(boolean down);
	}
}
