/*
 * Hosts a popup layout holding two radio groups, one of color buttons and one of brush-width
 * buttons, and lets callers check, query and listen to them by child index. Both constructors
 * inflate the layout into this view and look the two groups up once. arrangeGroups is meant to run
 * after setHasMosaic: it drops the first color button when mosaic is off, then narrows each
 * group's margins when its row is wider than the screen.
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

public class BrushesPopupView extends LinearLayout {
	private RadioGroup colorGroup;
    private RadioGroup widthGroup;
    private boolean hasMosaic=true;
    public void setHasMosaic(boolean hasMosaic){
        this.hasMosaic=hasMosaic;
    }
	public BrushesPopupView(Context context) {
		super(context);
		initViews();
	}
	
	public BrushesPopupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	private void initViews(){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	inflater.inflate(R.layout.graffito_popup_brushes, this, true);
    	
    	colorGroup = (RadioGroup)findViewById(R.id.graffito_popup_brushes_colors_gp);
    	widthGroup = (RadioGroup)findViewById(R.id.graffito_popup_brushes_width_gp);
	}

    public void arrangeGroups(){
        if(!hasMosaic){
            // Each call with hasMosaic false removes whatever child is now first, so it should run
            // once; the remaining color buttons' indices shift down by one.
            colorGroup.removeViewAt(0);
        }
		applyMargins(colorGroup, 12);
		applyMargins(widthGroup, 8);
    }

	private void applyMargins(RadioGroup radioGroup, int margins){
        int childCount = radioGroup.getChildCount();
        // Each button is counted as 32 wide plus a margin on both sides, passed through dip2px,
        // times the number of buttons.
        int minDistance = DensityUtil.dip2px(getContext(), 32 + 2 * margins) * childCount;

        if(minDistance > ScreenUtils.screenWidth){
            // Number of button slots that fit across the screen. With screenWidth 1080, dip2px
            // giving 168 for a 12 margin and 96 for 32, and seven or more buttons, six slots fit
            // with a fraction under 0.5, so realChildCount is 6.58, realButtonWidth is about 164
            // and each margin becomes (164 - 96) / 2 = 34.
            float childCountFloat = ScreenUtils.screenWidth / DensityUtil.dip2px(getContext(), 32 + 2 * margins);
            float delta = childCountFloat - (int) childCountFloat;

            if(delta < 0.5f || delta > 0.7f){
                float realChildCount = (int) childCountFloat + 0.58f;
                float realButtonWidth = ScreenUtils.screenWidth / realChildCount;
                margins = ((int)realButtonWidth - DensityUtil.dip2px(getContext(), 32))/2;
            }else{
                // A fraction between 0.5 and 0.7 keeps the layout's own margins.
                return;
            }
        }else{
            // A row that already fits on screen keeps its margins.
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

	public RadioButton getButton(RadioGroup radioGroup, int index){
		// Returns null for a null group or, as ViewGroup.getChildAt does, for an index out of
		// range.
		return  radioGroup != null ? (RadioButton) radioGroup.getChildAt(index) : null;
	}

    public void setColorCheckedListener(RadioGroup.OnCheckedChangeListener listener){
		if(colorGroup != null){
			colorGroup.setOnCheckedChangeListener(listener);
		}
    }

    public void setWidthCheckedListener(RadioGroup.OnCheckedChangeListener listener){
		if(widthGroup != null){
			widthGroup.setOnCheckedChangeListener(listener);
		}
    }

    public void setWidthChecked(int index, boolean isChecked){
		RadioButton button = getButton(widthGroup, index);
		if(button != null){
			button.setChecked(isChecked);
		}
    }

	public int getCheckedWidthIndex(){
		return getCheckedIndex(widthGroup);
	}

    public void setColorChecked(int index, boolean isChecked){
		RadioButton button = getButton(colorGroup, index);
		if(button != null){
			button.setChecked(isChecked);
		}
    }

	public int getCheckedColorIndex(){
		return getCheckedIndex(colorGroup);
	}

	protected int getCheckedIndex(RadioGroup radioGroup){
		if(radioGroup != null){
			// When nothing is checked the id is -1, no button is found and the method returns -1.
			int checkedId = radioGroup.getCheckedRadioButtonId();
			RadioButton button = (RadioButton) radioGroup.findViewById(checkedId);
			if(button != null){
				// The result is the child position, counting every child of the group.
				return radioGroup.indexOfChild(button);
			}
		}
		return -1;
	}

}
