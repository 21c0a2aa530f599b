package com.melbera.camera.ui.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;

import com.melbera.camera.model.BitmapBean;

import defaultpackage.CollageBorder;
import defaultpackage.CollageCell;

/**
 * A video cell of a grid collage. It shows the video's frames (the first frame while stopped) and
 * is laid out, panned and zoomed like a picture cell; the export reads its placement as a clip.
 */
public class CollageVideoView extends CollagePathView {
    /** Longest side of the stand-in frame used when the video gives no frame. */
    private static final int MAX_PLACEHOLDER_SIDE = 1280;

    private String videoPath;
    private MediaMetadataRetriever retriever;
    /**
     * Only a flag: nothing here advances frames by itself, and start, stop, pause and reset just
     * set it for isPlaying to report.
     */
    private boolean playing;

    public CollageVideoView(Context context, RectF childRect, Path path, RectF drawRect, RectF contentRect, CollageCell cell, CollageBorder border) {
        super(context, childRect, path, drawRect, contentRect, cell, border);
    }

    public void setVideoPath(String path) {
        // The retriever of the previous path is released first, so frameAt opens a new one on the
        // new file; without this, frames would keep coming from the old video.
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
            retriever = null;
        }
        this.videoPath = path;
        Bitmap frame = frameAt(0);
        if (frame != null) {
            setSourceBitmap(frame);
        }
    }

    public String getVideoPath() {
        return videoPath;
    }

    private Bitmap frameAt(long timeMs) {
        if (videoPath == null) {
            return null;
        }
        try {
            // Created once and reused for every later frame until setVideoPath or detaching
            // releases it.
            if (retriever == null) {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(videoPath);
            }
            // getFrameAtTime takes microseconds, hence the factor of 1000: 1500 ms asks for
            // 1,500,000 µs, answered with the nearest sync frame.
            return retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Without a frame from the video, a black frame of the video's size (scaled down) stands in. */
    @Override
    public void setBitmapBean(BitmapBean bean) {
        super.setBitmapBean(bean);
        // Only when the parent left no source bitmap and the bean gives a positive width and
        // height.
        if (sourceBitmap == null && bean != null && bean.width > 0 && bean.height > 0) {
            float scale = Math.min(1f, MAX_PLACEHOLDER_SIDE / (float) Math.max(bean.width, bean.height));
            Bitmap placeholder = Bitmap.createBitmap(Math.max(1, (int) (bean.width * scale)), Math.max(1, (int) (bean.height * scale)), Bitmap.Config.ARGB_8888);
            placeholder.eraseColor(Color.BLACK);
            setSourceBitmap(placeholder);
        }
    }

    @Override
    public Bitmap getFrameBitmap(long time) {
        // Time 0, or no source bitmap yet, returns the source bitmap itself; later frames are
        // scaled to its size so the same matrix places them, and a failed read falls back to the
        // source bitmap.
        if (time > 0 && sourceBitmap != null) {
            Bitmap frame = frameAt(time);
            if (frame != null) {
                return Bitmap.createScaledBitmap(frame, sourceBitmap.getWidth(), sourceBitmap.getHeight(), true);
            }
        }
        return sourceBitmap;
    }

    public boolean isMirror() {
        return border != null && border.flipHorizontal;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Maps the video's own pixels (the bean's size) into the cell. */
    public Matrix getVideoMatrix() {
        Matrix matrix = getDrawMatrix();
        if (sourceBitmap != null && bean != null && bean.width > 0 && bean.height > 0) {
            matrix.preScale(sourceBitmap.getWidth() / (float) bean.width, sourceBitmap.getHeight() / (float) bean.height);
        }
        return matrix;
    }

    /** Maps the cell back into the video's own pixels. */
    public Matrix getOppMatrix() {
        Matrix inverse = new Matrix();
        // If the matrix cannot be inverted, such as at a zero scale, invert returns false and the
        // new identity matrix comes back unchanged.
        getVideoMatrix().invert(inverse);
        return inverse;
    }

    @Override
    public void startPlayback() {
        playing = true;
    }

    @Override
    public void stopPlayback() {
        playing = false;
    }

    @Override
    public void resetPlayback() {
        resetVideo();
    }

    public void pauseVideo() {
        playing = false;
    }

    /** Back to the first frame, stopped. */
    public void resetVideo() {
        playing = false;
        // Unlike setVideoPath, the frame goes through setFilterBitmap rather than replacing the
        // source bitmap; a failed read leaves the view as it is.
        Bitmap frame = frameAt(0);
        if (frame != null) {
            setFilterBitmap(frame);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A later frame request after detaching opens a new retriever from videoPath.
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
            retriever = null;
        }
    }
}
