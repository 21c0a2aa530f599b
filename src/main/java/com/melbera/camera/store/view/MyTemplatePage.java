/*
 * Lists the locally stored magazine templates in a drag-sortable view, with a delete button on
 * each row and an empty-state panel. A background task checks every visible magazine record
 * against its APK file, removes records whose file is gone, and hands the rest to the adapter on
 * the main thread. Dragging reorders only the adapter; persistOrder writes that order to
 * ResourceManager. A confirmed delete clears the record, the file and package data before posting
 * a StoreEvent.
 */
package com.melbera.camera.store.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.db.MagazineBean;
import com.melbera.camera.store.view.draglistview.DragSortListView;
import com.melbera.camera.util.AsyncTask;

import defaultpackage.ApkFileUtils;
import defaultpackage.ConfirmDialog;
import org.greenrobot.eventbus.EventBus;
import defaultpackage.MagazineAdapter2;
import defaultpackage.PackageCleaner;
import defaultpackage.ResourceManager;
import defaultpackage.StoreEvent;

import java.util.ArrayList;
import java.util.List;

public class MyTemplatePage extends RelativeLayout {
    private Context context;
    /**
     * Null until the first load completes; holds a copy of the loaded list kept alongside the
     * adapter's list.
     */
    private List<MagazineBean> magazines;
    private MagazineAdapter2 adapter;
    private DragSortListView listView;
    private LinearLayout loadingFailureView;
    public MyTemplatePage(Context context) {
        this(context, null);
    }

    public MyTemplatePage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTemplatePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    protected void initViews() {
        listView = findViewById(R.id.sticker_my_list_view);
        loadingFailureView = findViewById(R.id.filter_store_loading_failure);
        // Turns the loading-failure panel into a "no templates" message by hiding its icon and
        // changing the tip text.
        if(loadingFailureView != null){
            ImageView refreshIcon = loadingFailureView.findViewById(R.id.filter_store_loading_failure_img);
            refreshIcon.setVisibility(View.GONE);
            TextView refreshText = loadingFailureView.findViewById(R.id.filter_store_loading_tip);
            refreshText.setText(context.getResources().getString(R.string.no_more_template));
        }
        listView.setDivider(null);
        listView.setDropListener(dropListener);
        listView.setRemoveListener(removeListener);
        listView.setDragScrollProfile(dragScrollProfile);
        // Row taps are ignored; rows respond only to dragging and to their delete button.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // This is the page's only load; after it, the list changes only through dragging and
        // deletion, since the page subscribes to no events.
        getDataTask().executeOnExecutor(AsyncTask.DATABASE_THREAD_EXECUTOR);
    }

    private AsyncTask<Void, Void, ArrayList<MagazineBean>> getDataTask(){
        return new AsyncTask<Void, Void, ArrayList<MagazineBean>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Hides the empty panel while the task runs.
                setEmptyState(false);
            }

            @Override
            protected ArrayList<MagazineBean> doInBackground(Void... voids) {
                return loadMagazines();
            }

            @Override
            protected void onPostExecute(ArrayList<MagazineBean> icons) {
                showMagazines(icons);
            }

            // Runs on the database executor. A record is kept only if a file exists at its APK
            // path; otherwise the record is deleted from the database. Example: records A, B and C
            // where only B's file is missing yield [A, C], and B is removed.
            protected ArrayList<MagazineBean> loadMagazines() {
                ArrayList<MagazineBean> result = new ArrayList<>();
                ArrayList<MagazineBean> localMagazines = ResourceManager.getInstance().getVisibleMagazines(false);
                int amount = localMagazines.size();
                for (int i = 0; i < amount; i++) {
                    MagazineBean extra = localMagazines.get(i);
                    String pkgName = extra.getPackageName();
                    if(ApkFileUtils.exists(extra.getApkUrl())){
                        result.add(extra);
                    }else{
                        ResourceManager.getInstance().removeMagazine(pkgName);
                    }
                }
                return result;
            }

            // The adapter receives the templates list itself, while magazines is a separate copy;
            // deletions remove the entry from both.
            protected void showMagazines(ArrayList<MagazineBean> templates) {
                super.onPostExecute(templates);
                magazines = new ArrayList<>();
                magazines.addAll(templates);
                if(templates.size() > 0){
                    setEmptyState(false);
                    if (adapter == null) {
                        adapter = new MagazineAdapter2(context, templates, new MagazineAdapter2.MagazineAdapterListener() {
                            @Override
                            public void onDeleteClick(int position) {
                                confirmDelete(adapter.getMagazine(position));
                            }
                        });
                        listView.setAdapter(adapter);
                    } else{
                        adapter.updateData(templates);
                    }
                }else{
                    // An existing adapter is given the empty list as well as the panel being
                    // shown.
                    if(adapter != null) adapter.updateData(templates);
                    setEmptyState(true);
                }
            }
        };
    }

    private void setEmptyState(boolean emptyState){
        if(emptyState){
            listView.setVisibility(View.GONE);
            loadingFailureView.setVisibility(View.VISIBLE);
        }else{
            listView.setVisibility(View.VISIBLE);
            loadingFailureView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores each adapter position as that template's local index, replaces the saved magazines
     * with the list, then posts StoreEvent(1). Example: [T2, T1] after a drag stores T2 at 0 and
     * T1 at 1. A null entry from getMagazine is still added to the list, without an index.
     */
    public void persistOrder() {
        if (adapter == null) return;

        int amount = adapter.getCount();
        ArrayList<MagazineBean> removes = new ArrayList<>();
        for (int i = 0; i < amount; i++) {
            MagazineBean icon = adapter.getMagazine(i);
            if(icon != null){
                icon.setLocalIndex(i);
            }
            removes.add(icon);
        }

        ResourceManager.getInstance().replaceMagazines(removes);
        EventBus.getDefault().post(new StoreEvent(1));
    }

    //==================  交互  ===================================

    private DragSortListView.DragScrollProfile dragScrollProfile = new DragSortListView.DragScrollProfile() {
        @Override
        public float getSpeed(float w, long t) {
            // Above w = 0.8, the speed is the row count × 1000, so 12 rows give 12000; otherwise
            // it is 10 × w, so w = 0.3 gives 3.
            if (w > 0.8f) {
                // Traverse all views in a millisecond
                return ((float) adapter.getCount()) / 0.001f;
            }
            return 10.0f * w;
        }
    };

    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Removes the row and then inserts it at the target index: [A, B, C] from 2 to 0 gives
            // [A, B] and then [C, A, B]. Nothing is persisted until persistOrder runs.
            MagazineBean icon = adapter.getMagazine(from);
            adapter.remove(icon);
            adapter.insert(icon, to);
            adapter.notifyDataSetChanged();
        }
    };

    private DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            // Only the adapter loses the row; the database record and the APK file stay.
            adapter.remove(adapter.getMagazine(which));
        }
    };

    private void confirmDelete(final MagazineBean bean) {
        ConfirmDialog.DialogBuilder builder = new ConfirmDialog.DialogBuilder(context)
                .setTitle(R.string.filter_store_delete_dialog_tip)
                .setMessage(R.string.filter_store_delete_template_dialog_message)
                .setPositiveButton(R.string.filter_store_delete_dialog_ok, new DialogInterface.OnClickListener() {
                    // The deletion runs before the StoreEvent(3) post, so listeners find the
                    // record already removed from ResourceManager.
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteTemplate(bean);
                        EventBus.getDefault().post(new StoreEvent(3, bean.getPackageName()));
                    }
                }).setNegativeButton(R.string.filter_store_delete_dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * The record, the APK file and package data are cleared first, then the entry is removed from
     * both magazines and the adapter, which hold separate lists.
     */
    private void deleteTemplate(MagazineBean template) {
        if (template != null) {
            ResourceManager.getInstance().removeMagazine(template.getPackageName());
            ApkFileUtils.delete(template.getApkUrl());
            PackageCleaner.clean(getContext(), template.getPackageName());
        }

        if (magazines != null && adapter != null) {
            magazines.remove(template);
            adapter.remove(template);
            adapter.notifyDataSetChanged();
        }
    }
}
