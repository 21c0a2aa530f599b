/*
 * From the view and video sizes, builds a scale about the view centre that shrinks one axis of the
 * already stretched frame, so the frame gets its own aspect ratio back.
 */
package com.melbera.camera.widget;

import android.graphics.Matrix;

/**
 * Works out how a video frame is scaled into a view: a TextureView stretches the frame to its own
 * size, so the matrix given here undoes that stretch and applies the scale type instead.
 */
public class ScaleManager {

    public enum ScaleType {
        /** The whole frame shows, centred, with its aspect ratio kept. */
        FIT_CENTER
    }

    /**
     * The matrix for a TextureView of viewWidth x viewHeight showing a videoWidth x videoHeight
     * frame; the identity while any size is unknown (0).
     */
    public static Matrix getScaleMatrix(ScaleType scaleType, int viewWidth, int viewHeight,
                                        int videoWidth, int videoHeight) {
        Matrix matrix = new Matrix();
        if (viewWidth <= 0 || viewHeight <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            return matrix;
        }
        float scale = Math.min(viewWidth / (float) videoWidth, viewHeight / (float) videoHeight);
        // The view already stretched the frame to its size: scale each axis back to the kept ratio.
        float sx = videoWidth * scale / viewWidth;
        float sy = videoHeight * scale / viewHeight;
        matrix.setScale(sx, sy, viewWidth / 2f, viewHeight / 2f);
        return matrix;
    }
}
