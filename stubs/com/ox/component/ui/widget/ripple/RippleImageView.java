// Stand-in for the maker's UI component library (com.ox.component.ui.widget.ripple), which no
// registry serves: an image view with a touch ripple, here a plain ImageView.
package com.ox.component.ui.widget.ripple;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RippleImageView extends ImageView {
    public RippleImageView(Context context) {
        super(context);
    }

    public RippleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
