/*
 * Builds one horizontal row of store goods cells and fills it from a module's child list. The
 * constructor creates a fixed number of GoodsItem children up front. setData later binds each
 * child module to the child at the same index, pads the cells according to the layout style, hides
 * leftover cells, and logs a row analytics event chosen by the first child's type.
 */
package com.melbera.camera.ui.entrance.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melbera.camera.store.module.StoreOnlineBean;

import defaultpackage.Analytics;
import defaultpackage.StoreItemListener;
import defaultpackage.HomepageManager;
import defaultpackage.ModuleData;

import java.util.List;

public class GoodsContentItem extends LinearLayout {

    private int lineIndex;
    private int layoutStyle;
    private int itemPadding;
    private int displayType;
    private boolean compact;

    StoreItemListener clickListener;

    public GoodsContentItem(Context context, int count, int lineIndex,
                            int layoutStyle, int itemPadding, int displayType, StoreItemListener itemClickListener) {
        super(context);
        this.lineIndex = lineIndex;
        this.layoutStyle = layoutStyle;
        this.itemPadding = itemPadding;
        this.displayType = displayType;
        this.clickListener = itemClickListener;
        // Display types 7 and 3 set compact, which each GoodsItem receives as its showDownload
        // flag, so only those rows get the name, free tag and download controls.
        compact = displayType == 7
                || displayType == 3;
        addItems(context, count, lineIndex, layoutStyle, itemPadding, displayType, itemClickListener);
    }

    public void addItems(Context context, int count, int lineIndex,
                         int layoutStyle, int itemPadding, int displayType, StoreItemListener itemClickListener) {
        for (int i = 0; i < count; i++) {
            // The arguments fill GoodsItem's width, height, itemType and showDownload slots in
            // order, so lineIndex and layoutStyle here become each icon container's pixel width
            // and height.
            GoodsItem item = new GoodsItem(context, lineIndex, layoutStyle,
                    displayType, itemClickListener, compact, 0);
            LayoutParams params = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 不需要间隔
            params.leftMargin = 0;
            params.bottomMargin = 0;

            addView(item, params);
        }
    }

    /**
     * Unpacks a ModuleData into the three-argument overload.
     */
    public void setData(ModuleData moduleData) {
        setData(moduleData.getModule(), moduleData.getLineIndex(), moduleData.getLayoutStyle());
    }

    public void setData(StoreOnlineBean module, int lineIndex, int layoutStyle) {
        List<StoreOnlineBean> beans = module.getChildModules();
        int itemCount = beans.size();
        for (int i = 0; i < itemCount; i++) {
            GoodsItem gi = (GoodsItem) getChildAt(i);
            // Padding splits itemPadding so inner gaps match the outer edges. With itemPadding 10
            // and style 2, cell 0 gets left 10 and right 5, and cell 1 gets left 5 and right 10,
            // so the gap between them is 10. Style 3 gives the middle cell 5 on each side, and any
            // other style leaves padding unchanged.
            switch (layoutStyle) {
                case 1:
                    gi.setPadding(itemPadding, 0, itemPadding, itemPadding);
                    break;
                case 2:
                    if (i == 0) {
                        gi.setPadding(itemPadding, 0, itemPadding / 2, itemPadding);
                    } else if (i == 1) {
                        gi.setPadding(itemPadding / 2, 0, itemPadding, itemPadding);
                    }
                    break;
                case 3:
                    if (i == 0) {
                        gi.setPadding(itemPadding, 0, itemPadding / 2, itemPadding);
                    } else if (i == 1) {
                        gi.setPadding(itemPadding / 2, 0, itemPadding / 2, itemPadding);
                    } else if (i == 2) {
                        gi.setPadding(itemPadding / 2, 0, itemPadding, itemPadding);
                    }
                    break;
            }

            gi.setVisibility(View.VISIBLE);
            gi.bind(beans.get(i), lineIndex, 0);
        }

        // 重置剩余的view
        for (int i = itemCount; i < getChildCount(); i++) {
            GoodsItem gi = (GoodsItem) getChildAt(i);
            gi.setVisibility(View.GONE);
        }
        // Only the first child's type picks the event; with lineIndex 2 and a filter type this
        // logs filter_line_2.
        if (resolveType(beans.get(0)) == 1) {
            Analytics.logEvent("filter" + "_" + "line" + "_" + lineIndex);
        }
        if (resolveType(beans.get(0)) == 3) {
            Analytics.logEvent("sticker" + "_" + "line" + "_" + lineIndex);
        }
    }


    /**
     * Always asks HomepageManager, unlike GoodsItem.resolveType, which switches to
     * StoreDataManager when listMode is not 0.
     */
    public int resolveType(StoreOnlineBean bean) {
        return HomepageManager.getInstance().getType(bean);
    }

}
