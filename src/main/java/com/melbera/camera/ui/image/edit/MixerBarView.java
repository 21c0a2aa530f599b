/*
 * Drives the mixer tool bar: the replace button asks the activity to open the gallery, the erase
 * button switches the activity into eraser mode, and the mix button lazily inflates a panel that
 * lists blend modes. Two fields track the blend mode. selectedMixMode follows each tap in the list
 * and is pushed to the mixer view at once as a preview. backupMixMode holds the last committed
 * mode, so confirmMixPanel copies selected into backup and cancelMixPanel copies backup back. init
 * must run after inflation, and setActivity and setMixerView must be called before any button is
 * pressed, because the click and panel paths call into both.
 */
package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.melbera.camera.R;
import com.melbera.camera.ui.image.ImageEditActivity;
import com.melbera.camera.ui.image.mixer.ImageMixerView;
import com.melbera.camera.widget.HRecyclerView;

import defaultpackage.ItemClickHelper;
import defaultpackage.MixMode;
import defaultpackage.MixModeAdapter;

public class MixerBarView extends RelativeLayout {

	private CustomTabButton replaceButton;
	private CustomTabButton eraserButton;
	private CustomTabButton mixButton;

	private ViewGroup modePanel;
	private HRecyclerView modeList;
	private ImageMixerView mixerView;
	/**
	 * Mode chosen in the open panel and already applied to the mixer view; it can differ from
	 * backupMixMode until the panel is confirmed or cancelled.
	 */
	private MixMode selectedMixMode;
	/**
	 * Last committed mode, which cancelMixPanel restores; each reset path points it at the same
	 * object as selectedMixMode.
	 */
	private MixMode backupMixMode;

	private ImageEditActivity activity;

	public MixerBarView(Context context) {
		super(context);
	}

	public MixerBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MixerBarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * Must run after the child views exist, because bindButtons looks them up with findViewById
	 * and then calls methods on the results.
	 */
	public void init() {
		setupDefaults();
	}

	private void setupDefaults() {
		bindButtons();

		int textColor = getResources().getColor(R.color.image_edit_sencond_text_color);
		int textColorHighlight = getResources().getColor(R.color.accent_color);
		setButtonColors(textColor, textColorHighlight);

		// Backup points to the same object as the selected mode, so a cancel before any choice
		// restores this starting mode.
		selectedMixMode = new MixMode(1);
		backupMixMode = selectedMixMode;
	}

	private void bindButtons() {
		replaceButton = (CustomTabButton) findViewById(R.id.btn_mixer_replace);
		replaceButton.setOnClickListener(buttonClickListener);
		eraserButton = (CustomTabButton) findViewById(R.id.btn_mixer_erase);
		eraserButton.setOnClickListener(buttonClickListener);
		mixButton = (CustomTabButton) findViewById(R.id.btn_mixer_mix);
		mixButton.setOnClickListener(buttonClickListener);
	}

	public void setButtonColors(int textColor, int textColorHighlight) {
		replaceButton.setImageResIds(R.drawable.icon_grid_replace, -1);
		replaceButton.setTextColors(textColor, textColor);

		eraserButton.setImageResIds(R.drawable.edit_icon_eraser, -1);
		eraserButton.setTextColors(textColor, textColor);

		mixButton.setImageResIds(R.drawable.tool_icon_blend, -1);
		mixButton.setTextColors(textColor, textColor);
	}

	public void setMixerView(ImageMixerView mixerView) {
		this.mixerView = mixerView;
		// Once the mixed-in image is deleted, erase and mix are disabled and the mode falls back
		// to the one built from 1. If the panel already exists, the list highlight is updated too.
		this.mixerView.setOnImageDeleteListener(new ImageMixerView.OnImageDeleteListener() {
			@Override
			public void onImageDelete() {
				setEraserAndMixerBtnEnable(false);
				selectedMixMode = new MixMode(1);
				backupMixMode = selectedMixMode;
				selectMode(selectedMixMode);
			}
		});
	}

	public void setEraserAndMixerBtnEnable(boolean enable) {
		eraserButton.setEnabled(enable);
		mixButton.setEnabled(enable);
		// Half opacity marks the disabled state, and full opacity restores it.
		eraserButton.setAlpha(enable ? 1.0f : 0.5f);
		mixButton.setAlpha(enable ? 1.0f : 0.5f);
	}

	public void setActivity(ImageEditActivity activity) {
		this.activity = activity;
	}

	/**
	 * Hides the mode panel without changing the bar title and re-enables erase and mix; the list
	 * highlight is only refreshed on the next mix click, through selectMode.
	 */
	public void resetMixMode() {
		selectedMixMode = new MixMode(1);
		backupMixMode = selectedMixMode;
		if (modePanel != null) {
			modePanel.setVisibility(View.GONE);
		}

		setEraserAndMixerBtnEnable(true);
	}

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.btn_mixer_replace) {
				activity.openGallery();
			} else if (viewId == R.id.btn_mixer_erase) {
				activity.toggleEraserMode(true, false);
			} else if (viewId == R.id.btn_mixer_mix) {
				// The panel is inflated only on the first mix click; every click then
				// re-highlights the selected mode and refreshes the list before showing it.
				if (modePanel == null) {
					createModeList();
				}
				selectMode(selectedMixMode);
				modeList.getAdapter().notifyDataSetChanged();
				modePanel.setVisibility(View.VISIBLE);
				activity.setBarTitle(R.string.mixer_blend, -1);
			}
		}
	};

	private void createModeList() {
		if (modePanel == null) {
			ViewStub panelStub = (ViewStub) findViewById(R.id.mixer_mode_stub);
			modePanel = (ViewGroup) panelStub.inflate();
			modeList = (HRecyclerView) modePanel.findViewById(R.id.mixer_mode_listview);
			// Inflating the panel resets the mode to the one built from 1, matching setupDefaults.
			selectedMixMode = new MixMode(1);
			backupMixMode = selectedMixMode;

			MixModeAdapter adapter = new MixModeAdapter();
			adapter.setModes(MixMode.getDefaultModes());
			modeList.setAdapter(adapter);
			ItemClickHelper clickHelper = new ItemClickHelper(modeList, adapter);
			adapter.setItemClickHelper(clickHelper);
			clickHelper.setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
				@Override
				public void onItemClick(RecyclerView parent, View v, int position, long id) {
					MixModeAdapter adapter = (MixModeAdapter) parent.getAdapter();
					// Ignores a position past the end of the current list; with no mixer view set,
					// the tap changes nothing.
					if (adapter.getModes() != null && adapter.getModes().size() > position) {
						MixMode mode = (MixMode) adapter.getModes().get(position);
						if (mixerView != null) {
							selectedMixMode = mode;
							mixerView.setMixMode(mode.getMode());
							adapter.onItemSelected(position, v);
						}
					}
				}
			});
		}
	}

	private void selectMode(MixMode mode) {
		if (modeList != null) {
			if (mode != null) {
				// The position comes from the adapter's indexOf, so the highlight depends on how
				// that adapter matches MixMode objects; a null mode clears it with -1.
				int pos = ((MixModeAdapter) modeList.getAdapter()).indexOf(mode);
				((MixModeAdapter) modeList.getAdapter()).setSelectedPosition(pos);
				modeList.setSelectionNoAni(pos);
			} else {
				((MixModeAdapter) modeList.getAdapter()).setSelectedPosition(-1);
				modeList.setSelectionNoAni(-1);
			}
		}
	}

	/**
	 * Commits the previewed mode and restores the bar title. Returns false after closing a visible
	 * panel, and true when no panel was open.
	 */
	public boolean confirmMixPanel() {
		if (modePanel != null && modePanel.getVisibility() == View.VISIBLE) {
			modePanel.setVisibility(View.GONE);
			activity.setBarTitle(R.string.image_edit_mixer, R.drawable.tool_icon_help);
			backupMixMode = selectedMixMode;
			selectMode(backupMixMode);
			mixerView.setMixMode(backupMixMode.getMode());
			return false;
		}
		return true;
	}

	/**
	 * Mirrors confirmMixPanel but discards the preview by restoring backupMixMode in both the list
	 * and the mixer view.
	 */
	public boolean cancelMixPanel() {
		if (modePanel != null && modePanel.getVisibility() == View.VISIBLE) {
			modePanel.setVisibility(View.GONE);
			activity.setBarTitle(R.string.image_edit_mixer, R.drawable.tool_icon_help);
			selectedMixMode = backupMixMode;
			selectMode(backupMixMode);
			mixerView.setMixMode(backupMixMode.getMode());
			return false;
		}
		return true;
	}
}
