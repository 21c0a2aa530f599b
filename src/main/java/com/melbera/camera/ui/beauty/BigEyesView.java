/*
 * Edits a bitmap by taps. onTouchEvent maps a tap into bitmap pixels, pushes the current bitmap on
 * the history stack and shows apply's result; subclasses override apply and getBrushRadius for
 * other tools. undo pops the stack, resetState returns to originalBitmap, and every change in the
 * step count reaches the listener through onStepsChanged. originalBitmap is set apart from the
 * edited picture and is what compare and reset show.
 */
package com.melbera.camera.ui.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.melbera.camera.widget.LoadingView;

import java.util.Stack;

import defaultpackage.OperationListener;

/**
 * The big-eyes tool: each tap enlarges a round area around the tapped point (the eye); the
 * slider sets how strongly. Every tap can be undone, and holding the compare button shows the
 * picture before the taps.
 */
public class BigEyesView extends ImageView {
    protected Bitmap originalBitmap;
    protected Bitmap currentBitmap;
    /**
     * Slider value, 0..100. apply turns it into a bulge strength of progress / 200, so the default
     * 20 gives 0.1.
     */
    protected int progress = 20;
    /**
     * Each entry is the bitmap shown before one tap, newest on top.
     */
    private final Stack<Bitmap> history = new Stack<Bitmap>();
    private OperationListener operationListener;
    private boolean drawCenterCircle;
    private boolean paused;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected LoadingView progressView;

    public BigEyesView(Context context) {
        this(context, null);
    }

    public BigEyesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setProgressDialog(LoadingView view) {
        progressView = view;
    }

    public void setOperationListener(OperationListener listener) {
        operationListener = listener;
    }

    public void setOriginalBitmap(Bitmap bitmap) {
        originalBitmap = bitmap;
    }

    /** Starts editing this picture; with clearHistory the undo steps of an earlier one go. */
    public void setSourceBitmap(Bitmap bitmap, boolean clearHistory) {
        if (clearHistory) {
            // Without clearHistory, undo can still step back to pictures from before this one.
            history.clear();
        }
        currentBitmap = bitmap;
        setImageBitmap(bitmap);
    }

    public Bitmap getCurBitmap() {
        return currentBitmap;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setDrawCenterCircle(boolean draw) {
        drawCenterCircle = draw;
        invalidate();
    }

    public boolean hasEdits() {
        return !history.isEmpty();
    }

    public void undo() {
        if (!history.isEmpty()) {
            currentBitmap = history.pop();
            setImageBitmap(currentBitmap);
            onStepsChanged(history.size());
        }
    }

    public void resetState() {
        history.clear();
        if (originalBitmap != null) {
            currentBitmap = originalBitmap;
            setImageBitmap(originalBitmap);
        }
        onStepsChanged(0);
    }

    public void pauseDrawing() {
        // While paused, taps are ignored and the unedited picture is shown; resumeDrawing puts the
        // edited one back.
        paused = true;
        if (originalBitmap != null) {
            setImageBitmap(originalBitmap);
        }
    }

    public void resumeDrawing() {
        paused = false;
        setImageBitmap(currentBitmap);
    }

    protected void onStepsChanged(int steps) {
        if (operationListener != null) {
            operationListener.onOperationChanged(steps);
        }
    }

    /** Radius of the area a tap changes, in bitmap pixels. */
    protected float getBrushRadius(Bitmap bitmap) {
        // A twelfth of the shorter side: 100 px for a 1200 x 1600 picture.
        return Math.min(bitmap.getWidth(), bitmap.getHeight()) / 12f;
    }

    /** The picture with the tap at (x, y) applied; the source stays unchanged. */
    protected Bitmap apply(Bitmap source, float x, float y) {
        return bulge(source, x, y, getBrushRadius(source), progress / 100f * 0.5f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (currentBitmap == null || paused) {
            return false;
        }
        // Only the lift applies an edit. True is still returned for the other events, so the view
        // keeps receiving the gesture until ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float[] point = {event.getX(), event.getY()};
            Matrix inverse = new Matrix();
            // The inverse image matrix turns view coordinates into bitmap pixels, so the edit
            // lands under the finger whatever the scaling.
            getImageMatrix().invert(inverse);
            inverse.mapPoints(point);
            // Taps outside the picture, such as on the bars FIT_CENTER leaves, add no step.
            if (point[0] >= 0 && point[1] >= 0 && point[0] < currentBitmap.getWidth() && point[1] < currentBitmap.getHeight()) {
                history.push(currentBitmap);
                currentBitmap = apply(currentBitmap, point[0], point[1]);
                setImageBitmap(currentBitmap);
                onStepsChanged(history.size());
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawCenterCircle && currentBitmap != null) {
            float[] values = new float[9];
            getImageMatrix().getValues(values);
            // MSCALE_X turns bitmap pixels into screen pixels. The factor 0.5 + progress / 100
            // makes the guide circle grow with the slider, to 0.7 of the brush at 20.
            float radius = getBrushRadius(currentBitmap) * values[Matrix.MSCALE_X] * (0.5f + progress / 100f);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        }
    }

    /**
     * Enlarges the disc of radius r around (cx, cy): a pixel at distance d takes the colour from
     * distance d * (1 - strength * (1 - d^2 / r^2)), so the centre grows most and the rim stays.
     */
    public static Bitmap bulge(Bitmap source, float cx, float cy, float r, float strength) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] src = new int[w * h];
        source.getPixels(src, 0, w, 0, 0, w, h);
        // Samples are always read from the untouched src, so rewritten pixels never feed later
        // ones. Pixels outside the disc keep their colour in the clone.
        int[] dst = src.clone();
        int left = Math.max(0, (int) (cx - r));
        int right = Math.min(w - 1, (int) (cx + r));
        int top = Math.max(0, (int) (cy - r));
        int bottom = Math.min(h - 1, (int) (cy + r));
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                float dx = x - cx;
                float dy = y - cy;
                float d2 = (dx * dx + dy * dy) / (r * r);
                if (d2 < 1f) {
                    // With strength 0.1, k = 0.9 at the centre, so a pixel 10 px out shows the
                    // colour from 9 px out. Halfway to the rim k = 0.925, and at the rim k reaches
                    // 1.
                    float k = 1f - strength * (1f - d2);
                    int sx = Math.min(w - 1, Math.max(0, Math.round(cx + dx * k)));
                    int sy = Math.min(h - 1, Math.max(0, Math.round(cy + dy * k)));
                    dst[y * w + x] = src[sy * w + sx];
                }
            }
        }
        // A bitmap made from an int array is immutable, so it is copied into a mutable one.
        return Bitmap.createBitmap(dst, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
    }
}
