/*
 * An ImageView driven by a PhotoViewAttacher. Touches go to the attacher first, the scale limits
 * and tap listener are passed straight through, and every new drawable tells the attacher to
 * refit. setImagePath loads an animated GIF through GifDrawable.
 */
package com.melbera.camera.ui.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import defaultpackage.PhotoViewAttacher;
import pl.droidsonroids.gif.GifDrawable;

import java.io.IOException;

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
        // ImageView's constructor can call setImageDrawable, from an android:src attribute, before
        // the attacher field is assigned, hence the null check.
        if (attacher != null) {
            attacher.onImageChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The ImageView handles the event only when the attacher does not take it.
        return attacher.onTouch(this, event) || super.onTouchEvent(event);
    }

    public void setMaximumScale(float scale) {
        attacher.setMaximumScale(scale);
    }

    public void setMediumScale(float scale) {
        attacher.setMediumScale(scale);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    /**
     * Shows the animated GIF at path; false when it can't be decoded (also when the GIF decoder's
     * native library is not there), leaving the drawable as it was.
     */
    public boolean setImagePath(String path) {
        try {
            setImageDrawable(new GifDrawable(path));
            return true;
        } catch (IOException | LinkageError e) {
            return false;
        }
    }
}
