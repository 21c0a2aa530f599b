/*
 * Owns at most one MediaPlayer, which openPlayer creates from videoPath and releasePlayer
 * releases, and one Surface made from the view's SurfaceTexture; whichever of the two appears
 * second is attached to the other. Playback starts from play(), or from the prepared callback
 * through playWhenReady if play() came before preparation finished. Every player callback is
 * forwarded with listenerId, and size changes also go through ScaleManager so the frame keeps its
 * aspect ratio.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays a video file on a TextureView with a MediaPlayer, looping if asked, and reports the
 * player's events to a listener together with the id the listener was set with.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    public interface PlaybackListener {
        void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height);

        void onVideoPrepared(MediaPlayer mediaPlayer, int id);

        void onVideoCompletion(MediaPlayer mediaPlayer, int id);

        /** Buffering progress: whatEvent {@link #EVENT_BUFFERING}, extra the percent buffered. */
        void onVideoEvent(MediaPlayer mediaPlayer, int whatEvent, int extra, int id);

        boolean onVideoError(MediaPlayer mediaPlayer, int whatError, int extra, int id);

        boolean onVideoInfo(MediaPlayer mediaPlayer, int whatInfo, int extra, int id);
    }

    /** The listener a collage passes on to the video view of a cell, with the cell index as id. */
    public interface MediaCallback extends PlaybackListener {
    }

    public static final int EVENT_BUFFERING = 1;

    private MediaPlayer player;
    private Surface surface;
    private String videoPath;
    private boolean looping;
    /**
     * Set only by the prepared callback and cleared whenever a player is made or released; play()
     * and isPlaying() wait on it.
     */
    private boolean prepared;
    /**
     * Once play() sets it, it stays set, even across releases, so a player opened later starts by
     * itself once prepared.
     */
    private boolean playWhenReady;
    private PlaybackListener listener;
    private int listenerId;
    private ScaleManager.ScaleType scaleType = ScaleManager.ScaleType.FIT_CENTER;
    /**
     * Zero until the player reports a size; ScaleManager returns the identity matrix while either
     * one is zero.
     */
    private int videoWidth;
    private int videoHeight;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setScaleType(ScaleManager.ScaleType scaleType) {
        this.scaleType = scaleType;
        applyScale();
    }

    public void setPlayLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setPlaybackListener(PlaybackListener listener, int id) {
        this.listener = listener;
        this.listenerId = id;
    }

    /** Sets the file to play; a player of an earlier file is released. */
    public void setVideoFilePath(String path) {
        videoPath = path;
        // The release comes first because openPlayer does nothing while a player exists.
        releasePlayer();
        openPlayer();
    }

    /** Starts playback now, or as soon as the player is prepared. */
    public void play() {
        playWhenReady = true;
        // After a release (a detach or a failed open), this makes a fresh player for the current
        // path, and it starts once prepared.
        if (player == null) {
            openPlayer();
        } else if (prepared && !player.isPlaying()) {
            player.start();
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    private void openPlayer() {
        // Needs a path and no current player, so the view holds at most one MediaPlayer.
        if (videoPath == null || player != null) {
            return;
        }
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        prepared = false;
        mp.setLooping(looping);
        // If the surface is not ready yet, onSurfaceTextureAvailable attaches it later; preparing
        // does not wait for it.
        if (surface != null) {
            mp.setSurface(surface);
        }
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer m) {
                // The listener is told before start, so it sees the player prepared but not yet
                // playing.
                prepared = true;
                if (listener != null) {
                    listener.onVideoPrepared(m, listenerId);
                }
                if (playWhenReady) {
                    m.start();
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer m) {
                if (listener != null) {
                    listener.onVideoCompletion(m, listenerId);
                }
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer m, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                applyScale();
                if (listener != null) {
                    listener.onVideoSizeChanged(m, width, height);
                }
            }
        });
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer m, int percent) {
                if (listener != null) {
                    listener.onVideoEvent(m, EVENT_BUFFERING, percent, listenerId);
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer m, int what, int extra) {
                // Returning false leaves the error unhandled, and MediaPlayer then goes on to call
                // the completion listener.
                return listener != null && listener.onVideoError(m, what, extra, listenerId);
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer m, int what, int extra) {
                return listener != null && listener.onVideoInfo(m, what, extra, listenerId);
            }
        });
        try {
            mp.setDataSource(videoPath);
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // A bad path or a state error releases the half-made player, so player is null again
            // and a later play() or setVideoFilePath tries anew.
            releasePlayer();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Cleared even when no player exists, so isPlaying() reads false after any release.
        prepared = false;
    }

    private void applyScale() {
        // Uses the view's current size: before layout getWidth() is 0, so the identity is set and
        // onSizeChanged applies the real matrix later.
        setTransform(ScaleManager.getScaleMatrix(scaleType, getWidth(), getHeight(), videoWidth, videoHeight));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyScale();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Reattaching does not reopen the player by itself; a later play() or setVideoFilePath
        // does.
        releasePlayer();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        // A player opened before the texture existed gets its output here.
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        applyScale();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            // The player is detached from the surface before the surface is released, so it never
            // renders into a released one.
            player.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // True tells TextureView it may release the SurfaceTexture itself, since nothing here uses
        // it afterwards.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
