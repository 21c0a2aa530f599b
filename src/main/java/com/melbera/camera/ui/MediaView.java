/*
 * Each load replaces the content with one full-size child: a VideoView for type 4 and a
 * centre-cropped ImageView for anything else. The listener hears the outcome before load returns.
 * start, stop and release act only on a video and do nothing for a picture.
 */
package com.melbera.camera.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

/**
 * Shows a picture or plays a video file (type 4), muted and looping while started.
 */
public class MediaView extends FrameLayout {
    /** Hears whether the file could be shown. */
    public interface LoadListener {
        void onLoaded(boolean success);
    }

    private VideoView videoView;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(String path, int type, LoadListener listener) {
        removeAllViews();
        videoView = null;
        boolean success;
        // For video, success only means the path is a regular file; whether it plays is not
        // checked.
        if (type == 4) {
            videoView = new VideoView(getContext());
            videoView.setVideoPath(path);
            // Looping and zero volume are set once the player is prepared.
            videoView.setOnPreparedListener(player -> {
                player.setLooping(true);
                player.setVolume(0f, 0f);
            });
            addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            success = new java.io.File(path).isFile();
        } else {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // A picture fails when decoding returns null, which leaves the ImageView without a
            // drawable.
            success = imageView.getDrawable() != null;
        }
        if (listener != null) {
            listener.onLoaded(success);
        }
    }

    public void start() {
        if (videoView != null) {
            videoView.start();
        }
    }

    public void stop() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    public void release() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
