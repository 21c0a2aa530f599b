// Stand-in for the maker's ripple-on-touch layout (com.ox.component), here a plain RelativeLayout
// whose touch feedback is its background's pressed state.
package com.ox.component.ui.widget.ripple;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RippleRelativeLayout extends RelativeLayout {

    public RippleRelativeLayout(Context context) {
        super(context);
    }

    public RippleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
