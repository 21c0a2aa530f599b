/*
 * Builds the item list for a store page that shows more items from one section, in one of two
 * modes chosen by the constructor used. renderData first ends the loading indicator, then shows
 * the empty state or lays items out as two-column rows of square cells in a new StoreListAdapter
 * on listView. The moduleId constructor leaves paramValue at 0, so updateList shows the children
 * of the child module with that id. A positive paramValue makes loadAdFlow gather matching items
 * from every type-2 module instead.
 */
package com.melbera.camera.store.view;

import android.content.Context;
import android.text.TextUtils;

import com.melbera.camera.store.module.StoreOnlineBean;

import defaultpackage.StoreContentData;
import defaultpackage.SpacerItemBean;
import defaultpackage.StoreItemListener;
import defaultpackage.BannerItem;
import defaultpackage.ScreenUtils;
import defaultpackage.RefreshCallback2;
import defaultpackage.DensityUtil;
import defaultpackage.StoreListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StoreMorePage extends StorePage {
    /**
     * Id of the single child module whose children updateList shows; stays null when the int-param
     * constructor is used.
     */
    private String moduleId;
    /**
     * Param value items must match in loadAdFlow; values of 0 or less send renderData to
     * updateList.
     */
    private int paramValue;

    public StoreMorePage(Context context, StoreItemListener storeItemListener, RefreshCallback2 refreshCallback2, String str, int i) {
        super(context, storeItemListener, refreshCallback2, i);
        this.moduleId = str;
    }

    public StoreMorePage(Context context, StoreItemListener storeItemListener, RefreshCallback2 refreshCallback2, int i, int i2) {
        super(context, storeItemListener, refreshCallback2, i2);
        this.paramValue = i;
    }

    @Override
    protected void renderData() {
        // A refresh hides the main loading view, while a page load hides only the footer one.
        if (this.refreshing) {
            hideLoading();
        } else {
            hideFooterLoading();
        }
        if (this.module == null) {
            showEmptyState();
        } else if (this.paramValue > 0) {
            loadAdFlow();
        } else {
            updateList();
        }
    }

    private void updateList() {
        int start = 0;
        ArrayList<StoreOnlineBean> childModules = this.module.getChildModules();
        ArrayList<BannerItem> arrayList = new ArrayList<>();
        // With no child modules the method returns before touching datas, the adapter or the shown
        // state.
        if (childModules == null || childModules.size() <= 0) {
            return;
        }
        int margin = ScreenUtils.dpToPx(8.0f);
        // Only the first child whose id equals moduleId is used, because the loop breaks after it;
        // a match whose type is not 2 adds nothing, so the list ends empty and showError runs.
        for (StoreOnlineBean next : childModules) {
            if (!TextUtils.equals(next.getId(), this.moduleId)) {
                continue;
            }
            if (next.getType() == 2) {
                SpacerItemBean spacerItemBean = new SpacerItemBean();
                spacerItemBean.setHeight(DensityUtil.dpToPx(getContext(), 10.0f));
                arrayList.add(spacerItemBean);
                // Two square cells share the width left after three margins; for example a 1080 px
                // screen with a 24 px margin gives (1080 - 72) / 2 = 504 px per cell.
                int i3 = (ScreenUtils.screenWidth - (margin * 3)) / 2;
                ArrayList<StoreOnlineBean> children = next.getChildModules();
                // Row count is the child count divided by two, rounded up: 5 children give 3 rows
                // covering [0,2), [2,4) and [4,5).
                int size = children.size() / 2;
                if (children.size() % 2 != 0) {
                    size++;
                }
                // With no children one row is still looped, but start < end fails, so only the
                // spacer is added and the list is still shown.
                if (size == 0) {
                    size = 1;
                }
                // two items per row
                for (int i4 = 0; i4 < size; i4++) {
                    int end = start + 2;
                    if (end > children.size()) {
                        end = children.size();
                    }
                    if (start < end) {
                        List<StoreOnlineBean> subList = children.subList(start, end);
                        StoreContentData storeContentData = new StoreContentData(subList);
                        storeContentData.setSpanCount(2);
                        storeContentData.setItemWidth(i3);
                        storeContentData.setItemHeight(i3);
                        // Row indexes are 1-based.
                        storeContentData.setRowIndex(i4 + 1);
                        // The content type follows the module name; any other name leaves it at
                        // StoreContentData's default.
                        if (TextUtils.equals(this.module.getName(), "filter")) {
                            storeContentData.setContentType(1);
                        } else if (TextUtils.equals(this.module.getName(), "sticker")) {
                            storeContentData.setContentType(3);
                        } else if (TextUtils.equals(this.module.getName(), "template")) {
                            storeContentData.setContentType(7);
                        }
                        arrayList.add(storeContentData);
                        start += 2;
                    }
                }
            }
            break;
        }
        this.datas = arrayList;
        StoreListAdapter adapter = new StoreListAdapter(this.activity, this.datas, 3, this.callback);
        adapter.setData(this.datas);
        this.listView.setAdapter(adapter);
        if (this.datas.size() == 0) {
            showError();
        } else {
            showList();
        }
    }

    private void loadAdFlow() {
        ArrayList<StoreOnlineBean> childModules = this.module.getChildModules();
        ArrayList<BannerItem> arrayList = new ArrayList<>();
        if (childModules == null || childModules.size() <= 0) {
            return;
        }
        // The list holds one synthetic bean that collects every matching item, so the layout loop
        // below runs once.
        ArrayList<StoreOnlineBean> arrayList2 = new ArrayList<>();
        StoreOnlineBean storeOnlineBean = new StoreOnlineBean();
        storeOnlineBean.setChildModules(new ArrayList<>());
        arrayList2.add(storeOnlineBean);
        for (StoreOnlineBean next : childModules) {
            if (next.getType() == 2) {
                for (StoreOnlineBean storeOnlineBean2 : next.getChildModules()) {
                    // A param that is not an integer throws NumberFormatException, which the catch
                    // swallows so that item is skipped.
                    if (!TextUtils.isEmpty(storeOnlineBean2.getParam())) {
                        try {
                            if (Integer.valueOf(storeOnlineBean2.getParam()).intValue() == this.paramValue) {
                                // add only if no collected item has the same package name
                                Iterator<StoreOnlineBean> it2 = storeOnlineBean.getChildModules().iterator();
                                // Linear scan for an item with the same package name; the first
                                // item seen for a package is kept and later ones are dropped.
                                while (true) {
                                    if (it2.hasNext()) {
                                        if (it2.next().getPkgName().equals(storeOnlineBean2.getPkgName())) {
                                            break;
                                        }
                                    } else {
                                        storeOnlineBean.getChildModules().add(storeOnlineBean2);
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        int rowCount = 0;
        for (StoreOnlineBean next2 : arrayList2) {
            int margin = ScreenUtils.dpToPx(8.0f);
            SpacerItemBean spacerItemBean = new SpacerItemBean();
            spacerItemBean.setHeight(DensityUtil.dpToPx(getContext(), 10.0f));
            arrayList.add(spacerItemBean);
            int i3 = (ScreenUtils.screenWidth - (margin * 3)) / 2;
            ArrayList<StoreOnlineBean> children = next2.getChildModules();
            int size2 = children.size() / 2;
            if (children.size() % 2 != 0) {
                size2++;
            }
            // Same rounding-up as in updateList, with at least one row.
            int rows = size2 == 0 ? 1 : size2;
            int start = 0;
            // two items per row
            for (int i6 = 0; i6 < rows; i6++) {
                int end = start + 2;
                if (end > children.size()) {
                    end = children.size();
                }
                if (start < end) {
                    List<StoreOnlineBean> subList = children.subList(start, end);
                    StoreContentData storeContentData = new StoreContentData(subList);
                    storeContentData.setSpanCount(2);
                    storeContentData.setItemWidth(i3);
                    storeContentData.setItemHeight(i3);
                    // rowCount keeps counting across groups, so row indexes stay 1-based and
                    // unique over the whole list.
                    storeContentData.setRowIndex(rowCount + 1);
                    if (TextUtils.equals(this.module.getName(), "filter")) {
                        storeContentData.setContentType(1);
                    } else if (TextUtils.equals(this.module.getName(), "sticker")) {
                        storeContentData.setContentType(3);
                    } else if (TextUtils.equals(this.module.getName(), "template")) {
                        storeContentData.setContentType(7);
                    }
                    arrayList.add(storeContentData);
                    start += 2;
                }
                // Incremented even when no row was added, which happens only for an empty group.
                rowCount++;
            }
        }
        this.datas = arrayList;
        // The same datas list is passed to the constructor and again through setData before the
        // adapter is set on listView.
        StoreListAdapter adapter = new StoreListAdapter(this.activity, this.datas, 3, this.callback);
        adapter.setData(this.datas);
        this.listView.setAdapter(adapter);
        if (this.datas.size() == 0) {
            showError();
        } else {
            showList();
        }
    }
}
