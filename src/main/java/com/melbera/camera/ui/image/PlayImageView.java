/*
 * Puts a VideoView and a still ImageView in one pager page. bindTo gives the page a video path and
 * adds it to the pager container. play starts the video and hides the still, and pause holds it.
 * stop ends playback, shows the still again and reloads the path so play can start over. The
 * position ties the page to its index in the list.
 */
package com.melbera.camera.ui.image;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.melbera.camera.R;
import com.melbera.camera.model.BitmapBean;

import defaultpackage.DisplayHolder;
import defaultpackage.Positioned;

/**
 * A preview page that plays a video in place, looping, with its first frame (or a placeholder)
 * shown until playback starts.
 */
public class PlayImageView extends RelativeLayout implements Positioned, DisplayHolder {
    private final VideoView videoView;
    private final ImageView displayView;
    private BitmapBean bean;
    private int position;

    public PlayImageView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.play_image_layout, this, true);
        videoView = (VideoView) findViewById(R.id.video_view);
        displayView = (ImageView) findViewById(R.id.display_view);
        // Looping is set in every prepare callback, since the player is prepared anew after each
        // setVideoPath.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
    }

    /** Taps on the page (to show or hide the bars). */
    public void setVideoImageViewListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    /** Takes the video and joins the pager: the current page on top, the others beneath. */
    public void bindTo(ViewGroup container, BitmapBean data, boolean current) {
        bean = data;
        // Setting the path starts preparing the video but does not start playback.
        videoView.setVideoPath(data.path);
        if (current) {
            // Index 0 puts pages that are not current beneath the others, so the current page is
            // drawn on top.
            container.addView(this);
        } else {
            container.addView(this, 0);
        }
    }

    public void play() {
        // Nothing starts without a bound bean, and a video already playing is not restarted by
        // repeated calls.
        if (bean != null && !videoView.isPlaying()) {
            videoView.start();
            // The still is hidden as soon as start is called, not when the first frame appears.
            displayView.setVisibility(View.GONE);
        }
    }

    public void pause() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /** Stops playback and shows the still picture again. */
    public void stop() {
        // stopPlayback releases the player, so the path is set again to let a later play work.
        videoView.stopPlayback();
        displayView.setVisibility(View.VISIBLE);
        if (bean != null) {
            videoView.setVideoPath(bean.path);
        }
    }

    @Override
    public ImageView getDisplayView() {
        return displayView;
    }

    @Override
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
