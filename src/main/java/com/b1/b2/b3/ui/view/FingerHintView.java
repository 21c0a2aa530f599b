/*
 * Shows a one-time finger hint inside a RelativeLayout. showAt adds an ImageView pinned to the top
 * right at the given top margin and animates a property on it from viewWidth down to 0 after a
 * delay. It then hands the view, its three-frame one-shot AnimationDrawable and the animator to a
 * FingerAnimEndListener. If showAt runs before the layout has a size, the request is parked in
 * pendingShow and pendingMarginTop and replayed from onSizeChanged.
 */
package com.b1.b2.b3.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.b1.b2.b3.R;

import defaultpackage.DensityUtil;
import defaultpackage.FingerAnimEndListener;
import defaultpackage.StringDecoder;

public class FingerHintView extends RelativeLayout {

	private int viewWidth;

	/**
	 * Set only while a showAt call waits for a size; a second early call overwrites the stored
	 * margin, so only the latest one is replayed.
	 */
	private boolean pendingShow;
	private int pendingMarginTop;

	/**
	 * Returns the shared static array itself, so writing into it changes the frames used by every
	 * later showAt.
	 */
	public static int[] getFrameResIds() {
		return frameResIds;
	}

	public FingerHintView(Context context) {
		super(context);
	}

	public FingerHintView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FingerHintView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	// 动画已开始后忽略再次调用
	private boolean animating;

	private static final int[] frameResIds = { R.drawable.ad_button_animation_finger_1,
			R.drawable.ad_button_animation_finger_2, R.drawable.ad_button_animation_finger_1 };

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = h;
		// Replays a parked request now that a size is known; showAt clears the flag so it is not
		// replayed twice.
		if (pendingShow) {
			showAt(pendingMarginTop);
		}
	}

	public void showAt(int marginTop) {
		if (animating)
			return;

		// Zero means onSizeChanged has not reported a size yet, so the animation would run from 0
		// to 0.
		if (viewWidth == 0) {
			pendingMarginTop = marginTop;
			pendingShow = true;
			return;
		}
		pendingShow = false;

		animating = true;

		ImageView imageView = new ImageView(getContext());
		AnimationDrawable animationDrawable = new AnimationDrawable();

		// Each frame lasts 200 ms, so the three frames play once in 600 ms and, being one-shot,
		// stop on the last frame.
		for (int id : frameResIds) {
			Drawable drawable = getResources().getDrawable(id);
			animationDrawable.addFrame(drawable, 200);
		}
		animationDrawable.setOneShot(true);
		imageView.setImageDrawable(animationDrawable);

		// add to layout
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_TOP);
		params.addRule(ALIGN_PARENT_RIGHT);
		params.topMargin = marginTop;
		params.rightMargin = DensityUtil.dp(50);
		addView(imageView, params);
		imageView.setVisibility(View.GONE);

		// Animates the property named by the decoded string from viewWidth to 0, starting 500 ms
		// after start() and lasting 1000 ms, so it ends 1.5 s after the call.
		ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(imageView,
				StringDecoder.decode("HxYSCjtMKDseBS0S"), viewWidth, 0);
		translateAnimator.setStartDelay(500);
		translateAnimator.setDuration(1000);
		translateAnimator.addListener(
				new FingerAnimEndListener(FingerHintView.this, imageView, animationDrawable, translateAnimator));
		translateAnimator.start();
	}
}
