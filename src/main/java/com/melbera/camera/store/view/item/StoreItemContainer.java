/*
 * A single list cell that shows one child view, chosen by the bound item's class: a store content
 * grid, a spacer strip or a native ad block. bind picks the type and calls showItemType, which
 * swaps the child only when the type differs from the last one. Each kind of child is built the
 * first time it is needed and then kept in a field for reuse on later rebinds. After the swap,
 * bind pushes the item's data into the current child. The padding and the gap below content are
 * converted from 8dp and 32dp to pixels once, when the cell is created.
 */
package com.melbera.camera.store.view.item;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.b1.b2.b3.ui.view.BaseNativeAdView;
import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.entrance.view.AdItemBean;

import defaultpackage.AdActivityBuilder;
import defaultpackage.BannerItem;
import defaultpackage.NativeAdHolder;
import defaultpackage.ScreenUtils;
import defaultpackage.SpacerItemBean;
import defaultpackage.StoreContentData;
import defaultpackage.StoreItemListener;

import java.util.List;

public class StoreItemContainer extends FrameLayout {
    private int position;
    private StoreItemListener listener;
    private StoreContentItem contentItem;
    private NativeAdHolder adView;
    private View spacerView;
    /**
     * Starts at 0, which matches none of the types 2, 3 or -1, so the first bind always builds and
     * attaches a child.
     */
    private int viewType = 0;
    private int padding = ScreenUtils.dpToPx(8f);
    private int itemGap = ScreenUtils.dpToPx(32f);

    public StoreItemContainer(Context context, int position, StoreItemListener listener) {
        super(context);
        setup(position, listener);
    }

    private void setup(int position, StoreItemListener listener) {
        this.position = position;
        this.listener = listener;
        // Only the left, right and bottom sides get padding; the same padding value is also handed
        // to the content grid for its own item layout.
        setPadding(padding, 0, padding, padding);

    }

    // type: 2 = content, 3 = spacer, -1 = ad
    private void showItemType(BannerItem data, int position, int type) {
        // Children are removed and re-added only on a type change. A rebind with the same type
        // leaves the existing child attached, so bind must still refresh its contents.
        if (viewType != type) {
            removeAllViews();
            viewType = type;
            if (viewType == 2) {
                if (contentItem == null) {
                    // The item width is used as the column count and the item height as the row
                    // count. These only size the grid when it is first created; later changes go
                    // through populate or resizeItems in bind.
                    int columnCount = ((StoreContentData) data).getItemWidth();
                    int rowCount = ((StoreContentData) data).getItemHeight();
                    contentItem = new StoreContentItem(getContext(), position, columnCount, rowCount, padding, listener);
                }
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.bottomMargin = itemGap;
                addView(contentItem, params);
            } else if (viewType == 3) {
                if (spacerView == null) {
                    spacerView = new View(getContext());
                    spacerView.setBackgroundResource(R.color.store_list_view_backgroud);
                }
                addView(spacerView, ViewGroup.LayoutParams.MATCH_PARENT, itemGap);
            } else if (viewType == -1) {
                if (adView == null) {
                    adView = NativeAdHolder.create(LayoutInflater.from(getContext()), R.layout.ad_store_view, null);
                }
                // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT, so the ad fills the
                // width and wraps its height.
                addView(adView.getView(true, true), -1, -2);
            }
        }
    }

    public void bind(BannerItem item, int position) {
        if (item instanceof StoreContentData) {
            showItemType(item, position, 2);
            List<StoreOnlineBean> items = ((StoreContentData) item).getItems();
            int columnCount = ((StoreContentData) item).getItemWidth();
            int rowCount = ((StoreContentData) item).getItemHeight();
            // A new position rebuilds the grid's cells to match items.size(); the same position
            // only resizes the existing cells. The constructor stores the starting position, so a
            // first bind at that same position takes the resize path.
            if (position != this.position) {
                this.position = position;
                contentItem.populate(getContext(), items.size(), columnCount, rowCount, padding, listener);
            } else {
                contentItem.resizeItems(position, columnCount, rowCount, padding);
            }
            contentItem.setData((StoreContentData) item);
        } else if (item instanceof AdItemBean) {
            AdItemBean adItemBean=  (AdItemBean)item;
            showItemType(item, position, -1);
            Intent intent = AdActivityBuilder.build(adItemBean.getAdCacheKey(), adItemBean.get());
            // A null intent means there is no ad to show. The ad view is then hidden but stays
            // attached as the current child, so the cell collapses while keeping type -1.
            if (intent != null) {
                adView.setVisibility(VISIBLE);
                BaseNativeAdView view = adView.getAdView();
                if (view != null) {
                    view.setDefaultImageResource(R.drawable.default_image);
                }
                adView.bindAd(intent);
            } else {
                adView.setVisibility(GONE);
            }
        } else if (item instanceof SpacerItemBean) {
            showItemType(item, position, 3);
            int height = ((SpacerItemBean) item).getHeight();
            // spacerView is never null here, because showItemType with type 3 creates it and
            // attaches it with layout params, so getLayoutParams has a value to edit.
            ViewGroup.LayoutParams lp = spacerView.getLayoutParams();
            // A height of 0 falls back to the 32dp gap; for example, a SpacerItemBean with height
            // 0 gives the same strip as a freshly built spacer.
            if (height != 0) {
                lp.height = height;
            } else {
                lp.height = itemGap;
            }
            spacerView.setLayoutParams(lp);
        }
    }
}
