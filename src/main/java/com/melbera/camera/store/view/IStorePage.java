package com.melbera.camera.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base for store pages. Items are addressed by a String resource id; subclasses define what
 * clearing, reloading and the show, resume and pause callbacks do.
 */
public abstract class IStorePage extends FrameLayout {
    public IStorePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IStorePage(Context context) {
        super(context);
    }

    public IStorePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setItemChecked(String resourceId, boolean checked);

    public abstract void clearContent();

    public abstract void setItemSelected(String resourceId, boolean selected);

    public abstract void releaseResources();

    public abstract void initContent();

    public abstract void showEmptyState();


    public abstract void onPagePaused();

    /**
     * checkedOrUnChecked carries the item's new checked state along with its downloaded count.
     */
    public abstract void updateItem(String resourceId, int downloadedCount, boolean checkedOrUnChecked);

    public abstract void reload();

    public abstract void onPageResumed();

    public abstract void onPageShown();

}
