/*
 * Holds the edit screen's row of thirteen tool buttons, binds them and their icons once inflation
 * finishes, and routes one click listener to every button. The initialized flag records that the
 * buttons have been looked up, so setOnClickListener does nothing before that point. A red dot on
 * the beauty tool is hidden whenever the bar becomes visible and both checked CameraSettings flags
 * are set; nothing here shows it again.
 */
package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.melbera.camera.R;

import defaultpackage.CameraSettings;

public class OtherBarView extends LinearLayout {

	private CustomTabButton cropButton;
	private CustomTabButton rotateButton;
	private CustomTabButton emojiButton;
	private CustomTabButton doodleButton;
	private CustomTabButton tiltShiftButton;
	private CustomTabButton textButton;
	private CustomTabButton watermarkButton;
	private CustomTabButton beautyButton;
	private CustomTabButton mirrorButton;
	private CustomTabButton filterButton;
	private CustomTabButton adjustButton;
	private CustomTabButton eraserButton;
	private CustomTabButton mixerButton;

	private LinearLayout mainLayout;

	private View beautyRedDot;

	/**
	 * Set in onFinishInflate, before setIcons; it keeps setOnClickListener from running while the
	 * button fields are still null.
	 */
	private boolean initialized = false;

	public OtherBarView(Context context) {
		this(context, null);
	}

	public OtherBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		cropButton = (CustomTabButton) findViewById(R.id.crop);
		rotateButton = (CustomTabButton) findViewById(R.id.rotate);
		emojiButton = (CustomTabButton) findViewById(R.id.addemoji);
		beautyButton = (CustomTabButton) findViewById(R.id.beauty);
		doodleButton = (CustomTabButton) findViewById(R.id.doodle);
		tiltShiftButton = (CustomTabButton) findViewById(R.id.tilt_shift);
		textButton = (CustomTabButton) findViewById(R.id.addtext);
		watermarkButton = (CustomTabButton) findViewById(R.id.watermark);
		mirrorButton = (CustomTabButton) findViewById(R.id.mirror);
		filterButton = (CustomTabButton) findViewById(R.id.filter);
		adjustButton = (CustomTabButton) findViewById(R.id.adjust);
		eraserButton = (CustomTabButton) findViewById(R.id.op_eraser);
		mixerButton = (CustomTabButton) findViewById(R.id.op_mixer);
		initialized = true;
		// setIcons dereferences every button field, so it has to run after all thirteen lookups
		// above.
		setIcons();
		beautyRedDot = findViewById(R.id.beauty_reddot);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == View.VISIBLE) {
			if (beautyRedDot != null) {
				if (CameraSettings.isHasUseBoobjob() && CameraSettings.isHasUseButtocks()) {
					beautyRedDot.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Overridden without calling super: the listener goes to each tool button rather than to the
	 * bar, so it has to tell the tools apart by the clicked view's id.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		if (initialized) {
			cropButton.setOnClickListener(l);
			rotateButton.setOnClickListener(l);
			emojiButton.setOnClickListener(l);
			doodleButton.setOnClickListener(l);
			tiltShiftButton.setOnClickListener(l);
			textButton.setOnClickListener(l);
			watermarkButton.setOnClickListener(l);
			beautyButton.setOnClickListener(l);
			mirrorButton.setOnClickListener(l);
			filterButton.setOnClickListener(l);
			adjustButton.setOnClickListener(l);
			eraserButton.setOnClickListener(l);
			mixerButton.setOnClickListener(l);
		}
	}

	public void clearSelection() {
	}

	/**
	 * Every button gets only a primary icon; -1 is passed as the second image id for all thirteen.
	 */
	public void setIcons() {
		int textColor = getResources().getColor(R.color.image_edit_sencond_text_color);

		cropButton.setImageResIds(R.drawable.tool_icon_crop, -1);
		rotateButton.setImageResIds(R.drawable.tool_icon_rotate, -1);
		emojiButton.setImageResIds(R.drawable.tool_icon_sticker, -1);
		beautyButton.setImageResIds(R.drawable.tool_icon_beauty, -1);
		doodleButton.setImageResIds(R.drawable.tool_icon_doodle, -1);
		tiltShiftButton.setImageResIds(R.drawable.tool_icon_blur, -1);
		textButton.setImageResIds(R.drawable.tool_icon_text, -1);
		watermarkButton.setImageResIds(R.drawable.tool_icon_watermark, -1);
		mirrorButton.setImageResIds(R.drawable.tool_icon_mirror, -1);
		filterButton.setImageResIds(R.drawable.edit_icon_filter, -1);
		adjustButton.setImageResIds(R.drawable.edit_icon_adjust, -1);
		eraserButton.setImageResIds(R.drawable.edit_icon_eraser, -1);
		mixerButton.setImageResIds(R.drawable.edit_icon_mixer, -1);
	}
}
