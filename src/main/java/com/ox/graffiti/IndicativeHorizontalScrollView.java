/*
 * Extends a horizontal scroll view to draw indicator bitmaps at the visible left and right edges
 * while its content is wider than the view, and to report changes of scroll position. dispatchDraw
 * does this after the children are drawn: it picks which indicators to show from getScrollX,
 * chooses their opacity from lastScrollTime, notifies the listener and, when both bitmaps are
 * present, schedules another frame. setScrollable(false) swallows move events while letting down
 * and up events through.
 */
package com.ox.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class IndicativeHorizontalScrollView extends HorizontalScrollView {
    private Bitmap leftIndicator;
    private Bitmap rightIndicator;
    private Paint visiblePaint;
    private Paint fadePaint;

    private boolean scrollable=true;

    private int lastScrollX=0;
    private OnScrollXListener listener;

    public IndicativeHorizontalScrollView(Context context) {
        super(context);
        init();
    }

    public IndicativeHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public IndicativeHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private long lastScrollTime;
    /**
     * Indicators draw at full opacity for this long after lastScrollTime and at half alpha after
     * that.
     */
    private final int fadeDelayMs = 500;

    private void init() {
        lastScrollTime = System.currentTimeMillis();
        visiblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 127 of 255 gives the faded indicators about half opacity.
        fadePaint.setAlpha(127);
    }

    public void setScrollable(boolean scrollable){
        this.scrollable=scrollable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction()==MotionEvent.ACTION_MOVE&&!scrollable){
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        View view = getChildAt(0);
        if (view != null && view.getWidth() > getWidth()) {
            int x = getScrollX();
            if (x != 0 && leftIndicator != null) {
                // The canvas is in scrolled content coordinates here, so adding x keeps the bitmap
                // 2 pixels from the visible left edge.
                int drawX = x + 2;
                int drawY = (getHeight() - leftIndicator.getHeight()) / 2;
                long currentTime = System.currentTimeMillis();
                // lastScrollTime changes only here, not on scroll: once more than 1000 ms have
                // passed it is reset, so with continuous redraws the indicators alternate about
                // every 500 ms between full and half opacity.
                if(currentTime - lastScrollTime > fadeDelayMs) {
                    if (currentTime - lastScrollTime > 1000)
                        lastScrollTime = currentTime;
                    canvas.drawBitmap(leftIndicator, drawX, drawY, fadePaint);
                }else{
                    canvas.drawBitmap(leftIndicator, drawX, drawY, visiblePaint);
                }
            }

            int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            // x equals the largest scroll offset at the right end: a 1500-pixel child in a
            // 1080-pixel view without padding hides the right indicator at x 420.
            if (x != view.getWidth() - maxWidth & rightIndicator != null) {
                int drawX = getWidth() - rightIndicator.getWidth() + x - 2;
                int drawY = (getHeight() - rightIndicator.getHeight()) / 2;
                long currentTime = System.currentTimeMillis();
                if(currentTime - lastScrollTime > fadeDelayMs) {
                    if (currentTime - lastScrollTime > 1000)
                        lastScrollTime = currentTime;
                    canvas.drawBitmap(rightIndicator, drawX, drawY, fadePaint);
                }else{
                    canvas.drawBitmap(rightIndicator, drawX, drawY, visiblePaint);
                }
            }

            if (x != lastScrollX) {
                if (listener != null) {
                    // The flag is true when x has grown since the last draw and false when it
                    // shrank.
                    listener.onScrollXChanged(x, x - lastScrollX >= 0);
                }
                lastScrollX = x;
            }

            if(leftIndicator != null && rightIndicator != null) {
                // Keeps redrawing every frame so the opacity timing above advances even without
                // scrolling.
                postInvalidate();
            }
        }
    }

    public void setOnScrollXListener(OnScrollXListener listener) {
        this.listener = listener;
    }

    public interface OnScrollXListener {
        public void onScrollXChanged(int x, boolean toLeft);
    }

}
