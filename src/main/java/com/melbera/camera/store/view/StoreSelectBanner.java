/*
 * Shows a horizontal row of tabs, each inflated from a layout with an icon, a text and a new-flag
 * image. addTab and addTabAt build a TabItem, set its color and add its view with weight 1, so the
 * tabs share the width. Each tab view carries its id as a tag and sends clicks to this banner's
 * onClick, which calls selectTab while clicking is enabled. selectTab resets the previous tab,
 * marks the matching one, hides its new flag and notifies the listener. Colors are read in
 * onFinishInflate, so tabs added before that get color value 0.
 */
package com.melbera.camera.store.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbera.camera.R;

import defaultpackage.FontHelper;

import java.util.ArrayList;

public class StoreSelectBanner extends LinearLayout implements View.OnClickListener {

    public interface OnTabSelectedListener {
        public void onTabSelected(int tabIndex);
    }

    private ArrayList<TabItem> tabs;
    /**
     * -1 means no tab has been selected yet.
     */
    private int currentTabId = -1;
    private TabItem selectedTab;

    private OnTabSelectedListener onItemClickListener;

    private int normalTextColor;
    private int checkedTextColor;

    /**
     * Only blocks clicks from the user. selectTab can still be called directly while it is false.
     */
    private boolean clickable = true;
    public StoreSelectBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public StoreSelectBanner(Context context) {
        this(context, null);
    }

    public StoreSelectBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Resources res = getResources();
        normalTextColor = res.getColor(R.color.store_bottom_banner_text_color);
        checkedTextColor = res.getColor(R.color.store_bottom_banner_checked_text_color);
        setBackgroundDrawable(res.getDrawable(R.drawable.store_bottom_banner_bg));
    }

    public void setOnItemClickListener(OnTabSelectedListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void onClick(View view) {

        if (clickable) {
            Object tag = view.getTag();
            // Only tags set by TabItem, which are Integer tab ids, lead to a selection.
            if (tag instanceof Integer) {
                int tabIndex = (Integer) tag;
                selectTab(tabIndex);

            }
        }
    }

    /**
     * An id that matches no tab clears the previous selection and leaves currentTabId unchanged.
     * The listener fires on every match, including reselecting the current tab.
     */
    public void selectTab(int tabId) {
        if (selectedTab != null) {
            selectedTab.setTextColor(normalTextColor);
            selectedTab.setSelectedState(false);
        }
        for (TabItem item : tabs) {
            if (item.tabId == tabId) {
                selectedTab = item;
                currentTabId = tabId;
                item.setSelectedState(true);
                item.tabNewFlag.setVisibility(View.GONE);
                item.setTextColor(checkedTextColor);
                if (onItemClickListener != null) {
                    onItemClickListener.onTabSelected(currentTabId);
                }
            }
        }
    }

    public int getCurrentTabId() {
        return currentTabId;
    }

    /**
     * Falls back to the first tab before any selection, and to an empty string when there are no
     * tabs.
     */
    public String getCurrentTabText() {
        TabItem item = null;
        if (selectedTab != null) {
            item = selectedTab;
        } else if (tabs != null && tabs.size() > 0) {
            item = tabs.get(0);
        }

        return item != null ? item.getText() : "";
    }

    public void addTab(int tabId, int iconRes, int iconSelectedRes, int text, boolean isNew) {
        addTabAt(tabs != null ? tabs.size() : 0, tabId, iconRes, iconSelectedRes, text, isNew);
    }

    /**
     * index places the tab in the tabs list, which must satisfy 0 ≤ index ≤ size, but addView
     * appends, so the on-screen order follows call order. A tab whose id is already current gets
     * the checked color but not the selected icon.
     */
    public void addTabAt(int index, int tabId, int iconRes, int iconSelectedRes, int text, boolean isNew) {
        if (tabs == null) {
            tabs = new ArrayList<TabItem>();
        }
        TabItem item = new TabItem(tabId, iconRes, iconSelectedRes, text, isNew, this);
        tabs.add(index, item);
        if (currentTabId == tabId) {
            item.setTextColor(checkedTextColor);
        } else {
            item.setTextColor(normalTextColor);
        }
        addView(item.tabView);
        // Layout params come from inflating against this LinearLayout, and weight 1 splits the
        // width evenly between tabs.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item.tabView.getLayoutParams();
        if (params != null) {
            params.weight = 1;
            params.gravity = Gravity.CENTER_VERTICAL;
        }
    }

    class TabItem {
        public final View tabView;
        public final TextView tabText;
        public final ImageView tabIcon;
        public final ImageView tabNewFlag;
        public final int tabId;
        public final boolean hasNewFlag;

        public TabItem(int tabId, int iconRes, int iconSelectedRes, int text, boolean isNew, View.OnClickListener listener) {
            super();
            this.tabId = tabId;
            hasNewFlag = isNew;

            tabView = LayoutInflater.from(StoreSelectBanner.this.getContext())
                    .inflate(R.layout.store_main_bottom_item, StoreSelectBanner.this,
                            false);
            tabIcon = (ImageView) tabView.findViewById(R.id.tab_icon);
            tabText = (TextView) tabView.findViewById(R.id.tab_text);

            FontHelper.applyFont(tabText);
            tabNewFlag = (ImageView) tabView.findViewById(R.id.tab_new_flag);
            // The new flag stays visible until selectTab picks this tab.
            if (isNew) {
                tabNewFlag.setVisibility(View.VISIBLE);
            }

            tabView.setOnClickListener(listener);
            // The id stored as the tag is what onClick reads back to select this tab.
            tabView.setTag(tabId);
            tabText.setText(getResources().getString(text));

        }

        public void setTextColor(int color) {
            tabText.setTextColor(color);
        }

        public void setSelectedState(boolean flag) {
            if (flag) {
                tabIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the text does not shift
                // when the selection changes.
                tabIcon.setVisibility(View.INVISIBLE);
            }
        }

        public String getText() {
            return tabText.getText().toString();
        }

    }

    public void setCanClick(boolean clickable) {
        this.clickable = clickable;
    }

}
