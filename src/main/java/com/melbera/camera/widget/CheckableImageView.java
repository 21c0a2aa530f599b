/*
 * ImageView that also implements Checkable. Changing the checked state swaps between two optional
 * icons and refreshes the drawable state, so selectors in its drawables react to state_checked.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * An image view with a checked state; with icons set it shows the checked icon while checked,
 * and its drawables see the checked state in any case.
 */
public class CheckableImageView extends ImageView implements Checkable {
    /**
     * State set merged into the drawable state while checked.
     */
    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    private boolean checked;
    private Drawable normalIcon;
    private Drawable checkedIcon;

    public CheckableImageView(Context context) {
        super(context);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcons(Drawable normal, Drawable checked) {
        normalIcon = normal;
        checkedIcon = checked;
        updateIcon();
    }

    @Override
    public void setChecked(boolean checked) {
        // Nothing is redrawn when the state does not change.
        if (this.checked != checked) {
            this.checked = checked;
            updateIcon();
            // Makes onCreateDrawableState run again, so selector drawables pick up the new checked
            // state.
            refreshDrawableState();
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

    private void updateIcon() {
        // When checked but no checked icon is set, the normal icon is shown. When both are null,
        // the current image is left as it is.
        Drawable icon = checked && checkedIcon != null ? checkedIcon : normalIcon;
        if (icon != null) {
            setImageDrawable(icon);
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so there is room to merge state_checked into the returned array.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        return state;
    }
}
