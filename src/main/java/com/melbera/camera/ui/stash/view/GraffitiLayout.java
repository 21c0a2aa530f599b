/*
 * Toolbar overlay that drives a GraffitoView for painting over a photo: it binds its child views
 * in onFinishInflate, then turns button clicks, radio-group checks and touches into brush, colour,
 * width and eraser settings on the drawing view. The last non-eraser choice is kept in
 * currentColorType, brushColor and customResourceId, so the brush button can restore it after
 * erasing. Three pop-up pickers sit above their anchor buttons; layoutPickers places them and
 * dispatchTouchEvent opens and closes them. setGraffitoView has to run before show, hide, the
 * click handlers or loadEditBitmap, since they all dereference graffitoView.
 */
package com.melbera.camera.ui.stash.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ox.component.ui.widget.ripple.RippleImageView;
import com.ox.graffiti.BrushWidthRadioButton;
import com.ox.graffiti.ColorRadioButton;
import com.ox.graffiti.GraffitoView;
import com.ox.graffiti.IndicativeHorizontalScrollView;
import com.melbera.camera.R;

import defaultpackage.Analytics;
import defaultpackage.CameraSettings;
import defaultpackage.DensityUtil;

/**
 * Toolbar layout for drawing on a photo with brushes, mosaics, emojis and an eraser.
 */
public class GraffitiLayout extends RelativeLayout implements View.OnClickListener, View.OnTouchListener,
		RadioGroup.OnCheckedChangeListener, IndicativeHorizontalScrollView.OnScrollXListener {

	private OnGraffitiEditFinishListener graffitiEditFinishListener;
	private View                         topLayout;
	private View                         bottomLayout;
	private AnimatedRadioGroup           brushesColorsGroup;
	private IndicativeHorizontalScrollView brushesColorsScrollView;
	private GraffitoView                 graffitoView;
	private RippleImageView              undoButton;
	private RippleImageView              resetButton;
	private GraffitiItemPicker           brushSizePicker;
	private GraffitiItemPicker           mosaicItemPicker;
	private GraffitiItemPicker           emojiItemPicker;

	/**
	 * Together with brushColor and customResourceId, records the last brush choice that was not
	 * the eraser; the brush click and the picker handlers read and write all three together.
	 */
	private int                         currentColorType   = 0;
	/**
	 * -1 means the last choice was a coloured brush type rather than an image resource (type 0),
	 * so the brush click restores type, colour and brush type 2 instead.
	 */
	private int                         customResourceId   = -1;
	private int                          brushColor         = 0;
	/**
	 * Theme index from loadEditBitmap; starting at -1 makes the first call with index 0 apply
	 * setIcons, and onTouch only toggles the bars while this is 0 or below.
	 */
	private int                         currentMode        = -1;
	/**
	 * Read only by the confirm click.
	 */
	private int                         sourceType         = 3;
	/**
	 * Decides between setExtraBitmap for the first non-null bitmap and loadBitmap for later ones.
	 */
	private boolean                     firstLoad          = true;
	private RippleImageView             eraserButton;
	private ColorRadioButton            emojiItemButton;
	private ColorRadioButton            mosaicItemButton;
	private RippleImageView             brushButton;
	private ImageView                   circleIndicator;
	private ColorRadioButton            brushSizeButton;
	private BrushAndEraserLayout        brushAndEraserLayout;
	private RippleImageView             confirmButton;
	private Animation                   topInAnimation;
	private Animation                  topOutAnimation;
	private Animation                  bottomInAnimation;
	private Animation                  bottomOutAnimation;

	public GraffitiLayout(Context context) {
		super(context);
		this.setContext(context);

	}

	public GraffitiLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setContext(context);
	}


	public GraffitiLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setContext(context);
	}

	private Context context;

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	private void setContext(Context context) {
		this.context = context;
	}

	public void setOnGraffitiEditFinishListener(OnGraffitiEditFinishListener graffitiEditFinishListener) {
		this.graffitiEditFinishListener = graffitiEditFinishListener;
	}

	/**
	 * Resolves child views by id and wires listeners. All four slide animations keep their end
	 * state (fillAfter) and last 200 ms, which matches the delay hide waits before going GONE.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		undoButton = (RippleImageView) findViewById(R.id.undo);
		resetButton = (RippleImageView) findViewById(R.id.reset);
		brushButton = (RippleImageView) findViewById(R.id.brush);
		eraserButton = (RippleImageView) findViewById(R.id.eraser);
		confirmButton = (RippleImageView) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		undoButton.setOnClickListener(this);
		brushAndEraserLayout = (BrushAndEraserLayout) findViewById(R.id.brush_and_eraser_layout);
		brushAndEraserLayout.setOnClickListener(this);
		circleIndicator = (ImageView) findViewById(R.id.circle_indicator);
		topLayout = findViewById(R.id.top_layout);
		bottomLayout = findViewById(R.id.bottom_layout);
		brushesColorsGroup = (AnimatedRadioGroup) findViewById(R.id.graffito_popup_brushes_colors_gp);
		brushesColorsGroup.setOnCheckedChangeListener(this);
		brushesColorsScrollView = (IndicativeHorizontalScrollView) findViewById(R.id.graffito_popup_brushes_colors);
		brushesColorsScrollView.setOnScrollXListener(this);
		mosaicItemPicker = (GraffitiItemPicker) findViewById(R.id.mosaic_item_picker);
		brushSizePicker = (GraffitiItemPicker) findViewById(R.id.brush_size_picker);
		emojiItemPicker = (GraffitiItemPicker) findViewById(R.id.emoji_item_picker);
		mosaicItemPicker.setOnCheckedChangeListener(this);
		brushSizePicker.setOnCheckedChangeListener(this);
		emojiItemPicker.setOnCheckedChangeListener(this);
		brushSizeButton = (ColorRadioButton) findViewById(R.id.brush_size);
		mosaicItemButton = (ColorRadioButton) findViewById(R.id.mosaic_item);
		emojiItemButton = (ColorRadioButton) findViewById(R.id.emoji_item);


		topInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.top_in);
		topInAnimation.setFillAfter(true);
		topOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.top_out);
		topOutAnimation.setFillAfter(true);
		bottomInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_in);
		bottomInAnimation.setFillAfter(true);
		bottomOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_out);
		bottomOutAnimation.setFillAfter(true);
		topInAnimation.setDuration(200);
		topOutAnimation.setDuration(200);
		bottomInAnimation.setDuration(200);
		bottomOutAnimation.setDuration(200);
	}


	/**
	 * Applied only when loadEditBitmap switches to theme index 0; the brush-size icon is replaced
	 * only when neither crop setting is on.
	 */
	private void setIcons() {

		undoButton.setImageResource(R.drawable.hold_review_icon_undo);
		resetButton.setImageResource(R.drawable.hold_review_icon_reset);
		brushButton.setImageResource(R.drawable.hold_review_icon_draw);
		eraserButton.setImageResource(R.drawable.hold_review_icon_eraser);
		confirmButton.setImageResource(R.drawable.hold_review_icon_done);
		circleIndicator.setImageResource(R.drawable.hold_review_icon_eraser_circle);
		if(!CameraSettings.isBitmapCropRect()&&!CameraSettings.isBitmapCropSquare()){
			brushSizeButton.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hold_review_icon_brush));
		}
	}

	public void setGraffitoView(GraffitoView graffitoView) {
		this.graffitoView = graffitoView;
		// Registering this as touch listener lets onTouch hide and show the bars while the user
		// draws.
		graffitoView.setOnTouchListener(this);
		initGraffitoView();
	}

	/**
	 * Adds the navigation bar height to the bottom padding of the bottom bar.
	 */
	public void setNavigationBarHeight(int navigationBarHeight) {
		// Zero leaves padding untouched; each non-zero call adds to the current padding, so two
		// calls with 48 add 96 in total.
		if (navigationBarHeight != 0) {
			int paddingBottom = bottomLayout.getPaddingBottom() + navigationBarHeight;
			bottomLayout.setPadding(bottomLayout.getPaddingLeft(), bottomLayout.getPaddingTop(), bottomLayout.getPaddingRight(), paddingBottom);
		}

	}

	/**
	 * Puts the toolbar back to its starting state: the width at picker index 4 goes to both brush
	 * and eraser, emoji index 7 is checked, and mosaic index 1 becomes the active brush with its
	 * type and colour recorded.
	 */
	private void resetSelection() {

		brushesColorsGroup.clearCheck();

		// getChildButton yields null when the group is null or the index is past the last child,
		// so each step is skipped rather than failing.
		BrushWidthRadioButton smallestBrushSize = (BrushWidthRadioButton) getChildButton(brushSizePicker, 4);
		if (smallestBrushSize != null) {
			smallestBrushSize.setChecked(true);
			float brushSize = smallestBrushSize.getBrushWidth();
			graffitoView.setEraserWidth(brushSize);
			graffitoView.setBrushWidth(brushSize);
		}

		ColorRadioButton firstEmoji = (ColorRadioButton) getChildButton(emojiItemPicker, 7);
		if (firstEmoji != null) {
			firstEmoji.setChecked(true);
		}

		ColorRadioButton firstMosaic = (ColorRadioButton) getChildButton(mosaicItemPicker, 1);
		if (firstMosaic != null) {
			firstMosaic.setChecked(true);

			int color = firstMosaic.getColor();
			int type = firstMosaic.getType();

			graffitoView.setBrushType(2);
			graffitoView.setColorType(type);
			graffitoView.setBrushColor(color);

			currentColorType = type;
			brushColor = color;
			customResourceId = -1;
		}
		// Checking the anchor can reach onCheckedChanged, whose updatePickers expands the mosaic
		// picker for that id; collapsing right after leaves it closed.
		mosaicItemButton.setChecked(true);
		mosaicItemPicker.collapse(true);
	}

	/**
	 * Returns null for a null group; RadioGroup.getChildAt also returns null for an index out of
	 * range.
	 */
	public RadioButton getChildButton(RadioGroup rg, int index) {
		RadioButton button = null;
		if (rg != null) {
			button = (RadioButton) rg.getChildAt(index);
		}
		return button;
	}

	private void initGraffitoView() {
		// Only stroke end matters here: undo and reset visibility is recomputed after each
		// finished stroke.
		graffitoView.setOnDrawGraffitoListener(new GraffitoView.OnDrawGraffitoListener() {
			@Override
			public void onTouchDown() {

			}

			@Override
			public void onStrokeStart(View view, float startX, float startY) {

			}

			@Override
			public void onStrokeEnd(View view, float endX, float endY) {
				updateUndoResetVisibility();
			}
		});

		graffitoView.setBrushType(currentColorType);
		updateUndoResetVisibility();
	}

	/**
	 * Both buttons hide while only the base image shows; otherwise undo shows, and reset needs at
	 * least two steps, so with one step reset stays invisible.
	 */
	private void updateUndoResetVisibility() {
		if (!graffitoView.isBaseShown()) {
			if (graffitoView.getStepCount() >= 2) {
				resetButton.setVisibility(View.VISIBLE);
			} else {
				resetButton.setVisibility(View.INVISIBLE);
			}
			undoButton.setVisibility(View.VISIBLE);
		} else {
			resetButton.setVisibility(View.INVISIBLE);
			undoButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Pickers follow their anchors' screen positions, so they are placed again after every
		// layout pass.
		layoutPickers();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each picker gets the event first and the || chain stops at the first true, so a consumed
		// tap never reaches the children.
		boolean handled = dispatchPickerTouch(brushSizePicker, brushSizeButton, ev)
				|| dispatchPickerTouch(mosaicItemPicker, mosaicItemButton, ev)
				|| dispatchPickerTouch(emojiItemPicker, emojiItemButton, ev)
				|| super.dispatchTouchEvent(ev);
		return handled;
	}


	/**
	 * Acts only on ACTION_DOWN while the anchor is visible. If the picker is closed, a tap on the
	 * anchor opens it but returns false so the button still receives the tap. If it is open, a tap
	 * outside closes it and applies its checked item the same way onCheckedChanged does.
	 */
	private boolean dispatchPickerTouch(GraffitiItemPicker picker, ColorRadioButton radioButton, MotionEvent ev) {
		boolean handled = false;
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN && radioButton.getVisibility() == VISIBLE) {
			if (picker.isExpanded()) {
				Rect rect = new Rect();
				picker.getGlobalVisibleRect(rect);
				if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
					// The rect is reused for the anchor's bounds, which the final containment test
					// needs.
					radioButton.getGlobalVisibleRect(rect);
					picker.collapse();

					int checkedId = picker.getCheckedRadioButtonId();
					// -1 is RadioGroup's value for nothing checked.
					if (checkedId != -1) {
						View checkedView = picker.findViewById(checkedId);
						if (checkedView != null) {
							if (checkedView instanceof ColorRadioButton) {
								// Picking a colour while the eraser is active switches back to
								// brush mode first, so the colour is not applied to the eraser.
								if (brushAndEraserLayout.getCurrentSelectedView() != brushButton) {
									brushAndEraserLayout.onClick(brushButton);
								}
								ColorRadioButton colorButton = (ColorRadioButton) checkedView;
								int color = colorButton.getColor();
								int type = colorButton.getType();
								int resource = colorButton.getImage();
								// Type 0 means an image stamp; any other type becomes brush type 2
								// with that colour type and colour, and is recorded so the brush
								// click can restore it.
								if (type == 0) {
									graffitoView.setCustomResource(resource);
									customResourceId = resource;
								} else {
									graffitoView.setBrushType(2);
									graffitoView.setColorType(type);
									graffitoView.setBrushColor(color);
									currentColorType = type;
									brushColor = color;
									customResourceId = -1;
								}
							} else if (checkedView instanceof BrushWidthRadioButton) {
								BrushWidthRadioButton brushWidthRadioButton = (BrushWidthRadioButton) checkedView;
								float brushSize = brushWidthRadioButton.getBrushWidth();
								graffitoView.setEraserWidth(brushSize);
								graffitoView.setBrushWidth(brushSize);
							}
						}
					}
					// True only when the outside tap landed on the picker's own anchor, so that
					// tap just closes the picker instead of also toggling the button.
					handled = rect.contains((int) ev.getRawX(), (int) ev.getRawY());
				}
			} else {
				Rect rect = new Rect();
				radioButton.getGlobalVisibleRect(rect);
				if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
					picker.expand();
				}
			}
		}
		return handled;
	}

	/**
	 * Places each picker just above its anchor using global coordinates: left clamped at 0, width
	 * widened to the picker's measured width, bottom at the anchor's top. An anchor at left -20,
	 * right 60, top 900 with a 200x300 picker gives layout(0, 600, 200, 900).
	 */
	private void layoutPickers() {
		Rect rect = new Rect();

		brushSizeButton.getGlobalVisibleRect(rect, null);
		if (rect.left <= 0) {
			rect.left = 0;
		}
		if (rect.right - rect.left < brushSizePicker.getMeasuredWidth()) {
			rect.right = rect.left + brushSizePicker.getMeasuredWidth();
		}
		brushSizePicker.layout(rect.left, rect.top - brushSizePicker.getMeasuredHeight(), rect.right, rect.top);


		mosaicItemButton.getGlobalVisibleRect(rect, null);
		if (rect.left <= 0) {
			rect.left = 0;
		}
		if (rect.right - rect.left < mosaicItemPicker.getMeasuredWidth()) {
			rect.right = rect.left + mosaicItemPicker.getMeasuredWidth();
		}
		mosaicItemPicker.layout(rect.left, rect.top - mosaicItemPicker.getMeasuredHeight(), rect.right, rect.top);


		emojiItemButton.getGlobalVisibleRect(rect, null);
		if (rect.left <= 0) {
			rect.left = 0;
		}
		if (rect.right - rect.left < emojiItemPicker.getMeasuredWidth()) {
			rect.right = rect.left + emojiItemPicker.getMeasuredWidth();
		}
		emojiItemPicker.layout(rect.left, rect.top - emojiItemPicker.getMeasuredHeight(), rect.right, rect.top);
	}

	/**
	 * Slides both bars in and makes the drawing view visible and clickable.
	 */
	public void show() {
		if (getVisibility() != View.VISIBLE) {
			setVisibility(VISIBLE);
		}
		topLayout.startAnimation(topInAnimation);
		bottomLayout.startAnimation(bottomInAnimation);
		graffitoView.setClickable(true);
		graffitoView.setVisibility(View.VISIBLE);
	}

	public void hide() {
		topLayout.startAnimation(topOutAnimation);
		bottomLayout.startAnimation(bottomOutAnimation);
		// GONE is deferred by the 200 ms animation length so the slide-out can play; the drawing
		// view hides at once.
		postDelayed(new  Runnable() {
			@Override public void run() {
				setVisibility(GONE);
			}
		}, 200);
		graffitoView.setClickable(false);
		graffitoView.setVisibility(View.GONE);
	}

	/**
	 * The bottom bar moves only when the drawing view is at least screen height; otherwise only
	 * the top bar animates.
	 */
	private void showBars(boolean isFullPhotoHeight) {
		topLayout.startAnimation(topInAnimation);
		if(isFullPhotoHeight){
		bottomLayout.startAnimation(bottomInAnimation);
		}

	}

	private void hideBars(boolean isFullPhotoHeight) {
		topLayout.startAnimation(topOutAnimation);
		if(isFullPhotoHeight) {
			bottomLayout.startAnimation(bottomOutAnimation);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.undo:
				graffitoView.undo();
				updateUndoResetVisibility();
				break;

			case R.id.reset:
				// Reset passes the current colour type to setTextureMode, then refreshes undo and
				// reset visibility.
				graffitoView.setTextureMode(currentColorType);
				updateUndoResetVisibility();
				break;

			case R.id.brush:
				setBrushesVisibility(View.VISIBLE);

				// Restores the last non-eraser choice: the stored image resource if there is one,
				// otherwise brush type 2 with the stored type and colour.
				if (customResourceId != -1) {
					graffitoView.setCustomResource(customResourceId);
				} else {
					graffitoView.setBrushType(2);
					graffitoView.setColorType(currentColorType);
					graffitoView.setBrushColor(brushColor);
				}

				break;

			case R.id.eraser:
				// Selects the eraser brush type, hides the colour buttons and scrolls the strip
				// back to the start.
				graffitoView.setBrushType(268435457);
				setBrushesVisibility(View.INVISIBLE);
				brushesColorsScrollView.smoothScrollTo(0, 0);
				break;
			case R.id.confirm:
				if(sourceType==3) {
					Analytics.logEvent("temp_doodle_done_click");
				}else {
					Analytics.logEvent("temp_doodle_done_click");
				}
				// Hiding comes before the callback, which receives whether any steps exist and the
				// painted-only bitmap.
				hide();
				if (graffitiEditFinishListener != null) {
					graffitiEditFinishListener.onEditFinished(graffitoView.hasSteps(), graffitoView.getPaintedContentOnly());
				}
				break;
		}
	}

	/**
	 * Every child except the brush-size button is shown and enabled together or hidden and
	 * disabled together; scrolling is allowed only when visible, and an empty group changes
	 * nothing.
	 */
	private void setBrushesVisibility(int visibility) {
		int count = brushesColorsGroup.getChildCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				RadioButton radioButton = (RadioButton) brushesColorsGroup.getChildAt(i);
				if (radioButton != null && radioButton.getId() != R.id.brush_size) {
					radioButton.setVisibility(visibility);
					radioButton.setEnabled(visibility == VISIBLE);
				}
			}
			if (visibility == VISIBLE) {
				brushesColorsScrollView.setScrollable(true);
			} else {
				brushesColorsScrollView.setScrollable(false);
			}
		}
	}

	/**
	 * Shared by the main group and all three pickers. Anchor ids only open or close pickers; any
	 * other checked id is applied to the drawing view, with colour buttons returning to brush mode
	 * first and width buttons setting brush and eraser width alike.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		layoutPickers();
		updatePickers(group, checkedId);

		switch (checkedId) {
			case R.id.mosaic_item:
			case R.id.emoji_item:
			case R.id.brush_size:
				break;
			default:
				View checkedView = group.findViewById(checkedId);
				if (checkedView != null) {
					if (checkedView instanceof ColorRadioButton) {
						if (brushAndEraserLayout.getCurrentSelectedView() != brushButton) {
							brushAndEraserLayout.onClick(brushButton);
						}
						ColorRadioButton colorButton = (ColorRadioButton) checkedView;
						int color = colorButton.getColor();
						int type = colorButton.getType();
						int resource = colorButton.getImage();
						if (type == 0) {
							graffitoView.setCustomResource(resource);
							customResourceId = resource;
						} else {
							graffitoView.setBrushType(2);
							graffitoView.setColorType(type);
							graffitoView.setBrushColor(color);
							currentColorType = type;
							brushColor = color;
							customResourceId = -1;
						}
					} else if (checkedView instanceof BrushWidthRadioButton) {
						BrushWidthRadioButton brushWidthRadioButton = (BrushWidthRadioButton) checkedView;
						float brushSize = brushWidthRadioButton.getBrushWidth();
						graffitoView.setEraserWidth(brushSize);
						graffitoView.setBrushWidth(brushSize);
					}
				}
				break;
		}
	}

	/**
	 * A check inside a picker closes it, and for emoji and mosaic copies the chosen item's bitmap
	 * onto the anchor. A check in the main group opens the matching picker and closes the other
	 * two; any other id, including -1 after clearCheck, closes all three.
	 */
	private void updatePickers(RadioGroup group, int checkedId) {
		if (group == brushSizePicker) {
			brushSizePicker.collapse();
		} else if (group == emojiItemPicker) {
			emojiItemPicker.collapse();
			ColorRadioButton checkedView = (ColorRadioButton) findViewById(checkedId);
			emojiItemButton.setBitmap(checkedView.getBitmap());
		} else if (group == mosaicItemPicker) {
			mosaicItemPicker.collapse();
			ColorRadioButton checkedView = (ColorRadioButton) findViewById(checkedId);
			mosaicItemButton.setBitmap(checkedView.getBitmap());
		} else {
			if (checkedId == R.id.brush_size) {
				brushSizePicker.expand();
				emojiItemPicker.collapse();
				mosaicItemPicker.collapse();
			} else if (checkedId == R.id.emoji_item) {
				emojiItemPicker.expand();
				brushSizePicker.collapse();
				mosaicItemPicker.collapse();
			} else if (checkedId == R.id.mosaic_item) {
				mosaicItemPicker.expand();
				brushSizePicker.collapse();
				emojiItemPicker.collapse();
			} else {
				brushSizePicker.collapse();
				emojiItemPicker.collapse();
				mosaicItemPicker.collapse();
			}
		}
	}

	@Override
	public void onScrollXChanged(int scrollXDistance, boolean scrollingUserPull) {
		// Scrolling the strip while a picker is open unchecks the group and closes every picker,
		// because pickers are placed against anchor positions that move with the scroll.
		if (brushesColorsGroup.getCheckedRadioButtonId() != -1) {
			if (brushSizePicker.isExpanded() || mosaicItemPicker.isExpanded() || emojiItemPicker.isExpanded()) {
				brushesColorsGroup.clearCheck();

				brushSizePicker.collapse();
				mosaicItemPicker.collapse();
				emojiItemPicker.collapse();
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acts only for theme index 0 or below: down hides the bars and up shows them. Returning
		// false leaves the touch to the drawing view.
		if (currentMode <= 0) {
			boolean fullHeight = graffitoView.getMeasuredHeight() >= DensityUtil.getScreenHeight(getContext());
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					hideBars(fullHeight);
					break;
				case MotionEvent.ACTION_UP:
					showBars(fullHeight);
					break;
			}
		}
		return false;
	}

	/**
	 * Icons are set only when the index changes to 0. Selection reset and colour buttons run on
	 * every call, and firstLoad stays true until a non-null bitmap arrives while a drawing view is
	 * set.
	 */
	public void loadEditBitmap(Bitmap bitmap, int themeColorIndex) {
		if (currentMode != themeColorIndex) {
			if (themeColorIndex == 0) {
				setIcons();
			}
			currentMode = themeColorIndex;
		}
		resetSelection();
		setBrushesVisibility(View.VISIBLE);
		if (graffitoView != null && bitmap != null) {
			if (firstLoad) {
				graffitoView.setExtraBitmap(bitmap, true);
				firstLoad = false;
			} else {
				graffitoView.loadBitmap(bitmap);
			}
			graffitoView.setEnabled(true);
		}
	}

	/**
	 * Receives the hasSteps result as hasChanges and the painted-only bitmap when confirm is
	 * clicked.
	 */
	public interface OnGraffitiEditFinishListener {
		void onEditFinished(boolean hasChanges, Bitmap paintedContent);
	}
}
