/*
 * Draws a second bitmap over the view's own image and wipes it away from left to right as progress
 * runs from 0 to 1, giving a before-and-after comparison. setTopImage sets progress to 1, so at
 * first only the base image shows. animate restarts progress at 0, and an ObjectAnimator drives it
 * up to 1 through setProgress. A long hold stops the animation and shows the whole top image, and
 * releasing the touch replays the wipe.
 */
package com.melbera.camera.store.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import defaultpackage.ViewBounds;

public class RenderingView extends ImageView {
    private Context context;
    private Bitmap topImage;
    private Rect srcRect;
    private RectF bottom;
    private RectF top;
    private Paint paint;
    /**
     * The fraction of the top image hidden from the left: 0 shows all of it, and 1 hides it.
     */
    private float progress = 0.0f;
    private ObjectAnimator progressAnimator;
    private long lastDownTime;

    public Bitmap getTopImage() {
        return topImage;
    }

    public RenderingView(Context context) {
        super(context);
        init(context);
    }

    public RenderingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RenderingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.srcRect = new Rect();
        this.bottom = new RectF();
        this.top = new RectF();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.context = context;
        // Given only an end value, the animator reads the current value through getProgress when
        // it starts and animates it to 1 through setProgress, so both methods must keep these
        // names.
        progressAnimator = ObjectAnimator.ofFloat(this, "progress", 1f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Both rectangles come from this same view, so subtracting its own left and top expresses
        // top in the view's local coordinates for onDraw.
        RectF parentBounds = ViewBounds.getBounds((View)this);
        this.top = ViewBounds.getBounds(this);
        this.top.offset(-parentBounds.left,-parentBounds.top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(topImage!= null) {
            // reveal the right part of the top image, starting at the current progress
            srcRect.left = (int)((topImage.getWidth()* progress) + 0.5f);
            srcRect.top = 0;
            srcRect.right = topImage.getWidth();
            srcRect.bottom = topImage.getHeight();

            this.bottom.set(top);
            this.bottom.left = bottom.left + bottom.width()* progress;

            canvas.drawBitmap(topImage, srcRect, bottom, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(topImage != null){
            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    // Consuming the down event is what makes the later move and up events arrive
                    // at this view.
                    lastDownTime = event.getDownTime();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Once the press has lasted more than 500 ms, any move stops the animation and
                    // shows the whole top image.
                    if(event.getEventTime() - lastDownTime > 500) {
                        progressAnimator.cancel();
                        progress = 0.0f;
                        invalidate();
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Releasing the touch replays the wipe over 1300 ms.
                    progress = 0.0f;
                    animateDefault();
                    return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setBottomImage(Bitmap bottomImage) {
        setImageBitmap(bottomImage);

        // Assumes the parent is a ViewGroup; its first child, if that child is not this view, is
        // hidden once a base image is set.
        View sibling = ((ViewGroup)((getParent()))).getChildAt(0);
        if(sibling != this){
            sibling.setVisibility(GONE);
        }
    }

    public void setTopImage(Bitmap topImage) {
        this.topImage = topImage;
        this.progress = 1.0f;

        invalidate();
    }

    public void animateDefault(){
        animate(1300);
    }

    public void animate(long duration){
        progress = 0.0f;
        progressAnimator.setDuration(duration);
        progressAnimator.start();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }


}
