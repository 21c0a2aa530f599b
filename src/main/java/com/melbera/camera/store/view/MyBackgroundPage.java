/*
 * Shows the user's background categories in a drag-sortable list where they can be reordered or
 * deleted. onFinishInflate builds the list from ResourceManager and holds the category named
 * "Color" aside, so it is neither shown nor deletable; saveOrder puts it back in front when the
 * new order is written. A deletion goes through a confirmation dialog that updates
 * ResourceManager, posts a BackgroundDeleteEvent and records the category so the host activity can
 * get it back through putDeletedExtras. When the list runs empty, a failure tip replaces it.
 */
package com.melbera.camera.store.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.db.BackgroundCategoryBean;
import com.melbera.camera.store.activity.MyBackgroundActivity;
import com.melbera.camera.store.view.draglistview.DragSortListView;

import defaultpackage.BackgroundDeleteEvent;
import defaultpackage.BackgroundListAdapter;
import defaultpackage.ConfirmDialog;
import org.greenrobot.eventbus.EventBus;
import defaultpackage.ResourceManager;

import java.util.ArrayList;
import java.util.List;

public class MyBackgroundPage extends RelativeLayout {
    private BackgroundListAdapter adapter = null;
    /**
     * Taken by casting the context in the constructor, so the page must be inflated with a
     * MyBackgroundActivity as its context or the cast throws ClassCastException.
     */
    private MyBackgroundActivity activity;

    private List<BackgroundCategoryBean> backgrounds;
    /**
     * Category held out of the list and restored at position 0 by saveOrder; null when no category
     * is named "Color".
     */
    private BackgroundCategoryBean colorCategory;
    private DragSortListView listView;
    /**
     * Categories deleted through the dialog on this page, in deletion order, returned through
     * putDeletedExtras.
     */
    private ArrayList<BackgroundCategoryBean> deletedBackgrounds = new ArrayList<BackgroundCategoryBean>();

    /**
     * Moves the dragged item by taking it out of the adapter and inserting it again at the drop
     * index.
     */
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            BackgroundCategoryBean item = adapter.getItem(from);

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
     * Drag-scroll speed from the drag's relative position w. Up to 0.8 it rises linearly: w 0.5
     * gives 5.0. Above that it becomes the item count divided by 0.001: with 12 items that is
     * 12000.
     */
    private DragSortListView.DragScrollProfile scrollProfile = new DragSortListView.DragScrollProfile() {
        @Override
        public float getSpeed(float w, long t) {
            return w > 0.8f ? (adapter.getCount()) / 0.001f : 10.0f * w;
        }
    };


    public MyBackgroundPage(Context context) {
        this(context, null);
    }

    public MyBackgroundPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyBackgroundPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (MyBackgroundActivity) getContext();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // setupList runs here because it looks up child views, which exist only once inflation has
        // finished.
        setupList();
    }

    private void setupList() {
        listView = (DragSortListView) findViewById(R.id.filter_my_list_view);
        listView.setDivider(null);
        listView.setDropListener(dropListener);
        listView.setRemoveListener(removeListener);
        listView.setDragScrollProfile(scrollProfile);

        backgrounds = ResourceManager.getInstance().getBackgroundCategories();


        // A missing or empty category list switches the page to the empty tip instead of the list.
        if (backgrounds == null || backgrounds.size() < 1) {
            showLoadFailure();
        }

        // If several categories are named "Color", the last one found is the one held aside.
        for (BackgroundCategoryBean backgroundCategoryBean : backgrounds) {
            if ("Color".equals(backgroundCategoryBean.getName())) {
                colorCategory = backgroundCategoryBean;
            }
        }

        // Taking it out before the adapter is built keeps the Color category out of both
        // reordering and the delete dialog.
        backgrounds.remove(colorCategory);
        adapter = new BackgroundListAdapter(activity, backgrounds, new MyBackgroundActivity.BackgroundSelectListener() {
            @Override
            public void onSelect(final BackgroundCategoryBean backgroundCategoryBean) {
                confirmDelete(backgroundCategoryBean);
            }
        });

        listView.setAdapter(adapter);


    }

    private void showLoadFailure() {
        // Hides the list and shows the failure tip with its image hidden and a no-more-backgrounds
        // message, so the tip reads as an empty state. The host layout's background is then set to
        // white.
        listView.setVisibility(View.GONE);
        LinearLayout loadFailedTip = (LinearLayout) findViewById(R.id.filter_store_loading_failure);

        if (loadFailedTip != null) {
            ((ImageView) loadFailedTip.findViewById(R.id.filter_store_loading_failure_img)).setVisibility(View.GONE);
            TextView avatar = (TextView) loadFailedTip.findViewById(R.id.filter_store_loading_tip);
            avatar.setText(activity.getResources().getString(R.string.filter_store_no_more_backgrounds));
            loadFailedTip.setVisibility(View.VISIBLE);
        }

        final View layout = activity.findViewById(R.id.my_filter_layout);
        layout.setBackgroundColor(this.getResources().getColor(R.color.white));
    }


    private void confirmDelete(final BackgroundCategoryBean category) {
        new ConfirmDialog.DialogBuilder(activity)
            .setTitle(R.string.filter_store_delete_dialog_tip)
            .setMessage(R.string.filter_store_delete_sticker_dialog_background)
            .setPositiveButton(R.string.filter_store_delete_dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The category is removed from ResourceManager before the event goes out.
                    // Afterwards the same category is recorded as deleted, dropped from the local
                    // list and the list is refreshed.
                    ResourceManager.getInstance().removeBackgroundCategory(category.getId());
                    BackgroundDeleteEvent b = new BackgroundDeleteEvent();
                    b.deletedCategoryId = category.getId();
                    EventBus.getDefault().post(b);
                    deletedBackgrounds.add(category);
                    backgrounds.remove(category);
                    refreshList();
                }
            })
            .setNegativeButton(R.string.filter_store_delete_dialog_cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

    }


    private void refreshList() {
        // The adapter gets the current list only while it has items; with nothing left, the
        // failure tip is shown instead.
        if (backgrounds != null && backgrounds.size() > 0) {
            adapter.setData(backgrounds);
        } else {
            showLoadFailure();
        }
    }

    /**
     * Writes each visible position into its category's local index, then puts the Color category,
     * if there is one, back at position 0. Its own index is left as it was.
     */
    public void saveOrder() {
        final int count = adapter.getCount();

        // Positions are copied into a new list on the calling thread, so the background task works
        // only on this copy and not on the adapter. Example: adapter A, B with Color held aside
        // gives A index 0, B index 1 and the saved list Color, A, B.
        final ArrayList<BackgroundCategoryBean> categories = new ArrayList<BackgroundCategoryBean>(adapter.getCount());
        for (int i = 0; i < count; i++) {
            BackgroundCategoryBean category = (BackgroundCategoryBean) adapter.getItem(i);

            if (category != null) {
                category.setLocalIndex(i);
                categories.add(category);
            }
        }

        if (colorCategory != null) {
            categories.add(0, colorCategory);
        }

        // Saving runs off the UI thread. The BackgroundDeleteEvent posted after it has no deleted
        // id set and only signals that the save has finished.
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                ResourceManager.getInstance().replaceBackgroundCategories(categories);
                EventBus.getDefault().post(new BackgroundDeleteEvent());
            }
        });
    }

    public void putDeletedExtras(Intent data) {
        // Nothing is added when no category was deleted, so a missing extra means no deletions.
        if (deletedBackgrounds != null && deletedBackgrounds.size() > 0) {
            data.putExtra("extra_delete_filter_list", deletedBackgrounds);
        }
    }
}
