/*
 * Bottom settings panel for a selected sticker, with an adjust page of four colour seek bars and a
 * paint page for draw or erase mode, brush style and brush size. User input is forwarded to the
 * StickerControl given to setEditStickerView, and that control calls back into onBeanSelected and
 * onSettingClosed. Two maps keyed by the sticker's hashCode count adjust steps and paint steps per
 * sticker. The count for the visible page decides whether the StickerSettingTopView shows zero,
 * one or both step buttons, and that view's undo and reset taps come back here. setTopView and
 * setEditStickerView must both run before the click, undo, reset or size-bar tracking paths are
 * used, because those paths dereference both fields without checks.
 */
package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.ui.image.emoji.CanvasEditEmojiView;
import com.melbera.camera.ui.image.hair.CustomSizeSeekBar;
import com.melbera.camera.widget.CheckableImageView;
import com.melbera.camera.widget.CustomSimpleSeekBar;

import defaultpackage.AppContext;
import defaultpackage.BaseSticker;
import defaultpackage.EmojiItem2;
import defaultpackage.FontHelper;
import defaultpackage.SizeSeekBarListener;
import defaultpackage.StickerControl;

import java.util.HashMap;
import java.util.Map;

public class StickerSettingView extends LinearLayout
        implements View.OnClickListener,
        StickerSettingTopView.StickerTopTabListener,
        CanvasEditEmojiView.StickerSettingListener,
        CustomSimpleSeekBar.Listener,
        SizeSeekBarListener {
    private View adjustView;
    private View paintView;
    private CustomSimpleSeekBar toneSeekBar;
    private CustomSimpleSeekBar saturationSeekBar;
    private CustomSimpleSeekBar alphaSeekBar;
    private CustomSimpleSeekBar brightnessSeekBar;
    private TextView stiffBrushButton;
    private TextView softBrushButton;
    /**
     * setCompoundDrawables draws a drawable using its own bounds, so the constructor sizes each of
     * these four drawables to its minimum size before any of them is attached to a brush button.
     */
    private Drawable stiffNormalDrawable;
    private Drawable stiffSelectedDrawable;
    private Drawable softOnDrawable;
    private Drawable softOffDrawable;

    private CheckableImageView switchPaintButton;
    private CheckableImageView switchEraseButton;
    private CustomSizeSeekBar paintSizeSeekBar;

    private TextView toneText;
    private TextView saturationText;
    private TextView alphaText;
    private TextView brightnessText;

    //  调整
    private CheckableImageView adjustButton;
    //  画笔
    private CheckableImageView paintButton;

    private StickerControl stickerEditor;
    private StickerSettingTopView topView;

    /**
     * Either MODE_ADJUST or MODE_PAINT; it decides which step map undo, reset and onBeanSelected
     * read and write.
     */
    private int mode;
    /**
     * hashCode of the sticker being edited, used as the key into both step maps; beans with equal
     * hashCode share one pair of counts.
     */
    private int currentKey;

    /**
     * Step count per sticker key: 0 hides both top buttons, 1 shows only the one-step button, and
     * 2 or more shows both.
     */
    private Map<Integer, Integer> adjustSteps;
    private Map<Integer, Integer> paintSteps;

    /**
     * Outer listener told when the panel closes; may be null, and every call site checks for that.
     */
    private StickerSettingListener settingListener;

    public StickerSettingView(Context context) {
        this(context, null);
    }

    public StickerSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerSettingView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The panel starts on the paint page, which matches what reset() shows after inflation.
        mode = MODE_PAINT;

        adjustSteps = new HashMap<Integer, Integer>();
        paintSteps = new HashMap<Integer, Integer>();

        stiffNormalDrawable = getResources().getDrawable(R.drawable.shape_stiff_normal);
        stiffNormalDrawable.setBounds(0, 0, stiffNormalDrawable.getMinimumWidth(),
                stiffNormalDrawable.getMinimumHeight());
        stiffSelectedDrawable = getResources().getDrawable(R.drawable.shape_stiff_selected);
        stiffSelectedDrawable.setBounds(0, 0, stiffSelectedDrawable.getMinimumWidth(),
                stiffSelectedDrawable.getMinimumHeight());
        softOffDrawable = getResources().getDrawable(R.drawable.sticker_setting_softbrush_off);
        softOffDrawable.setBounds(0, 0, softOffDrawable.getMinimumWidth(),
                softOffDrawable.getMinimumHeight());
        softOnDrawable = getResources().getDrawable(R.drawable.sticker_setting_softbrush_on);
        softOnDrawable.setBounds(0, 0, softOnDrawable.getMinimumWidth(),
                softOnDrawable.getMinimumHeight());
    }

    /**
     * Child views exist only once inflation has finished, so the lookups in initViews cannot run
     * in the constructor.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initViews();
    }

    private void initViews() {
        adjustView = findViewById(R.id.sticker_adjust_view);
        paintView = findViewById(R.id.sticker_paint_view);

        findViewById(R.id.exit).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);

        toneSeekBar = (CustomSimpleSeekBar) findViewById(R.id.seekbar_tone);
        saturationSeekBar = (CustomSimpleSeekBar) findViewById(R.id.seekbar_saturation);
        alphaSeekBar = (CustomSimpleSeekBar) findViewById(R.id.seekbar_alpha);
        brightnessSeekBar = (CustomSimpleSeekBar) findViewById(R.id.seekbar_brightness);

        // The tone bar spans 0 to 360, while the other three bars keep their default range;
        // onProgressChanged turns the tone value into a percentage for its label.
        toneSeekBar.setMaxProgress(360);

        toneSeekBar.setBackGroundColor(new int[]{getColor2(R.color.sticker_tone_color_1),
                getColor2(R.color.sticker_tone_color_2), getColor2(R.color.sticker_tone_color_3),
                getColor2(R.color.sticker_tone_color_4), getColor2(R.color.sticker_tone_color_5),
                getColor2(R.color.sticker_tone_color_6), getColor2(R.color.sticker_tone_color_7)});
        saturationSeekBar
                .setBackGroundColor(new int[]{getColor2(R.color.sticker_saturation_color_1),
                        getColor2(R.color.sticker_saturation_color_2)});
        alphaSeekBar.setBackGroundColor(new int[]{getColor2(R.color.sticker_alpha_color_1),
                getColor2(R.color.sticker_alpha_color_2)});
        brightnessSeekBar
                .setBackGroundColor(new int[]{getColor2(R.color.sticker_brightness_color_1),
                        getColor2(R.color.sticker_brightness_color_2)});

        toneSeekBar.setSeekBarChangeListener(this);
        saturationSeekBar.setSeekBarChangeListener(this);
        alphaSeekBar.setSeekBarChangeListener(this);
        brightnessSeekBar.setSeekBarChangeListener(this);

        toneText = (TextView) findViewById(R.id.tv_tone);
        saturationText = (TextView) findViewById(R.id.tv_saturation);
        alphaText = (TextView) findViewById(R.id.tv_alpha);
        brightnessText = (TextView) findViewById(R.id.tv_brightness);

        adjustButton = (CheckableImageView) findViewById(R.id.adjust);
        paintButton = (CheckableImageView) findViewById(R.id.paint);

        adjustButton.setOnClickListener(this);
        paintButton.setOnClickListener(this);

        switchPaintButton = (CheckableImageView) findViewById(R.id.sticker_switch_paint);
        switchEraseButton = (CheckableImageView) findViewById(R.id.sticker_switch_erase);

        switchPaintButton.setOnClickListener(this);
        switchEraseButton.setOnClickListener(this);

        paintSizeSeekBar = (CustomSizeSeekBar) findViewById(R.id.seekbar_paint);

        paintSizeSeekBar.setOnSeekBarChangeListener(this);
        paintSizeSeekBar.setMax(100);

        stiffBrushButton = (TextView) findViewById(R.id.stiff_brush);
        softBrushButton = (TextView) findViewById(R.id.soft_brush);
        stiffBrushButton.setOnClickListener(this);
        softBrushButton.setOnClickListener(this);

        FontHelper.applyFont(toneText, saturationText, alphaText, brightnessText,
                stiffBrushButton, softBrushButton);

        // reset() runs here while topView is normally still null, so showPaintPanel skips the
        // step-count lookup and only sets the page and control defaults.
        reset();
    }

    /**
     * 选择画笔模式
     */
    private void selectPaintMode() {
        switchPaintButton.setChecked(true);
        switchEraseButton.setChecked(false);
    }

    /**
     * 选择擦除模式
     */
    private void selectEraseMode() {
        switchPaintButton.setChecked(false);
        switchEraseButton.setChecked(true);
    }

    /**
     * 硬笔刷
     */
    private void selectStiffBrush() {
        stiffBrushButton.setSelected(true);
        stiffBrushButton.setCompoundDrawables(stiffSelectedDrawable, null, null, null);
        softBrushButton.setSelected(false);
        softBrushButton.setCompoundDrawables(softOffDrawable, null, null, null);
    }

    /**
     * 软笔刷
     */
    private void selectSoftBrush() {
        stiffBrushButton.setSelected(false);
        stiffBrushButton.setCompoundDrawables(stiffNormalDrawable, null, null, null);
        softBrushButton.setSelected(true);
        softBrushButton.setCompoundDrawables(softOnDrawable, null, null, null);
    }

    /**
     * 显示调整面板
     */
    private void showAdjustPanel() {
        mode = MODE_ADJUST;

        adjustButton.setChecked(true);
        paintButton.setChecked(false);

        adjustView.setVisibility(View.VISIBLE);
        paintView.setVisibility(View.GONE);

        // When topView is set, currentKey must already have an entry in adjustSteps, because the
        // Integer from get is unboxed for the comparison.
        if (topView != null) {
            if (adjustSteps.get(currentKey) >= 2) {
                topView.setTwoStepBtnShow(true);
                topView.setOneStepBtnShow(true);
            } else if (adjustSteps.get(currentKey) >= 1) {
                topView.setOneStepBtnShow(true);
                topView.setTwoStepBtnShow(false);
            } else {
                topView.setOneStepBtnShow(false);
                topView.setTwoStepBtnShow(false);
            }
        }
    }

    /**
     * 显示画笔面板
     */
    private void showPaintPanel() {
        mode = MODE_PAINT;

        adjustButton.setChecked(false);
        paintButton.setChecked(true);

        adjustView.setVisibility(View.GONE);
        paintView.setVisibility(View.VISIBLE);

        // Same precondition as the adjust page, applied to paintSteps; reset() zeroes the counts
        // first, so this branch hides both buttons there.
        if (topView != null) {
            if (paintSteps.get(currentKey) >= 2) {
                topView.setTwoStepBtnShow(true);
                topView.setOneStepBtnShow(true);
            } else if (paintSteps.get(currentKey) >= 1) {
                topView.setOneStepBtnShow(true);
                topView.setTwoStepBtnShow(false);
            } else {
                topView.setOneStepBtnShow(false);
                topView.setTwoStepBtnShow(false);
            }
        }
    }

    private int getColor2(int resId) {
        return AppContext.getInstance().getResources().getColor(resId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Exit and confirm run the same close sequence and differ only in the sticker call:
            // exit unlocks all stickers and confirm locks them. reset() comes last so the panel
            // reopens on the paint page with zeroed counts.
            case R.id.exit:
                setVisibility(View.GONE);
                topView.setOneStepBtnShow(false);
                topView.setTwoStepBtnShow(false);

                stickerEditor.setCanPaint(true);

                stickerEditor.unlockAllStickers();

                if (settingListener != null) {
                    settingListener.onSettingClosed();
                }

                reset();

                break;
            case R.id.confirm:
                setVisibility(View.GONE);
                topView.setOneStepBtnShow(false);
                topView.setTwoStepBtnShow(false);

                stickerEditor.setCanPaint(true);

                stickerEditor.lockAllStickers();

                if (settingListener != null) {
                    settingListener.onSettingClosed();
                }

                reset();
                break;
            case R.id.sticker_switch_paint:
                selectPaintMode();
                stickerEditor.setPaintMode(PAINT_MODE_DRAW);
                break;
            case R.id.sticker_switch_erase:
                selectEraseMode();
                stickerEditor.setPaintMode(PAINT_MODE_ERASE);
                break;
            case R.id.stiff_brush:
                selectStiffBrush();
                stickerEditor.setPaintStyle(PAINT_STYLE_STIFF);
                break;
            case R.id.soft_brush:
                selectSoftBrush();
                stickerEditor.setPaintStyle(PAINT_STYLE_SOFT);
                break;
            // Picking a page also switches canvas painting: the paint page enables it and the
            // adjust page disables it.
            case R.id.paint:
                showPaintPanel();
                stickerEditor.setCanPaint(true);
                break;
            case R.id.adjust:
                showAdjustPanel();
                stickerEditor.setCanPaint(false);
                break;
            default:
                break;
        }
    }

    /**
     * Consumes every touch so that taps on empty parts of the panel do not fall through to views
     * beneath it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Undo lowers the current page's count by one before the button rule is applied. Example: a
     * count of 2 becomes 1, so only the one-step button stays visible. A count that was already 0
     * becomes -1 and falls into the hide-both branch.
     */
    @Override
    public void onUndoClick() {
        if (mode == MODE_ADJUST) {
            int tempStep = adjustSteps.get(currentKey) - 1;
            if (tempStep >= 2) {
                topView.setTwoStepBtnShow(true);
                topView.setOneStepBtnShow(true);
            } else if (tempStep >= 1) {
                topView.setOneStepBtnShow(true);
                topView.setTwoStepBtnShow(false);
            } else {
                topView.setOneStepBtnShow(false);
                topView.setTwoStepBtnShow(false);
            }
            adjustSteps.put(currentKey, tempStep);

            stickerEditor.flipSelectedVertical();

            // After the adjust-mode editor call, the four bars are reloaded from the bean's colour
            // params using the reverse of the scaling in onProgressChanged. Example: saturation
            // 1.0 gives 50, alpha 0.3 gives 30, and hue 120 stays 120.
            BaseSticker bean = stickerEditor.getCurrentBean();
            if (bean != null && bean instanceof EmojiItem2) {
                EmojiItem2 emojiItem2 = (EmojiItem2) bean;
                toneSeekBar.setProgress((int) emojiItem2.getColorParams().hue);
                saturationSeekBar.setProgress((int) (emojiItem2.getColorParams().saturation * 50.0f));
                alphaSeekBar.setProgress((int) (emojiItem2.getColorParams().alpha * 100.0f));
                brightnessSeekBar.setProgress((int) (emojiItem2.getColorParams().scale * 50.0f));
            }
        } else if (mode == MODE_PAINT) {
            int tempStep = paintSteps.get(currentKey) - 1;
            if (tempStep >= 2) {
                topView.setTwoStepBtnShow(true);
                topView.setOneStepBtnShow(true);
            } else if (tempStep >= 1) {
                topView.setOneStepBtnShow(true);
                topView.setTwoStepBtnShow(false);
            } else {
                topView.setOneStepBtnShow(false);
                topView.setTwoStepBtnShow(false);
                // When the paint count drops below one, the brush size, mode and style controls
                // return to their defaults.
                resetPaint();
            }
            paintSteps.put(currentKey, tempStep);

            stickerEditor.rotateSelected();
        }
    }

    /**
     * Reset sets only the current sticker's count for the active page to zero, hides both buttons,
     * restores that page's controls and then calls the editor.
     */
    @Override
    public void onResetClick() {
        if (mode == MODE_ADJUST) {
            adjustSteps.put(currentKey, 0);
            topView.setOneStepBtnShow(false);
            topView.setTwoStepBtnShow(false);

            resetAdjustProgress();

            stickerEditor.resetSelected();
        } else if (mode == MODE_PAINT) {
            paintSteps.put(currentKey, 0);
            topView.setOneStepBtnShow(false);
            topView.setTwoStepBtnShow(false);

            resetPaint();

            stickerEditor.toggleMirror();
        }
    }

    @Override
    public void onOriginTouch(boolean maybe) {
        stickerEditor.setShowSrc(maybe);
    }

    /**
     * The control must already have a current bean, because its hashCode is taken at once. Both
     * counts for that key restart at zero, and this view registers itself to receive the control's
     * callbacks.
     */
    public void setEditStickerView(StickerControl stickerEditView) {
        this.stickerEditor = stickerEditView;

        BaseSticker bean = this.stickerEditor.getCurrentBean();
        currentKey = bean.hashCode();
        adjustSteps.put(currentKey, 0);
        paintSteps.put(currentKey, 0);
        stickerEditView.setStickerEditSettingListener(this);
    }

    /**
     * Becoming visible with no current sticker closes the panel straight away, using the same
     * sequence as exit. The nested setVisibility(GONE) call does not enter this branch again.
     * Otherwise currentKey moves to the current bean, and entries are created without clearing
     * existing counts.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (visibility == View.VISIBLE && stickerEditor != null) {
            if (stickerEditor.getCurrentBean() == null) {
                setVisibility(View.GONE);
                topView.setOneStepBtnShow(false);
                topView.setTwoStepBtnShow(false);

                stickerEditor.setCanPaint(true);

                stickerEditor.unlockAllStickers();

                if (settingListener != null) {
                    settingListener.onSettingClosed();
                }

                reset();
            } else {
                currentKey = stickerEditor.getCurrentBean().hashCode();
                if (!adjustSteps.containsKey(currentKey)) {
                    adjustSteps.put(currentKey, 0);
                }
                if (!paintSteps.containsKey(currentKey)) {
                    paintSteps.put(currentKey, 0);
                }
            }
        }
    }

    /**
     * Only the brush-size bar is handled here; its raw progress goes unchanged to the editor.
     */
    @Override
    public void onProgressChanged(CustomSizeSeekBar seekBar, int progress, boolean fromUser) {
        if (stickerEditor != null) {
            switch (seekBar.getId()) {
                case R.id.seekbar_paint:
                    stickerEditor.setSelectedColor(progress);
                    break;
            }
        }
    }

    /**
     * While the size bar is being dragged, the editor is told to draw its paint-width circle, and
     * the circle is switched off when the drag ends. Neither call checks stickerEditor for null.
     */
    @Override
    public void onStartTrackingTouch(CustomSizeSeekBar seekBar) {
        stickerEditor.setDrawPaintWidthCircle(true);
    }

    @Override
    public void onStopTrackingTouch(CustomSizeSeekBar seekBar) {
        stickerEditor.setDrawPaintWidthCircle(false);
    }

    /**
     * Order matters: the counts are zeroed before showPaintPanel reads them, so the top buttons
     * end up hidden.
     */
    public void reset() {
        resetStepCounts();
        showPaintPanel();
        resetAdjustProgress();
        resetPaint();
    }

    /**
     * Only values of existing keys change, which is not a structural change to the HashMap, so the
     * keySet iteration stays valid. Keys for earlier stickers stay in the maps.
     */
    private void resetStepCounts() {
        for (Integer key : adjustSteps.keySet()) {
            adjustSteps.put(key, 0);
        }
        for (Integer key : paintSteps.keySet()) {
            paintSteps.put(key, 0);
        }
    }

    /**
     * Defaults are 0 for tone and alpha and 50 for saturation and brightness; with the
     * divide-by-50 scaling in onProgressChanged, 50 maps to a factor of 1.0.
     */
    public void resetAdjustProgress() {
        toneSeekBar.setProgress(0);
        saturationSeekBar.setProgress(50);
        alphaSeekBar.setProgress(0);
        brightnessSeekBar.setProgress(50);
    }

    /**
     * Brush defaults are a size of 50 on the 0 to 100 bar, draw mode and the stiff brush.
     */
    public void resetPaint() {
        paintSizeSeekBar.setProgress(50);
        selectPaintMode();
        selectStiffBrush();
    }

    /**
     * The top view's undo, reset and origin-touch callbacks are routed to this panel.
     */
    public void setTopView(StickerSettingTopView topView) {
        this.topView = topView;
        this.topView.setStickerTopTabListener(this);
    }

    public void setStickerSettingListener(StickerSettingListener settingListener) {
        this.settingListener = settingListener;
    }

    /**
     * This callback comes from the sticker control and has the same name as the nested listener's
     * method. It always increments the paint count, whatever page is showing. Example: a count of
     * 1 becomes 2, which shows both step buttons.
     */
    @Override
    public void onSettingClosed() {
        int tempStep = paintSteps.get(currentKey) + 1;
        if (tempStep >= 2) {
            topView.setTwoStepBtnShow(true);
            topView.setOneStepBtnShow(true);
        } else if (tempStep >= 1) {
            topView.setOneStepBtnShow(true);
            topView.setTwoStepBtnShow(false);
        } else {
            topView.setOneStepBtnShow(false);
            topView.setTwoStepBtnShow(false);
        }
        paintSteps.put(currentKey, tempStep);
    }

    /**
     * Anything other than an EmojiItem2, including null, is ignored, so the previous key and
     * control values stay in place. For an emoji item, the key switches, missing counts start at
     * 0, the buttons follow the active page's count, and every control is reloaded from the item.
     */
    @Override
    public void onBeanSelected(BaseSticker bean) {
        EmojiItem2 item2 = null;
        if (bean instanceof EmojiItem2) {
            item2 = (EmojiItem2) bean;
        }

        if (item2 == null) {
            return;
        }
        currentKey = item2.hashCode();
        if (!adjustSteps.containsKey(currentKey)) {
            adjustSteps.put(currentKey, 0);
        }
        if (!paintSteps.containsKey(currentKey)) {
            paintSteps.put(currentKey, 0);
        }

        int tempStep;
        if (mode == MODE_ADJUST) {
            tempStep = adjustSteps.get(currentKey);
        } else {
            tempStep = paintSteps.get(currentKey);
        }
        if (tempStep >= 2) {
            topView.setTwoStepBtnShow(true);
            topView.setOneStepBtnShow(true);
        } else if (tempStep >= 1) {
            topView.setOneStepBtnShow(true);
            topView.setTwoStepBtnShow(false);
        } else {
            topView.setOneStepBtnShow(false);
            topView.setTwoStepBtnShow(false);
        }

        // These reverse the scaling used when the bars change: hue is used as is, saturation and
        // scale are multiplied by 50, and alpha by 100, then cast to int.
        toneSeekBar.setProgress((int) item2.getColorParams().hue);
        saturationSeekBar.setProgress((int) (item2.getColorParams().saturation * 50.0f));
        alphaSeekBar.setProgress((int) (item2.getColorParams().alpha * 100.0f));
        brightnessSeekBar.setProgress((int) (item2.getColorParams().scale * 50.0f));

        if (item2.getPaintMode() == PAINT_MODE_ERASE) {
            selectEraseMode();
        } else {
            selectPaintMode();
        }
        if (item2.getPaintStyle() == PAINT_STYLE_SOFT) {
            selectSoftBrush();
        } else {
            selectStiffBrush();
        }
        paintSizeSeekBar.setProgress(item2.getPaintWidth());
    }

    @Override
    public void onProgressChanged(CustomSimpleSeekBar seekBar, int progress) {
        switch (seekBar.getId()) {
            // Tone progress goes to the editor as a float, and the label shows it as a percentage
            // of 360. Example: progress 180 gives 180 / 360 * 100 = 50.
            case R.id.seekbar_tone://色调：0~360
                if (stickerEditor != null) {
                    stickerEditor.setSelectedRotation((float) progress);
                }
                toneText.setText(getResources().getString(R.string.sticker_setting_tone,
                        (int) (progress * 1.0f / 360.0f * 100.0f)));
                break;
            case R.id.seekbar_saturation://饱和度
                if (stickerEditor != null) {
                    // Dividing by 50 makes the bar's middle, 50, equal to 1.0, and the label shows
                    // the raw progress.
                    stickerEditor.setSelectedHeight(progress * 1.0f / 50.0f);
                }
                saturationText.setText(getResources().getString(R.string.sticker_setting_saturation,
                        progress));
                break;
            case R.id.seekbar_alpha://透明度
                if (stickerEditor != null) {
                    // Alpha is sent to the editor as a 0 to 1 fraction, for example 30 becomes
                    // 0.3.
                    stickerEditor.setSelectedAlpha(progress / 100f);
                }
                alphaText.setText(getResources().getString(R.string.sticker_setting_alpha,
                        progress));
                break;
            case R.id.seekbar_brightness://亮度
                if (stickerEditor != null) {
                    // Same scaling as saturation: progress 100 gives 2.0 and 25 gives 0.5.
                    stickerEditor.setSelectedWidth(progress * 1.0f / 50.0f);
                }
                brightnessText.setText(getResources()
                        .getString(R.string.sticker_setting_brightness, progress));
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(CustomSimpleSeekBar seekBar) {

    }

    /**
     * Each completed drag on any of the four adjust bars counts as one adjust step for the current
     * sticker, whichever bar moved. The increment is skipped while no control is set.
     */
    @Override
    public void onStopTrackingTouch(CustomSimpleSeekBar seekBar) {

        if (stickerEditor != null) {
            int tempStep = adjustSteps.get(currentKey) + 1;
            if (tempStep >= 2) {
                topView.setOneStepBtnShow(true);
                topView.setTwoStepBtnShow(true);
            } else if (tempStep >= 1) {
                topView.setOneStepBtnShow(true);
                topView.setTwoStepBtnShow(false);
            } else {
                topView.setOneStepBtnShow(false);
                topView.setTwoStepBtnShow(false);
            }
            adjustSteps.put(currentKey, tempStep);

            stickerEditor.fitSelected();
        }
    }

    /**
     * Page modes stored in the mode field.
     */
    private static final int MODE_ADJUST = 0;

    private static final int MODE_PAINT = 1;

    /**
     * Values passed to the editor's setPaintMode and compared with EmojiItem2.getPaintMode.
     */
    private static final int PAINT_MODE_DRAW = 0;

    private static final int PAINT_MODE_ERASE = 1;

    /**
     * Values passed to the editor's setPaintStyle and compared with EmojiItem2.getPaintStyle.
     */
    private static final int PAINT_STYLE_STIFF = 0;

    private static final int PAINT_STYLE_SOFT = 1;

    /**
     * Outer callback fired by exit, confirm and the automatic close in setVisibility, after the
     * editor has been updated.
     */
    public interface StickerSettingListener {

        void onSettingClosed();
    }
}
