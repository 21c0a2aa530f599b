/*
 * A bar of seven adjustment tabs (contrast, saturation, brightness, vignette, sharpen,
 * temperature, tone) that drive one GPUImageAdjustFilter shown on an AdjustGPUImageView. Each tab
 * keeps a 0..100 value. Clicking a tab selects it, pushes its stored value to the activity's
 * progress control and logs an event. setValue maps new progress into the filter's range and
 * re-renders. commitSelected keeps the values and resetSelected restores defaults; both then clear
 * the selection to -1. init must run after inflation, and setmAdjustGPUImageView before setValue
 * or either reset, since those call requestRender on that view.
 */
package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ox.gpuimage.AdjustGPUImageView;
import com.ox.gpuimage.GPUImageAdjustFilter;
import com.melbera.camera.R;
import com.melbera.camera.ui.image.CustomTabCheckBg;
import com.melbera.camera.ui.image.ImageEditActivity;

import defaultpackage.Analytics;
import defaultpackage.ScreenUtils;

public class AdjustBarView extends LinearLayout {
	/**
	 * Stored 0..100 progress per tab. 50 is the neutral midpoint for the two-sided adjustments,
	 * and 0 is the default for vignette and sharpen.
	 */
	private int contrastValue = 50;
	private int saturationValue = 50;
	private int brightnessValue = 50;
	private int vignetteValue = 0;
	private int sharpenValue = 0;
	private int temperatureValue = 50;
	private int toneValue = 50;

	private CustomTabCheckBg contrastTab;
	private CustomTabCheckBg saturationTab;
	private CustomTabCheckBg brightnessTab;
	private CustomTabCheckBg vignetteTab;
	private CustomTabCheckBg sharpenTab;
	private CustomTabCheckBg temperatureTab;
	private CustomTabCheckBg toneTab;
	private LinearLayout mainLayout;
	private GPUImageAdjustFilter adjustFilter;
	/**
	 * The id of the tab being edited. It is -1 after a commit or reset; while it matches no tab,
	 * setValue does nothing.
	 */
	private int selectedId;

	/**
	 * Set by markAdjusted and never cleared in this class.
	 */
	private boolean adjusted = false;
	private AdjustGPUImageView gpuImageView;
	private ImageEditActivity editActivity;

	public AdjustBarView(Context context) {
		this(context, null);
	}

	public AdjustBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFilter();
		// The hosting context must be an ImageEditActivity, otherwise this cast throws.
		editActivity = (ImageEditActivity) context;
	}

	private void initFilter() {
		adjustFilter = new GPUImageAdjustFilter();
	}

	public void init() {
		mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		contrastTab = (CustomTabCheckBg) findViewById(R.id.contrast);
		saturationTab = (CustomTabCheckBg) findViewById(R.id.saturation);
		brightnessTab = (CustomTabCheckBg) findViewById(R.id.brightness);
		vignetteTab = (CustomTabCheckBg) findViewById(R.id.vignette);
		sharpenTab = (CustomTabCheckBg) findViewById(R.id.sharpen);
		temperatureTab = (CustomTabCheckBg) findViewById(R.id.temperature);
		toneTab = (CustomTabCheckBg) findViewById(R.id.tone);
		// With a 1080-pixel screen each tab is 1080 / 5.58 = 193 pixels wide, so about 5.6 tabs
		// span the screen.
		int barWidth = (int) (ScreenUtils.screenWidth / 5.58f);
		
		int count = mainLayout.getChildCount();
		// Every child of mainLayout gets the same width, not just the seven tabs found above.
		for (int i = 0; i < count; i++) {
			View tabView = mainLayout.getChildAt(i);
			android.widget.LinearLayout.LayoutParams tablp = (android.widget.LinearLayout.LayoutParams) tabView
					.getLayoutParams();
			tablp.width = barWidth;
			tabView.setLayoutParams(tablp);
		}
		bindClickListeners();
		applyBackground();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	private void bindClickListeners() {
		OnClickListener l = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// selectedId is set first, because setValue calls triggered by the new progress
				// value must reach this tab.
				int viewId = v.getId();
				selectedId = viewId;
				editActivity.setConfirmEnabled(true);
				restoreValue(selectedId);
				selectTab(selectedId);
			}
		};
		saturationTab.setOnClickListener(l);
		contrastTab.setOnClickListener(l);
		brightnessTab.setOnClickListener(l);
		vignetteTab.setOnClickListener(l);
		sharpenTab.setOnClickListener(l);
		temperatureTab.setOnClickListener(l);
		toneTab.setOnClickListener(l);
	}

	/**
	 * Shows the tab's last stored value on the activity's progress control, so reopening a tab
	 * resumes where it was left.
	 */
	private void restoreValue(int selectedId) {
		if (selectedId == R.id.contrast) {
			editActivity.setProgressValue(contrastValue);
		} else if (selectedId == R.id.saturation) {
			editActivity.setProgressValue(saturationValue);
		} else if (selectedId == R.id.brightness) {
			editActivity.setProgressValue(brightnessValue);
		} else if (selectedId == R.id.vignette) {
			editActivity.setProgressValue(vignetteValue);
		} else if (selectedId == R.id.sharpen) {
			editActivity.setProgressValue(sharpenValue);
		} else if (selectedId == R.id.temperature) {
			editActivity.setProgressValue(temperatureValue);
		} else if (selectedId == R.id.tone) {
			editActivity.setProgressValue(toneValue);
		}
	}

	/**
	 * Checks exactly one tab, unchecks the other six and logs one analytics event per selection.
	 */
	private void selectTab(int resId) {
		if (resId == R.id.contrast) {
			contrastTab.setChecked(true);
			saturationTab.setChecked(false);
			brightnessTab.setChecked(false);
			vignetteTab.setChecked(false);
			sharpenTab.setChecked(false);
			temperatureTab.setChecked(false);
			toneTab.setChecked(false);
			toneTab.setChecked(false);
			Analytics.logEvent("editor_param_contrast");
		} else if (resId == R.id.saturation) {
			saturationTab.setChecked(true);
			contrastTab.setChecked(false);
			brightnessTab.setChecked(false);
			vignetteTab.setChecked(false);
			sharpenTab.setChecked(false);
			temperatureTab.setChecked(false);
			toneTab.setChecked(false);
			Analytics.logEvent("editor_param_saturation");
		} else if (resId == R.id.brightness) {
			brightnessTab.setChecked(true);
			contrastTab.setChecked(false);
			saturationTab.setChecked(false);
			vignetteTab.setChecked(false);
			sharpenTab.setChecked(false);
			temperatureTab.setChecked(false);
			toneTab.setChecked(false);
			Analytics.logEvent("editor_param_brightness");
		} else if (resId == R.id.vignette) {
			vignetteTab.setChecked(true);
			brightnessTab.setChecked(false);
			contrastTab.setChecked(false);
			saturationTab.setChecked(false);
			sharpenTab.setChecked(false);
			temperatureTab.setChecked(false);
			toneTab.setChecked(false);
			Analytics.logEvent("editor_param_vignette");
		} else if (resId == R.id.sharpen) {
			vignetteTab.setChecked(false);
			brightnessTab.setChecked(false);
			contrastTab.setChecked(false);
			saturationTab.setChecked(false);
			sharpenTab.setChecked(true);
			temperatureTab.setChecked(false);
			toneTab.setChecked(false);
			Analytics.logEvent("editor_param_sharpen");
		} else if (resId == R.id.temperature) {
			vignetteTab.setChecked(false);
			brightnessTab.setChecked(false);
			contrastTab.setChecked(false);
			saturationTab.setChecked(false);
			sharpenTab.setChecked(false);
			temperatureTab.setChecked(true);
			toneTab.setChecked(false);
			Analytics.logEvent("editor_param_temperature");
		} else if (resId == R.id.tone) {
			vignetteTab.setChecked(false);
			brightnessTab.setChecked(false);
			contrastTab.setChecked(false);
			saturationTab.setChecked(false);
			sharpenTab.setChecked(false);
			temperatureTab.setChecked(false);
			toneTab.setChecked(true);
			Analytics.logEvent("editor_param_tone");
		}
	}

	/**
	 * When a tab is selected, only that tab goes back to its default and the method returns true.
	 * Otherwise every tab is reset and it returns false.
	 */
	public boolean resetSelected() {
		boolean result = true;
		if (selectedId == R.id.contrast) {
			contrastValue = 50;
			// The default 50 maps to 0.4 + 1.2 * 0.5 = 1.0.
			adjustFilter.setContrast(mapValue(contrastValue, 0.4f, 1.6f));
			contrastTab.setChecked(false);
		} else if (selectedId == R.id.saturation) {
			saturationValue = 50;
			adjustFilter.setSaturation(mapValue(saturationValue, 0f, 2.0f));
			saturationTab.setChecked(false);
		} else if (selectedId == R.id.brightness) {
			brightnessValue = 50;
			adjustFilter.setBrightness(mapValue(brightnessValue, -0.5f, 0.5f));
			brightnessTab.setChecked(false);
		} else if (selectedId == R.id.vignette) {
			vignetteValue = 0;
			// The range is reversed, so value 0 gives a vignette start of 0.7 and value 100 gives
			// 0.0.
			adjustFilter.setVignetteStart(mapValue(vignetteValue, 0.7f, 0f));
			vignetteTab.setChecked(false);
		} else if (selectedId == R.id.sharpen) {
			sharpenValue = 0;
			adjustFilter.setSharpness(mapValue(sharpenValue, 0f, 1.5f));
			sharpenTab.setChecked(false);
		} else if (selectedId == R.id.temperature) {
			temperatureValue = 50;
			// 50 maps to 5000, the middle of 4000..6000.
			adjustFilter.setTemperature(mapValue(temperatureValue, 4000f,
					6000f));
			temperatureTab.setChecked(false);
		} else if (selectedId == R.id.tone) {
			toneValue = 50;
			// 50 maps to -0.15 + 0.6 * 0.5 = 0.15.
			adjustFilter.setCurve(mapValue(toneValue, -0.15f, 0.45f));
			toneTab.setChecked(false);
		} else {
			resetAll();
			result = false;
		}
		// Runs on both branches; resetAll has already rendered once, so the no-selection path
		// renders twice.
		gpuImageView.requestRender();
		selectedId = -1;
		return result;
	}

	private void resetAll() {
		contrastValue = 50;
		saturationValue = 50;
		brightnessValue = 50;
		vignetteValue = 0;
		sharpenValue = 0;
		temperatureValue = 50;
		toneValue = 50;
		adjustFilter.setContrast(mapValue(contrastValue, 0.4f, 1.6f));
		adjustFilter.setSaturation(mapValue(saturationValue, 0f, 2.0f));
		adjustFilter.setBrightness(mapValue(brightnessValue, -0.5f, 0.5f));
		adjustFilter.setVignetteStart(mapValue(vignetteValue, 0.7f, 0f));
		adjustFilter.setSharpness(mapValue(sharpenValue, 0f, 1.5f));
		adjustFilter.setTemperature(mapValue(temperatureValue, 4000f, 6000f));
		adjustFilter.setCurve(mapValue(toneValue, -0.15f, 0.45f));
		gpuImageView.requestRender();
		contrastTab.setChecked(false);
		saturationTab.setChecked(false);
		brightnessTab.setChecked(false);
		vignetteTab.setChecked(false);
		sharpenTab.setChecked(false);
		temperatureTab.setChecked(false);
		toneTab.setChecked(false);
	}

	/**
	 * The filter already holds the live values, so committing only marks the image as adjusted and
	 * clears the selection. It returns false when no tab was selected.
	 */
	public boolean commitSelected() {
		boolean result = true;
		if (selectedId == R.id.contrast) {
			markAdjusted();
		} else if (selectedId == R.id.saturation) {
			markAdjusted();
		} else if (selectedId == R.id.brightness) {
			markAdjusted();
		} else if (selectedId == R.id.vignette) {
			markAdjusted();
		} else if (selectedId == R.id.sharpen) {
			markAdjusted();
		} else if (selectedId == R.id.temperature) {
			markAdjusted();
		} else if (selectedId == R.id.tone) {
			markAdjusted();
		} else {
			result = false;
		}
		selectedId = -1;
		return result;
	}

	/**
	 * The stored 0..100 value of the selected tab; with no tab selected, 50, the midpoint the
	 * two-sided adjustments start from.
	 */
	public int getSelectedValue() {
		if (selectedId == R.id.contrast) {
			return contrastValue;
		} else if (selectedId == R.id.saturation) {
			return saturationValue;
		} else if (selectedId == R.id.brightness) {
			return brightnessValue;
		} else if (selectedId == R.id.vignette) {
			return vignetteValue;
		} else if (selectedId == R.id.sharpen) {
			return sharpenValue;
		} else if (selectedId == R.id.temperature) {
			return temperatureValue;
		} else if (selectedId == R.id.tone) {
			return toneValue;
		}
		return 50;
	}

	public boolean isAdjusted() {
		return adjusted;
	}

	/**
	 * A one-way flag: once set, it stays true.
	 */
	public void markAdjusted() {
		if (!adjusted) {
			adjusted = true;
		}
	}

	public AdjustGPUImageView getAdjustGPUImageView() {
		return gpuImageView;
	}

	/**
	 * Also attaches this bar's filter to the view, which is why the view must be set before any
	 * value change renders.
	 */
	public void setmAdjustGPUImageView(AdjustGPUImageView v) {
		gpuImageView = v;
		gpuImageView.setFilter(adjustFilter);
	}

	// maps a 0..100 progress value linearly onto [low, high]
	protected float mapValue(int value, float low, float high) {
		// Brightness 75 gives 1.0 * 75 / 100 - 0.5 = 0.25. Values outside 0..100 are not clamped
		// and extrapolate past the ends.
		return ((high - low) * (value) / 100.0f) + low;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Re-attaches this bar's filter every time the bar becomes visible; this is skipped while
		// no image view is set.
		if (visibility == View.VISIBLE) {
			if (gpuImageView != null) {
				gpuImageView.setFilter(adjustFilter);
			}
		}
	}

	/**
	 * The value is stored unclamped and the image is re-rendered at once. With no tab selected,
	 * the call is ignored.
	 */
	public void setValue(int value) {
		if (selectedId == R.id.contrast) {
			contrastValue = value;
			adjustFilter.setContrast(mapValue(contrastValue, 0.4f, 1.6f));
			gpuImageView.requestRender();
		} else if (selectedId == R.id.saturation) {
			saturationValue = value;
			adjustFilter.setSaturation(mapValue(saturationValue, 0f, 2.0f));
			gpuImageView.requestRender();
		} else if (selectedId == R.id.brightness) {
			brightnessValue = value;
			adjustFilter.setBrightness(mapValue(brightnessValue, -0.5f, 0.5f));
			gpuImageView.requestRender();
		} else if (selectedId == R.id.vignette) {
			vignetteValue = value;
			adjustFilter.setVignetteStart(mapValue(vignetteValue, 0.7f, 0f));
			gpuImageView.requestRender();
		} else if (selectedId == R.id.sharpen) {
			sharpenValue = value;
			adjustFilter.setSharpness(mapValue(sharpenValue, 0f, 1.5f));
			gpuImageView.requestRender();
		} else if (selectedId == R.id.temperature) {
			temperatureValue = value;
			adjustFilter.setTemperature(mapValue(temperatureValue, 4000f,
					6000f));
			gpuImageView.requestRender();
		} else if (selectedId == R.id.tone) {
			toneValue = value;
			adjustFilter.setCurve(mapValue(toneValue, -0.15f, 0.45f));
			gpuImageView.requestRender();
		}
	}
	private void applyBackground(){
		this.setBackgroundResource(R.drawable.image_edit_sencond_bg);
	}
}
