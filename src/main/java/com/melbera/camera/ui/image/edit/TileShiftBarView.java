/*
 * A bar that switches a GPU image view between radial (selective) blur and linear tilt-shift blur.
 * It keeps a separate 0–100 strength for each mode and maps it to a blur size from 1.0 to 3.0, and
 * it keeps the editing activity's progress bar showing the active mode's value. As the image's
 * blur-event listener, it posts updates to the radial and linear tip overlays onto the UI thread.
 * setmAdjustGPUImageView and setBlurTips must be called before init() or setVisibility(VISIBLE),
 * since both use those references without null checks.
 */
package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ox.component.utils.thread.ThreadPool;
import com.ox.gpuimage.AdjustGPUImageView;
import com.ox.gpuimage.GPUImage;
import com.ox.gpuimage.GPUImageFilter;
import com.melbera.camera.R;
import com.melbera.camera.ui.image.CustomTabCheckBg;
import com.melbera.camera.ui.image.ImageEditActivity;
import com.melbera.camera.ui.main.camera.LinearBlurTipView;
import com.melbera.camera.ui.main.camera.RadialBlurTipView;

public class TileShiftBarView extends LinearLayout implements View.OnClickListener, GPUImage.OnBlurEventListener {


    private ImageEditActivity editActivity;
    private AdjustGPUImageView gpuImageView;
    private GPUImageFilter blurFilter;
    private CustomTabCheckBg radialTab, linearTab;
    private RadialBlurTipView radialTip;
    private LinearBlurTipView linearTip;
    /**
     * The mode the bar is in. It survives hiding, so setVisibility(VISIBLE) turns the same mode
     * back on.
     */
    private boolean radialSelected = true;
    /**
     * Strengths are on a 0–100 scale; the default 50 maps to a blur size of 2.0.
     */
    private int radialValue = 50;
    private int linearValue = 50;
    /**
     * Read by onDismissBlurEffect to detect a dismiss arriving within 100 ms of a tab click.
     */
    private long lastClickTime = 0;

    public TileShiftBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an ImageEditActivity, or this cast throws a ClassCastException.
        this.editActivity = (ImageEditActivity) context;
    }

    public TileShiftBarView(Context context) {
        this(context, null);
    }

    public void setmAdjustGPUImageView(AdjustGPUImageView mAdjustGPUImageView) {
        this.gpuImageView = mAdjustGPUImageView;
        this.gpuImageView.getGPUImage().setOnBlurEventListener(this);
    }

    public void setBlurTips(RadialBlurTipView radiaTip, LinearBlurTipView linearTip) {
        this.radialTip = radiaTip;
        this.linearTip = linearTip;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    public void init() {
        // A plain base filter that setVisibility installs on the image view each time the bar is
        // shown.
        blurFilter = new GPUImageFilter();
        radialTab = (CustomTabCheckBg) findViewById(R.id.tiltshift_radial);
        linearTab = (CustomTabCheckBg) findViewById(R.id.tiltshift_linear);
        radialTab.setOnClickListener(this);
        linearTab.setOnClickListener(this);
        radialSelected = true;
        // Starts in radial mode: selective blur on, tilt-shift off, and the progress bar showing
        // radialValue.
        gpuImageView.setSelectiveBlurEnable(true);
        gpuImageView.setTiltShiftEnable(false);
        if (radialSelected) {
            editActivity.setProgressValue(radialValue);
        } else {
            editActivity.setProgressValue(linearValue);
        }
        applyBackground();
        syncTabChecks();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        lastClickTime = System.currentTimeMillis();
        if (viewId == R.id.tiltshift_radial) {//切换到径向
            radialSelected = true;
            // The flags are only swapped when this mode is not already on, so repeat clicks just
            // reapply the size.
            if (!gpuImageView.isSelectiveBlurEnable()) {
                gpuImageView.setTiltShiftEnable(false);
                gpuImageView.setSelectiveBlurEnable(true);
            }
            syncTabChecks();
            editActivity.setProgressValue(radialValue);
            // For example, a strength of 50 gives 1.0 + 2.0 × 0.5 = 2.0.
            float valueToSet = scaleValue(radialValue, 1.0f, 3.0f);
            gpuImageView.setSelectiveBlurSize(valueToSet);
            gpuImageView.requestRender();
        } else if (viewId == R.id.tiltshift_linear) {//线性
            radialSelected = false;
            if (!gpuImageView.isTiltShiftEnable()) {
                gpuImageView.setSelectiveBlurEnable(false);
                gpuImageView.setTiltShiftEnable(true);
            }
            syncTabChecks();
            editActivity.setProgressValue(linearValue);
            float valueToSet = scaleValue(linearValue, 1.0f, 3.0f);
            gpuImageView.setTiltShiftBlurSize(valueToSet);
            gpuImageView.requestRender();
        }
    }

    /**
     * The tabs follow the image view's flags, not radialSelected, so after reset() turns both
     * modes off neither tab is checked.
     */
    private void syncTabChecks() {
        if (gpuImageView.isSelectiveBlurEnable()) {
            radialTab.setChecked(true);
        } else {
            radialTab.setChecked(false);
        }

        if (gpuImageView.isTiltShiftEnable()) {
            linearTab.setChecked(true);
        } else {
            linearTab.setChecked(false);
        }
    }

    /**
     * Both strengths go back to 50 and both blur modes are turned off. radialSelected is kept, so
     * showing the bar again turns the remembered mode back on.
     */
    public void reset() {
        radialValue = 50;
        linearValue = 50;
        float valueToSet = scaleValue(radialValue, 1.0f, 3.0f);
        gpuImageView.setSelectiveBlurSize(valueToSet);
        valueToSet = scaleValue(linearValue, 1.0f, 3.0f);
        gpuImageView.setTiltShiftBlurSize(valueToSet);
        if (radialSelected) {
            editActivity.setProgressValue(radialValue);
        } else {
            editActivity.setProgressValue(linearValue);
        }
        gpuImageView.setSelectiveBlurEnable(false);
        gpuImageView.setTiltShiftEnable(false);
        syncTabChecks();
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // When shown, the base filter is reinstalled and the remembered mode's flags, tab state,
        // progress value and blur size are reapplied before a render. When hidden, both tips are
        // hidden.
        if (visibility == VISIBLE) {
            radialTip.setVisibility(VISIBLE);
            if (gpuImageView != null) {
                gpuImageView.setFilter(blurFilter);
            }
            if (radialSelected) {
                gpuImageView.setSelectiveBlurEnable(true);
                gpuImageView.setTiltShiftEnable(false);
                syncTabChecks();
                editActivity.setProgressValue(radialValue);
                float valueToSet = scaleValue(radialValue, 1.0f, 3.0f);
                gpuImageView.setSelectiveBlurSize(valueToSet);
                gpuImageView.requestRender();
            } else {
                gpuImageView.setSelectiveBlurEnable(false);
                gpuImageView.setTiltShiftEnable(true);
                syncTabChecks();
                editActivity.setProgressValue(linearValue);
                float valueToSet = scaleValue(linearValue, 1.0f, 3.0f);
                gpuImageView.setTiltShiftBlurSize(valueToSet);
                gpuImageView.requestRender();
            }
        } else {
            radialTip.setVisibility(INVISIBLE);
            linearTip.setVisibility(INVISIBLE);
        }
    }

    private void applyBackground() {
        setBackgroundResource(R.drawable.image_edit_sencond_bg);
    }

    /**
     * The new value is stored for, and applied to, whichever mode is active; the other mode's
     * value is left alone.
     */
    public void setBlurAmount(int val) {
        if (radialSelected) {
            radialValue = val;
            float valueToSet = scaleValue(radialValue, 1.0f, 3.0f);
            gpuImageView.setSelectiveBlurSize(valueToSet);
            gpuImageView.requestRender();
        } else {
            linearValue = val;
            float valueToSet = scaleValue(linearValue, 1.0f, 3.0f);
            gpuImageView.setTiltShiftBlurSize(valueToSet);
            gpuImageView.requestRender();
        }

    }

    /**
     * Linear map from value/100 onto [min, max] with no clamping: 0 gives 1.0, 25 gives 1.5, 100
     * gives 3.0, and 150 would give 4.0.
     */
    protected float scaleValue(int value, float min, float max) {
        float value2ReturnTemp = value / 100.0f;
        value2ReturnTemp = ((max - min) * value2ReturnTemp) + min;

        return value2ReturnTemp;
    }

    @Override
    public void onShowLinearBlurEffect(final float x1, final float y1, final float x2, final float y2) {
        // Like the other callbacks, this one posts its view changes to the UI thread.
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                // Shows the linear tip at the reported line ends and hides the radial one.
                radialTip.setVisibility(INVISIBLE);
                linearTip.setVisibility(VISIBLE);
                linearTip.updateTip(x1, y1, x2, y2);
            }
        });
    }

    @Override
    public void onShowBlurEffect(final float centerX, final float centerY,
                                 final float radius) {
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                // Shows the radial tip at the reported centre and radius and hides the linear one.
                radialTip.setVisibility(VISIBLE);
                linearTip.setVisibility(INVISIBLE);
                radialTip.updateTip(centerX, centerY, radius);
            }
        });
    }

    @Override
    public void onDismissBlurEffect() {
        ThreadPool.runUITask(new Runnable() {
            public void run() {
                // Within 100 ms of a tab click, only the inactive mode's tip is hidden, so the tip
                // of the mode just chosen stays on screen. For example, with tilt-shift off, only
                // the linear tip hides. Later dismisses hide both tips.
                if (System.currentTimeMillis() - lastClickTime < 100) {
                    if (!gpuImageView.isTiltShiftEnable()) {
                        linearTip.setVisibility(INVISIBLE);
                    } else {
                        radialTip.setVisibility(INVISIBLE);
                    }
                } else {
                    linearTip.setVisibility(INVISIBLE);
                    radialTip.setVisibility(INVISIBLE);
                }
            }
        });
    }

    @Override
    public void updateBlurExcludeCircleRadiu(final float centerX,
                                             final float centerY, final float radius) {
        ThreadPool.runUITask(new Runnable() {
            public void run() {
                // Moves the radial tip to the reported exclusion circle without changing its
                // visibility.
                radialTip.setTip(centerX, centerY, radius);
            }
        });
    }

    @Override
    public void updateLinearBlurExclude(final float focusRate,
                                        final float lineRate, final float normal, final float rate) {
        ThreadPool.runUITask(new Runnable() {
            public void run() {
                // Passes the reported linear exclusion values to the tip without changing its
                // visibility.
                linearTip.setTip(focusRate, lineRate, normal, rate);
            }
        });
    }

}
