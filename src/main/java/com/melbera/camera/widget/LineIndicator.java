/*
 * A horizontal line with a round cursor that marks one of several pages and can be dragged or
 * tapped to choose a page. The track runs from 0 to the view width minus the cursor diameter and
 * is split into pageCount - 1 equal steps. Touches snap the cursor down to a step and report the
 * page to a listener. Drags reach moveCursorTo through a GestureDetector, while the release is
 * handled directly. setPageCount has to be called before the view is sized, since the step is
 * computed only in onSizeChanged.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.melbera.camera.R;

import defaultpackage.AppContext;
import defaultpackage.DensityUtil;

/**
 * 带滑动游标的线条指示器
 *
 */
public class LineIndicator extends View {
    /**
     * Range of cursorX, which is the cursor's left edge; the circle's centre lies one radius to
     * its right.
     */
    private float trackLength;
    private float cursorX;
    private float viewHeight;
    private float viewWidth;
    // 绘制游标的圆半径
    private float radius;
    private int pageCount;
    private int currentPage;
    /**
     * Pixels per page along the track.
     */
    private float pageStep;
    private Paint paint;
    // 游标的颜色
    private int cursorColor = AppContext.getContext().getResources().getColor(R.color.indicator_cursor_color);
    // 底部线条的颜色
    private int lineColor = AppContext.getContext().getResources().getColor(R.color.indicator_line_color);

    /**
     * Only stored and returned here; drawing and touch handling do not use it.
     */
    private String pkgName;

    private GestureDetector gestureDetector;
    private GestureListener gestureListener;
    private OnPageChangeListener pageChangeListener;
    // 是否正在被拖拽
    private boolean dragging = false;

    public LineIndicator(Context context) {
        this(context, null);
    }

    public LineIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        radius = DensityUtil.dipToPx(AppContext.getContext(), 3);
        init(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        trackLength = viewWidth - radius * 2.0f;
        // E.g. width 206 px, radius 3 and 5 pages give a track of 200 and a step of 50, so page 2
        // puts the cursor at 100.
        pageStep = trackLength / (pageCount - 1);
        cursorX = (float) currentPage * pageStep;
    }

    private void init(Context context) {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.FILL);

        //设置手势识别器
        gestureListener = new GestureListener();
        gestureDetector = new GestureDetector(context, gestureListener);

        currentPage = 0;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 底部线条
        this.paint.setColor(lineColor);
        canvas.drawLine(0, this.viewHeight / 2.0f, this.viewWidth, this.viewHeight / 2.0f, this.paint);
        // 滑动的游标
        this.paint.setColor(cursorColor);
        canvas.drawCircle(this.cursorX + this.radius, this.viewHeight / 2.0f, radius, this.paint);
    }

    public void setColors(int cursorColor, int lineColor) {
        this.cursorColor = cursorColor;
        this.lineColor = lineColor;
    }

    private void moveCursorTo(float x) {
        // Snaps down to the step at or before x, e.g. step 50 and x 137 give 100 and page 2;
        // negative x and x past the track are clamped to the ends.
        this.cursorX = x - x % pageStep;
        if (cursorX < 0.0f) {
            this.cursorX = 0;
        }
        if (cursorX > trackLength) {
            this.cursorX = trackLength;
        }
        this.currentPage = (int) (this.cursorX / pageStep);

        invalidate();

        // Fires on every snap, including repeated snaps to the same page during one drag.
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageSelected(this.currentPage);
        }
    }

    /**
     * Moves the cursor without notifying the listener, using the step from the last size change.
     */
    public void jumpToPage(int page) {
        this.currentPage = page;
        this.cursorX = this.currentPage * this.pageStep;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        // The release snaps the cursor and ends the drag here; all other events go to the gesture
        // detector, so a tap without movement still selects a page on release.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            moveCursorTo(event.getX());
            dragging = false;
            ret = true;
        } else {
            ret = gestureDetector.onTouchEvent(event);
        }
        return ret;
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            moveCursorTo(e2.getX());
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown is what lets the detector go on to report scrolls.
            dragging = true;
            return true;
        }
    }

    /**
     * True from a touch down until the matching release.
     */
    public boolean getDragging() {
        return this.dragging;
    }

    public interface OnPageChangeListener {
        public void onPageSelected(int section);
    }

    public void setOnPageChangeListener(OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * Only stores the page; the cursor moves at the next size change or jumpToPage call.
     */
    public void setCurrentPage(int currentPage){
        this.currentPage=currentPage;
    }
}
