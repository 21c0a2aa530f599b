// Stand-in for the maker's OpenGL renderer (com.ox.gpuimage.GPUImage), which no registry serves.
// Nothing is rendered: filters hand back the image they were given, and a video surface is handed
// to the render callback as a plain SurfaceTexture so the players can run.
package com.ox.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

import java.util.List;

public class GPUImage {
    public enum ScaleType {CENTER_INSIDE, CENTER_CROP}

    public interface ResponseListener<T> {
        void response(T item);
    }

    /** Tilt-shift tips: where the renderer shows the blur it applies. */
    public interface OnBlurEventListener {
        void onShowLinearBlurEffect(float x1, float y1, float x2, float y2);

        void onShowBlurEffect(float centerX, float centerY, float radius);

        void onDismissBlurEffect();

        void updateBlurExcludeCircleRadiu(float centerX, float centerY, float radius);

        void updateLinearBlurExclude(float focusRate, float lineRate, float normal, float rate);
    }

    private static boolean tiltShiftShowClickTips = true;

    private final Context context;
    private final boolean externalTexture;
    private GPUImageFilter filter;
    private GLSurfaceView surfaceView;
    private Rotation rotation = Rotation.NORMAL;
    private IRenderCallback renderCallback;
    private OnBlurEventListener blurEventListener;
    private SurfaceTexture surfaceTexture;

    /** @param externalTexture whether the input is a video surface rather than a bitmap */
    public GPUImage(Context context, boolean externalTexture) {
        this.context = context;
        this.externalTexture = externalTexture;
    }

    public void setFilter(GPUImageFilter filter, boolean replace) {
        this.filter = filter;
    }

    public void setGLSurfaceView(GLSurfaceView view) {
        this.surfaceView = view;
        notifySurface();
    }

    public void setRotation(Rotation rotation) {
        this.rotation = rotation;
    }

    public void setRenderCallback(IRenderCallback callback) {
        this.renderCallback = callback;
        notifySurface();
    }

    /** Once both a view and a callback are set, a video input gets its surface texture. */
    private void notifySurface() {
        if (!externalTexture || surfaceView == null || renderCallback == null || surfaceTexture != null) {
            return;
        }
        surfaceView.post(new Runnable() {
            @Override
            public void run() {
                if (surfaceTexture == null && renderCallback != null) {
                    surfaceTexture = new SurfaceTexture(0);
                    renderCallback.onSurfaceTextureCreated(surfaceTexture);
                }
            }
        });
    }

    public void requestRender() {
        if (surfaceView != null) {
            surfaceView.requestRender();
        }
    }

    public void setOnBlurEventListener(OnBlurEventListener listener) {
        this.blurEventListener = listener;
    }

    /** Drops the current image and its surface. */
    public void deleteImage() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    public static void setTiltShiftShowClickTips(boolean show) {
        tiltShiftShowClickTips = show;
    }

    /** The filtered picture: the stand-in renders nothing, so a copy of the input. */
    public static Bitmap getBitmapForFilter(Bitmap bitmap, GPUImageFilter filter) {
        return bitmap == null ? null : bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
    }

    /** Hands the listener the picture after each filter in turn. */
    public static void getBitmapForMultipleFilters(Object eglContext, Bitmap bitmap, List<GPUImageFilter> filters, ResponseListener<Bitmap> listener) {
        for (GPUImageFilter filter : filters) {
            listener.response(getBitmapForFilter(bitmap, filter));
        }
    }
}
