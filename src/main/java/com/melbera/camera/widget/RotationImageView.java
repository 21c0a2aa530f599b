/*
 * Keeps a quarter-turn angle held in 0..359, a fine angle and a mirror flag, and buildMatrix turns
 * all three into one Matrix. onDraw fits the turned frame into the view and clips to it, while
 * getCurrentBitmap draws with the same matrix at scale 1 into a new bitmap the size of the turned
 * frame. Each setter only updates its field and invalidates.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Preview of the rotate tool: the picture turned by quarter turns plus a fine angle, and
 * mirrored. A fine angle zooms in so no empty corner shows; getCurrentBitmap renders the same.
 */
public class RotationImageView extends ImageView {
    private int quarterDegrees;
    private float microDegrees;
    private boolean mirrored;
    /**
     * Shared by onDraw and getCurrentBitmap; buildMatrix resets it first, so nothing carries over
     * from one use to the next.
     */
    private final Matrix matrix = new Matrix();

    public RotationImageView(Context context) {
        super(context);
    }

    public RotationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void rotate(int degrees) {
        // Normalises into 0..359 even for negative steps: from 0, rotate(-90) gives (-90 % 360 +
        // 360) % 360 = 270.
        quarterDegrees = ((quarterDegrees + degrees) % 360 + 360) % 360;
        invalidate();
    }

    public void flip(boolean horizontal) {
        // Every call toggles the mirror, so two calls cancel out.
        mirrored = !mirrored;
        invalidate();
    }

    public void setMicroRotation(float degrees) {
        microDegrees = degrees;
        invalidate();
    }

    public void reset() {
        quarterDegrees = 0;
        microDegrees = 0;
        mirrored = false;
        invalidate();
    }

    /** The source bitmap as it is shown, or the source itself when nothing was changed. */
    public Bitmap getCurrentBitmap() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap src = ((BitmapDrawable) drawable).getBitmap();
        // Here the caller gets the very Bitmap object the drawable holds, not a new one.
        if (quarterDegrees == 0 && microDegrees == 0 && !mirrored) {
            return src;
        }
        // A 90 or 270 turn swaps the output size: a 400x300 source gives a 300x400 bitmap.
        boolean swap = quarterDegrees % 180 != 0;
        int w = swap ? src.getHeight() : src.getWidth();
        int h = swap ? src.getWidth() : src.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        buildMatrix(src.getWidth(), src.getHeight(), w / 2f, h / 2f, 1f);
        canvas.drawBitmap(src, matrix, null);
        return out;
    }

    /** Maps the bitmap centred on (cx, cy), scaled, turned and zoomed for the fine angle. */
    private void buildMatrix(int bw, int bh, float cx, float cy, float scale) {
        matrix.reset();
        // Centring at the origin first makes the mirror and the turn happen about the picture's
        // centre; mirroring before turning puts the flip along the picture's own x axis.
        matrix.postTranslate(-bw / 2f, -bh / 2f);
        if (mirrored) {
            matrix.postScale(-1, 1);
        }
        matrix.postRotate(quarterDegrees + microDegrees);
        double rad = Math.toRadians(Math.abs(microDegrees));
        boolean swap = quarterDegrees % 180 != 0;
        float w = swap ? bh : bw;
        float h = swap ? bw : bh;
        // Smallest zoom at which the turned picture still covers the unturned w x h frame.
        // Example: w=200, h=100 and a fine angle of 10 degrees give max((196.96+17.36)/200,
        // (34.72+98.48)/100) = max(1.07, 1.33) = 1.33; a fine angle of 0 gives 1.
        float zoom = (float) Math.max((w * Math.cos(rad) + h * Math.sin(rad)) / w,
                (w * Math.sin(rad) + h * Math.cos(rad)) / h);
        matrix.postScale(scale * zoom, scale * zoom);
        matrix.postTranslate(cx, cy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || getWidth() == 0) {
            super.onDraw(canvas);
            return;
        }
        Bitmap src = ((BitmapDrawable) drawable).getBitmap();
        boolean swap = quarterDegrees % 180 != 0;
        float w = swap ? src.getHeight() : src.getWidth();
        float h = swap ? src.getWidth() : src.getHeight();
        // Fits the turned frame inside the view: a 400x300 source turned 90 degrees in a 600x600
        // view gives min(600/300, 600/400) = 1.5, a 450x600 frame.
        float scale = Math.min(getWidth() / w, getHeight() / h);
        buildMatrix(src.getWidth(), src.getHeight(), getWidth() / 2f, getHeight() / 2f, scale);
        canvas.save();
        // Clips to that centred frame, here x 75..525 and y 0..600, so the zoomed picture does not
        // spill past it.
        canvas.clipRect((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2,
                (getWidth() + w * scale) / 2, (getHeight() + h * scale) / 2);
        canvas.drawBitmap(src, matrix, null);
        canvas.restore();
    }
}
