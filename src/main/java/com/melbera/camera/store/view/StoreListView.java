/*
 * Provides a RecyclerView-based list that keeps an optional load listener and clears it when
 * detached.
 */
package com.melbera.camera.store.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.melbera.camera.widget.EmbedRecyclerView;

/**
 * 本地 自定义列表控件
 *
 */

public class StoreListView extends EmbedRecyclerView {

    private OnLoadListener loadListener;

    public StoreListView(Context context) {
        this(context, null);
    }

    public StoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListener();
    }

    public void initListener() {

    }

    /**
     * The empty body means a listener passed here is never handed to RecyclerView.
     */
    @Override
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {

    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the load listener once the list leaves the window.
        setOnLoadListener(null);
        setOnScrollListener(null);
    }

    public interface OnLoadListener {
    }

}
