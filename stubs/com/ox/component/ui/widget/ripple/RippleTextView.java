// Stand-in for the maker's ripple-on-touch text button (com.ox.component), here a plain TextView
// whose touch feedback is its background's pressed state.
package com.ox.component.ui.widget.ripple;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RippleTextView extends TextView {

    public RippleTextView(Context context) {
        super(context);
    }

    public RippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
