/*
 * Delegates every layout pass to LinearLayoutManager and catches only IndexOutOfBoundsException
 * from it, so that one error ends the pass quietly while any other exception still propagates.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A LinearLayoutManager that survives the adapter's data changing under a layout pass: the
 * layout is skipped then, and the next pass lays out the new data.
 */
public class RecyclerViewLinearLayoutManager extends LinearLayoutManager {

    public RecyclerViewLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Nothing is logged or retried on the caught error; the pass simply returns.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // the data changed during this pass
        }
    }
}
