package com.melbera.camera.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * An image that shows one icon unchecked and another checked.
 */
public class CheckableImageView extends ImageView implements Checkable {
    private boolean checked;
    private Drawable normalIcon;
    private Drawable checkedIcon;

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcons(Drawable normal, Drawable pressed) {
        normalIcon = normal;
        checkedIcon = pressed;
        setImageDrawable(checked ? checkedIcon : normalIcon);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        Drawable icon = checked ? checkedIcon : normalIcon;
        if (icon != null) {
            setImageDrawable(icon);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
