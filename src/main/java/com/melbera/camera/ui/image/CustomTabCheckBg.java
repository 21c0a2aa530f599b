/*
 * Builds a tab with an icon and a label whose background switches between a checked and an
 * unchecked drawable. The two-argument constructor reads the icon, label, both backgrounds and the
 * initial checked state from the CustomTabCheckBg styleable. The one-argument constructor only
 * inflates the layout, so its backgrounds stay null and setChecked then changes only the flag.
 */
package com.melbera.camera.ui.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.ox.component.ui.widget.ripple.RippleRelativeLayout;
import com.melbera.camera.R;

import defaultpackage.FontHelper;

public class CustomTabCheckBg extends RippleRelativeLayout{
    private ImageView image;
    private TextView text;
    private Drawable checkedBackground;
    private Drawable uncheckedBackground;
    private boolean checked = false;
    public CustomTabCheckBg(Context context) {
        super( context);
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_custom_tab_check_bg, this, true);
        this.image = (ImageView) findViewById(R.id.image);
        this.text = (TextView) findViewById(R.id.text);
        FontHelper.applyFont(text);
    }

	public CustomTabCheckBg(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initAttributes(attrs);
	}

	private void initAttributes(AttributeSet attrs) {
		// Inflation and attribute reading happen only when attrs is non-null.
		if (attrs != null) {
		    final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.layout_custom_tab_check_bg, this, true);
            this.image = (ImageView) findViewById(R.id.image);
            this.text = (TextView) findViewById(R.id.text);
            FontHelper.applyFont(text);
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTabCheckBg);
			// Styleable index 3 is read as the icon resource and index 5 as the label text. A
			// missing icon, read as -1, or missing text leaves the layout's defaults unchanged.
			int imageResId = a.getResourceId(3, -1);
			if (imageResId != -1) {
				this.image.setImageResource(imageResId);
			}
			
			String textContent = a.getString(5);
			if (textContent != null) {
				this.text.setText(textContent);
			}
			
			// Index 0 is used for the unchecked background and index 1 for the checked one.
			int uncheckedBackgroundId = a.getResourceId(0, -1);
			int checkedBackgrouneId = a.getResourceId(1, -1);
			if (uncheckedBackgroundId == -1) {
				// When the attribute is not a resource reference, it is read as a color. A color
				// of 0, which is also the default when the attribute is absent, leaves that
				// background null.
				int color = a.getColor(0, 0);
				if (color != 0) {
					this.uncheckedBackground = new ColorDrawable(color);
				}
			} else {
				this.uncheckedBackground = getResources().getDrawable(uncheckedBackgroundId);
			}
			
			if (checkedBackgrouneId == -1) {
				int color = a.getColor(1, 0);
				if (color != 0) {
					this.checkedBackground = new ColorDrawable(color);
				}
			} else {
				this.checkedBackground = getResources().getDrawable(checkedBackgrouneId);	
			}
			
			// Index 2 gives the initial checked state. The matching background is applied only if
			// it is non-null.
			checked = a.getBoolean(2, false);
			if (checked) {
				if (this.checkedBackground != null) {
					setBackgroundDrawable(this.checkedBackground);
				}
			} else {
				if (this.uncheckedBackground != null) {
					setBackgroundDrawable(this.uncheckedBackground);
				}
			}
			
			// The TypedArray must be recycled after all reads are done.
			a.recycle();
		}
	}
	
	public void setChecked(boolean checked) {
	    // Repeating the same state does nothing. A null drawable for the new state leaves the
	    // current background in place.
	    if(this.checked != checked){
            this.checked = checked;
            if (this.checked) {
                if (this.checkedBackground != null) {
                    setBackgroundDrawable(this.checkedBackground);
                }
            } else {
                if (this.uncheckedBackground != null) {
                    setBackgroundDrawable(this.uncheckedBackground);
                }
            }
	    }
	}
	
	public void setText(String text) {
		this.text.setText(text);
	}
	
	public void setImageView(int resId) {
	    this.image.setImageResource(resId);
	}
}
