/*
 * A RecyclerView with a linear layout, horizontal by default, plus helpers for item spacing,
 * scrolling, item clicks and touch sharing with a sliding parent. A click listener set before any
 * adapter exists is held back and handed over in setAdapter, which then needs the adapter to be an
 * ItemClickAdapter. For the two filter lists picked out by view id, touch dispatch tells the
 * registered parent whether it may intercept. That choice depends on the drag direction and the
 * scroll-to-first-item flag.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melbera.camera.R;

import defaultpackage.ItemClickAdapter;
import defaultpackage.ItemClickHelper;

public class HRecyclerView extends RecyclerView {

    /**
     * X of the previous event seen in dispatchTouchEvent, used to tell the drag direction.
     */
    private float lastTouchX;

    public HRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public HRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public HRecyclerView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(false);
    }

    public void setOrientation(boolean vertical) {
        // Each call builds and installs a new layout manager, replacing the current one.
        LinearLayoutManager llmanager = new LinearLayoutManager(getContext());
        llmanager.setOrientation(vertical ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL);
        setLayoutManager(llmanager);
    }

    public void setSpacing(final int spacing) {
        // Each call adds one more decoration, so offsets from repeated calls add up.
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                final int position = parent.getChildPosition(view);
                final int count = spacing;
                final Adapter adapter = HRecyclerView.this.getAdapter();

                // The first item gets spacing on both sides, later items only on the right, and
                // the last none; e.g. spacing 10 with 3 items gives left/right offsets of 10/10,
                // 0/10 and 0/0.
                if (position == 0) {
                    outRect.set(count, 0, count, 0);
                }  else {
                    outRect.set(0, 0, position == adapter.getItemCount() - 1 ? 0: count, 0);
                }
            }
        });
    }

    public void setSelection(int position) {
        smoothScrollToPosition(position);
    }

    public void setSelectionNoAni(int position) {
        scrollToPosition(position);
    }

    public void setOnItemClickListener(ItemClickHelper listener) {
        // The cast throws ClassCastException if the current adapter is not an ItemClickAdapter.
        ItemClickAdapter adpter = (ItemClickAdapter) getAdapter();
        if (adpter == null) {
            this.pendingClickListener = listener;
        } else {
            adpter.setItemClickListener(listener);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Applies a listener set before any adapter existed, then clears it so it is applied only
        // once; the new adapter must be an ItemClickAdapter.
        if (pendingClickListener != null) {
            ((ItemClickAdapter) adapter).setItemClickListener(pendingClickListener);
            pendingClickListener = null;
        }
    }

    private ItemClickHelper pendingClickListener;

    private boolean scrollToFirstItem;

    public void setScrollToFirstItem(boolean scroll) {
        this.scrollToFirstItem = scroll;
    }

    public boolean getScrollToFirstItem() {
        return this.scrollToFirstItem;
    }

    private ViewGroup slideableParent;

    public void setSlideableParent(ViewGroup slideableParent) {
        this.slideableParent = slideableParent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only these two lists coordinate with the parent; views with any other id dispatch
        // normally.
        if (this.getId() == R.id.filter_category_list || this.getId() == R.id.filter_listview) {
            if (null != slideableParent) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // On down the parent is kept from intercepting, so this list gets the
                        // gesture first.
                        slideableParent.requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // A leftward move keeps the parent blocked. A rightward or zero move
                        // releases the parent only when the flag is set; otherwise the earlier
                        // request stays in force.
                        if (ev.getX() - lastTouchX < 0) {
                            slideableParent.requestDisallowInterceptTouchEvent(true);
                        } else {
                            if (getScrollToFirstItem()) {
                                slideableParent.requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        break;
                }
                // Updated for every event while a parent is set, including up and cancel.
                lastTouchX = ev.getX();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
