/*
 * An ImageView that keeps a checked flag and shows one of two optional image drawables and one of
 * two optional backgrounds to match it. XML attributes supply the drawables and the starting state
 * once, at construction. After that, setChecked, toggle and the click wrapper only change the flag
 * and apply the matching pair. A click sets the view checked rather than toggling it, then passes
 * the event on to the caller's listener.
 */
package com.melbera.camera.store.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import com.melbera.camera.R;

public class CheckableImageView extends ImageView implements Checkable {
    /**
     * Starts false and is replaced by the initial-state attribute when attributes are given.
     */
    private boolean checked = false;
    private Drawable uncheckedBackground;
    private Drawable checkedBackground;
    private Drawable uncheckedImage;
    private Drawable checkedImage;
    /**
     * Caller's listener, kept so the wrapper installed in setOnClickListener can forward to it
     * after checking the view.
     */
    private OnClickListener clickListener;

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        // With no attribute set, nothing is loaded: the view starts unchecked and every state
        // drawable stays null, so later state changes leave the image and background as they are.
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CheckableImageView);

            // Attribute indices: 0 unchecked image, 1 checked image, 2 unchecked background,
            // 3 checked background, 4 initial checked state
            int uncheckedImageResId = array.getResourceId(0, -1);
            int checkedImageResId = array.getResourceId(1, -1);

            int uncheckedBackgroundResId = array.getResourceId(2, -1);
            int checkedBackgroundResId = array.getResourceId(3, -1);

            if (uncheckedImageResId != -1) {
                uncheckedImage = getResources().getDrawable(uncheckedImageResId);
            }
            if (checkedImageResId != -1) {
                checkedImage = getResources().getDrawable(checkedImageResId);
            }

            // A background given as a plain color has no resource id, so getResourceId returns the
            // -1 default and the value is read as a color instead. A color of 0 (fully
            // transparent) counts as no background and leaves the field null.
            if (uncheckedBackgroundResId == -1) {
                int backgroundColor = array.getColor(2, 0);
                if (backgroundColor != 0) {
                    uncheckedBackground = new ColorDrawable(backgroundColor);
                }
            } else {
                uncheckedBackground = getResources().getDrawable(uncheckedBackgroundResId);
            }

            if (checkedBackgroundResId == -1) {
                int backgroundColor = array.getColor(3, 0);
                if (backgroundColor != 0) {
                    checkedBackground = new ColorDrawable(backgroundColor);
                }
            } else {
                checkedBackground = getResources().getDrawable(checkedBackgroundResId);
            }

            checked = array.getBoolean(4, false);

            // The starting drawables are applied here directly because the flag is already set,
            // and setChecked would return early for an unchanged state.
            if (checked) {
                if (checkedBackground != null) {
                    setBackgroundDrawable(checkedBackground);
                }
                if (checkedImage != null) {
                    setImageDrawable(checkedImage);
                }
            } else {
                if (uncheckedBackground != null) {
                    setBackgroundDrawable(uncheckedBackground);
                }
                if (uncheckedImage != null) {
                    setImageDrawable(uncheckedImage);
                }
            }
            array.recycle();
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Returning on an unchanged state avoids reapplying drawables on repeated calls. When the
        // new state has no drawable for a slot, the image or background shown before stays in
        // place.
        if (this.checked == checked) {
            return;
        } else {
            this.checked = checked;

            if (this.checked) {
                if (checkedBackground != null) {
                    setBackgroundDrawable(checkedBackground);
                }
                if (checkedImage != null) {
                    setImageDrawable(checkedImage);
                }
            } else {
                if (uncheckedBackground != null) {
                    setBackgroundDrawable(uncheckedBackground);
                }
                if (uncheckedImage != null) {
                    setImageDrawable(uncheckedImage);
                }
            }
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

    @Override
    public void setOnClickListener(final OnClickListener onClickListener) {
        this.clickListener = onClickListener;
        // The wrapper is installed even when null is passed, so every click still marks the view
        // checked. Checking happens before the caller's listener runs, so that listener already
        // sees isChecked() as true.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(true);
                if (CheckableImageView.this.clickListener != null) {
                    CheckableImageView.this.clickListener.onClick(v);
                }
            }
        });
    }
}
