/*
 * Inflates a layout that holds a RotatableImageView for the image and an overlay display ImageView
 * inside a padded layout, and hands them to callers through getters. It carries a list position
 * for its Positioned role and the display view for DisplayHolder. setCacheMiniBitmap shows a small
 * cached bitmap in the overlay while it is visible, or reports a missing bitmap to
 * emptyBitmapListener.
 */
package com.melbera.camera.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melbera.camera.R;

import defaultpackage.MiniBitmapListener;
import defaultpackage.Positioned;
import defaultpackage.DisplayHolder;

public class TiledBitmapView extends RelativeLayout implements Positioned, DisplayHolder {
    private RotatableImageView imageView;
    private ImageView displayView;
    private RelativeLayout displayLayout;
    private int position;

    private String path;
    public MiniBitmapListener emptyBitmapListener;

    public TiledBitmapView(Context context) {
        super(context);
        initViews();
    }

    public TiledBitmapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TiledBitmapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Called by all three constructors so the children exist whichever one is used; the layout is
     * attached to this view.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.tiled_bitmap_layout, this, true);
        imageView = (RotatableImageView)findViewById(R.id.image_view);
        displayView = (ImageView)findViewById(R.id.display_view);
        displayLayout = (RelativeLayout) findViewById(R.id.display_layout);
    }

    public RotatableImageView getImageView() {
        return imageView;
    }

    @Override
    public ImageView getDisplayView() {
        return displayView;
    }
    
    /**
     * Posted, so the overlay hides on the UI thread on a later pass, even when called from another
     * thread.
     */
    public void hideDisplayView() {
        post(new Runnable() {
            @Override
            public void run() {
                displayView.setVisibility(View.GONE);
            }
        });
    }

    public RelativeLayout getDisplayLayout() {
        return displayLayout;
    }

    /**
     * Takes a dimension resource id, not pixels; it is resolved to pixels and the other three
     * paddings are set to 0.
     */
    public void setDisplayLayoutPaddingBottom(int paddingBottom) {
        displayLayout.setPadding(0, 0, 0, getContext().getResources().getDimensionPixelSize(paddingBottom));
    }

    @Override
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void reset() {
    }

    /**
     * Does nothing once the overlay is hidden. A recycled bitmap counts as missing, so the
     * listener, if set, is told instead of the bitmap being drawn.
     */
    public void setCacheMiniBitmap(final Bitmap bitmap) {
        final ImageView displayView = getDisplayView();
        if (bitmap != null && !bitmap.isRecycled()
                && displayView.getVisibility() == View.VISIBLE) {
            displayView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            displayView.setImageBitmap(bitmap);
        } else if ((bitmap == null || bitmap.isRecycled())
                && displayView.getVisibility() == View.VISIBLE && emptyBitmapListener != null) {
            emptyBitmapListener.onEmpty();
        }
    }

    public String getPath() {
        return path;
    }
}
