/*
 * Connects the rotate bar's two buttons and its fine-rotation seek bar to a RotationImageView. The
 * left button rotates by -90, the other button flips, and each seek bar change passes its value to
 * setMicroRotation. Every change also enables the activity's confirm action. The hosting context
 * must be an ImageEditActivity, and setRotationImageView must be called before the user interacts,
 * because the listeners use that view directly.
 */
package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melbera.camera.R;
import com.melbera.camera.ui.image.ImageEditActivity;
import com.melbera.camera.widget.RotationImageView;

import defaultpackage.OnMicroSeekBarChangeListener;

public class RotateBarView extends LinearLayout {

	private ImageView leftButton;
	private ImageView bottomButton;

	private MicroSeekBar seekBar;
	private RotationImageView rotationImageView;
	private ImageEditActivity activity;

	public RotateBarView(Context context) {
		this(context, null);
	}

	public RotateBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast throws ClassCastException if the view is inflated under any other context.
		activity = (ImageEditActivity) context;
	}

	public void setRotationImageView(RotationImageView view) {
		rotationImageView = view;
	}

	/**
	 * Called after inflation; children are bound here rather than in the constructor, because they
	 * don't exist yet while the constructor runs.
	 */
	public void init() {
		leftButton = (ImageView) findViewById(R.id.rotate_left);
		bottomButton = (ImageView) findViewById(R.id.rotate_bottom);
		
		seekBar = (MicroSeekBar) findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(new OnMicroSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(MicroSeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(MicroSeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(MicroSeekBar seekBar, float value, boolean fromUser) {
				activity.setConfirmEnabled(true);
				rotationImageView.setMicroRotation(value);
			}
		});

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				activity.setConfirmEnabled(true);
				if (id == R.id.rotate_left) {
					rotationImageView.rotate(-90);
				} else if (id == R.id.rotate_bottom) {
					rotationImageView.flip(true);
				}
			}
		};

		leftButton.setOnClickListener(listener);
		bottomButton.setOnClickListener(listener);
		applyStyle();
	}

	/**
	 * Needs init to have run, since seekBar is bound there.
	 */
	public void resetRotation() {
		seekBar.resetToCenter();
		rotationImageView.reset();
	}

	private void applyStyle() {
		setBackgroundResource(R.drawable.image_edit_sencond_bg);
		leftButton.setImageResource(R.drawable.tool_icon_rotate);
		bottomButton.setImageResource(R.drawable.tool_icon_rotate_mirror);
	}
}
