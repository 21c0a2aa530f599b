package com.melbera.camera.ui.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import defaultpackage.PhotoViewAttacher;

/**
 * A picture page that zooms, pans and turns with the fingers.
 */
public class RotatableImageView extends ImageView {
    private final PhotoViewAttacher attacher;

    public RotatableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.onImageChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return attacher.onTouch(this, event) || super.onTouchEvent(event);
    }

    public void setMaximumScale(float scale) {
        attacher.setMaximumScale(scale);
    }

    public void setMediumScale(float scale) {
        attacher.setMediumScale(scale);
    }
}
