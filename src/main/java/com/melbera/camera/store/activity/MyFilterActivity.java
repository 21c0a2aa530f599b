/*
 * Shows two pages in a ViewPager, a sticker page and a filter page, with two tabs above that
 * mirror and switch the current page. Both page views are inflated once and kept in an array, so
 * the adapter attaches and detaches the same instances. onResume refreshes both pages each time
 * the screen returns. finish saves both orders, then returns RESULT_OK with the filter page's
 * deleted extras.
 */
package com.melbera.camera.store.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.db.FilterCategoryBean;
import com.melbera.camera.store.view.MyFilterPage;
import com.melbera.camera.store.view.MyStickerPage;

import defaultpackage.FontHelper;

/**
 * The downloaded stickers (page 0) and filters (page 1): reorder them by dragging, delete them.
 * The order is saved when the screen closes; the result lists the deleted filter categories.
 */
public class MyFilterActivity extends XActivity implements View.OnClickListener {
    /**
     * Only the value 1 opens the filter page; a missing extra or any other value, such as 2, opens
     * the sticker page.
     */
    public static final String EXTRA_PAGE = "extra_page";

    /** A category's delete button was tapped. */
    public interface FilterSelectListener {
        void onSelect(FilterCategoryBean category);
    }

    private ViewPager pager;
    private TextView stickerTab;
    private TextView filterTab;
    private MyStickerPage stickerPage;
    private MyFilterPage filterPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_filter);
        findViewById(R.id.filter_store_top_back).setOnClickListener(this);
        TextView title = findViewById(R.id.filter_store_top_name);
        title.setText(R.string.store_my_downloads);
        stickerTab = findViewById(R.id.my_tab_sticker);
        filterTab = findViewById(R.id.my_tab_filter);
        FontHelper.applyFont(title, stickerTab, filterTab);
        stickerTab.setOnClickListener(this);
        filterTab.setOnClickListener(this);

        pager = findViewById(R.id.my_pager);
        LayoutInflater inflater = LayoutInflater.from(this);
        stickerPage = (MyStickerPage) inflater.inflate(R.layout.my_sticker_page, pager, false);
        filterPage = (MyFilterPage) inflater.inflate(R.layout.my_filter_page, pager, false);
        // The index in this array is the pager position: 0 is stickers and 1 is filters, matching
        // selectTab.
        final View[] pages = {stickerPage, filterPage};
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity check is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Keeps the tabs' selected state in step when the user swipes between pages.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        int page = getIntent().getIntExtra(EXTRA_PAGE, 0) == 1 ? 1 : 0;
        pager.setCurrentItem(page, false);
        // The tabs are set directly because no page change is reported when the chosen page is
        // already current, as with page 0.
        selectTab(page);
    }

    private void selectTab(int page) {
        // Exactly one tab is selected for positions 0 and 1.
        stickerTab.setSelected(page == 0);
        filterTab.setSelected(page == 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        stickerPage.refreshInstalled();
        filterPage.syncOrder();
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view is the back button, the only other view given this listener.
        if (v == stickerTab) {
            pager.setCurrentItem(0);
        } else if (v == filterTab) {
            pager.setCurrentItem(1);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Both orders are saved, but only the filter page adds its deletions to the result.
        stickerPage.saveOrder();
        filterPage.saveOrder();
        Intent data = new Intent();
        filterPage.putDeletedExtras(data);
        setResult(RESULT_OK, data);
        super.finish();
    }
}
