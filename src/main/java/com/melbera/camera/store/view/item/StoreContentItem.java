/*
 * Holds one row of store cells in a horizontal layout and reuses them from row to row. populate
 * makes sure at least columns StoreItem children exist, sizes and shows the first columns of them,
 * and hides the rest. resizeItems only reapplies sizes. setData binds each cell to the row's item
 * with the same index and logs a row event by content type. Every child is cast to StoreItem, so
 * no other view type may be added.
 */
package com.melbera.camera.store.view.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.melbera.camera.store.module.StoreOnlineBean;

import defaultpackage.Analytics;
import defaultpackage.StoreContentData;
import defaultpackage.StoreItemListener;

import java.util.List;

public class StoreContentItem extends LinearLayout {

    public StoreContentItem(final Context context, int columns, int width, int height, int leftMargin, final StoreItemListener storeItemClickListener) {
        super(context);
        populate(context, columns, width, height, leftMargin, storeItemClickListener);
    }

    /**
     * Walks up to the larger of columns and the current child count. Example: with 4 children and
     * 3 columns, children 0 to 2 are resized, reset and shown, and child 3 is hidden. With 2
     * children and 4 columns, two are reused and two are created.
     */
    public void populate(Context context, int columns, int width, int height, int leftMargin, final StoreItemListener listener){
        final int count = getChildCount();
        if (columns > 0){
            for (int i = 0; i < columns || i < count; i++) {
                if (i < count) {
                    StoreItem storeItem = (StoreItem) this.getChildAt(i);
                    if (i < columns) {
                        storeItem.setIconSize(width, height);
                        LinearLayout.LayoutParams params = (LayoutParams) storeItem.getLayoutParams();
                        params.width = width;
                        // Reused cells wrap their height, while newly created cells below get the
                        // fixed height.
                        params.height = LayoutParams.WRAP_CONTENT;
                        // Only cells after the first get leftMargin, so the row starts flush at
                        // its left edge.
                        if (i != 0) {
                            params.leftMargin = leftMargin;
                        }
                        storeItem.setLayoutParams(params);
                        // The old icon is cleared so a reused cell shows the placeholder until
                        // setData binds the new entry.
                        storeItem.resetIcon();
                        storeItem.setVisibility(VISIBLE);
                    } else {
                        storeItem.setVisibility(GONE);
                    }
                } else {
                    StoreItem storeItem;
                    // A new cell is added without a resetIcon or visibility call, and it has no
                    // data until setData runs.
                    storeItem = new StoreItem(context, width, height, listener);
                    LinearLayout.LayoutParams params = new LayoutParams(width, height);
                    if (i != 0) {
                        params.leftMargin = leftMargin;
                    }
                    this.addView(storeItem, params);
                }
            }
        }
        else{
            // Zero or negative columns hides every existing cell without removing it.
            for (int i = 0; i < count; i++) {
                View view = this.getChildAt(i);
                if (view != null){
                    view.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Applies the new size to every child, hidden or not. It does not change visibility or the
     * icon.
     */
    public void resizeItems(int columns, int width, int height, int leftMargin) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            StoreItem storeItem = (StoreItem) this.getChildAt(i);
            storeItem.setIconSize(width, height);
            LinearLayout.LayoutParams params = (LayoutParams) storeItem.getLayoutParams();
            params.width = width;
            params.height = LayoutParams.WRAP_CONTENT;
            if (i != 0) {
                params.leftMargin = leftMargin;
            }
            storeItem.setLayoutParams(params);
        }
    }

    public void setData(StoreContentData currentRowData) {
        List<StoreOnlineBean> data = currentRowData.getItems();
        int dataSize = data.size();
        int itemSize = getChildCount();
        int line = currentRowData.getRowIndex();

        // Cells beyond the data are hidden. Items beyond the cell count are not shown, because
        // this method adds no cells, so populate must have made enough.
        for (int i = 0; i < itemSize; i++) {
            StoreItem storeItem = (StoreItem) this.getChildAt(i);
            if (i < dataSize) {
                StoreOnlineBean storeOnlineBean = data.get(i);
                storeItem.setVisibility(VISIBLE);
                storeItem.bindData(currentRowData.getContentType(), storeOnlineBean, line);
            } else {
                storeItem.setVisibility(GONE);
            }
        }
        // Content type 1 logs a filter row event and 3 logs a sticker row event; other types log
        // nothing.
        if(currentRowData.getContentType() == 1) {
            Analytics.logEvent("filter_line_" + line);
        } else if (currentRowData.getContentType() == 3) {
            Analytics.logEvent("sticker_line_" + line);
        }
    }
}
