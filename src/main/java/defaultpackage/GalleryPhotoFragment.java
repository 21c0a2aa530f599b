/*
 * Shows the gallery's media as a sectioned four-column list. reloadData queries on the database
 * executor by the activity's source type, and showThumbnails has the activity build section rows,
 * then either creates the adapter or feeds it new data. Selection lives in the adapter; share
 * opens a lazily inflated target grid over a shade, and delete confirms, removes the selected
 * items in the background and redraws what is left. After a deletion or a changed preview it tells
 * its callback that page 1's data changed.
 */
package defaultpackage;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melbera.camera.R;
import com.melbera.camera.model.ThumbnailBean;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.ui.gallery.ListGridAdapter;
import com.melbera.camera.ui.image.PicturePreviewActivity;
import com.melbera.camera.ui.main.MainActivity;
import com.melbera.camera.ui.share.ShareImageItem;
import com.melbera.camera.util.AsyncTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The gallery's photos page (page 0): all media of the gallery's source type in dated sections,
 * four to a row, with selection, share and delete.
 */
public class GalleryPhotoFragment extends GalleryBaseFragment {
    /**
     * Passed both to buildItems and to the adapter, so rows and adapter agree on items per row.
     */
    private static final int COLUMNS = 4;

    private GalleryActivity activity;
    private View rootView;
    private View shade;
    private ListView photoList;
    private View emptyView;
    private View shareLayout;
    private ShareTargetAdapter shareAdapter;
    private ListGridAdapter photoAdapter;
    private ArrayList<ThumbnailBean> thumbnails;
    /**
     * Rebuilt on every showThumbnails; its key goes to the adapter with the new items.
     */
    private MediaGroupKey groupKey;
    /**
     * Built on the first delete click and reused afterwards.
     */
    private ConfirmDialog deleteDialog;

    /**
     * The no-argument constructor leaves boolSetter and callback null, which is why every use of
     * callback is null-checked.
     */
    public GalleryPhotoFragment() {
    }

    public GalleryPhotoFragment(BoolSetter boolSetter, GalleryCallback galleryCallback) {
        this.boolSetter = boolSetter;
        this.callback = galleryCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires this page to live in a GalleryActivity; a different host throws
        // ClassCastException.
        activity = (GalleryActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gallery_photo, container, false);
        photoList = (ListView) rootView.findViewById(R.id.list);
        shade = rootView.findViewById(R.id.shade);
        // Loading needs photoList, so it is allowed only from here on; the page is marked dirty
        // and the activity is asked to refresh page 0 so the load happens now that the views
        // exist.
        canLoad = true;
        setDirty(true);
        if (callback != null) {
            callback.onPageRefresh(0);
        }
        return rootView;
    }

    @Override
    public void loadData() {
        // Example: after a completed load with nothing changed, photoAdapter is set and dirty is
        // false, so nothing reloads; an onActivityResult asking for refresh sets dirty and the
        // next call reloads.
        if ((photoAdapter == null || dirty) && canLoad) {
            reloadData();
        }
    }

    @Override
    public void reloadData() {
        // activity is null before onCreate and canLoad false before onCreateView; either way there
        // is nothing to load into.
        if (activity == null || !canLoad) {
            return;
        }
        // Cleared before the query starts, so a setDirty(true) arriving while it runs causes
        // another load on the next loadData.
        dirty = false;
        new AsyncTask<String, Integer, ArrayList<ThumbnailBean>>() {
            @Override
            protected ArrayList<ThumbnailBean> doInBackground(String... params) {
                // params[0] is the string from computeSourceType: 1 picks images, 2 videos, 4
                // queryBucket with false, and any other value queryBucket with true.
                int flag = Integer.valueOf(params[0]);
                if (flag == 1) {
                    return MediaQuery.queryImages(activity, null);
                } else if (flag == 2) {
                    return MediaQuery.queryVideos(activity, null);
                } else if (flag == 4) {
                    return MediaQuery.queryBucket(activity, null, false);
                }
                return MediaQuery.queryBucket(activity, null, true);
            }

            @Override
            protected void onPostExecute(ArrayList<ThumbnailBean> result) {
                // Every load, including one after deletion, ends here, so the empty view and
                // adapter always reflect the newest list.
                showThumbnails(result);
            }
        }.executeOnExecutor(AsyncTask.DATABASE_THREAD_EXECUTOR, activity.computeSourceType());
    }

    private void showThumbnails(ArrayList<ThumbnailBean> result) {
        thumbnails = result;
        // The empty view is inflated on the first call even when it stays hidden.
        getEmptyView().setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
        // Capacity 5, load factor 1 and insertion order, so sections keep the order in which
        // buildItems adds them.
        LinkedHashMap<String, Integer> sections = new LinkedHashMap<>(5, 1, false);
        groupKey = new MediaGroupKey();
        ArrayList<Object> items = activity.buildItems(result, sections, groupKey, COLUMNS);
        // Only the first result creates and attaches an adapter; later results update the same
        // one, keeping the list's adapter and selection listener in place.
        if (photoAdapter == null) {
            photoAdapter = new ListGridAdapter(items, sections, COLUMNS, activity, groupKey.getKey());
            photoAdapter.setAnchorPosition(0);
            photoAdapter.setSelectionListener(boolSetter);
            photoList.setAdapter(photoAdapter);
        } else {
            photoAdapter.updateData(items, sections, groupKey.getKey());
        }
    }

    @Override
    public ListGridAdapter getPhotoAdapter() {
        return photoAdapter;
    }

    @Override
    public int getItemCount() {
        // 0 until the first load has finished.
        return thumbnails != null ? thumbnails.size() : 0;
    }

    /** The preview shows all media in the same order, so the list index is its position. */
    @Override
    public void openPreview(ThumbnailBean bean, int requestCode) {
        if (thumbnails != null && bean != null) {
            Intent intent = new Intent(activity, PicturePreviewActivity.class);
            intent.putExtra("entrance", 2);
            // The index comes from the same list the page shows; the preview is started with
            // entrance 2.
            intent.putExtra("position", thumbnails.indexOf(bean));
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the preview's request code 101 with a non-zero need_refresh extra reloads this page
        // and marks page 1 changed.
        if (requestCode == 101 && data != null && data.getIntExtra("need_refresh", 0) != 0) {
            setDirty(true);
            loadData();
            if (callback != null) {
                callback.onDataChanged(1);
            }
        }
    }

    /** Closes the share layer; the selection stays for the select-all or delete that follows. */
    @Override
    public void refreshGallery() {
        hideShareLayer();
    }

    /** Closes the share layer and leaves selection mode. */
    @Override
    public void onCancelClick(View view) {
        hideShareLayer();
        if (photoAdapter != null) {
            activity.resetAdapterSelection(photoAdapter);
        }
    }

    @Override
    public boolean onBackPressed(View view) {
        return leaveSelection();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is taken only while the page is attached and something is open to close.
        return isAdded() && keyCode == KeyEvent.KEYCODE_BACK && leaveSelection();
    }

    /** Closes the share layer or ends selection; false when neither was open. */
    private boolean leaveSelection() {
        // The share layer is closed first, so one back press closes it and a second one ends
        // selection.
        if (shareLayout != null && shareLayout.getVisibility() == View.VISIBLE) {
            hideShareLayer();
            return true;
        }
        if (photoAdapter != null && photoAdapter.isEditMode()) {
            activity.resetAdapterSelection(photoAdapter);
            return true;
        }
        return false;
    }

    @Override
    public void onShareClick(View view) {
        if (shareLayout == null) {
            // A ViewStub leaves the hierarchy once inflated, so after the first inflation the stub
            // is gone and the inflated layout is found by its own id instead.
            ViewStub stub = (ViewStub) rootView.findViewById(R.id.share_iamge_viewstub_id);
            shareLayout = stub != null ? stub.inflate() : rootView.findViewById(R.id.share_iamge_layout_id);
            GridView grid = (GridView) shareLayout.findViewById(R.id.share_gridview);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ShareImageItem.ItemData data = ((ShareImageItem) view).getItemData();
                    // A false result shows the not-installed toast below; the selection is left
                    // either way.
                    boolean sent = ShareHelper.shareToTarget(activity, data.getPackageName(),
                            data.getActivityName(), selectedUris(), activity.getRemainingCount(),
                            activity.getSelectedCount());
                    onCancelClick(view);
                    if (!sent) {
                        Toast.makeText(activity, R.string.not_install, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Starts with no targets; the list is filled below on every opening.
            shareAdapter = new ShareTargetAdapter(activity, null);
            grid.setAdapter(shareAdapter);
            // Any touch on the shade closes the layer and is consumed, so the list beneath gets
            // none of it.
            shade.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideShareLayer();
                    return true;
                }
            });
        }
        // Targets are fetched again on each opening because they depend on the current selected
        // and remaining counts.
        shareAdapter.setTargets(ShareHelper.getShareTargets(activity, activity.getRemainingCount(),
                activity.getSelectedCount()));
        shareAdapter.notifyDataSetChanged();
        shareLayout.setVisibility(View.VISIBLE);
        shade.setVisibility(View.VISIBLE);
    }

    private void hideShareLayer() {
        if (shareLayout != null) {
            shareLayout.setVisibility(View.GONE);
        }
        if (shade != null) {
            shade.setVisibility(View.GONE);
        }
    }

    private ArrayList<Uri> selectedUris() {
        ArrayList<Uri> uris = new ArrayList<>();
        // Needs photoAdapter, which exists whenever the share grid can be clicked on a loaded
        // page.
        for (ThumbnailBean bean : photoAdapter.getSelectedBeans()) {
            uris.add(bean.getUri());
        }
        return uris;
    }

    @Override
    public void onDeleteClick(View view) {
        if (deleteDialog == null) {
            deleteDialog = new ConfirmDialog.DialogBuilder(activity)
                    .setTitle(R.string.tip)
                    .setMessage(R.string.gallery_delete_dialog_message)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteSelected();
                        }
                    })
                    .create();
        }
        deleteDialog.show();
    }

    /** Deletes the selected media (store rows and files), then shows what is left. */
    private void deleteSelected() {
        // The selection is captured before the background work, and its size is compared with the
        // deletions at the end; an empty selection does nothing.
        final ArrayList<ThumbnailBean> selected = photoAdapter.getSelectedBeans();
        if (selected.isEmpty()) {
            return;
        }
        new AsyncTask<Void, Integer, ArrayList<ThumbnailBean>>() {
            @Override
            protected ArrayList<ThumbnailBean> doInBackground(Void... params) {
                final ArrayList<ThumbnailBean> deleted = new ArrayList<>();
                // Only beans reported with hit set are counted as deleted; the others stay in the
                // list.
                MediaQuery.deleteThumbnails(activity, ThumbnailIds.fromBeans(selected),
                        new ThumbnailCallback<ThumbnailBean>() {
                            @Override
                            public void onThumbnailLoaded(ThumbnailBean bean, boolean hit) {
                                if (hit) {
                                    deleted.add(bean);
                                }
                            }

                            @Override
                            public void onLoadFinished(boolean succeed) {
                            }
                        }, false);
                return deleted;
            }

            @Override
            protected void onPostExecute(ArrayList<ThumbnailBean> deleted) {
                // Selection is cleared before the list is rebuilt from the remaining items.
                activity.resetAdapterSelection(photoAdapter);
                // removeAll relies on ThumbnailBean equality to find the deleted items in the
                // shown list.
                thumbnails.removeAll(deleted);
                showThumbnails(thumbnails);
                // Success needs every selected item deleted; for example 3 selected and 2 deleted
                // shows the failure message.
                Toast.makeText(activity, deleted.size() == selected.size()
                        ? R.string.delete_success : R.string.delete_fail, Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.onDataChanged(1);
                }
            }
        }.executeOnExecutor(AsyncTask.DATABASE_THREAD_EXECUTOR);
    }

    /** The placeholder shown without media; its button opens the camera. */
    private View getEmptyView() {
        // Inflated once, on first use, the same way as the share layer.
        if (emptyView == null) {
            ViewStub stub = (ViewStub) rootView.findViewById(R.id.empty_gallery_viewstub_id);
            emptyView = stub != null ? stub.inflate() : rootView.findViewById(R.id.empty_gallery_layout_id);
            ((TextView) emptyView.findViewById(R.id.empty_title)).setText(R.string.gallery_empty_title);
            ((TextView) emptyView.findViewById(R.id.empty_content)).setText(R.string.gallery_empty_content);
            emptyView.findViewById(R.id.empty_bt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent camera = new Intent(activity, MainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity instance, clearing
                    // the activities above it and handing it the intent instead of stacking a new
                    // camera screen.
                    camera.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    camera.putExtra("com.melbera.camera.extra.PAGE", 0);
                    activity.startActivity(camera);
                }
            });
        }
        return emptyView;
    }
}
