/*
 * Shows the device's media as a grid of folders and, once a folder is opened, as a grouped list of
 * that folder's thumbnails. The mode field (0 for folders, 1 for one folder's photos) selects the
 * page and changes only through modeListener. Folder and thumbnail queries run on the database
 * executor, with the activity's source type choosing the query, and their results reach
 * FolderListAdapter or ListGridAdapter in onPostExecute. The folders list and selectedIndex are
 * shared state: photo-mode code reads folders.get(selectedIndex), so it relies on a loaded folder
 * list and an index set by onModeChange. Share and delete act on the current selection through
 * lazily built overlays and dialogs, and they mark data dirty so the next loadData queries again.
 */
package defaultpackage;

import android.app.ProgressDialog;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melbera.camera.R;
import com.melbera.camera.model.ThumbnailBean;
import com.melbera.camera.ui.gallery.FolderListAdapter;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.ui.gallery.ListGridAdapter;
import com.melbera.camera.ui.image.PicturePreviewActivity;
import com.melbera.camera.ui.main.MainActivity;
import com.melbera.camera.ui.share.ShareImageItem;
import com.melbera.camera.util.AsyncTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A gallery page hosted by GalleryActivity; dirty, canLoad, boolSetter and callback are inherited
 * from GalleryBaseFragment.
 */
public class GalleryFolderFragment extends GalleryBaseFragment {

	private View rootView, photoListLayout;
	private View shade;
	private GridView folderGrid;
	private GridView shareGrid;
	private ListView photoList;
	private FolderListAdapter folderAdapter;
	private ListGridAdapter photoAdapter;
	/**
	 * Result of the last non-empty folder query, replaced as a whole on each load; in photo mode
	 * it is indexed by selectedIndex.
	 */
	private ArrayList<FolderItem> folders;
	private ConfirmDialog deleteDialog;
	private GalleryActivity activity;
	private View emptyView;
	private ShareTargetAdapter shareAdapter;
	/**
	 * 0 shows the folder grid and 1 shows the photo list of one folder; any other value makes most
	 * branches here do nothing.
	 */
	private int mode = 0;
	private final int columns = 3;
	/**
	 * Key passed to buildItems and to the photo adapter; it is recreated from the current time
	 * when a folder is requeried and is otherwise reused.
	 */
	private MediaGroupKey groupKey;
	private View shareLayout;
	/**
	 * A single progress dialog shared by the photo and folder delete paths, created on the first
	 * delete and reset on each later one.
	 */
	private ProgressDialog progressDialog;
	/**
	 * -1 in folder mode; in photo mode, the position in folders of the opened folder.
	 */
	private int selectedIndex = -1;

	public GalleryFolderFragment() {

	}

	/**
	 * Android recreates fragments through the no-argument constructor, which leaves callback
	 * unset; every use of callback here checks it for null.
	 */
	public GalleryFolderFragment(BoolSetter boolSetter,
			GalleryCallback galleryCallback) {
		this.boolSetter = boolSetter;
		this.callback = galleryCallback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every later step uses this field, so the cast throws ClassCastException if any other
		// activity hosts the fragment.
		activity = (GalleryActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_other_gallery, container,
				false);
		initViews(view);
        // Resetting to folder mode and marking the page dirty makes the next loadData query
        // folders even if folderAdapter survived from an earlier view.
        canLoad = true;
		mode = 0;
		setDirty(true);
		if (callback != null) {
			callback.onPageRefresh(1);
		}
		return view;
	}

	/**
	 * Only the grid and the shade are looked up here; the photo list, the share panel and the
	 * empty view come from ViewStubs inflated on first use.
	 */
	private void initViews(View view) {
		rootView = view;
		folderGrid = (GridView) rootView.findViewById(R.id.folder_gridview);
		shade = view.findViewById(R.id.shade);
	}

	/**
	 * In photo mode, goes back to the folder grid through modeListener with position -1 and
	 * reports the press as handled; in folder mode it leaves the press to the caller.
	 */
	@Override
	public boolean onBackPressed(View view) {
		boolean handled = false;
		if (mode == 1) {
			modeListener.onModeChange(0, -1);
			handled = true;
		}
		return handled;			
	}
	/**
	 * Header back button: it first hides the share panel, then clears an active selection, or,
	 * when nothing is selected, closes the gallery and finishes the activity. Unlike onKeyDown, in
	 * photo mode without edit mode it finishes instead of returning to the folder grid.
	 */
	@Override
	public void onBackClick(View view) {
		if (shareLayout != null && shareLayout.getVisibility() == View.VISIBLE) {
			shareLayout.setVisibility(View.GONE);
			shade.setVisibility(View.GONE);
		}
		if (mode == 0) {
			if (folderAdapter != null) {
				if (folderAdapter.isSelectionMode()) {
					activity.resetFolderSelection(folderAdapter);
				} else {
					activity.closeGallery();
					activity.finish();
				}
			} else {
				activity.closeGallery();
				activity.finish();
			}
		} else if (mode == 1) {
			if (photoAdapter != null) {
				if (photoAdapter.isEditMode()) {
					activity.resetAdapterSelection(photoAdapter);
				} else {
					activity.closeGallery();
					activity.finish();
				}
			} else {
				activity.closeGallery();
				activity.finish();
			}

		}
	}

	@Override
	public void onShareClick(View view) {
		// The panel must be shown first, because showShareLayer creates shareGrid, which
		// refreshShareItems then fills.
		showShareLayer();
		refreshShareItems(activity.getRemainingCount(),
				activity.getSelectedCount());

	}

	@Override
	public void onDeleteClick(View view) {
		showDeleteDialog();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Back key handling, in priority order: close the share panel, clear a selection, then (photo
	 * mode only) return to the folder grid. In folder mode with no selection it returns false, so
	 * the activity handles back itself. isAdded skips all of this once the fragment is detached.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isAdded()) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (shareLayout != null
						&& shareLayout.getVisibility() == View.VISIBLE) {
					shareLayout.setVisibility(View.GONE);
					shade.setVisibility(View.GONE);
					return true;
				}
				if (mode == 0) {
					if (folderAdapter != null) {
						if (folderAdapter.isSelectionMode()) {
							activity.resetFolderSelection(folderAdapter);
							return true;
						}
					}
				} else if (mode == 1) {
					if (photoAdapter != null) {
						if (photoAdapter.isEditMode()) {
							activity.resetAdapterSelection(photoAdapter);
							return true;
						} else {
							modeListener.onModeChange(0, -1);
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result of the preview that openPreview started. Only request code 101 is handled.
		// need_refresh 1 marks the opened folder and the page dirty and reloads; 3 does the same
		// and also calls callback.onDataChanged(0).
		if (requestCode == 101
				&& data != null) {
			int flag = data.getIntExtra("need_refresh", 0);
			if (flag == 1) {
				markSelectedFolderChanged(true);
				loadData();
			}else if(flag==3){
				markSelectedFolderChanged(true);
				loadData();
				if (callback!=null) {
					callback.onDataChanged(0);
				}
			}
		}
	}

	@Override
	public ListGridAdapter getPhotoAdapter() {
		return photoAdapter;
	}

	@Override
	public void onShow() {
		// loadData itself skips the query unless data is dirty or no folder adapter exists yet.
		if (isAdded()) {
			loadData();
		}
	}

	
	/**
	 * Finds bean in the opened folder's cached thumbnails with indexOf, so matching uses equals.
	 * It returns -1 when the bean is absent, and 0 when no folder is open or the folder has no
	 * cached list.
	 */
	public int indexOfThumbnail(ThumbnailBean bean) {
		if (selectedIndex >= 0 && selectedIndex < folders.size()) {
			ArrayList<ThumbnailBean> loadedBeans = folders.get(selectedIndex).getThumbnails();
			if (loadedBeans != null) {
				return loadedBeans.indexOf(bean);
			}
		}
		return 0;
	}
	@Override
	public void openPreview(ThumbnailBean bean, int requestCode) {
		// Does nothing unless a folder is open and bean is non-null; the result comes back to
		// onActivityResult with the given request code.
		if (folders != null && selectedIndex >= 0 && selectedIndex < folders.size() && bean != null) {
			Intent intent = new Intent(activity, PicturePreviewActivity.class);
			intent.putExtra("entrance", 4);
			intent.putExtra("position", indexOfThumbnail(bean));
			intent.putExtra("bucket_id", folders.get(selectedIndex).getBucketId());		
			activity.startActivityForResult(intent,requestCode);
		}
	}
	@Override
	public void loadData() {
		// Queries only when no folder adapter exists yet or the data is dirty, and only once
		// canLoad is set, which onCreateView does. In folder mode dirty is cleared before the
		// async query starts, so a setDirty(true) that arrives during the query keeps the next
		// call loading. In photo mode loadPhotos checks the folder's own cache to decide whether
		// to query.
		if ((folderAdapter == null || dirty) && canLoad) {
			if (mode == 0) {
				dirty = false;
				if (activity != null) {
					createFolderLoader().executeOnExecutor(
							AsyncTask.DATABASE_THREAD_EXECUTOR,
							activity.computeSourceType());
				}
			} else if (mode == 1) {
				loadPhotos(selectedIndex);
			}
		}
	}
	/**
	 * Same as loadData but without the dirty and canLoad checks, so it always queries in folder
	 * mode.
	 */
	@Override
	public void reloadData() {
		if (mode == 0) {
			dirty = false;
			if (activity != null) {
				createFolderLoader().executeOnExecutor(
						AsyncTask.DATABASE_THREAD_EXECUTOR,
						activity.computeSourceType());
			}
		} else if (mode == 1) {
			loadPhotos(selectedIndex);
		}
	}
	@Override
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * Marks the opened folder, if any, so that loadPhotos queries it again, and marks the page
	 * dirty so that the folder list is queried again too.
	 */
	public void markSelectedFolderChanged(boolean changed) {
		if (selectedIndex != -1) {
			folders.get(selectedIndex).markDirty(changed);
		}	
		setDirty(true);
	}

	@Override
	public int getItemCount() {
		// The number of folders in folder mode, or the number of cached thumbnails of the opened
		// folder in photo mode; it is 0 when nothing is cached.
		int count = 0;
		if (mode == 0) {
			count = folders != null ? folders.size() : 0;
		} else if (mode == 1) {
			FolderItem folder = folders.get(selectedIndex);
			if (folder.getThumbnails() != null) {
				count = folder.getThumbnails().size();
			}
		}
		return count;
	}

	/**
	 * Fills the photo list for folders[position]: from the folder's cached thumbnails when they
	 * are present, non-empty and not dirty, otherwise from a background query. position must be a
	 * valid index; modeListener and loadData pass selectedIndex.
	 */
	public void loadPhotos(int position) {
		if (folders != null) {
			final FolderItem folder = folders.get(position);
			// Query the media store again when nothing is cached or the folder was marked changed
			if (folder.getThumbnails() == null
					|| folder.getThumbnails().size() == 0 || folder.isDirty()) {
				// Before the query the existing adapter is emptied under a fresh group key, so the
				// previous folder's rows are not shown while the query runs. A folder under the
				// camera's save location also triggers callback.onDataChanged(0).
				if (photoAdapter != null) {
					if (folder.getPath().startsWith(
							CameraSettings.getPhotoSaveLocation())) {
						if (callback!=null) {
							callback.onDataChanged(0);
						}
					}
					// Capacity 5, load factor 1, insertion order (false means not access order);
					// buildItems fills it and the adapter receives it.
					LinkedHashMap<String, Integer> linkedHashMap = new LinkedHashMap<String, Integer>(
							5, 1, false);
					ArrayList<Object> items = new ArrayList<Object>();
					groupKey = new MediaGroupKey(System.currentTimeMillis());
					photoAdapter.updateData(items,
							linkedHashMap, groupKey.getKey());
				}
				new AsyncTask<String, Integer, ArrayList<ThumbnailBean>>() {
					@Override
					protected void onPostExecute(ArrayList<ThumbnailBean> result) {
						onThumbnailsLoaded(result);
					}

					protected void onThumbnailsLoaded(
							ArrayList<ThumbnailBean> result) {
						// An empty or failed query shows the empty view and keeps the page dirty
						// so that the next loadData tries again; the folder's previous cache is
						// left untouched.
						if (result == null || result.size() == 0) {
							getEmptyView().setVisibility(View.VISIBLE);
							setDirty(true);
							return;
						}
						
						if (emptyView != null) {
							emptyView.setVisibility(View.GONE);
						}
						// Caches the result on the folder and corrects its count; for example, a
						// folder listed with 12 items whose query now returns 10 gets count 10.
						folder.setThumbnails(result);
						if (folder.getCount() != result.size()) {
							folder.setCount(result.size());
						}
						LinkedHashMap<String, Integer> linkedHashMap = new LinkedHashMap<String, Integer>(
								5, 1, false);
						if (groupKey == null) {
							groupKey = new MediaGroupKey();
						}
						// buildItems arranges the beans into rows for 3 columns and fills
						// linkedHashMap as a side effect; the adapter receives both together with
						// the group key.
						ArrayList<Object> items = activity.buildItems(
								result, linkedHashMap, groupKey,
								3);
						// The adapter is created on the first load, with boolSetter receiving
						// selection changes; later loads reuse it through updateData.
						if (photoAdapter == null) {
							photoAdapter = new ListGridAdapter(items,
									linkedHashMap,
									3,
									activity, groupKey.getKey());
							photoAdapter.setAnchorPosition(1);
							photoAdapter.setSelectionListener(boolSetter);
						} else {
							photoAdapter.updateData(items, linkedHashMap,
									groupKey.getKey());
						}
						// photoList is null until setPhotoListVisible(true) has inflated it, in
						// which case the adapter is kept but not attached.
						if (photoList != null) {
							photoList.setAdapter(photoAdapter);
						}
					}

					@Override
					protected ArrayList<ThumbnailBean> doInBackground(
							String... params) {
						ArrayList<ThumbnailBean> beans = null;
						// params[0] is the activity's source type: 0 and 4 query the bucket with
						// true or false, 1 images only, 2 videos only, 3 the bucket by path. Any
						// other value returns null, which onThumbnailsLoaded treats as empty. A
						// non-numeric value throws NumberFormatException.
						int flag = Integer.valueOf(params[0]);
						if (flag == 0) {
							beans = MediaQuery.queryBucket(activity,
									folder.getBucketId(), true);
						} else if (flag == 1) {
							beans = MediaQuery.queryImages(activity,
									folder.getBucketId());
						} else if (flag == 2) {
							beans = MediaQuery.queryVideos(activity,
									folder.getBucketId());
						} else if (flag == 3) {
							beans = MediaQuery.queryBucket(activity,
									folder.getBucketId(), folder.getPath());
						} else if (flag == 4) {
							beans = MediaQuery.queryBucket(activity,
									folder.getBucketId(), false);
						}
						return beans;
					}

				}.executeOnExecutor(AsyncTask.DATABASE_THREAD_EXECUTOR,
						activity.computeSourceType());
			} else {
				// Cache hit: the rows are rebuilt on the calling thread, with no query.
				LinkedHashMap<String, Integer> linkedHashMap = new LinkedHashMap<String, Integer>(
						5, 1, false);
				if (groupKey == null) {
					groupKey = new MediaGroupKey();
				}
				ArrayList<Object> items = activity.buildItems(
						folder.getThumbnails(), linkedHashMap, groupKey,
						3);
				if (photoAdapter == null) {
					photoAdapter = new ListGridAdapter(items, linkedHashMap,
							3, activity,
							groupKey.getKey());
					photoAdapter.setAnchorPosition(1);
					photoAdapter.setSelectionListener(boolSetter);

				} else {
					photoAdapter.updateData(items, linkedHashMap,
							groupKey.getKey());
				}
				if (photoList != null) {
					photoList.setAdapter(photoAdapter);
				}

			}

		}
	}

	/**
	 * The photo list lives in a ViewStub inflated on first show; if the stub is already gone, the
	 * inflated layout is looked up by id instead. The lookup runs only while photoList is still
	 * null.
	 */
	private void setPhotoListVisible(boolean flag) {
		if (flag) {
			if (photoList == null) {
				ViewStub viewStub = (ViewStub) rootView
						.findViewById(R.id.photo_list_viewstub_id);
				if (viewStub == null) {
					photoListLayout = rootView
							.findViewById(R.id.photo_list_layout_id);
				} else {
					photoListLayout = viewStub.inflate();
				}
				photoList = (ListView) photoListLayout
						.findViewById(R.id.list);
			}
			photoListLayout.setVisibility(View.VISIBLE);
		} else {
			if (photoListLayout != null) {
				photoListLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns a new task on each call, since an AsyncTask instance can be executed only once; the
	 * caller passes the source type as its single parameter.
	 */
	public AsyncTask<String, Integer, ArrayList<FolderItem>> createFolderLoader() {
		return new AsyncTask<String, Integer, ArrayList<FolderItem>>() {

			@Override
			protected void onPostExecute(ArrayList<FolderItem> result) {
				onFoldersLoaded(result);
			}

			protected void onFoldersLoaded(ArrayList<FolderItem> result) {
				// An empty or failed query shows the empty view but leaves folders and the adapter
				// unchanged.
				if (result == null || result.size() == 0) {
					getEmptyView().setVisibility(View.VISIBLE);
					return;
				}
				if (emptyView != null) {
					emptyView.setVisibility(View.GONE);
				}
				folders = result;
				if (folderAdapter == null) {
					// Created on the first success with the grid's column count; later loads hand
					// the new list to the existing adapter.
					folderAdapter = new FolderListAdapter(activity, folders,
							folderGrid.getNumColumns());
					folderAdapter.setSelectionListener(boolSetter);
					// modeListener is the adapter's click listener, which ties folder taps to mode
					// changes.
					folderAdapter.setClickListener(modeListener);			
				} else {
					folderAdapter.setFolders(folders);
				}
				if (folderGrid != null) {
					folderGrid.setAdapter(folderAdapter);
				}
			}

			@Override
			protected ArrayList<FolderItem> doInBackground(String... arg0) {
				// Source types 0 and 3 both run queryFolders(activity), 1 image folders, 2 video
				// folders, 4 queryFolders with false; other values give null.
				int flag = Integer.valueOf(arg0[0]);
				ArrayList<FolderItem> folders = null;
				if (flag == 0) {
					folders = MediaQuery.queryFolders(activity);
				} else if (flag == 1) {
					folders = MediaQuery.queryImageFolders(activity);
				} else if (flag == 2) {
					folders = MediaQuery.queryVideoFolders(activity);
				} else if (flag == 3) {
					folders = MediaQuery.queryFolders(activity);
				} else if (flag == 4) {
					folders = MediaQuery.queryFolders(activity, false);
				}
				return folders;
			}

		};
	}

	/**
	 * Built once: the stub is inflated, or the already inflated layout is looked up by id. Its
	 * texts are set and its button is wired to open MainActivity.
	 */
	private View getEmptyView() {
		if (emptyView == null) {
			ViewStub viewStub = (ViewStub) rootView
					.findViewById(R.id.empty_gallery_viewstub_id);
			if (viewStub != null) {
				emptyView = viewStub.inflate();
			} else {
				emptyView = rootView.findViewById(R.id.empty_gallery_layout_id);
			}
			if (emptyView != null) {
				TextView empty_title = (TextView) emptyView
						.findViewById(R.id.empty_title);
				TextView empty_content = (TextView) emptyView
						.findViewById(R.id.empty_content);
				View empty_bt = emptyView.findViewById(R.id.empty_bt);

				empty_title.setText(R.string.gallery_empty_title);
				empty_content.setText(R.string.gallery_empty_content);
				empty_bt.setVisibility(View.VISIBLE);
				empty_bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent camera = new Intent(activity, MainActivity.class);
						// CLEAR_TOP with SINGLE_TOP brings a running MainActivity forward and
						// delivers the intent to it, rather than stacking a new instance.
						camera.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						camera.putExtra("com.melbera.camera.extra.PAGE", 0);
						activity.startActivity(camera);
					}
				});
			}
		}
		return emptyView;
	}

	/**
	 * The panel, its grid height and its listeners are set up only on first show; later calls just
	 * make the panel and the shade visible.
	 */
	private void showShareLayer() {
		if (shareLayout == null) {
			ViewStub viewStub = (ViewStub) rootView
					.findViewById(R.id.share_iamge_viewstub_id);
			if (viewStub == null) {
				shareLayout = rootView
						.findViewById(R.id.share_iamge_layout_id);
			} else {
				shareLayout = viewStub.inflate();
			}
			shareGrid = (GridView) shareLayout.findViewById(R.id.share_gridview);

			// The cast requires shareGrid's parent to be a LinearLayout, or it throws
			// ClassCastException.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) shareGrid
					.getLayoutParams();
			// The height is two thirds of the screen width minus the share text height; for
			// example, width 1080 and a dimension of 120 px give 1080 * 2 / 3 - 120 = 600 px.
			// Multiplying before dividing avoids losing integer precision.
			params.height = MediaQuery.screenWidth
					* 2
					/ 3
					- activity
							.getResources()
							.getDimensionPixelSize(
									R.dimen.share_textview_height);
			shareGrid.setLayoutParams(params);
			shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int pos, long arg3) {
					// Only ShareImageItem views carry a target's package and activity names. After
					// a share attempt, edit mode ends and the panel closes whether or not the
					// attempt succeeded; a false result shows the same not-installed toast as a
					// missing app.
					if (view instanceof ShareImageItem) {
						ShareImageItem item = (ShareImageItem) view;
						ShareImageItem.ItemData data = item.getItemData();
						if (ShareHelper.isAppInstalled(activity,
								data.getPackageName())) {
							boolean result = ShareHelper.shareToTarget(
									activity, data.getPackageName(),
									data.getActivityName(), getSelectedUris(),
									activity.getRemainingCount(),
									activity.getSelectedCount());
							photoAdapter.setEditMode(false);
							shareLayout.setVisibility(View.GONE);
							shade.setVisibility(View.GONE);
							if (!result) {
								Toast.makeText(activity, R.string.not_install,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(activity, R.string.not_install,
									Toast.LENGTH_SHORT).show();
						}

					}
				}

			});
			// Consumes the touch so it never reaches the views under the shade while the panel
			// closes.
			shade.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					shareLayout.setVisibility(View.GONE);
					shade.setVisibility(View.GONE);
					return true;
				}
			});
		}
		shareLayout.setVisibility(View.VISIBLE);
		shade.setVisibility(View.VISIBLE);
		
	}

	/**
	 * The share targets depend on the remaining and selected counts; the adapter is created once,
	 * and later calls replace its targets and notify it.
	 */
	private void refreshShareItems(int remaining, int selected) {
		if (shareAdapter == null) {
			shareAdapter = new ShareTargetAdapter(activity,
					ShareHelper.getShareTargets(activity, remaining, selected));
			shareGrid.setAdapter(shareAdapter);
		} else {
			shareAdapter.setTargets(ShareHelper.getShareTargets(activity,
					remaining, selected));
			shareAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Only photo mode produces URIs, one per selected bean in the adapter's order; folder mode
	 * returns null.
	 */
	private ArrayList<Uri> getSelectedUris() {
		ArrayList<Uri> uris = null;
		if (mode == 1) {
			ArrayList<ThumbnailBean> beans = photoAdapter.getSelectedBeans();
			uris = new ArrayList<Uri>(beans.size());
			for (int i = 0, size = beans.size(); i < size; i++) {
				uris.add(beans.get(i).getUri());
			}
		}
		return uris;
	}

	public void hideShareLayer() {
		// The check is on the shade's visibility, so the panel is hidden only while the shade is
		// showing.
		if (shade != null && shade.getVisibility() == View.VISIBLE) {
			if (shareLayout != null) {
				shareLayout.setVisibility(View.GONE);
			}
			if (shade != null) {
				shade.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Passes editMode to selectAll on the adapter of the current mode; it is a no-op if that
	 * adapter doesn't exist yet.
	 */
	public void setEditMode(boolean editMode) {
		if (mode == 0) {
			if (folderAdapter != null) {
				folderAdapter.selectAll(editMode);
			}
		} else if (mode == 1) {
			if (photoAdapter != null) {
				photoAdapter.selectAll(editMode);
			}
		}
	}
	public void refreshGallery() {
		if (mode == 0) {
			if (folderAdapter != null) {
				activity.resetFolderSelection(folderAdapter);
			}
		}else if (mode == 1) {
			if (photoAdapter != null) {
				activity.resetAdapterSelection(photoAdapter);
			}
		}
	}

	public int getMode() {
		return mode;
	}
	/**
	 * Returns the name of folder i, or null when i is not below the list size; a negative i or a
	 * null list throws.
	 */
	public String getFolderPath(int i){
		return folders.size()>i?folders.get(i).getName():null;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Acts only on a real change: it updates the header, then either clears selectedIndex, shows
	 * the grid and reloads folders if dirty, or stores position, shows the photo list and loads
	 * that folder. selectedIndex is set before loadPhotos runs because getItemCount and the delete
	 * path read it.
	 */
	public ModeChangeListener modeListener = new ModeChangeListener() {

		@Override
		public void onModeChange(int newMode, int position) {
			if (newMode != mode) {
				mode = newMode;
				activity.updateHeader(mode, position);
				if (mode == 0) {
					selectedIndex = -1;
					setPhotoListVisible(false);
					setGridVisible(true);
					loadData();
				} else if (mode == 1) {
					selectedIndex = position;
					setPhotoListVisible(true);
					setGridVisible(false);
					loadPhotos(position);
				}
			}
		}

	};

	private void setGridVisible(boolean flag) {
		if (folderGrid != null) {
			if (flag) {
				folderGrid.setVisibility(View.VISIBLE);
			} else {
				folderGrid.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The dialog is built once and reused; the confirm button deletes in whatever mode is current
	 * at the moment of the click, not when the dialog was built.
	 */
	public void showDeleteDialog() {
		if (deleteDialog == null) {
			ConfirmDialog.DialogBuilder builder = new ConfirmDialog.DialogBuilder(activity);
			builder.setTitle(R.string.tip);
			builder.setMessage(R.string.gallery_delete_dialog_message);
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							deleteDialog.dismiss();
						}
					});
			builder.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							deleteSelected(mode);
							deleteDialog.dismiss();
						}
					});
			deleteDialog = builder.create();
			deleteDialog.setCancelable(true);
			// Back cancels the dialog, but touching outside it does not.
			deleteDialog.setCanceledOnTouchOutside(false);
			deleteDialog.show();
		} else {
			deleteDialog.show();
		}
	}

	private void deleteSelected(int mode) {
		// Photo mode: deletes the selected beans in the background. Only beans the delete reports
		// as hits are removed from the folder's list afterward, so failed ones stay listed.
		if (mode == 1) {
			final ArrayList<ThumbnailBean> selected = photoAdapter
					.getSelectedBeans();
			if (selected.size() == 0) {
				return;
			}
			final FolderItem folder = folders.get(selectedIndex);
			final ArrayList<ThumbnailBean> olds = folder.getThumbnails();
			if (olds != null) {
				if (folder.getPath().startsWith(
						CameraSettings.getPhotoSaveLocation())) {
					if (callback!=null) {
						callback.onDataChanged(0);
					}
				}
				
				new AsyncTask<Void, Integer, ArrayList<ThumbnailBean>>() {
					protected void onPostExecute(ArrayList<ThumbnailBean> result) {
						onDeleteFinished(result);
					};

					@Override
					protected void onProgressUpdate(Integer... values) {
						updateProgress(values);
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						// The first delete creates and shows the dialog; later deletes dismiss any
						// showing instance and reset its title, maximum and progress before
						// showing it again.
						if (progressDialog == null) {
							progressDialog = new ProgressDialog(activity,
									ProgressDialog.THEME_HOLO_LIGHT);
							progressDialog.setCancelable(false);
							progressDialog.setCanceledOnTouchOutside(false);
							progressDialog
									.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							progressDialog.setMax(selected.size());
							progressDialog.setTitle(R.string.doing_delete);
							progressDialog.setProgress(0);
							progressDialog.show();
						} else {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							progressDialog.setTitle(R.string.doing_delete);
							progressDialog.setMax(selected.size());
							progressDialog.show();
							progressDialog.setProgress(0);
						}
					}

					protected void updateProgress(Integer... values) {
						// Progress accumulates one step per reported thumbnail; for example, 5
						// selected beans give a maximum of 5, reached after five
						// publishProgress(1) calls.
						progressDialog.setProgress(progressDialog.getProgress()
								+ values[0]);
						super.onProgressUpdate(values);
					}

					protected void onDeleteFinished(
							ArrayList<ThumbnailBean> result) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// Removes the deleted beans from olds; if none are left, the empty view
						// appears. The rows are then rebuilt from what remains.
						olds.removeAll(result);
						if (olds.size() == 0) {
							getEmptyView().setVisibility(View.VISIBLE);
						}
						// Marks the page dirty so the next loadData queries the folder list again
						// with the new counts.
						setDirty(true);
						photoAdapter.clearSelectedBeans();

						LinkedHashMap<String, Integer> linkedHashMap = new LinkedHashMap<String, Integer>(
								5, 1, false);
						if (groupKey == null) {
							groupKey = new MediaGroupKey();
						}
						ArrayList<Object> items = activity.buildItems(olds,
								linkedHashMap, groupKey,
								3);
						photoAdapter.updateData(items, linkedHashMap, groupKey.getKey());
						photoAdapter.setEditMode(false);

						super.onPostExecute(result);
					}

					@Override
					protected ArrayList<ThumbnailBean> doInBackground(
							Void... arg0) {
						// deleteThumbnails reports each bean through the callback; every report
						// advances the progress, and hits are collected as deleted.
						final ArrayList<ThumbnailBean> result = new ArrayList<ThumbnailBean>();
						MediaQuery.deleteThumbnails(activity,
								ThumbnailIds.fromBeans(selected),
								new ThumbnailCallback<ThumbnailBean>() {

									@Override
									public void onThumbnailLoaded(
											ThumbnailBean bean, boolean hit) {
										publishProgress(1);
										if (hit) {
											result.add(bean);
										}
									}

									@Override
									public void onLoadFinished(boolean succeed) {

									}

								}, false);
						return result;
					}
				}.executeOnExecutor(AsyncTask.DATABASE_THREAD_EXECUTOR);
			}
		} else if (mode == 0) {
			// Folder mode: count sums the item counts of the selected folders for the progress
			// maximum, and result is set to 1 if any of them lies under the camera's save
			// location. For example, folders holding 4 and 6 items give a total of 10.
			final ArrayList<FolderItem> selected = folderAdapter
					.getSelectedFolders();
			final int size = selected.size();
			if (size == 0) {
				return;
			}
			int count = 0;
            int result = 0;
			for (int i = 0; i < size; i++) {
				FolderItem item = selected.get(i);
				if (item.getPath().startsWith(
						CameraSettings.getPhotoSaveLocation())) {
					result = 1;
				}
				count += item.getCount();
			}
			if (result!=0) {
				if (callback!=null) {
					callback.onDataChanged(0);
				}
			}
			// The adapter's selection is cleared and selection mode ended before the task starts.
			folderAdapter.clearSelection();
			folderAdapter.setSelectionMode(false);
			final int total = count;
			new AsyncTask<Void, Integer, ArrayList<FolderItem>>() {
				protected void onPostExecute(ArrayList<FolderItem> result) {
					onFoldersDeleted(result);
				};

				@Override
				protected void onProgressUpdate(Integer... values) {
					updateProgress(values);
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(activity,
								ProgressDialog.THEME_HOLO_LIGHT);
						progressDialog.setCancelable(false);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog
								.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						progressDialog.setProgress(0);
						progressDialog.setMax(total);
						progressDialog.setTitle(R.string.doing_delete);
						progressDialog.show();
					} else {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						progressDialog.setTitle(R.string.doing_delete);
						progressDialog.setMax(total);
						progressDialog.show();
						progressDialog.setProgress(0);
					}
				}

				protected void updateProgress(Integer... values) {
					progressDialog.setProgress(progressDialog.getProgress()
							+ values[0]);
					super.onProgressUpdate(values);
				}

				// Drops fully deleted folders and shows the empty view if none remain. The success
				// toast appears only when every selected folder was fully deleted; partly deleted
				// folders stay listed with reduced counts.
				protected void onFoldersDeleted(ArrayList<FolderItem> result) {
					super.onPostExecute(result);
					folders.removeAll(result);
					if (folders.size() == 0) {
						getEmptyView().setVisibility(View.VISIBLE);
					}
					folderAdapter.setFolders(folders);
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					if (result.size() == selected.size()) {
						Toast.makeText(activity, R.string.delete_success,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, R.string.delete_fail,
								Toast.LENGTH_SHORT).show();
					}
				};

				@Override
				protected ArrayList<FolderItem> doInBackground(Void... arg0) {
					int size = selected.size();
					final ArrayList<FolderItem> result = new ArrayList<FolderItem>(
							size);

					for (int i = 0; i < size; i++) {
						final FolderItem item = selected.get(i);
						final int count = item.getCount();
						// deleteFolder's return value is compared with the folder's known count,
						// and both callbacks add to progress. If the value reaches the count, the
						// folder counts as deleted; otherwise its count drops by that value and it
						// is marked dirty. For example, count 6 and a return of 4 keep the folder
						// with count 2.
						int res = MediaQuery.deleteFolder(activity, item,
								new ThumbnailCallback<ThumbnailBean>() {

									@Override
									public void onThumbnailLoaded(
											ThumbnailBean bean, boolean hit) {
										publishProgress(1);
									}

									@Override
									public void onLoadFinished(boolean succeed) {
										publishProgress(count);
									}

								});

						if (res >= count) {
							result.add(item);
						} else {
							item.setCount(count - res);
							item.markDirty(true);
						}
					}
					return result;
				}

			}.executeOnExecutor(AsyncTask.DATABASE_THREAD_EXECUTOR);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
