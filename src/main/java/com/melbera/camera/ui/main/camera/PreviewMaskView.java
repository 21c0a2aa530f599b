/*
 * A blank view whose size is controlled through its layout params. Setting the height forces the
 * width to MATCH_PARENT, and setting the width forces the height to MATCH_PARENT; either way the
 * params are reapplied so layout runs again. The getters return the raw param values, which can be
 * the MATCH_PARENT or WRAP_CONTENT constants rather than pixels.
 */
package com.melbera.camera.ui.main.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PreviewMaskView extends View {

    public PreviewMaskView(Context context) {
        super(context);
    }

    public PreviewMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewMaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getLayoutHeight() {
        return getLayoutParams().height;
    }

    public void setLayoutHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = height;
        setLayoutParams(params);
    }

    public int getLayoutWidth() {
        return getLayoutParams().width;
    }

    public void setLayoutWidth(int width) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(params);
    }
}
