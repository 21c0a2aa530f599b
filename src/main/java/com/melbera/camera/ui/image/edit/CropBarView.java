/*
 * Shows a row of crop-ratio tabs and configures a linked AnimationCropImageView when one is
 * clicked, leaving only that tab checked. The custom tab turns fixed-ratio mode off. Every other
 * tab sets a ratio pair and turns fixed mode on. Tabs are looked up once the layout is inflated.
 * The crop view must be supplied through setAnimationCropImageView before any click or
 * resetToCustom call, because both use it without a null check.
 */
package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melbera.camera.R;
import com.melbera.camera.ui.image.AnimationCropImageView;
import com.melbera.camera.ui.image.CustomTabCheckBg;

public class CropBarView extends RelativeLayout implements View.OnClickListener {

    /**
     * Parent whose children are all cleared on each click; every child must be a CustomTabCheckBg,
     * or the cast in onClick fails.
     */
    private LinearLayout tabContainer;
    private CustomTabCheckBg customTab;
    private CustomTabCheckBg tab1x1;
    private CustomTabCheckBg tab4x5;
    private CustomTabCheckBg tab4x3;
    private CustomTabCheckBg tab2x1;
    private CustomTabCheckBg tab2x3;
    private CustomTabCheckBg coverTab;
    private CustomTabCheckBg tab16x9;

    private CustomTabCheckBg tab9x16;
    private CustomTabCheckBg tab3x4;

    /**
     * Crop target supplied from outside; it stays null until setAnimationCropImageView is called.
     */
    private AnimationCropImageView cropImageView;

    public CropBarView(Context context) {
        this(context, null);
    }

    public CropBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The XML children exist only from here on, so the ids below resolve; this view then
        // registers itself as listener on all ten tabs, routing every click to onClick.
        super.onFinishInflate();
        tabContainer = (LinearLayout)findViewById(R.id.main_layout);
        customTab = (CustomTabCheckBg)findViewById(R.id.crop_custom);
        tab1x1 = (CustomTabCheckBg)findViewById(R.id.crop_1_1);
        tab4x5 = (CustomTabCheckBg)findViewById(R.id.crop_4_5);
        tab4x3 = (CustomTabCheckBg)findViewById(R.id.crop_4_3);
        tab2x1 = (CustomTabCheckBg)findViewById(R.id.crop_2_1);
        tab2x3 = (CustomTabCheckBg)findViewById(R.id.crop_2_3);
        coverTab = (CustomTabCheckBg)findViewById(R.id.crop_cover);
        tab16x9 = (CustomTabCheckBg)findViewById(R.id.crop_16_9);

        tab9x16 = (CustomTabCheckBg)findViewById(R.id.crop_9_16);
        tab3x4 = (CustomTabCheckBg)findViewById(R.id.crop_3_4);


        customTab.setOnClickListener(this);
        tab1x1.setOnClickListener(this);
        tab4x5.setOnClickListener(this);
        tab4x3.setOnClickListener(this);
        tab2x1.setOnClickListener(this);
        tab2x3.setOnClickListener(this);
        coverTab.setOnClickListener(this);
        tab16x9.setOnClickListener(this);

        tab9x16.setOnClickListener(this);
        tab3x4.setOnClickListener(this);
    }

    /**
     * 恢复为自定义（自由比例）裁剪状态
     */
    public void resetToCustom(){
        // Checks only the custom tab. Unlike onClick, it does not clear the other tabs first, and
        // it makes no setAspectRatio call, only switching fixed mode off.
        customTab.setChecked(true);
        cropImageView.setFixedAspectRatio(false);
    }

    /**
     * 设置crop viewe
     * @param animationCropImageView
     */
    public void setAnimationCropImageView(AnimationCropImageView animationCropImageView){
        cropImageView = animationCropImageView;
    }


    @Override
    public void onClick(View v) {
        // Clears every tab in the container first, so that after the switch checks one, only the
        // clicked tab stays checked as long as the tabs are children of this container. An id not
        // matched below leaves all tabs cleared and the crop view unchanged.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            CustomTabCheckBg child = (CustomTabCheckBg)tabContainer.getChildAt(i);
            child.setChecked(false);
        }
        switch (v.getId()){
            case R.id.crop_custom:
                customTab.setChecked(true);
                cropImageView.setFixedAspectRatio(false);
                break;
            case  R.id.crop_1_1:
                tab1x1.setChecked(true);
                // Each fixed case passes the two numbers in the same order its id names them, and
                // only then turns fixed mode on, so the new ratio is already stored when fixing
                // starts.
                cropImageView.setAspectRatio(1, 1);
                cropImageView.setFixedAspectRatio(true);
                break;
            case R.id.crop_4_5:
                tab4x5.setChecked(true);
                cropImageView.setAspectRatio(4, 5);
                cropImageView.setFixedAspectRatio(true);
                break;
            case R.id.crop_4_3:
                tab4x3.setChecked(true);
                cropImageView.setAspectRatio(4, 3);
                cropImageView.setFixedAspectRatio(true);
                break;
            case R.id.crop_2_1:
                tab2x1.setChecked(true);
                cropImageView.setAspectRatio(2, 1);
                cropImageView.setFixedAspectRatio(true);
                break;
            case R.id.crop_2_3:
                tab2x3.setChecked(true);
                cropImageView.setAspectRatio(2, 3);
                cropImageView.setFixedAspectRatio(true);
                break;
            case R.id.crop_cover:
                coverTab.setChecked(true);
                // 820:312 reduces to 205:78; like the other pairs, it is passed to setAspectRatio
                // unreduced.
                cropImageView.setAspectRatio(820, 312);
                cropImageView.setFixedAspectRatio(true);
                break;
            case  R.id.crop_16_9:
                tab16x9.setChecked(true);
                cropImageView.setAspectRatio(16, 9);
                cropImageView.setFixedAspectRatio(true);
                break;
            case R.id.crop_9_16:
                tab9x16.setChecked(true);
                cropImageView.setAspectRatio(9, 16);
                cropImageView.setFixedAspectRatio(true);
                break;
            case R.id.crop_3_4:
                tab3x4.setChecked(true);
                cropImageView.setAspectRatio(3, 4);
                cropImageView.setFixedAspectRatio(true);
                break;
        }
    }
}
