package com.b1.b2.b3.ui.view.applovin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class AspectRatioTextureView extends TextureView {
    private int videoWidth = 0;
    private int videoHeight = 0;

    private OnMeasureCompletionListener measureListener;

    public AspectRatioTextureView(Context context) {
        super(context);
    }

    public AspectRatioTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OnMeasureCompletionListener getOnMeasureCompletionListener() {
        return measureListener;
    }

    public void setOnMeasureCompletionListener(OnMeasureCompletionListener measureListener) {
        this.measureListener = measureListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width;
        int height;
        float heightRatio = (float) videoHeight / (float) MeasureSpec.getSize(heightMeasureSpec);
        float widthRatio = (float) videoWidth / (float) MeasureSpec.getSize(widthMeasureSpec);
        if (heightRatio > widthRatio) {
            height = (int) Math.ceil((float) videoHeight / heightRatio);
            width = (int) Math.ceil((float) videoWidth / heightRatio);
        } else {
            height = (int) Math.ceil((float) videoHeight / widthRatio);
            width = (int) Math.ceil((float) videoWidth / widthRatio);
        }
        setMeasuredDimension(width, height);
        if (measureListener != null) {
            measureListener.onMeasureCompleted(width, height);
        }
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        try {
            requestLayout();
            invalidate();
        } catch (Exception e) {
        }
    }

    public interface OnMeasureCompletionListener {
        void onMeasureCompleted(int width, int height);
    }
}
