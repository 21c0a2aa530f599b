/*
 * Shows the user's locally stored sticker packs as a drag-sortable list with a delete button on
 * each row, and an empty-state panel when there are none. After inflation the views are wired up
 * and a background task reads the sticker records from ResourceManager, drops stale ones, and
 * fills the stickers list and adapter on the main thread. EventBus events keep the list in step
 * with packs added or removed elsewhere. saveOrder writes the dragged order back, and a confirmed
 * delete removes the record, the zip file and package data together.
 */
package com.melbera.camera.store.view;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.db.ExtraBean;
import com.melbera.camera.store.module.PackageReceiver;
import com.melbera.camera.store.view.draglistview.DragSortListView;
import com.melbera.camera.util.AsyncTask;

import defaultpackage.ApkFileUtils;
import defaultpackage.AppContext;
import defaultpackage.ConfirmDialog;
import org.greenrobot.eventbus.EventBus;
import defaultpackage.FontHelper;
import defaultpackage.IntentLauncher;
import defaultpackage.LocalStickerInfo;
import defaultpackage.PackageCleaner;
import defaultpackage.ResourceManager;
import defaultpackage.StickerAdapter;
import defaultpackage.StickerEvent;
import defaultpackage.StickerInfo;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class MyStickerPage extends RelativeLayout {
    /**
     * Kept from the constructor for resource lookups, the adapter and dialogs.
     */
    private Context context;
    /**
     * Null until the first load completes, so refreshSticker and refreshInstalled test for that
     * before touching it; the same list object is handed to the adapter when the adapter is first
     * created.
     */
    private List<StickerInfo> stickers ;
    private StickerAdapter adapter;
    private DragSortListView listView;

    /**
     * Set as soon as the first load is started in initViews, not when it finishes, so
     * refreshInstalled can still see stickers as null and must check that separately.
     */
    private boolean loaded = false;
    private LinearLayout loadingFailureView;

    public MyStickerPage(Context context) {
        this(context, null);
    }

    public MyStickerPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors delegate here, so context is set whichever
     * constructor the inflater uses.
     */
    public MyStickerPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation, so the lookups in initViews must wait until this
        // point.
        initViews();
    }

    protected void initViews() {
        listView = findViewById(R.id.sticker_my_list_view);
        loadingFailureView = findViewById(R.id.filter_store_loading_failure);
        // Hides the retry icon and replaces the tip text, turning the loading-failure panel into a
        // "no stickers" message.
        if(loadingFailureView != null){
            ImageView refreshIcon = loadingFailureView.findViewById(R.id.filter_store_loading_failure_img);
            refreshIcon.setVisibility(View.GONE);
            TextView refreshText = loadingFailureView.findViewById(R.id.filter_store_loading_tip);
            FontHelper.apply(refreshText);
            refreshText.setText(context.getResources().getString(R.string.no_more_stickers));
        }
        listView.setDivider(null);
        listView.setDropListener(dropListener);
        listView.setRemoveListener(removeListener);
        listView.setDragScrollProfile(dragScrollProfile);
        // Row taps do nothing; rows respond only to dragging and to the adapter's delete button.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // The database is read off the main thread, and results come back through onPostExecute.
        getDataTask().executeOnExecutor(AsyncTask.DATABASE_THREAD_EXECUTOR);
        loaded = true;
    }

    private AsyncTask<Void, Void, ArrayList<StickerInfo>> getDataTask(){
        return new AsyncTask<Void, Void, ArrayList<StickerInfo>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Keeps the empty panel hidden while the task runs, until the result is known.
                setEmptyState(false);
            }

            @Override
            protected ArrayList<StickerInfo> doInBackground(Void... params) {
                return loadStickers();
            }

            @Override
            protected void onPostExecute(ArrayList<StickerInfo> icons) {
                showStickers(icons);
            }

            // Runs on the database executor, keeps the stored record order and skips records of
            // any other resource type. Example: sticker records A, B and C, where B came from GP
            // but its app is no longer installed and C reports isAvailable() false, yield [A], and
            // B and C are deleted from the database as a side effect.
            protected ArrayList<StickerInfo> loadStickers() {
                ArrayList<StickerInfo> result = new ArrayList<>();
                ArrayList<ExtraBean> extras = ResourceManager.getInstance().getAllExtras();
                int amount = extras.size();
                for (int i = 0; i < amount; i++) {
                    ExtraBean extra = extras.get(i);
                    String pkgName = extra.getPkgName();
                    // resource type 1 marks stickers
                    if (!extra.isResType(1)) continue;
                    LocalStickerInfo icon = new LocalStickerInfo(context, pkgName, extra.getZipPath(), true, extra.isDownloadOnGP(), extra.getVersion());
                    // A GP pack whose app is gone is removed from the database rather than shown.
                    if(extra.isDownloadOnGP() && !PackageReceiver.isInstalled(pkgName)){
                        ResourceManager.getInstance().removeExtraOfType(icon.getPkgName(), 1);
                    }else if(icon.isAvailable()){
                        result.add(icon);
                    }else{
                        ResourceManager.getInstance().removeExtraOfType(icon.getPkgName(), 1);
                    }
                }

                return result;
            }

            // Copies the result into a fresh list on every load. The adapter is built only once,
            // and later loads just push the new list into it.
            protected void showStickers(ArrayList<StickerInfo> icons) {
                super.onPostExecute(icons);
                stickers = new ArrayList<>();
                stickers.addAll(icons);
                if(stickers.size() > 0){
                    setEmptyState(false);
                    if (adapter == null) {
                        adapter = new StickerAdapter(context, stickers, new StickerAdapter.StickerAdapterListener() {
                            @Override
                            public void onDeleteClick(int position) {
                                confirmDelete((StickerInfo) adapter.getSticker(position));
                            }
                        });
                        listView.setAdapter(adapter);
                    } else{
                        adapter.updateData(stickers);
                    }
                }else{
                    // An adapter left from an earlier load is given the empty list, so it does not
                    // keep old rows behind the empty panel.
                    if(adapter != null) adapter.updateData(stickers);
                    setEmptyState(true);
                }
            }
        };
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The subscription lasts only while the page is attached, matching the unregister in
        // onDetachedFromWindow, so the bus holds no reference to a detached page.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the list and adapter can be changed directly. Type 3
     * removes a pack by package name and type 1 adds one; events of any other type are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSticker(StickerEvent event){
        // events posted by this page itself carry source 111
        if(event.source == 111){
            return;
        }
        String pkgName = event.pkgName;
        if(event.type == 3) {
            // Before the load has finished there is no list yet; the load reads the database as
            // it is then.
            if(stickers == null) return;
            // Only the first entry with a matching package name is removed.
            Iterator<StickerInfo> stikerItr = stickers.iterator();
            while(stikerItr.hasNext()){
                StickerInfo icon = stikerItr.next();
                String iconPkg = icon.getPkgName();
                if(iconPkg.equals(pkgName)){
                    stikerItr.remove();
                    break;
                }
            }
            if(stickers.isEmpty()){
                setEmptyState(true);
            }else{
                adapter.updateData(stickers);
            }
        }else if(event.type == 1){
            ExtraBean localSticker = ResourceManager.getInstance().findExtra(pkgName);
            if(localSticker != null) {
                // With nothing listed yet there is no adapter: a fresh load builds it with the
                // new pack.
                if(adapter == null){
                    getDataTask().executeOnExecutor(AsyncTask.DATABASE_THREAD_EXECUTOR);
                    return;
                }
                // The new pack is appended to the end of the list, whatever order the user has
                // saved.
                LocalStickerInfo icon = new LocalStickerInfo(context, pkgName, localSticker.getZipPath(), true, localSticker.isDownloadOnGP(), localSticker.getVersion());
                stickers.add(icon);
                setEmptyState(false);
                adapter.updateData(stickers);
            }
        }
    }

    /**
     * Prunes listed packs whose package is no longer known to ResourceManager; it never adds packs
     * that appeared since the load.
     */
    public void refreshInstalled() {
        if(!loaded) return;
        if(stickers == null || stickers.isEmpty()) return;

        Iterator<StickerInfo> itr = stickers.iterator();
        while(itr.hasNext()){
            StickerInfo extra = itr.next();
            if(!ResourceManager.getInstance().hasExtra(extra.getPkgName())){
                itr.remove();
            }
        }

        if(stickers.isEmpty()){
            setEmptyState(true);
        }else{
            adapter.updateData(stickers);
        }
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
     * Writes the on-screen order back as each pack's local index. Example: after C is dragged
     * above A and B, the adapter holds [C, A, B], so C is stored with index 0, A with 1 and B with
     * 2. Entries that are not LocalStickerInfo are left out of the rewrite, and subscribers are
     * told through StickerEvent(1).
     */
    public void saveOrder() {
        if (adapter == null) return;

        int amount = adapter.getCount();
        ArrayList<ExtraBean> removes = new ArrayList<>();
        for (int i = 0; i < amount; i++) {
            StickerInfo icon = adapter.getSticker(i);
            if(icon instanceof LocalStickerInfo) {
                ExtraBean extra = toExtraBean((LocalStickerInfo) icon);
                extra.setLocalIndex(i);
                removes.add(extra);
            }
        }

        ResourceManager.getInstance().replaceExtras(removes);
        EventBus.getDefault().post(new StickerEvent(1));
    }

    //==================  交互  ===================================

    private DragSortListView.DragScrollProfile dragScrollProfile = new DragSortListView.DragScrollProfile() {
        @Override
        public float getSpeed(float w, long t) {
            // Past 0.8 of the drag-scroll region, the speed is count / 0.001, which is 1000 times
            // the row count, so 20 rows give 20000. Below that it rises linearly as 10 × w, so w =
            // 0.5 gives 5.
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
            // Moves a row by removing it and then inserting it at the target index of the
            // shortened list: [A, B, C] with from 0 and to 2 becomes [B, C] and then [B, C, A].
            // Only the adapter changes; the order is persisted by saveOrder.
            StickerInfo icon = adapter.getSticker(from);
            adapter.remove(icon);
            adapter.insert(icon, to);
            adapter.notifyDataSetChanged();
        }
    };

    private DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            // Removes the row from the adapter only; no database record or file is deleted here.
            adapter.remove(adapter.getSticker(which));
        }
    };

    /**
     * For packs installed from GP, the button opens the package: URI for that app and leaves the
     * dialog up. Any other pack is deleted in place.
     */
    private void confirmDelete(final StickerInfo info) {
        ConfirmDialog.DialogBuilder builder = new ConfirmDialog.DialogBuilder(context)
                .setTitle(R.string.filter_store_delete_dialog_tip)
                .setMessage(R.string.filter_store_delete_sticker_dialog_message)
                .setPositiveButton(R.string.filter_store_delete_dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(info.isDownloadOnGP()) {
                            IntentLauncher.launch(AppContext.getInstance(),Uri.parse("package:" + info.getPkgName()));
                        } else {
                            dialog.dismiss();
                            deleteSticker(info);
                            // Tells other listeners about the deletion; the source mark keeps this
                            // page's own refreshSticker from removing the entry a second time.
                            StickerEvent stickerEvent = new StickerEvent(3, info.getPkgName());
                            stickerEvent.source = 111;
                            EventBus.getDefault().post(stickerEvent);
                        }
                    }
                }).setNegativeButton(R.string.filter_store_delete_dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        FontHelper.apply(builder.show());
    }

    /**
     * Entries that are not LocalStickerInfo skip the storage cleanup but still leave the list.
     * Both stickers and the adapter are updated, and List.remove leaves a list unchanged if the
     * item is not in it, so the removal works whether or not the two share one list.
     */
    private void deleteSticker(StickerInfo sticker) {
        if (sticker != null && sticker instanceof LocalStickerInfo) {
            ResourceManager.getInstance().removeExtra(sticker.getPkgName());
            ApkFileUtils.delete(((LocalStickerInfo) sticker).getZipPath());
            PackageCleaner.clean(getContext(), sticker.getPkgName());
        }

        if (stickers != null && adapter != null) {
            stickers.remove(sticker);
            adapter.remove(sticker);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds a database record of resource type 1 from the pack's fields, for use with
     * replaceExtras.
     */
    private ExtraBean toExtraBean(LocalStickerInfo icon){
        return ExtraBean.create(icon.getName(), icon.getPkgName(),
                 0, 0, icon.getVersion(), icon.isBuy(), 1, icon.getZipPath(), icon.isDownloadOnGP());
    }
}
