/*
 * Hosts a popup whose layout is chosen at run time: inflate2 inflates it into this view, finds the
 * radio group by a fixed id and adjusts the button margins to fit the screen. Until inflate2 runs
 * the group is null, and each accessor then returns null or -1 or does nothing. type is only
 * stored and returned for callers.
 */
package com.ox.graffiti;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melbera.camera.R;

import defaultpackage.DensityUtil;
import defaultpackage.ScreenUtils;

public class SelectorPopupView extends LinearLayout {
	private RadioGroup radioGroup;
    private int type;
	
	public SelectorPopupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    public SelectorPopupView(Context context) {
        super(context);
    }

	public void inflate2(int layoutId){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layoutId, this, true);

		radioGroup = (RadioGroup)findViewById(R.id.graffito_popup_radio_group);

        // Margins of 8 are the starting point that applyMargins may replace.
        applyMargins(radioGroup, 8);
	}
    private void applyMargins(RadioGroup radioGroup, int margins){
        int childCount = radioGroup.getChildCount();
        int minDistance = DensityUtil.dip2px(getContext(), 32 + 2 * margins) * childCount;

        if(minDistance > ScreenUtils.screenWidth){
            float childCountFloat = ScreenUtils.screenWidth / DensityUtil.dip2px(getContext(), 32 + 2 * margins);
            float delta = childCountFloat - (int) childCountFloat;

            // Same fitting as in BrushesPopupView, but the layout's margins are kept only for
            // fractions between 0.5 and 0.65; outside that range the screen is made to hold the
            // whole slots plus 0.58 of one more.
            if(delta < 0.5f || delta > 0.65f){
                float realChildCount = (int) childCountFloat + 0.58f;
                float realButtonWidth = ScreenUtils.screenWidth / realChildCount;
                // Half of the slot width left beside the 32-wide button, truncated to whole
                // pixels.
                margins = ((int)realButtonWidth - DensityUtil.dip2px(getContext(), 32))/2;
            }else{
                return;
            }
        }else{
            return;
        }

        RadioGroup.LayoutParams lllParams;
        View child;
        for(int i=0; i<childCount; i++){
            child = radioGroup.getChildAt(i);
            lllParams = (RadioGroup.LayoutParams)child.getLayoutParams();
            lllParams.leftMargin = margins;
            lllParams.rightMargin = margins;
            child.setLayoutParams(lllParams);
        }
    }

    public int getType(){
        return type;
    }

    public void setType(int type){
        this.type = type;
    }
	
	public RadioButton getRadioButton(int index){
		return  radioGroup != null ? (RadioButton) radioGroup.getChildAt(index) : null;
	}

    public int indexOfButton(RadioButton button){
        // Returns -1 for a null group or button, and indexOfChild also gives -1 when the button is
        // not a child.
        return  radioGroup != null && button != null ? radioGroup.indexOfChild(button) : -1;
    }
	
	public void setOnRadioCheckedListener(RadioGroup.OnCheckedChangeListener listener){
		if(radioGroup != null){
			radioGroup.setOnCheckedChangeListener(listener);
		}
	}
	
	public void setRadioChecked(int index, boolean isChecked){
		RadioButton button = getRadioButton(index);
		if(button != null){
			button.setChecked(isChecked);
		}
	}

	public int getCheckedIndex(){
		int index = -1;
		if(radioGroup != null){
			int checkedId = radioGroup.getCheckedRadioButtonId();

			RadioButton button = (RadioButton) radioGroup.findViewById(checkedId);
			// When nothing is checked, findViewById gets -1 and returns null, so indexOfButton
			// yields -1.
			index = indexOfButton(button);
		}
		return index;
	}
}
