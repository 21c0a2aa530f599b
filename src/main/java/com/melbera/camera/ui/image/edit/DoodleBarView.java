/*
 * Drives a graffiti bar: brush and eraser tabs pick the drawing mode and open their settings
 * popups, while undo and reset act on a GraffitoView and are enabled only while isBaseShown is
 * false. Callers set the GraffitoView and setHasMosaic, then call init after inflation. init binds
 * children, applies icons and colors and hooks the drawing callbacks. Stroke ends report either
 * state to a DrawStateListener; undo and reset report only the empty state. Popups slide using
 * shared cached animations, and child references are dropped on detach.
 */
package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.ox.graffiti.BrushWidthRadioButton;
import com.ox.graffiti.BrushWidthRadioButtonOld;
import com.ox.graffiti.BrushesPopupView;
import com.ox.graffiti.ColorRadioButton;
import com.ox.graffiti.GraffitoView;
import com.ox.graffiti.SelectorPopupView;
import com.melbera.camera.R;
import com.melbera.camera.widget.CheckableImageView;

/**
 * 涂鸦 bar
 */
public class DoodleBarView extends LinearLayout{
    /**
     * Must be set through setGraffitoView before init; it is nulled on detach.
     */
    private GraffitoView graffitoView;
    private CustomTabButton brushButton;
    private CustomTabButton eraserButton;
    private CustomTabButton undoButton;
    private CustomTabButton resetButton;
    private CheckableImageView brushBg;
    private CheckableImageView eraserBg;
    private BrushesPopupView brushesPopup;
    private SelectorPopupView eraserPopup;
    private Animation animIn;
    private Animation animOut;
    /**
     * Brush type restored when leaving eraser mode; the color listener also sets 2 directly.
     */
    private int defaultBrushType = 2;
    /**
     * Last non-zero color type reported by the brush popup, later passed to setTextureMode by
     * reset; stays 0 until that listener runs with such a type.
     */
    private int mosaicType;
    /**
     * Read only in bindViews, so it has effect only when set before init.
     */
    private boolean hasMosaic = true;
    /**
     * While false, hiding the bar disables undo and reset; see setVisibility.
     */
    private boolean saved = false;

    /**
     * the listener for draw state changed
     */
    private DrawStateListener doodleListener;
    
    public DoodleBarView(Context context) {
        super(context);
    }

    public DoodleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoodleBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSaveStatus(boolean saved){
        this.saved = saved;
    }
    public void setHasMosaic(boolean hasMosaic) {
        this.hasMosaic = hasMosaic;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Needs the inflated children and graffitoView: applyDefaultStyle finds the buttons and, like
     * bindGraffitoListener, dereferences graffitoView, so calling it before setGraffitoView
     * throws.
     */
    public void init(){
        applyDefaultStyle();
        bindGraffitoListener();
    }

    public void setGraffitoView(GraffitoView graffitoView) {
        this.graffitoView = graffitoView;
    }

    /**
     * 应用默认的涂鸦view的绘图样式。
     */
    private void applyDefaultStyle() {
        // Traced result: bindViews leaves undo disabled at alpha 128, configureResetButton enables
        // it at 255. setGraffitoAllFunctionEnable(true) then restores undo and reset from
        // undoWasEnabled, still false. Both end disabled at 128, with the brush tab checked.
        bindViews();
        configureResetButton();
        setTabColors(getResources().getColor(R.color.image_edit_sencond_text_color), getResources().getColor(R.color.accent_color));
        setGraffitoAllFunctionEnable(true);
    }

    private void bindGraffitoListener() {
        graffitoView.setOnDrawGraffitoListener(new GraffitoView.OnDrawGraffitoListener() {
            @Override
            public void onTouchDown() {
                // A touch on the canvas closes both popups.
                setEraserPopupView(GONE);
                setBrushesPopupView(GONE);
            }

            @Override
            public void onStrokeStart(View v, float x, float y) {
            }

            @Override
            public void onStrokeEnd(View v, float x, float y) {
                // 检查更新按钮状态
                if( !graffitoView.isBaseShown() ){
                    setGraffitoOperateButtonsEnable(true);
                    if( doodleListener!=null ){
                        doodleListener.onGraffitoStateChanged(true);
                    }
                } else {
                    setGraffitoOperateButtonsEnable(false);
                    if( doodleListener!=null ) {
                        doodleListener.onGraffitoStateChanged(false);
                    }
                }
            }
        });
        // Starts the canvas in the default brush mode.
        graffitoView.setBrushType(defaultBrushType);
    }

    public int getMosaicType() {
        return mosaicType;
    }

    /*
     * 绑定view以及事件
     */
    private void bindViews() {
        brushButton = (CustomTabButton)findViewById(R.id.graffito_btn_brush);
        brushButton.setOnClickListener(toolClickListener);
        eraserButton = (CustomTabButton)findViewById(R.id.graffito_btn_eraser);
        eraserButton.setOnClickListener(toolClickListener);
        undoButton = (CustomTabButton)findViewById(R.id.graffito_btn_undo);
        undoButton.setOnClickListener(toolClickListener);
        undoButton.setEnabled(false);
        undoButton.setAlpha(128);
        resetButton = (CustomTabButton)findViewById(R.id.graffito_btn_reset);
        resetButton.setOnClickListener(toolClickListener);
        undoButton.setEnabled(false);
        undoButton.setAlpha(128);

        brushBg = (CheckableImageView)findViewById(R.id.graffito_btn_brush_bg);
        eraserBg = (CheckableImageView)findViewById(R.id.graffito_btn_eraser_bg);

        brushesPopup = (BrushesPopupView)findViewById(R.id.graffito_popup_brushes);
        brushesPopup.setHasMosaic(hasMosaic);
        brushesPopup.arrangeGroups();
        brushesPopup.setColorCheckedListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Type 0 selects an image resource via setCustomResource and leaves mosaicType as
                // it was; any other type forces brush type 2, applies that type and color, and is
                // remembered for reset.
                ColorRadioButton colorRadioButton = (ColorRadioButton)radioGroup.findViewById(i);
                int color = colorRadioButton.getColor();
                int type = colorRadioButton.getType();
                int image = colorRadioButton.getImage();
                if (type == 0) {
                    graffitoView.setCustomResource(image);
                } else {
                    graffitoView.setBrushType(2);
                    graffitoView.setColorType(type);
                    graffitoView.setBrushColor(color);
                    mosaicType = type;
                }
            }
        });
        brushesPopup.setWidthCheckedListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Brush widths come from BrushWidthRadioButtonOld buttons and eraser widths below
                // from BrushWidthRadioButton; each cast must match the class used in its layout.
                BrushWidthRadioButtonOld widthRadioButton = (BrushWidthRadioButtonOld)radioGroup.findViewById(i);
                float width = widthRadioButton.getBrushWidth();
                graffitoView.setBrushWidth(width);
            }
        });
        // Preselects width index 2, and color index 3 when the mosaic group is present or index 2
        // without it.
        brushesPopup.setWidthChecked(2, true);
        if (hasMosaic) {
            brushesPopup.setColorChecked(3, true);
        } else {
            brushesPopup.setColorChecked(2, true);
        }

        eraserPopup = (SelectorPopupView)findViewById(R.id.graffito_popup_eraser);
        // The eraser popup is built from the brush-width layout, so its buttons supply eraser
        // widths.
        eraserPopup.inflate2(R.layout.graffito_popup_brush_width);
        eraserPopup.setOnRadioCheckedListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                BrushWidthRadioButton widthRadioButton = (BrushWidthRadioButton)radioGroup.findViewById(i);
                float width = widthRadioButton.getBrushWidth();
                graffitoView.setEraserWidth(width);
            }
        });
        eraserPopup.setRadioChecked(2, true);
    }

    /**
     * Undo's enabled state captured when the whole bar is disabled, so a later enable can restore
     * undo and reset as they were.
     */
    private boolean undoWasEnabled = false;
    protected void setGraffitoAllFunctionEnable( boolean enable ){
        graffitoView.setEnabled(enable);
        brushButton.setEnabled(enable);
        eraserButton.setEnabled(enable);
        if (!enable) {
            undoWasEnabled = undoButton.isEnabled();
        }
        // Example: undo enabled, then a call with false stores true and dims all four buttons to
        // 128; a call with true then enables undo and reset at 255. Reset follows undo's
        // remembered state, not its own.
        undoButton.setEnabled(enable ? undoWasEnabled: false);
        resetButton.setEnabled(enable ? undoWasEnabled:false);
        brushButton.setAlpha(enable ? 255 : 128);
        eraserButton.setAlpha(enable ? 255 : 128);
        undoButton.setAlpha(enable ? (undoWasEnabled?255:128) : 128);
        resetButton.setAlpha(enable ? (undoWasEnabled?255:128) : 128);

        // Every call, enabling or not, ends with the brush tab checked.
        checkBrushTab();
    }

    private void setGraffitoOperateButtonsEnable(boolean enable) {
        // 255 is full opacity for enabled buttons, 128 roughly half for disabled ones.
        int a = enable? 255: 128;
        undoButton.setEnabled(enable);
        undoButton.setAlpha(a);
        resetButton.setEnabled(enable);
        resetButton.setAlpha(a);
    }

    /**
     * 清除涂鸦view的内边距，并启用撤销按钮。
     */
    private void configureResetButton() {
        graffitoView.setContentPadding(0f);
        undoButton.setEnabled(true);
        undoButton.setAlpha(255);
    }

    public void setBrushesPopupView(int visibility) {
        // Acts only on a real change. Showing sets visibility before the in-animation so the popup
        // is visible while it runs; hiding starts the out-animation and then applies the new
        // visibility. setHasPopView tracks whether a popup is open.
        if (brushesPopup.getVisibility() != visibility) {
            if (visibility == VISIBLE) {
                graffitoView.setHasPopView(true);
                brushesPopup.setVisibility(visibility);
                brushesPopup.startAnimation(getAnimationIn());
            } else {
                graffitoView.setHasPopView(false);
                brushesPopup.startAnimation(getAnimationOut());
                brushesPopup.setVisibility(visibility);
            }
        }
    }

    private void checkBrushTab() {
        brushButton.setChecked(true);
        brushBg.setChecked(true);
        eraserButton.setChecked(false);
        eraserBg.setChecked(false);
    }

    private void checkEraserTab() {
        brushButton.setChecked(false);
        brushBg.setChecked(false);
        eraserButton.setChecked(true);
        eraserBg.setChecked(true);
    }

    public View getBrushesPopupView() {
        return brushesPopup;
    }

    public View getEraserPopupView() {
        return eraserPopup;
    }

    public void setEraserPopupView(int visibility) {
        // Same sequence as setBrushesPopupView, applied to the eraser popup.
        if (eraserPopup.getVisibility() != visibility) {
            if (visibility == VISIBLE) {
                graffitoView.setHasPopView(true);
                eraserPopup.setVisibility(visibility);
                eraserPopup.startAnimation(getAnimationIn());
            } else {
                graffitoView.setHasPopView(false);
                eraserPopup.startAnimation(getAnimationOut());
                eraserPopup.setVisibility(visibility);
            }
        }
    }

    /**
     * Loaded once, then reset before each reuse; both popups share this instance and the one from
     * getAnimationOut.
     */
    private Animation getAnimationIn() {
        if (animIn == null) {
            animIn = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_in);
        } else {
            animIn.reset();
        }
        return animIn;
    }

    private Animation getAnimationOut() {
        if (animOut == null) {
            animOut = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_out);
        } else {
            animOut.reset();
        }
        return animOut;
    }

    private void releaseViews() {
        // After detach the bar needs setGraffitoView and init again before use; setGraffitiBitmap
        // checks for the null view and does nothing.
        graffitoView = null;
        brushButton = null;
        eraserButton = null;
        undoButton = null;
        resetButton = null;
        brushesPopup = null;
        eraserPopup = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // to release views
        releaseViews();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding the bar without a saved result disables undo and reset; showing it again never
        // re-enables them.
        if (!saved && (visibility == View.GONE || visibility == View.INVISIBLE)) {
            setGraffitoOperateButtonsEnable(false);
        }
    }

    /**
     * 第一张bitmap用 setExtraBitmap 加载，之后的用 loadBitmap 加载。
     */
    private boolean firstBitmapPending = true;
    /**
     * A null bitmap or view returns early without using up the first-bitmap slot. The first
     * accepted bitmap goes through setExtraBitmap(bitmap, true) and later ones through loadBitmap;
     * each re-enables the canvas.
     */
    public void setGraffitiBitmap(Bitmap bitmap) {
        if (graffitoView != null && bitmap != null) {
            if (firstBitmapPending) {
                graffitoView.setExtraBitmap(bitmap, true);
                firstBitmapPending = false;

            } else {
                graffitoView.loadBitmap(bitmap);
            }
            // to enable
            graffitoView.setEnabled(true);

        }
    }

    public void setTabColors(int normalTextColor, int checkedTextColor) {
        // Undo and reset get -1 as checked icon and the normal color for both states, so checking
        // never changes how they look.
        brushButton.setImageResIds(R.drawable.tool_icon_doodle_paint, R.drawable.tool_icon_doodle_paint_light);
        brushButton.setTextColors(normalTextColor, checkedTextColor);
        eraserButton.setImageResIds(R.drawable.tool_icon_doodle_rerser, R.drawable.tool_icon_doodle_rerser_light);
        eraserButton.setTextColors(normalTextColor, checkedTextColor);
        undoButton.setImageResIds(R.drawable.tool_icon_doodle_undo, -1);
        undoButton.setTextColors(normalTextColor, normalTextColor);
        resetButton.setImageResIds(R.drawable.tool_icon_doodle_refresh, -1);
        resetButton.setTextColors(normalTextColor, normalTextColor);
    }

    private OnClickListener toolClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.graffito_btn_brush) {
                // The other popup is hidden at once, without the out-animation.
                eraserPopup.setVisibility(View.GONE);
                checkBrushTab();
                boolean changed = false;
                // reset the brush type to default if is eraser.
                if (graffitoView.getBrushType() == 268435457) {
                    graffitoView.setBrushType(defaultBrushType);
                    changed = true;
                }

                // refresh color when brush type changed.
                if (changed && graffitoView.getColorType() == 1) {
                    graffitoView.setBrushColor(graffitoView.getBrushColor());
                }
                // isShown also requires every ancestor to be visible, so a click opens the popup
                // whenever it is not actually on screen.
                if (brushesPopup.isShown()) {
                    setBrushesPopupView(GONE);
                } else {
                    setBrushesPopupView(VISIBLE);
                }
            } else if (id == R.id.graffito_btn_eraser) {
                brushesPopup.setVisibility(View.GONE);
                checkEraserTab();
                if (graffitoView.getBrushType() != 268435457) {
                    graffitoView.setBrushType(268435457);
                }
                if (eraserPopup.isShown()) {
                    setEraserPopupView(GONE);
                } else {
                    setEraserPopupView(VISIBLE);
                }
            }else if (id == R.id.graffito_btn_undo) {
                // After undo, an empty canvas disables undo and reset and reports false; otherwise
                // the buttons are enabled but true is not reported here, only by stroke ends.
                graffitoView.undo();
                if (!graffitoView.isBaseShown()) {
                    setGraffitoOperateButtonsEnable(true);
                }else{
                    setGraffitoOperateButtonsEnable(false);
                    if( doodleListener!=null ){
                        doodleListener.onGraffitoStateChanged(false);
                    }
                }
            } else if (id == R.id.graffito_btn_reset) {
                // Reset passes the stored mosaicType to setTextureMode, then updates the buttons
                // the same way undo does.
                graffitoView.setTextureMode(mosaicType);
                if (!graffitoView.isBaseShown()) {
                    setGraffitoOperateButtonsEnable(true);
                }else{
                    setGraffitoOperateButtonsEnable(false);
                    if( doodleListener!=null ){
                        doodleListener.onGraffitoStateChanged(false);
                    }
                }
            }
        }
    };

    /**
     * Holds one listener; a later call replaces it, and null turns the callbacks off.
     */
    public void setDoodleBarViewListener(DrawStateListener listener){
        doodleListener = listener;
    }

    /**
     * the listener for draw state changed.
     * e.g. draw has content changed between has content and empty.
     */
    public interface DrawStateListener {
        /**
         * hasContent true corresponds to isBaseShown returning false.
         */
        public void onGraffitoStateChanged(boolean hasContent);
    }

}
