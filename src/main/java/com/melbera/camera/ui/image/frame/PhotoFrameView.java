/*
 * A plain FrameLayout with the two standard constructors, so it can be inflated from XML or built
 * in code; it adds no behaviour of its own.
 */
package com.melbera.camera.ui.image.frame;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The area of the photo frame tool over the picture; the editor only shows and hides it.
 */
public class PhotoFrameView extends FrameLayout {
    public PhotoFrameView(Context context) {
        super(context);
    }

    public PhotoFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
