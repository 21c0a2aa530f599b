// Stand-in for the maker's OpenGL image library (com.ox.gpuimage), which no registry serves and
// which needs OpenGL: the view of a picture under a GPU filter. Here it shows the picture as it
// is (filters are not rendered) and hands back a copy of it as the "rendered" bitmap; the blur
// settings are only kept.
package com.ox.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class AdjustGPUImageView extends FrameLayout {
    private final ImageView imageView;
    private final GPUImage gpuImage;
    private Bitmap image;
    private GPUImageFilter filter;
    private boolean selectiveBlurEnable;
    private boolean tiltShiftEnable;
    private float selectiveBlurSize;
    private float tiltShiftBlurSize;

    public AdjustGPUImageView(Context context) {
        this(context, null);
    }

    public AdjustGPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gpuImage = new GPUImage(context, false);
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        imageView.setScaleType(scaleType == GPUImage.ScaleType.CENTER_CROP
                ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
    }

    public void requestRender() {
        imageView.invalidate();
    }

    /** A copy of the shown picture, null when there is none. */
    public Bitmap getCurrentBitmap() {
        return getCurrentBitmap(image, filter);
    }

    /** The picture "rendered" through the filter: a copy of it. */
    public Bitmap getCurrentBitmap(Bitmap source, GPUImageFilter filter) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        return source.copy(Bitmap.Config.ARGB_8888, true);
    }

    public boolean isSelectiveBlurEnable() {
        return selectiveBlurEnable;
    }

    public void setSelectiveBlurEnable(boolean enable) {
        selectiveBlurEnable = enable;
    }

    public boolean isTiltShiftEnable() {
        return tiltShiftEnable;
    }

    public void setTiltShiftEnable(boolean enable) {
        tiltShiftEnable = enable;
    }

    public void setSelectiveBlurSize(float size) {
        selectiveBlurSize = size;
    }

    public void setTiltShiftBlurSize(float size) {
        tiltShiftBlurSize = size;
    }
}
