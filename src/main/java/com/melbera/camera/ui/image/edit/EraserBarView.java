/*
 * Provides the eraser tool bar: an erase tab, a repair tab and an exchange button, plus one size
 * slider panel for each of the two tabs. Button clicks choose the paint style of the attached
 * ImageEraserView and open or close the matching slider panel. Slider moves set that view's brush
 * widths. In return, the eraser view reports its history size here, which drives the step buttons
 * on the top bar and the activity's change and confirm flags. It reports touches on the image too,
 * which close both panels. Call init() after inflation, then setEraserView, setSettingTopView and
 * setActivity before any of these callbacks can arrive.
 */
package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.melbera.camera.R;
import com.melbera.camera.ui.image.ImageEditActivity;
import com.melbera.camera.ui.image.eraser.ImageEraserView;
import com.melbera.camera.ui.image.hair.CustomSizeSeekBar;

import defaultpackage.SizeSeekBarListener;

/**
 * 橡皮
 */
public class EraserBarView extends LinearLayout implements StickerSettingTopView.StickerTopTabListener, ImageEraserView.EraserListener, SizeSeekBarListener {
    /**
     * Views and panel references are filled in by bindViews, which only runs from init(); every
     * method that touches them assumes init() has already been called.
     */
    private CustomTabButton eraseButton;
    private CustomTabButton repairButton;
    private CustomTabButton exchangeButton;
    private CustomSizeSeekBar eraseSeekBar;
    private CustomSizeSeekBar repairSeekBar;
    private View erasePanel;
    private View repairPanel;
    /**
     * These flags record whether the erase or repair slider panel is open, not which tab is
     * chosen; the chosen tab lives in the buttons' checked state. At most one flag is true at a
     * time.
     */
    private boolean eraseMode;
    private boolean repairMode;
    /**
     * Brush widths per tab, on the 0..100 scale of the sliders; they are kept apart so that
     * switching tabs restores each tab's own width.
     */
    private int eraseWidth;
    private int repairWidth;
    private Animation inAnimation;
    private Animation outAnimation;
    private StickerSettingTopView settingTopView;
    private ImageEraserView eraserView;

    /**
     * Erase and repair behave as toggles: a second click on the active tab closes its panel, and a
     * click on the other tab closes that tab's panel and opens its own.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_eraser_erase) {
                selectEraseTab();
                setPanelVisible(repairPanel, false, false);
                // Panel animates in or out unless it is replacing the repair panel. Example: with
                // eraseMode=false and repairMode=true, the panel shows (!false) without animation
                // (!true || false). With eraseMode=true, it hides with animation.
                setPanelVisible(erasePanel, !eraseMode, !repairMode || eraseMode);
                eraseMode = !eraseMode;
                repairMode = false;
                // Style 1 is used for erasing and style 2 for repairing (below); these values are
                // passed straight to ImageEraserView.
                eraserView.setPaintStyle(1);
            } else if (id == R.id.btn_eraser_repair) {
                selectRepairTab();
                erasePanel.setVisibility(GONE);
                setPanelVisible(erasePanel, false, false);
                setPanelVisible(repairPanel, !repairMode, !eraseMode || repairMode);
                repairMode = !repairMode;
                eraseMode = false;
                eraserView.setPaintStyle(2);
            } else if (id == R.id.btn_eraser_exchange) {
                // Exchange does not change the tab, the panels or the mode flags; it only asks the
                // eraser view to apply its snapshot mask.
                eraserView.applySnapshotMask();
            }
        }
    };
    private ImageEditActivity activity;

    public EraserBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EraserBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EraserBarView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Must run once after the layout is inflated, because it looks up the child views that every
     * other method dereferences.
     */
    public void init() {
        initDefaults();
    }

    private void initDefaults() {
        bindViews();
        setUpListeners();
        setIconColors(getResources().getColor(R.color.image_edit_sencond_text_color), getResources().getColor(R.color.accent_color));
        eraseWidth = 30;
        repairWidth = 30;
        eraseMode = true;
        repairMode = false;

        // The start state is the erase tab checked with its panel flagged open (eraseMode=true).
        selectEraseTab();
    }

    /**
     * Works only on a real change of state: showing an already visible panel or hiding a gone one
     * does nothing. On a hide with animation, GONE is set only when the slide-out ends, so the
     * panel stays visible while it animates.
     */
    private void setPanelVisible(final View panel, boolean visible, boolean withAnimation) {
        if (visible && panel.getVisibility() != VISIBLE) {
            panel.setVisibility(VISIBLE);
            if (withAnimation) {
                panel.startAnimation(getAnimationIn());
            }
        } else if (!visible && panel.getVisibility() == VISIBLE) {
            if (withAnimation) {
                Animation ani = getAnimationOut();
                // The out animation is one shared instance, so this call replaces any listener set
                // by an earlier hide.
                ani.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        panel.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                panel.startAnimation(ani);
            } else {
                panel.setVisibility(GONE);
            }
        }
    }

    private void bindViews() {
        eraseButton = (CustomTabButton) findViewById(R.id.btn_eraser_erase);
        repairButton = (CustomTabButton) findViewById(R.id.btn_eraser_repair);
        exchangeButton = (CustomTabButton) findViewById(R.id.btn_eraser_exchange);
        erasePanel = findViewById(R.id.ll_size_seek_erase);
        eraseSeekBar = (CustomSizeSeekBar) findViewById(R.id.size_seekbar_erase);
        repairPanel = findViewById(R.id.ll_size_seek_repair);
        repairSeekBar = (CustomSizeSeekBar) findViewById(R.id.size_seekbar_repair);
    }

    /**
     * The button is checked before the slider is set, so any progress callback that follows is
     * routed by onProgressChanged to the erase width.
     */
    private void selectEraseTab() {
        eraseButton.setChecked(true);
        repairButton.setChecked(false);
        eraseSeekBar.setProgress(eraseWidth);
    }

    private void selectRepairTab() {
        eraseButton.setChecked(false);
        repairButton.setChecked(true);
        repairSeekBar.setProgress(repairWidth);
    }

    private void setUpListeners() {
        eraseButton.setOnClickListener(clickListener);
        repairButton.setOnClickListener(clickListener);
        exchangeButton.setOnClickListener(clickListener);
        eraseSeekBar.setOnSeekBarChangeListener(this);
        // Both sliders run from 0 to 100 and start at 30, matching the default widths set in
        // initDefaults.
        eraseSeekBar.setMax(100);
        eraseSeekBar.setProgress(30);
        repairSeekBar.setOnSeekBarChangeListener(this);
        repairSeekBar.setMax(100);
        repairSeekBar.setProgress(30);
    }

    /**
     * Each animation is loaded once and then reset before reuse, so every call starts again from
     * its first frame.
     */
    private Animation getAnimationIn() {
        if (inAnimation == null) {
            inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_in);
        } else {
            inAnimation.reset();
        }
        return inAnimation;
    }

    private Animation getAnimationOut() {
        if (outAnimation == null) {
            outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_out);
        } else {
            outAnimation.reset();
        }
        return outAnimation;
    }

    /**
     * Erase and repair get a normal and a highlighted icon. Exchange gets -1 as its second icon
     * and the same text color in both states, so it never looks selected.
     */
    public void setIconColors(int normalColor, int selectedColor) {
        eraseButton.setImageResIds(R.drawable.tool_icon_eraser, R.drawable.tool_icon_eraser_light);
        eraseButton.setTextColors(normalColor, selectedColor);
        repairButton.setImageResIds(R.drawable.tool_icon_eraser_reset, R.drawable.tool_icon_eraser_reset_light);
        repairButton.setTextColors(normalColor, selectedColor);

        exchangeButton.setImageResIds(R.drawable.tool_icon_eraser_change, -1);
        exchangeButton.setTextColors(normalColor, normalColor);
    }

    /**
     * Registers this bar as the eraser view's listener; history and touch events only arrive after
     * this call.
     */
    public void setEraserView(ImageEraserView eraserView) {
        this.eraserView = eraserView;
        this.eraserView.setEraserListener(this);
    }

    public void setSettingTopView(StickerSettingTopView settingTopView) {
        this.settingTopView = settingTopView;
        this.settingTopView.setStickerTopTabListener(this);
    }

    public void setActivity(ImageEditActivity activity) {
        this.activity = activity;
    }

    /**
     * The mode flags and widths reset at once, but the tab and panel changes are posted 300 ms
     * later. The step buttons on the top bar are hidden right away.
     */
    public void resetEditing(){
        eraseWidth = 30;
        repairWidth = 30;
        eraseMode = true;
        repairMode = false;
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectEraseTab();
                setPanelVisible(erasePanel, true, false);
                setPanelVisible(repairPanel, false, false);
            }
        },300L);
        settingTopView.setOneStepBtnShow(false);
        settingTopView.setTwoStepBtnShow(false);
    }

    /********************************************************************************************
     **  StickerSettingTopView.StickerTopTabListener
     ********************************************************************************************/

    @Override
    public void onUndoClick() {
        eraserView.undo();
    }

    /**
     * Reset is passed to the eraser view's clearHistory; the button state is then updated by the
     * onHistoryChanged callback.
     */
    @Override
    public void onResetClick() {
        eraserView.clearHistory();
    }

    /**
     * While the finger is down the eraser view shows its source image, and on release it returns
     * to the edited one.
     */
    @Override
    public void onOriginTouch(boolean isTouchDown) {
        eraserView.setShowSrc(isTouchDown);
    }

    /********************************************************************************************
     **  ImageEraserView.EraserListener
     ********************************************************************************************/

    @Override
    public void onHistoryChanged(int size) {
        // The history size controls the step buttons: 0 hides both, 1 shows only the first, and 2
        // or more shows both. Any size above 0 marks the activity as changed.
        if (size == 0) {
            settingTopView.setOneStepBtnShow(false);
            settingTopView.setTwoStepBtnShow(false);
            activity.setHasChanges(false);
        } else if (size == 1) {
            settingTopView.setOneStepBtnShow(true);
            settingTopView.setTwoStepBtnShow(false);
            activity.setHasChanges(true);
        } else if (size == 2) {
            settingTopView.setOneStepBtnShow(true);
            settingTopView.setTwoStepBtnShow(true);
            activity.setHasChanges(true);
        } else {
            settingTopView.setOneStepBtnShow(true);
            settingTopView.setTwoStepBtnShow(true);
            activity.setHasChanges(true);
        }
        // The confirm button is only ever enabled here; a history of 0 leaves it as it was.
        if (size > 0) {
            activity.setConfirmEnabled(true);
        }
    }

    /**
     * A touch on the image closes both panels with animation, so the next tab click reopens its
     * panel instead of toggling it shut.
     */
    @Override
    public void onTouchStart() {
        setPanelVisible(erasePanel, false, true);
        setPanelVisible(repairPanel, false, true);
        eraseMode = false;
        repairMode = false;
    }


    /********************************************************************************************
     **  SizeSeekBarListener
     ********************************************************************************************/

    @Override
    public void onProgressChanged(CustomSizeSeekBar seekBar, int progress, boolean fromUser) {
        // The new value goes to whichever tab is checked, not to the slider that fired it, so the
        // tab check must be set before any slider change.
        if (eraseButton.isChecked()) {
            eraseWidth = progress;
            if(eraserView != null) {
                eraserView.setPaintWidthErase(eraseWidth);
            }
        } else if (repairButton.isChecked()) {
            repairWidth = progress;
            if(eraserView != null) {
                eraserView.setPaintWidthRepair(repairWidth);
            }
        }
    }

    /**
     * While the slider is dragged, the eraser view draws a preview circle of the brush width; it
     * is turned off when tracking stops.
     */
    @Override
    public void onStartTrackingTouch(CustomSizeSeekBar seekBar) {
        if(eraserView != null) {
            eraserView.setDrawPaintWidthCircle(true);
        }
    }

    @Override
    public void onStopTrackingTouch(CustomSizeSeekBar seekBar) {
        if(eraserView != null) {
            eraserView.setDrawPaintWidthCircle(false);
        }
    }

}
