/*
 * Draws a view clipped to a rounded rectangle, with a glass bitmap swept across it by three
 * ValueAnimators. Once both a size and a bitmap resource are known, prepareBitmap scales the
 * bitmap to the view height, parks it just off the left edge through glassMatrix, computes the
 * sweep distance and starts the animators. All three share one update listener. The static
 * accessors at the end let code outside the class read and set the sweep offset, matrix and
 * animators. Detaching cancels everything and clears both flags, so a later attach prepares and
 * starts again.
 */
package com.b1.b2.b3.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import defaultpackage.DensityUtil;
import defaultpackage.ShineFirstListener;
import defaultpackage.ShineSecondListener;
import defaultpackage.ShineThirdListener;
import defaultpackage.ShineUpdateListener;

public class ShimmerView extends View {

    /**
     * Guards prepareBitmap; stays false while no resource is set, so draw keeps retrying.
     */
    private boolean prepared = false;

    private int bitmapResId = 0;

    private float cornerRadius = 0;

    private Bitmap glassBitmap;

    private int sweepOffset;

    /**
     * Sweep speed in pixels per second, shared by all instances and fixed when the class loads.
     */
    private static float speed = DensityUtil.dp( 600);

    private int sweepDistance;

    private int width;

    private int height;

    private Path clipPath;

    private boolean started = false;

    ValueAnimator.AnimatorUpdateListener updateListener;

    private Matrix glassMatrix;

    private ValueAnimator firstAnimator;
    private ValueAnimator secondAnimator;
    private ValueAnimator thirdAnimator;

    public ShimmerView( Context context) {
        super(context, null);
        updateListener = new ShineUpdateListener(this);
    }

    public ShimmerView( Context context,  AttributeSet attrs) {
        super(context, attrs);
        updateListener = new ShineUpdateListener(this);
    }

    private void prepareBitmap() {
        if (prepared) return;

        // Created before the resource check because draw resets it on every frame.
        clipPath = new Path();
        if (bitmapResId != 0) {
            glassBitmap = BitmapFactory.decodeResource(getResources(), bitmapResId);
            glassMatrix = new Matrix();

            glassMatrix.reset();
            // Example: a 40 x 120 bitmap in a 300 x 60 view gets scale 0.5, is shifted 20 px left
            // so it starts fully hidden, and needs a 320 px sweep to leave past the right edge.
            final float scale = (float) height / glassBitmap.getHeight();
            glassMatrix.setScale(scale, scale);
            glassMatrix.postTranslate(-glassBitmap.getWidth() * scale, 0);
            sweepOffset = 0;

            sweepDistance = (int) (width + scale * glassBitmap.getWidth());

            // startAnimations returns early once started, so a resource set while running does not
            // restart the animators.
            startAnimations();

            prepared = true;
        }
    }

    public void setBitmapResId( int bitmapResId) {
        this.bitmapResId = bitmapResId;
        prepared = false;
        // Without a size the bitmap cannot be scaled; onSizeChanged prepares it later.
        if (width != 0 && height != 0) {
            prepareBitmap();
        }
    }

    @Override
    protected void onSizeChanged( int w,  int h,  int oldw,  int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;
        // Keeps the corner radius at most half the height so the rounded rectangle stays valid.
        cornerRadius = Math.min(cornerRadius, height / 2);

        prepareBitmap();
    }

    @Override
    public void draw( Canvas canvas) {

        if (!prepared) {
            prepareBitmap();
        }

        clipPath.reset();

        // This addRoundRect overload needs API 21, so older devices get no clipping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            clipPath.addRoundRect(0, 0, width, height, cornerRadius, cornerRadius, Path.Direction.CCW);

            canvas.clipPath(clipPath);
        }

        // Clipping before super.draw applies it to the background and content as well as to the
        // glass drawn afterwards.
        super.draw(canvas);

        // The glass is drawn only after startAnimations has run and a bitmap was decoded.
        if (!started || glassBitmap == null) return;

        canvas.drawBitmap(glassBitmap, glassMatrix, null);
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = height > 0 ? Math.min(cornerRadius, height / 2) : cornerRadius;
    }

    public void startAnimations() {

        if (started) return;

        started = true;

        // Sweep time in ms at the fixed speed: 320 px at 1800 px per second gives 177 ms.
        final long duration = (long) (sweepDistance * 1000.0f / speed);

        firstAnimator = ValueAnimator.ofFloat(0, 1);
        firstAnimator.setStartDelay(800);
        firstAnimator.setDuration(duration);
        firstAnimator.addUpdateListener(updateListener);

        secondAnimator = ValueAnimator.ofFloat(0, 1);
        secondAnimator.setStartDelay(200);
        secondAnimator.setDuration(duration);
        secondAnimator.addUpdateListener(updateListener);

        thirdAnimator = ValueAnimator.ofFloat(0, 1);
        thirdAnimator.setStartDelay(600);
        thirdAnimator.setDuration(duration);
        thirdAnimator.addUpdateListener(updateListener);


        firstAnimator.addListener(new ShineFirstListener(this));
        secondAnimator.addListener(new ShineSecondListener(this));
        thirdAnimator.addListener(new ShineThirdListener(this));

        // Only firstAnimator is started here; the second and third are configured with their own
        // delays but are not started by this class.
        firstAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(null != firstAnimator){
            firstAnimator.removeAllListeners();
            firstAnimator.cancel();
        }
        if(null != secondAnimator){
            secondAnimator.removeAllListeners();
            secondAnimator.cancel();
        }
        if(null != thirdAnimator){
            thirdAnimator.removeAllListeners();
            thirdAnimator.cancel();
        }
        firstAnimator = null;
        secondAnimator = null;
        thirdAnimator = null;
        started = false;
        prepared = false;
    }

    /**
     * Sets the offset and returns the value given, so the call can be used as an expression.
     */
    public static int setSweepOffset(ShimmerView shimmerView, int i) {

        shimmerView.sweepOffset = i;
        return i;
    }

    public static ValueAnimator getSecondAnimator(ShimmerView shimmerView) {
        return shimmerView.secondAnimator;
    }

    public static int getSweepOffset(ShimmerView shimmerView) {
        return shimmerView.sweepOffset;
    }

    public static ValueAnimator getThirdAnimator(ShimmerView shimmerView) {
        return shimmerView.thirdAnimator;
    }

    public static Matrix getGlassMatrix(ShimmerView shimmerView) {
        return shimmerView.glassMatrix;
    }

    public static ValueAnimator getFirstAnimator(ShimmerView shimmerView) {
        return shimmerView.firstAnimator;
    }

    public static int getSweepDistance(ShimmerView shimmerView) {
        return shimmerView.sweepDistance;
    }
}
