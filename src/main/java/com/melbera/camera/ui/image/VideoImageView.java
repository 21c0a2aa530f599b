/*
 * Inflates a video thumbnail layout with a thumbnail image, a play button and an overlay display
 * ImageView inside a padded layout. Callers can attach click handlers to the thumbnail and the
 * button, and hide the overlay or the button. It holds a list position for Positioned and the
 * display view for DisplayHolder. setCacheMiniBitmap puts a small cached bitmap into the overlay
 * while it is visible, or calls emptyBitmapListener when the bitmap is missing or recycled.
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

public class VideoImageView extends RelativeLayout implements Positioned, DisplayHolder {

    private ImageView videoImageView;

    private ImageView playVideoView;

    private ImageView displayView;

    private RelativeLayout displayLayout;

    private int position;

    public MiniBitmapListener emptyBitmapListener;

    private String path;

    public VideoImageView(Context context) {
        super(context);
        initViews();
    }

    public VideoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Called by all three constructors so the children exist whichever one is used; the layout is
     * attached to this view.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_image_layout, this, true);
        videoImageView = (ImageView) findViewById(R.id.video_image);
        playVideoView = (ImageView) findViewById(R.id.play_video);
        displayView = (ImageView)findViewById(R.id.display_view);
        displayLayout = (RelativeLayout) findViewById(R.id.display_layout);
    }

    public ImageView getVideoImageView() {
        return videoImageView;
    }

    /**
     * The null check skips layouts that lack the view; a new listener replaces any earlier one.
     */
    public void setVideoImageViewListener(OnClickListener listener) {
        if (videoImageView != null) videoImageView.setOnClickListener(listener);
    }

    public void setPlayVideoListener(OnClickListener listener) {
        if (playVideoView != null) playVideoView.setOnClickListener(listener);
    }

    @Override
    public ImageView getDisplayView() {
        return displayView;
    }

    public void hideDisplayView() {
        // Hides the overlay at once rather than posting, so it must be called on the UI thread.
        displayView.setVisibility(View.GONE);
    }

    public void hidePlayButton() {
        playVideoView.setVisibility(View.GONE);
    }

    public RelativeLayout getDisplayLayout() {
        return displayLayout;
    }

    public void setDisplayLayoutPaddingBottom(int paddingBottom) {
        // Takes a dimension resource id, not pixels; it is resolved to pixels and the other three
        // paddings are set to 0.
        displayLayout.setPadding(0, 0, 0, getContext().getResources().getDimensionPixelSize(paddingBottom));
    }

    @Override
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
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
