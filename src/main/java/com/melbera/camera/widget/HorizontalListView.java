/*
 * Single-row horizontal list built on AdapterView. Whenever the adapter or its data changes it
 * inflates every item view at once, with no recycling. Each layout places the items side by side,
 * shifted left by scrollOffset. Drags move that offset within bounds, and a tap is matched to the
 * child under the finger and reported as an item click.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that lays its adapter's items out in one row and scrolls them sideways; a tap on an item
 * reaches the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Pixels scrolled from the left edge, kept between 0 and contentWidth minus the view width.
     */
    private int scrollOffset;
    /**
     * Total width of all children, measured in the last onLayout; scrollBy uses it for its bound.
     */
    private int contentWidth;
    private final GestureDetector gestureDetector;
    /**
     * Any change or invalidation of the data rebuilds every child from the adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claims the down event; without this the detector would get no later events to
                // report scrolls or taps.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which raises the offset and
                // reveals items further right.
                scrollBy((int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        // Every adapter item is a child in order, so the child index is also the
                        // adapter position.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // The old adapter stops reporting to this view, so it cannot trigger a rebuild
            // afterwards.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reset();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Has no effect; this list keeps no selection.
     */
    @Override
    public void setSelection(int position) {
    }

    private void reset() {
        // Every child is thrown away and all items are inflated again, so each rebuild costs one
        // getView per item.
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // Items without their own params default to their content's width and the full
                    // height of the list.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // Adding in layout skips the extra layout request for each child; one request
                // follows at the end.
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
    }

    private void scrollBy(int dx) {
        int max = Math.max(0, contentWidth - getWidth());
        // Clamped to [0, max]. With 300 px of content in a 200 px view, max is 100, so scrolling
        // 150 from an offset of 0 stops at 100.
        scrollOffset = Math.max(0, Math.min(max, scrollOffset + dx));
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children that do not fill the height may be at most as tall as the list.
        int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // A fixed width is used exactly. Any other width, such as WRAP_CONTENT or
            // MATCH_PARENT, is measured unbounded so the child takes its natural width.
            int childWidth = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidth, params.height == LayoutParams.MATCH_PARENT
                    ? MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY) : childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children start left of the view by the offset, so scrolling moves them without changing
        // scrollX.
        int x = -scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // x ends at the total width minus the offset: three 100 px items at offset 50 end at 250,
        // giving a contentWidth of 300.
        contentWidth = x + scrollOffset;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling goes through the gesture detector.
        return gestureDetector.onTouchEvent(event);
    }
}
