// Stand-in for the maker's UI component library (com.ox.component.ui.widget.ripple), which no
// registry serves: a linear layout with a touch ripple, here a plain LinearLayout.
package com.ox.component.ui.widget.ripple;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RippleLinearLayout extends LinearLayout {
    public RippleLinearLayout(Context context) {
        super(context);
    }

    public RippleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
