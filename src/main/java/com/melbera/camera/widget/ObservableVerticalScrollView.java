/*
 * ScrollView that calls a single optional listener after each change of scroll position. The
 * listener gets the new and old offsets.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll change to a listener.
 */
public class ObservableVerticalScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(ScrollView scrollView, int l, int t, int oldL, int oldT);
    }

    private OnScrollChangedListener onScrollChangedListener;

    public ObservableVerticalScrollView(Context context) {
        super(context);
    }

    public ObservableVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The platform handling runs first, so the listener sees the view already at its new
        // position.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            // l and t are the new horizontal and vertical offsets; oldl and oldt are the ones
            // before the change.
            onScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
