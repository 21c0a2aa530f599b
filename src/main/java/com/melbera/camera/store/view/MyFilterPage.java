/*
 * Shows the filter categories from ResourceManager in a drag-sortable list where the user can
 * reorder them, or delete one after confirming. onFinishInflate builds the list and keeps it in
 * the categories field. confirmDelete, the FilterCategoryEvent subscriber and syncOrder all edit
 * that field, then call refreshList to push it to the adapter or show the empty tip. The page is
 * subscribed to EventBus only while attached to a window. saveOrder writes the adapter's order
 * back to ResourceManager and posts a FilterSortEvent, and putDeletedExtras hands the deleted
 * categories to the caller.
 */
package com.melbera.camera.store.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.db.FilterBean;
import com.melbera.camera.db.FilterCategoryBean;
import com.melbera.camera.store.activity.MyFilterActivity;
import com.melbera.camera.store.view.draglistview.DragSortListView;

import defaultpackage.ApkFileUtils;
import defaultpackage.AppContext;
import defaultpackage.ConfirmDialog;
import org.greenrobot.eventbus.EventBus;
import defaultpackage.FilterCategoryEvent;
import defaultpackage.FilterHelper;
import defaultpackage.FilterListAdapter;
import defaultpackage.FilterSortEvent;
import defaultpackage.FontHelper;
import defaultpackage.IntentLauncher;
import defaultpackage.ResourceManager;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class MyFilterPage extends RelativeLayout {
    private FilterListAdapter adapter = null;
    private MyFilterActivity activity;
    /**
     * Set at the end of setupList; syncOrder does nothing until then.
     */
    private boolean loaded = false;

    private List<FilterCategoryBean> categories;

    private DragSortListView listView;
    /**
     * Categories deleted through the dialog on this page. Removals that arrive by event are not
     * recorded here.
     */
    private ArrayList<FilterCategoryBean> deletedCategories = new ArrayList<FilterCategoryBean>();

    /**
     * Reorders by removing the dragged item from the adapter and inserting it again at the drop
     * index.
     */
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            FilterCategoryBean item = adapter.getItem(from);
            adapter.notifyDataSetChanged();
            adapter.remove(item);
            adapter.insert(item, to);
        }
    };

    private DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            adapter.remove(adapter.getItem(which));
        }
    };

    /**
     * Linear below 0.8 (w 0.4 gives 4.0); above it, item count / 0.001, e.g. 8 items give 8000.
     */
    private DragSortListView.DragScrollProfile scrollProfile = new DragSortListView.DragScrollProfile() {
        @Override
        public float getSpeed(float w, long t) {
            return w > 0.8f ? (adapter.getCount()) / 0.001f : 10.0f * w;
        }
    };

    public MyFilterPage(Context context) {
        this(context, null);
    }

    public MyFilterPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyFilterPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context must be a MyFilterActivity, or this cast throws ClassCastException.
        activity = (MyFilterActivity) getContext();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setupList();
    }

    private void setupList() {
        listView = (DragSortListView) findViewById(R.id.filter_my_list_view);
        listView.setDivider(null);
        listView.setDropListener(dropListener);
        listView.setRemoveListener(removeListener);
        listView.setDragScrollProfile(scrollProfile);

        categories = ResourceManager.getInstance().getFilterCategories();

        // Each category gets the icon resource mapped to its id in FilterHelper.categoryIcons; ids
        // with no entry keep the icon they already had.
        for (FilterCategoryBean categoryBean : categories) {
            Object icon = FilterHelper.categoryIcons.get(categoryBean.getCategoryId());
            if (icon != null) {
                categoryBean.setIconResId((Integer) icon);
            }

        }

        if (categories == null || categories.isEmpty()) {
            showLoadFailure();
        }

        // Selecting an item in the adapter only opens the delete confirmation; nothing is removed
        // until the user confirms.
        adapter = new FilterListAdapter(activity, categories, new MyFilterActivity.FilterSelectListener() {
            @Override
            public void onSelect(final FilterCategoryBean filterCategoryBean) {
                confirmDelete(filterCategoryBean);
            }
        }, true);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FilterCategoryBean filterCategoryBean = categories.get(position);
            }
        });
        loaded = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attach and detach, so refreshFilterCategory receives events only
        // while the page is in a window. ThreadMode.MAIN delivers them on the UI thread, where the
        // list and adapter are changed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFilterCategory(FilterCategoryEvent e) {

        // type 111 marks removals posted by this page itself, already applied here
        if (e.type == 111) {
            return;
        }

        // A removal id takes precedence when both ids are set. Only the first category with a
        // matching id is removed, and the list is refreshed even if none matched.
        if (!TextUtils.isEmpty(e.removedCategoryId)) {
            String removedCategoryId = e.removedCategoryId;
            for (Iterator<FilterCategoryBean> iter = categories.iterator(); iter.hasNext(); ) {
                if (iter.next().getCategoryId().equals(removedCategoryId)) {
                    iter.remove();
                    break;
                }
            }
            refreshList();
        } else if (!TextUtils.isEmpty(e.addedCategoryId)) {
            String addedCategoryId = e.addedCategoryId;
            // Added ids are looked up in ResourceManager and appended at the end of the list; an
            // id it cannot find is ignored and no refresh happens.
            FilterCategoryBean addedCategory = ResourceManager.getInstance().findFilterCategory(addedCategoryId);
            if (addedCategory != null) {
                categories.add(addedCategory);
                refreshList();
            }
        }
    }

    public void syncOrder() {
        if (loaded && categories != null && !categories.isEmpty()) {
            // Drops each category that ResourceManager no longer has, using the iterator's remove
            // so items can be deleted during the walk. The refresh runs even when nothing was
            // dropped and shows the empty tip if every category was dropped.
            for (Iterator<FilterCategoryBean> iter = categories.iterator(); iter.hasNext(); ) {
                FilterCategoryBean category = iter.next();

                if (!ResourceManager.getInstance().hasFilterCategory(category.getCategoryId())) {
                    iter.remove();
                }
            }
            refreshList();
        }
    }

    private void showLoadFailure() {
        // Same empty-state switch as the background page, but with the no-more-filters message and
        // FontHelper applied to the tip text.
        listView.setVisibility(View.GONE);
        LinearLayout loadFailedTip = (LinearLayout) findViewById(R.id.filter_store_loading_failure);

        if (loadFailedTip != null) {
            ((ImageView) loadFailedTip.findViewById(R.id.filter_store_loading_failure_img)).setVisibility(View.GONE);
            TextView avatar = (TextView) loadFailedTip.findViewById(R.id.filter_store_loading_tip);
            avatar.setText(activity.getResources().getString(R.string.filter_store_no_more_filtes));
            FontHelper.apply(avatar);
            loadFailedTip.setVisibility(View.VISIBLE);
        }

        final View layout = activity.findViewById(R.id.my_filter_layout);
        layout.setBackgroundColor(this.getResources().getColor(R.color.white));
    }


    private void confirmDelete(final FilterCategoryBean category) {
        final ConfirmDialog.DialogBuilder builder = new ConfirmDialog.DialogBuilder(activity)
                .setTitle(R.string.filter_store_delete_dialog_tip)
                .setMessage(R.string.filter_store_delete_dialog_message);
        builder.setPositiveButton(R.string.filter_store_delete_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Categories for which isDownloadOnGP is true are not deleted here. The dialog
                // only launches a package: URI for the category's package name through
                // IntentLauncher, and the list, ResourceManager and deletedCategories stay
                // unchanged.
                if (category.isDownloadOnGP()) {
                    Uri uri = Uri.parse("package:" + category.getPkgName());
                    IntentLauncher.launch(AppContext.getInstance(), uri);
                } else {
                    // Otherwise each filter's APK file in the category is deleted first. The
                    // category is then removed from ResourceManager and the local list, and
                    // recorded for putDeletedExtras.
                    for (FilterBean bean : ResourceManager.getInstance().findFiltersByCategory(category.getCategoryId())) {
                        ApkFileUtils.delete(bean.getApkUri());
                    }
                    ResourceManager.getInstance().removeFilterCategory(category.getCategoryId());
                    deletedCategories.add(category);
                    categories.remove(category);
                    refreshList();

                    FilterCategoryEvent e = new FilterCategoryEvent();
                    e.removedCategoryId = category.getCategoryId();
                    // Type 111 makes this page's own subscriber skip the event, since the removal
                    // is already applied above; other subscribers still receive the removed id.
                    e.type = 111;
                    EventBus.getDefault().post(e);
                }
            }
        })
                .setNegativeButton(R.string.filter_store_delete_dialog_cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        // FontHelper is applied to the result of show(), after the dialog has been displayed.
        FontHelper.apply(builder.show());
    }


    private void refreshList() {
        // Gives the adapter the edited field list; an emptied list switches the page to the
        // failure tip instead.
        if (categories != null && categories.size() > 0) {
            adapter.setData(categories);
        } else {
            showLoadFailure();
        }
    }

    public void saveOrder() {
        final int count = adapter.getCount();
        // This local list shadows the categories field, so the field keeps its old order. Each
        // adapter item gets its position as local index: order C, A, B stores C=0, A=1, B=2.
        ArrayList<FilterCategoryBean> categories = new ArrayList<FilterCategoryBean>(adapter.getCount());
        FilterCategoryBean category = null;
        for (int i = 0; i < count; i++) {
            category = adapter.getItem(i);

            if (category != null) {
                category.setLocalIndex(i);
            }
            // Items are appended even when null, so the saved list keeps one entry per adapter
            // position.
            categories.add(category);
        }
        // Unlike the background page, the save runs on the calling thread, and FilterSortEvent is
        // posted only after it returns.
        ResourceManager.getInstance().saveFilterCategories(categories);
        EventBus.getDefault().post(new FilterSortEvent());
    }

    public void putDeletedExtras(Intent data) {
        // The extra is added only when something was deleted here, so its absence tells the caller
        // there were no deletions.
        if (deletedCategories != null && deletedCategories.size() > 0) {
            data.putExtra("extra_delete_filter_list", deletedCategories);
        }
    }
}
