/*
 * Feeds a gallery list from a flat list whose entries are section headers (SectionItem), rows of
 * thumbnails (ArrayList) and ad entries (AdItemBean), each drawn by a GalleryRowItem wrapped in a
 * LinearLayout. Taps, long presses and icon taps from a row are routed by the GalleryActivity's
 * current mode, either to another screen or activity result, or into a multi-select edit mode.
 * Selection lives in selectedBeans, selectedSections, the per-section counts in selectedCountByKey
 * (checked against totalCountByKey) and a video counter, and each change is reported to the
 * BoolSetter listener. The same count map builds the section index used for fast scrolling and for
 * mapping between list positions and pixel offsets. updateBeanSelection and updateSectionSelection
 * call the listener directly, so setSelectionListener must come before any selection.
 */
package com.melbera.camera.ui.gallery;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.melbera.camera.R;
import com.melbera.camera.gallery.common.GalleryRowItem;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.model.ThumbnailBean;
import com.melbera.camera.ui.community.ConfirmUploadActivity;
import com.melbera.camera.ui.entrance.view.AdItemBean;
import com.melbera.camera.ui.entrance.view.EntranceAdView;
import com.melbera.camera.ui.image.ImageEditActivity;
import com.melbera.camera.ui.image.PicturePreviewActivity;
import com.melbera.camera.ui.image.VideoEditActivity;

import defaultpackage.BoolSetter;
import defaultpackage.CameraSettings;
import defaultpackage.DelayedTask;
import defaultpackage.DimensionUtils;
import defaultpackage.MediaGroupKey;
import defaultpackage.MediaTypeUtil;
import defaultpackage.ScreenUtils;
import defaultpackage.SectionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Adapter for image grid.
 */
public class ListGridAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * View type codes for headers and thumbnail rows; they are passed to the row's bind methods
     * and returned by getItemViewType.
     */
    private final int viewTypeSection=(int)1;
    private final int viewTypeRow=(int)2;
    private GalleryActivity activity;
    private ArrayList<SectionItem> selectedSections;
    /**
     * Flat adapter list: an ArrayList entry is one row of thumbnails, a SectionItem is a header,
     * an AdItemBean is an ad slot. Rows of one section follow its header directly, which the
     * section select and deselect walks rely on.
     */
    private ArrayList<Object> items;
    /**
     * Section keys in list order, taken from sectionPositions by buildSectionIndex; index i here
     * is section i for the SectionIndexer methods.
     */
    private String[] sectionTitles;
    private int separatorHeight;
    private int rowHeight;
    private int itemSpacing;
    /**
     * Bottom padding given only to the last list entry, and added once in getTotalHeight.
     */
    private int lastBottomHeight;
    private int columnCount;
    /**
     * Width of one thumbnail cell in pixels; the offset math also uses it as the height of one
     * thumbnail row.
     */
    private int itemWidth;
    /**
     * Number of items per section key, in the order the sections appear; it is the reference for
     * the "all selected" checks and the source of the section index.
     */
    private HashMap<String, Integer> totalCountByKey;
    /**
     * Selected items per section key. resetCounts keeps it holding every key of totalCountByKey,
     * so the unboxing reads in updateBeanSelection and isAllSelected find a value.
     */
    private HashMap<String, Integer> selectedCountByKey;
    /**
     * Section key to the list position of its header, filled by buildSectionIndex.
     */
    private LinkedHashMap<String, Integer> sectionPositions;
    private LayoutInflater inflater;
    /**
     * Receives selection-level updates. MyArrayList and updateSelectionState check it for null;
     * updateBeanSelection and updateSectionSelection do not.
     */
    private BoolSetter listener;
    /**
     * Thumbnails currently checked; each add, remove or clear reports the new size to the
     * listener.
     */
    private MyArrayList<ThumbnailBean> selectedBeans;
    /**
     * Total thumbnail rows summed over all sections by buildSectionIndex; with the section count
     * it gives the last list position used by getPositionForOffset.
     */
    private int rowCount;
    /**
     * List position set from outside and passed unchanged to activity.addSelectedBean in the
     * collage, template and topic pick flows.
     */
    private int anchorPosition;
    private final float paddingLeft;
    /**
     * Reference time from the current data load; updateBeanSelection classifies each bean's
     * dateTaken against it to find that bean's section key.
     */
    private MediaGroupKey mediaKey;
    /**
     * Multi-select mode. While true, taps toggle thumbnails, headers become enabled and tappable,
     * and rows are bound with the edit flag.
     */
    private boolean editMode=(boolean)false;
    /**
     * Whether selectedCount is above zero; it changes only inside updateSelectionState and the two
     * reset methods.
     */
    private boolean hasSelection=(boolean)false;
    /**
     * Count kept by updateSelectionState. In this file it is only called for beans that
     * MediaTypeUtil classes as video, so it tracks selected videos.
     */
    private int selectedCount=0;

    /**
     * ArrayList that reports hasSelection and its new size to the listener after every add, remove
     * and clear. Because hasSelection is read at that moment, callers that also change the video
     * count call updateSelectionState before add or remove, so the listener sees the updated flag.
     */
    class MyArrayList<E> extends ArrayList<E>{

        @Override
        public boolean remove(Object object) {
            boolean r = super.remove(object);
            if(listener!=null){
                listener.setVisibleForLevel(hasSelection,size());
            }
            return r;
        }

        @Override
        public boolean add(E object){
            boolean r = super.add(object);
            if(listener!=null){
                listener.setVisibleForLevel(hasSelection,size());
            }
            return r;
        }

        @Override
        public void clear(){
            super.clear();
            if(listener!=null){
                listener.setVisibleForLevel(hasSelection,size());
            }
        }

        /**
         * Same as clear() but lets the caller skip the listener call, for instance when other
         * calls will report the final state.
         */
        public void clear(boolean needNotify){
            super.clear();
            if(needNotify && listener!=null){
                listener.setVisibleForLevel(hasSelection,size());
            }
        }
    }

    /**
     * Reads sizes from resources, stores the data, zeroes the selected counts and builds the
     * section index. columnCount must be above zero, since it divides both the cell width and the
     * row counts.
     */
    public ListGridAdapter( ArrayList<Object> items, LinkedHashMap<String, Integer> totalCountByKey,
                            int columnCount, GalleryActivity activity, long curTimeMillis) {
        Resources res = activity.getResources();
        separatorHeight = res.getDimensionPixelSize(R.dimen.gallery_separator_height);
        itemSpacing = res.getDimensionPixelSize(R.dimen.gallery_distance);
        lastBottomHeight = res.getDimensionPixelSize(R.dimen.gallery_last_bottom_height);
        selectedBeans = new MyArrayList<ThumbnailBean>();
        selectedSections = new ArrayList<SectionItem>();

        selectedCountByKey = new HashMap<String, Integer>();

        this.items = items;
        this.totalCountByKey = totalCountByKey;
        mediaKey = new MediaGroupKey(curTimeMillis);
        // Needs items and totalCountByKey already assigned: it puts a zero for every key into
        // selectedCountByKey.
        resetCounts(true);

        this.columnCount = columnCount;
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();

        // The screen width minus the gaps between columns, split evenly. For example, 1080 px, 4
        // columns and 6 px spacing give (1080 - 18) / 4 = 265 px, with the remainder dropped by
        // integer division.
        this.itemWidth = (ScreenUtils.screenWidth - (columnCount-1)*itemSpacing)/this.columnCount;
        // Row height is the cell width plus the line height resource plus the separator height.
        this.rowHeight = itemWidth + res.getDimensionPixelSize(R.dimen.gallery_line_height) + separatorHeight;

        paddingLeft = res.getDimension(R.dimen.separator_item_padding_left);

        // Must come after columnCount is set, because it divides item counts by the column count.
        buildSectionIndex(totalCountByKey);
    }

    /**
     * Stores the position later handed to addSelectedBean. The adapter does not use it for its own
     * layout.
     */
    public void setAnchorPosition(int position){
        anchorPosition = position;
    }

    /**
     * A null items list is treated as empty, so the list shows nothing and getView is not asked
     * for positions.
     */
    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(final int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * Builds or reuses a LinearLayout holding one GalleryRowItem, then binds that row to the entry
     * at position as thumbnails, a header or an ad. A null entry returns a null view.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);

        if(item != null) {
            GalleryRowItem row = null;

            // A fresh row gets its listener only once here. A recycled row keeps the listener from
            // when it was built, which reads adapter fields such as editMode at click time instead
            // of capturing them.
            if(convertView == null) {
                // Create layout
                convertView = new LinearLayout(activity);
                row = new GalleryRowItem(activity, this.columnCount);
                row.setListener(new GalleryRowItem.RowItemListener() {
                    // In gallery mode, and in edit mode, a long press opens a zoom preview;
                    // onRowReleased ends it. Outside both modes, a long press checks the pressed
                    // thumbnail and switches on edit mode.
                    @Override
                    public void onItemLongClick(GalleryRowItem row, ThumbnailBean thumbnailBean, int i) {

                        if (activity.isGalleryMode()) {

                            activity.startZoom(null, row, thumbnailBean, row.getItemRect(thumbnailBean), row.getItemBitmap(thumbnailBean));

                        } else if (!editMode) {
                            // The bean is toggled before setEditMode and updateBeanSelection.
                            // setEditMode(true) does not clear anything, since that runs only when
                            // leaving edit mode, and updateBeanSelection reads the new checked
                            // state to move its section count.
                            boolean oldValue = thumbnailBean.isChecked();
                            if (MediaTypeUtil.isVideo(thumbnailBean.getHeight())) {
                                thumbnailBean.setChecked(!oldValue);
                                // editMode is false on this path, so this always turns edit mode
                                // on; it tells the listener and refreshes the list.
                                setEditMode(!editMode);
                                updateBeanSelection(thumbnailBean, i);

                                // For videos the counter is updated before add or remove, so
                                // MyArrayList reports the new hasSelection value.
                                if (thumbnailBean.isChecked()) {
                                    updateSelectionState(true);
                                    selectedBeans.add(thumbnailBean);
                                } else {
                                    updateSelectionState(false);
                                    selectedBeans.remove(thumbnailBean);
                                }
                            } else {
                                thumbnailBean.setChecked(!oldValue);
                                setEditMode(!editMode);
                                updateBeanSelection(thumbnailBean, i);

                                if (thumbnailBean.isChecked()) {
                                    selectedBeans.add(thumbnailBean);
                                } else {
                                    selectedBeans.remove(thumbnailBean);
                                }
                            }
                            // Redraws this row now to show the new check mark; setEditMode has
                            // also asked the whole list to refresh.
                            row.refresh();
                            if (CameraSettings.isShowSelectMultiPreviewTip()) {
                            }
                        } else {
                            // In edit mode a long press previews the thumbnail instead of toggling
                            // it; plain taps do the toggling.
                            activity.startZoom(null, row, thumbnailBean, row.getItemRect(thumbnailBean), row.getItemBitmap(thumbnailBean));
                        }

                    }

                    // In gallery mode the activity's mode flags are tested in order and the first
                    // match picks the action: hand the item to an editor and finish, add it to a
                    // multi-pick, or return it as the result. In edit mode a tap toggles the
                    // thumbnail, and otherwise it opens a preview.
                    @Override
                    public void onItemClick(final GalleryRowItem row, final ThumbnailBean thumbnailBean, int i) {
                        if (activity.isGalleryMode()) {

                            // Images go to the edit-and-share editor and other types to the
                            // preview screen. setExitFlag(false) is set before each finish so the
                            // activity can tell this exit from a user leaving.
                            if (activity.isImagePickEdit()) {
                                if (MediaTypeUtil.isImage(thumbnailBean.getHeight())) {
                                    ImageEditActivity.startEditAndShare(activity, thumbnailBean.getUri(), thumbnailBean.getWidth(), false);
                                    activity.setExitFlag(false);
                                    activity.finish();
                                } else {
                                    PicturePreviewActivity.startPreview(activity, thumbnailBean.getUri());
                                    activity.setExitFlag(false);
                                    activity.finish();
                                }
                            } else if (activity.isCollageSelect() || activity.isTemplateSelect() ||
                                    activity.isFreestyleSelect() || activity.isLockBackground()) {
                                // The value from getHeight is passed on as the type. The bean's
                                // rotation value is increased and the row redrawn only when the
                                // activity accepts more of that type, but addSelectedBean is
                                // called either way so the activity can react to the attempt.
                                if (activity.canSelectMore(thumbnailBean.getHeight())) {
                                    int degree = thumbnailBean.getRotation();
                                    thumbnailBean.setRotation(degree + 1);
                                    row.refresh();
                                }

                                activity.addSelectedBean(thumbnailBean, false, anchorPosition, row.getItemBitmap(thumbnailBean));
                            } else if (activity.isTopicEntrance()) {
                                if (activity.canSelectMore(thumbnailBean.getHeight())) {
                                    int degree = thumbnailBean.getRotation();
                                    thumbnailBean.setRotation(degree + 1);
                                    row.refresh();
                                }

                                // Same as the collage branch except for the true flag handed to
                                // addSelectedBean.
                                activity.addSelectedBean(thumbnailBean, true, anchorPosition, row.getItemBitmap(thumbnailBean));
                            } else if (activity.isChangeCollage()) {
                                // Returns one replacement item to the caller. The BitmapBean gets
                                // getHeight as its type and getWidth as its degree, and is wrapped
                                // in a Bundle under "images" on the activity's own intent.
                                Intent intent = activity.getIntent();

                                BitmapBean beanPhoto = new BitmapBean();
                                beanPhoto.uri = thumbnailBean.getUri();
                                beanPhoto.type = thumbnailBean.getHeight();
                                beanPhoto.path = thumbnailBean.getPath();
                                beanPhoto.degree = thumbnailBean.getWidth();

                                Bundle mBundle = new Bundle();
                                mBundle.putParcelable("images", beanPhoto);

                                intent.putExtra("images", mBundle);
                                activity.setExitFlag(false);
                                activity.setResult(Activity.RESULT_OK, intent);
                                activity.finish();
                            } else if (activity.isChangeFreestyle()) {
                                Intent intent = activity.getIntent();

                                BitmapBean beanPhoto = new BitmapBean();
                                beanPhoto.uri = thumbnailBean.getUri();
                                beanPhoto.type = thumbnailBean.getHeight();
                                beanPhoto.path = thumbnailBean.getPath();
                                beanPhoto.degree = thumbnailBean.getWidth();

                                Bundle mBundle = new Bundle();
                                mBundle.putParcelable("images", beanPhoto);

                                intent.putExtra("images", mBundle);
                                activity.setExitFlag(false);
                                activity.setResult(Activity.RESULT_OK, intent);
                                activity.finish();
                            } else if (activity.isPickToEdit()) {
                                // The editor launch is wrapped in a DelayedTask and handed to
                                // activity.runGatedTask rather than run directly. Images open the
                                // image editor; other types open the video editor.
                                DelayedTask task = new DelayedTask(1) {
                                    @Override
                                    public void run() {
                                        if (MediaTypeUtil.isImage(thumbnailBean.getHeight())) {
                                            ImageEditActivity.startWithAction(activity, thumbnailBean.getUri(), thumbnailBean.getWidth(),
                                                    "com.melbera.camera.action.PICK_TO_EDIT", 107, activity.getEntrance());
                                            activity.reportNext();
                                        } else {
                                            // When getDateAdded exceeds 30000 and the tip setting
                                            // is still on, the setting is switched off first and
                                            // the video editor opens only from the dialog's
                                            // button. The tip therefore shows once, and reportNext
                                            // runs whether or not the dialog is confirmed.
                                            if (thumbnailBean.getDateAdded() > 30000L
                                                    && CameraSettings.isShowTipSelBeyond30sVideo()) {
                                                CameraSettings.setShowTipSelBeyond30sVideo(false);
                                                GalleryActivity.showGifToVideoConfirm(row.getContext(), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        VideoEditActivity.startWithEntrance(activity, thumbnailBean.getPath(),
                                                                "com.melbera.camera.action.PICK_TO_EDIT", 107, activity.getEntrance());
                                                    }
                                                });
                                                activity.reportNext();
                                            } else {
                                                VideoEditActivity.startWithEntrance(activity, thumbnailBean.getPath(),
                                                        "com.melbera.camera.action.PICK_TO_EDIT", 107, activity.getEntrance());
                                                activity.reportNext();
                                            }
                                        }
                                    }
                                };
                                activity.runGatedTask(task);

                            } else if (activity.isPublishMode()) {
                                // Types accepted by isUploadDirectly skip editing and go straight
                                // to the upload confirm screen. Other images go to the image
                                // editor and everything else to the video editor, each with the
                                // activity's topic id.
                                if (MediaTypeUtil.isUploadDirectly(thumbnailBean.getHeight())) {
                                    ConfirmUploadActivity.start(activity, thumbnailBean.getPath(),
                                            activity.getTopicId());
                                    activity.setExitFlag(false);
                                    activity.finish();
                                } else if (MediaTypeUtil.isImage(thumbnailBean.getHeight())) {
                                    ImageEditActivity.startEditAndPublish(activity, thumbnailBean.getUri(), thumbnailBean.getWidth(), false,
                                            activity.getTopicId());
                                    activity.setExitFlag(false);
                                    activity.finish();
                                } else {
                                    VideoEditActivity.startPublish(activity, thumbnailBean.getPath(),
                                            107, activity.getTopicId());
                                    activity.setExitFlag(false);
                                    activity.finish();
                                }
                            } else if (activity.isStickerEdit()) {
                                DelayedTask task = new DelayedTask(1) {
                                    @Override
                                    public void run() {
                                        ImageEditActivity.startAddSticker(activity, thumbnailBean.getUri(), thumbnailBean.getWidth(), false,
                                                activity.getStickerPackageName(), activity.getGifTitle(), activity.getAutoScrollPosition());
                                        activity.setExitFlag(false);
                                        activity.finish();
                                    }
                                };
                                activity.runGatedTask(task);

                            } else if (activity.isFilterEdit()) {
                                DelayedTask task = new DelayedTask(1) {
                                    @Override
                                    public void run() {
                                        ImageEditActivity.startApplyFilter(activity, thumbnailBean.getUri(),
                                                activity.getCategoryId(), activity.getFilterPackage(), thumbnailBean.getWidth());
                                        activity.setExitFlag(false);
                                        activity.finish();
                                    }
                                };
                                activity.runGatedTask(task);

                            } else if (activity.isPipEdit()) {
                                // Nothing to do in PIP mode
                            } else if (activity.isBeautyEdit()) {
                                DelayedTask task = new DelayedTask(1) {
                                    @Override
                                    public void run() {
                                        ImageEditActivity.startBeautyEdit(activity, thumbnailBean.getUri(), thumbnailBean.getWidth(),
                                                activity.getEntrance());
                                        activity.setExitFlag(false);
                                        activity.reportNext();
                                        activity.finish();
                                    }
                                };

                                activity.runGatedTask(task);
                            } else {
                                // Default pick: the tapped item's Uri is set as the data of the
                                // launching intent and returned with RESULT_OK.
                                Intent intent = activity.getIntent();
                                intent.setData(thumbnailBean.getUri());
                                activity.setResult(Activity.RESULT_OK, intent);
                                activity.setExitFlag(false);
                                activity.finish();
                            }
                        } else if (editMode) {
                            // Edit-mode toggle. It matches the long-press path minus setEditMode:
                            // for videos the counter moves first, then the bean is added to or
                            // removed from selectedBeans.
                            if (MediaTypeUtil.isVideo(thumbnailBean.getHeight())) {
                                thumbnailBean.setChecked(!thumbnailBean.isChecked());
                                updateBeanSelection(thumbnailBean, i);

                                if (thumbnailBean.isChecked()) {
                                    updateSelectionState(true);
                                    selectedBeans.add(thumbnailBean);
                                } else {
                                    updateSelectionState(false);
                                    selectedBeans.remove(thumbnailBean);
                                }
                            } else {
                                thumbnailBean.setChecked(!thumbnailBean.isChecked());
                                updateBeanSelection(thumbnailBean, i);

                                if (thumbnailBean.isChecked()) {
                                    selectedBeans.add(thumbnailBean);
                                } else {
                                    selectedBeans.remove(thumbnailBean);
                                }
                            }
                            row.refresh();
                        } else {
                            // Outside edit and gallery mode a tap opens the activity's preview,
                            // again through runGatedTask.
                            if (activity instanceof GalleryActivity) {
                                DelayedTask task = new DelayedTask(1) {
                                    @Override
                                    public void run() {
                                        activity.previewThumbnail(thumbnailBean);
                                    }
                                };
                                activity.runGatedTask(task);
                            }
                        }
                    }

                    // Only in edit mode outside gallery mode, a header tap checks or unchecks the
                    // header and every thumbnail in the rows beneath it, and keeps
                    // selectedSections in step.
                    @Override
                    public void onSeparatorClick(GalleryRowItem row, SectionItem sectionItem, int i) {

                        if (!activity.isGalleryMode() && editMode) {
                            boolean flag = !sectionItem.isChecked();
                            sectionItem.setChecked(flag);

                            if (flag) {
                                selectSectionItems(i, sectionItem);
                                selectedSections.add(sectionItem);
                            } else {
                                deselectSectionItems(i, sectionItem);
                                selectedSections.remove(sectionItem);
                            }
                            row.refresh();
                        }
                    }

                    @Override
                    public void onRowPressed(GalleryRowItem row) {
                    }

                    // Pairs with the startZoom calls of the long-press path so the zoom preview
                    // closes when the finger lifts.
                    @Override
                    public void onRowReleased(GalleryRowItem row) {
                        activity.stopZoom(row);
                    }

                    // Handles taps on a thumbnail's icon. Gallery mode mirrors onItemClick with
                    // fewer modes. Outside edit mode the item is opened in an external video
                    // player, and in edit mode the thumbnail is toggled without touching the video
                    // counter.
                    @Override
                    public void onItemIconClick(GalleryRowItem row, ThumbnailBean thumbnailBean, int i) {
                        if (activity.isGalleryMode()) {
                            if (activity.isImagePickEdit()) {
                                if (MediaTypeUtil.isImage(thumbnailBean.getHeight())) {
                                    ImageEditActivity.startEditAndShare(activity, thumbnailBean.getUri(), thumbnailBean.getWidth(), false);
                                    activity.setExitFlag(false);
                                    activity.finish();
                                } else {
                                    PicturePreviewActivity.startPreview(activity, thumbnailBean.getUri());
                                    activity.setExitFlag(false);
                                    activity.finish();
                                }
                            } else if (activity.isCollageSelect() || activity.isTemplateSelect()) {
                                // Unlike onItemClick, only collage and template selection take
                                // this path; freestyle and lock-background selection fall through
                                // to later branches.
                                if (activity.canSelectMore(thumbnailBean.getHeight())) {
                                    int degree = thumbnailBean.getRotation();
                                    thumbnailBean.setRotation(degree + 1);
                                    row.refresh();
                                }

                                activity.addSelectedBean(thumbnailBean, false, anchorPosition, row.getItemBitmap(thumbnailBean));
                            } else if (activity.isTopicEntrance()) {
                                if (activity.canSelectMore(thumbnailBean.getHeight())) {
                                    int degree = thumbnailBean.getRotation();
                                    thumbnailBean.setRotation(degree + 1);
                                    row.refresh();
                                }

                                activity.addSelectedBean(thumbnailBean, true, anchorPosition, row.getItemBitmap(thumbnailBean));
                            } else if (activity.isChangeCollage()) {
                                Intent intent = activity.getIntent();

                                BitmapBean beanPhoto = new BitmapBean();
                                beanPhoto.uri = thumbnailBean.getUri();
                                beanPhoto.type = thumbnailBean.getHeight();
                                beanPhoto.path = thumbnailBean.getPath();
                                beanPhoto.degree = thumbnailBean.getWidth();

                                Bundle mBundle = new Bundle();
                                mBundle.putParcelable("images", beanPhoto);

                                intent.putExtra("images", mBundle);
                                activity.setExitFlag(false);
                                activity.setResult(Activity.RESULT_OK, intent);
                                activity.finish();
                            } else if (activity.isChangeFreestyle()) {
                                Intent intent = activity.getIntent();

                                BitmapBean beanPhoto = new BitmapBean();
                                beanPhoto.uri = thumbnailBean.getUri();
                                beanPhoto.type = thumbnailBean.getHeight();
                                beanPhoto.path = thumbnailBean.getPath();
                                beanPhoto.degree = thumbnailBean.getWidth();

                                Bundle mBundle = new Bundle();
                                mBundle.putParcelable("images", beanPhoto);

                                intent.putExtra("images", mBundle);
                                activity.setExitFlag(false);
                                activity.setResult(Activity.RESULT_OK, intent);
                                activity.finish();
                            } else if (activity.isPickToEdit()) {
                                // Here the editors are started directly instead of through
                                // runGatedTask, reportNext is not called, and the activity is not
                                // finished.
                                if (MediaTypeUtil.isImage(thumbnailBean.getHeight())) {
                                    ImageEditActivity.startWithAction(activity, thumbnailBean.getUri(), thumbnailBean.getWidth(),
                                            "com.melbera.camera.action.PICK_TO_EDIT", 107, activity.getEntrance());
                                } else {

                                    if (thumbnailBean.getDateAdded() > 30000L
                                            && CameraSettings.isShowTipSelBeyond30sVideo()) {
                                        CameraSettings.setShowTipSelBeyond30sVideo(false);
                                        GalleryActivity.showGifToVideoConfirm(row.getContext(), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                VideoEditActivity.startWithAction(activity, thumbnailBean.getPath(),
                                                        "com.melbera.camera.action.PICK_TO_EDIT", 107);
                                            }
                                        });
                                    } else {
                                        VideoEditActivity.startWithAction(activity, thumbnailBean.getPath(),
                                                "com.melbera.camera.action.PICK_TO_EDIT", 107);
                                    }
                                }
                            } else if (activity.isPublishMode()) {
                                if (MediaTypeUtil.isImage(thumbnailBean.getHeight())) {
                                    ImageEditActivity.startEditAndPublish(activity, thumbnailBean.getUri(), thumbnailBean.getWidth(), false,
                                            activity.getTopicId());
                                    activity.setExitFlag(false);
                                    activity.finish();
                                } else {
                                    VideoEditActivity.startPublish(activity, thumbnailBean.getPath(),
                                            107, activity.getTopicId());
                                    activity.setExitFlag(false);
                                    activity.finish();
                                }
                            } else {
                                Intent intent = activity.getIntent();
                                intent.setData(thumbnailBean.getUri());
                                activity.setExitFlag(false);
                                activity.setResult(Activity.RESULT_OK, intent);
                                activity.finish();
                            }
                        } else if (!editMode) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(thumbnailBean.getUri(), "video/*");
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                activity.startActivity(intent);
                            } catch (Throwable t) {
                                Toast.makeText(activity, R.string.no_suitable_player, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // The edit-mode toggle used for icon taps; it does not call
                            // updateSelectionState even for videos.
                            boolean oldValue = thumbnailBean.isChecked();
                            thumbnailBean.setChecked(!oldValue);
                            updateBeanSelection(thumbnailBean, i);

                            if (thumbnailBean.isChecked()) {
                                selectedBeans.add(thumbnailBean);
                            } else {
                                selectedBeans.remove(thumbnailBean);
                            }
                            row.refresh();
                        }
                    }
                });

                // Add new row
                ((LinearLayout)convertView).addView(row);
                // Create view holder to cache views
                ViewHolder viewHolder = new ViewHolder();

                // The holder keeps the GalleryRowItem so a recycled LinearLayout can be rebound
                // without searching its children.
                viewHolder.row = row;
                convertView.setTag(viewHolder);
            } else {
                // Get cached row
                ViewHolder viewHolder = (ViewHolder)convertView.getTag();
                // Clears what the previous binding added, such as an ad view, before the row is
                // bound again.
                row = viewHolder.row;
                row.removeAllViews();
            }

            // The last entry gets the extra bottom padding. Every other entry resets its padding
            // to zero, because a recycled view may earlier have been the last one.
            Object nextItem = null;
            if(position == getCount() - 1) {
                convertView.setPadding(0, 0, 0, lastBottomHeight);
                nextItem = null;
            } else {
                convertView.setPadding(0, 0, 0, 0);
                nextItem = getItem(position+1);
            }

            // Bind row to item
            if(item instanceof ArrayList<?>) {
                // The last flag tells the row whether a multi-pick mode is active: collage,
                // template, freestyle or lock background.
                row.bindItems(this.viewTypeRow,(ArrayList<Object>)item, editMode,
                        position, activity.isCollageSelect() || activity.isTemplateSelect() ||
                                activity.isFreestyleSelect() || activity.isLockBackground());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, row.getItemHeight());
                // A spacing margin goes under a thumbnail row only when another thumbnail row
                // follows, so no gap is added before a header or ad, or after the last row.
                if(nextItem != null && nextItem instanceof ArrayList<?>){
                    params.bottomMargin=itemSpacing;
                }
                row.setLayoutParams(params);
            }
            else if(item instanceof SectionItem) {
                // Headers are bound with editMode so the row can show their check state while
                // selecting.
                row.bindSeparator(this.viewTypeSection,(SectionItem)item, editMode, position);

                // Set separator height
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, row.getItemHeight());
                row.setLayoutParams(params);
            } else if (item instanceof AdItemBean) {
                AdItemBean adItem = (AdItemBean) item;
                // A new ad view is created on every bind and added into the cleared row, styled
                // with the header's left padding and text size so it lines up with the section
                // titles.
                EntranceAdView adView = EntranceAdView.create((ViewGroup) null);

                adView.setTitlePadding((int)paddingLeft, (int)paddingLeft, -1, -1);
                adView.setAdPadding(itemSpacing, itemSpacing, -1, -1);

                TextView titleName = adView.getTitleName();
                if (titleName != null) {
                    titleName.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources()
                            .getDimension(R.dimen.separator_text_size));
                }

                RelativeLayout.LayoutParams noAdParams = adView.getNoAdLayoutParams();
                if (noAdParams != null) {
                    // The no-ad view is set to 24 dp square, converted to pixels by
                    // DimensionUtils.
                    noAdParams.height = DimensionUtils.dpToPx(24.0F);
                    noAdParams.width = DimensionUtils.dpToPx(24.0F);
                }

                adView.setAdLayoutId(R.layout.ad_sticker_banner_view);
                adView.bindAd(adItem);

                row.addView(adView);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                row.setLayoutParams(params);
            }
        } else {
            // No entry at this position yields no view.
            convertView = null;
        }

        return convertView;
    }

    /**
     * Rows give viewTypeRow and headers viewTypeSection; ads and anything else give BaseAdapter's
     * default type.
     */
    @Override
    public int getItemViewType(int position) {
        Object itemType = getItem(position);
        if (itemType != null) {
            if (itemType instanceof ArrayList<?>) {
                return viewTypeRow;
            } else if (itemType instanceof SectionItem) {
                return viewTypeSection;
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Headers are tappable only in edit mode, where they select their whole section. Rows and ads
     * follow BaseAdapter's own rule.
     */
    @Override
    public boolean isEnabled(int position) {
        return (getItemViewType(position) != viewTypeSection || editMode) && super.isEnabled(position);
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * No-op when the mode is unchanged. Leaving edit mode zeroes the video counter, unchecks and
     * drops every selected bean and header, and zeroes the per-section counts. Either change tells
     * the listener and redraws the list.
     */
    public void setEditMode(boolean editMode) {
        if(editMode != this.editMode) {
            this.editMode = editMode;

            if (!editMode) {
                resetSelectionCount();
                clearSelectedBeans();
                clearSelectedSections();
                resetCounts(true);
            }

            if(listener != null) {
                listener.setAllowed(editMode);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Must be set before any selection, because updateBeanSelection and updateSectionSelection
     * call the listener without a null check.
     */
    public void setSelectionListener(BoolSetter listener) {
        this.listener = listener;
    }

    /**
     * Returns a new list holding the selected beans in the order they were selected, so callers
     * can change it without touching the adapter's selection.
     */
    public ArrayList<ThumbnailBean> getSelectedBeans() {
        ArrayList<ThumbnailBean> items = new ArrayList<ThumbnailBean>();
        int len = this.selectedBeans.size();

        for(int i = 0 ; i < len ; ++i) {
            items.add(this.selectedBeans.get(i));
        }

        return items;
    }

    /**
     * Unchecks each bean first, because a bean's own flag is what rows draw from, then clears the
     * list, which reports a size of zero to the listener.
     */
    public void clearSelectedBeans() {
        int len = this.selectedBeans.size();

        for(int i = 0 ; i < len ; ++i) {
            this.selectedBeans.get(i).setChecked(false);
        }
        this.selectedBeans.clear();
    }

    /**
     * Unchecks each recorded header, then forgets them.
     */
    public void clearSelectedSections() {
        int len = this.selectedSections.size();
        for(int i = 0; i < len ; ++i) {
            this.selectedSections.get(i).setChecked(false);
        }
        this.selectedSections.clear();
    }

    /**
     * Forgets the recorded headers without unchecking them. selectAll uses it just before checking
     * and re-adding every header.
     */
    public void clearSectionList() {
        this.selectedSections.clear();
    }

    /**
     * Swaps in new data, resets every section count to zero for the new keys and rebuilds the
     * index. The current lists are cleared in place first, so the new lists must be different
     * instances from the ones the adapter already holds.
     */
    public void updateData(ArrayList<Object> items, LinkedHashMap<String, Integer> totalCountByKey, long curTimeMillis) {
        if(this.items != null && this.items.size() != 0){

            this.items.clear();
        }
        if(this.totalCountByKey != null){
            this.totalCountByKey.clear();
        }

        this.items = items;
        this.totalCountByKey = totalCountByKey;

        // A new reference time means later date checks (today, yesterday, this month) are made
        // against this load's time.
        mediaKey = new MediaGroupKey(curTimeMillis);
        resetCounts(true);
        buildSectionIndex(totalCountByKey);

        notifyDataSetChanged();
    }

    /**
     * Checks every thumbnail in the run of row lists that directly follows the header at index,
     * stopping at the next non-row entry or the end of the list. Then it marks the whole section
     * as selected in the counts. The header must not be the last entry, since the first row is
     * read without a bounds check.
     */
    public void selectSectionItems(int index, SectionItem sectionItem) {
        int nextIndex = index + 1;
        Object object = null;

        int len = items.size();
        // Reads the entry just under the header; the loop continues only while entries are row
        // lists.
        object = items.get(nextIndex);

        while(object != null && object instanceof ArrayList) {
            ArrayList<ThumbnailBean> array = (ArrayList<ThumbnailBean>)object;
            int arrLen = array.size();

            for(int i = 0; i < arrLen ; ++i) {
                Object thumbInfoObject = array.get(i);
                if(thumbInfoObject instanceof ThumbnailBean) {
                    ThumbnailBean thumbInfo = (ThumbnailBean) thumbInfoObject;
                    // Beans already checked are skipped, so none is added to selectedBeans twice
                    // and the video counter is not raised twice.
                    if(!thumbInfo.isChecked()) {
                        thumbInfo.setChecked(true);
                        if (MediaTypeUtil.isVideo(thumbInfo.getHeight())) {
                            updateSelectionState(true);
                        }
                        selectedBeans.add(thumbInfo);
                    }
                }
            }

            // Stops at the last list index before the next read would go past the end.
            if(nextIndex == len - 1) {
                break;
            }

            object = items.get(++nextIndex);
        }

        // Sets the section's selected count to its total instead of counting, then updates the
        // listener's all-selected flag.
        updateSectionSelection(sectionItem, true);

        notifyDataSetChanged();
    }

    /**
     * The mirror of selectSectionItems: unchecks every checked thumbnail in the rows under the
     * header, removes each from selectedBeans, lowers the video counter for videos, and sets the
     * section's count to zero.
     */
    public void deselectSectionItems(int index, SectionItem sectionItem) {
        int nextIndex = index + 1;
        Object object = null;

        int len = items.size();
        object = items.get(nextIndex);

        while(object != null && object instanceof ArrayList) {
            ArrayList<ThumbnailBean> array = (ArrayList<ThumbnailBean>)object;
            int arrLen = array.size();

            for(int i = 0 ; i < arrLen ; ++i) {
                Object thumbInfoObject = array.get(i);
                if(thumbInfoObject instanceof ThumbnailBean) {
                    ThumbnailBean thumbInfo = (ThumbnailBean) thumbInfoObject;
                    if(thumbInfo.isChecked()) {
                        thumbInfo.setChecked(false);
                        if (MediaTypeUtil.isVideo(thumbInfo.getHeight())) {
                            updateSelectionState(false);
                        }
                        selectedBeans.remove(thumbInfo);
                    }
                }
            }

            if(nextIndex == len - 1) {
                break;
            }

            object = items.get(++nextIndex);
        }

        updateSectionSelection(sectionItem, false);

        notifyDataSetChanged();
    }

    /**
     * true checks every thumbnail and header and sets every section count to its total. false
     * clears all selection the same way leaving edit mode does. Both redraw the list; a null items
     * list does nothing.
     */
    public void selectAll(boolean select) {
        if(items != null) {
            int len = items.size();
            if(select) {
                // Counts are set to full up front. The header list is emptied without unchecking,
                // because every header is checked and re-added below, and the video counter is
                // zeroed without telling the listener, because the loop rebuilds it.
                resetCounts(false);
                clearSectionList();
                resetSelectionFlags();

                for(int i = 0 ; i < len ; ++i) {
                    Object object = items.get(i);

                    if(object instanceof ArrayList<?>) {
                        ArrayList<ThumbnailBean> array = (ArrayList<ThumbnailBean>)object;
                        int arrLen = array.size();

                        for(int j = 0 ; j < arrLen ; ++j){
                            Object thumbInfoObject = array.get(j);

                            if(thumbInfoObject instanceof ThumbnailBean) {
                                ThumbnailBean thumbInfo = (ThumbnailBean) thumbInfoObject;
                                // Only newly checked beans join selectedBeans, so earlier picks
                                // are not duplicated. The video counter is raised for every video,
                                // checked before or not, so it ends equal to the number of videos
                                // in the list.
                                if(!thumbInfo.isChecked()) {
                                    thumbInfo.setChecked(true);
                                    if (MediaTypeUtil.isVideo(thumbInfo.getHeight())) {
                                        updateSelectionState(true);
                                    }
                                    selectedBeans.add(thumbInfo);
                                } else if (MediaTypeUtil.isVideo(thumbInfo.getHeight())) {
                                    updateSelectionState(true);
                                }
                            }
                        }
                    } else if(object instanceof SectionItem) {
                        SectionItem sectionItem = (SectionItem)object;
                        sectionItem.setChecked(true);
                        selectedSections.add(sectionItem);
                    }
                }
            } else {
                resetSelectionCount();
                clearSelectedBeans();
                clearSelectedSections();
                resetCounts(true);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Moves the selected count of the bean's section by one to match its new checked state. Then
     * it finds the header above the row and checks or unchecks it so it matches whether the whole
     * section is now selected.
     */
    private void updateBeanSelection(ThumbnailBean bean, int position) {
        if(totalCountByKey != null && selectedCountByKey != null) {
            // The bean's dateTaken is turned into the same section key the data was grouped by.
            // This key must exist in both maps, because the reads below unbox the stored counts.
            MediaGroupKey beanKey = new MediaGroupKey(bean.getDateTaken());
            String key = "";

            // The key is tested in order: same day as the load gives today; the previous day gives
            // yesterday, but only when a today section exists; within 7 days gives that date's
            // label; same month gives this month; anything else gives the month's own label.
            if(beanKey.isSameDay(mediaKey)) {
                key = GalleryActivity.todayLabel;
            } else if(totalCountByKey.get(GalleryActivity.todayLabel) != null && beanKey.isPreviousDay(mediaKey)) {
                key = GalleryActivity.yesterdayLabel;
            } else if(beanKey.isWithinDays(mediaKey, 7)) {
                key = beanKey.dateLabel();
            } else if(beanKey.isSameMonth(mediaKey)) {
                key = GalleryActivity.thisMonthLabel;
            } else {
                key = beanKey.monthLabel();
            }

            int totalCount = totalCountByKey.get(key);
            int selectedCount = selectedCountByKey.get(key);

            if(bean.isChecked()) {
                selectedCountByKey.put(key, ++selectedCount);
            } else {
                // Unchecking never drives a count below zero.
                if (selectedCount > 0){
                    selectedCountByKey.put(key, --selectedCount);
                }
            }

            // Find the section header above this row and sync its checked state
            if (position > 0) {
                // Walks back from the entry just above the given position until it meets a
                // SectionItem, relying on every row sitting under a header. Position 0 has nothing
                // above it and is skipped.
                int prevPosition = position - 1;
                Object object = items.get(prevPosition);

                boolean foundSection = false;

                while (!foundSection) {
                    if (object instanceof SectionItem) {
                        foundSection = true;
                        SectionItem section = (SectionItem) object;
                        // The header is checked exactly when its section's selected count equals
                        // its total. For example, 3 of 4 selected leaves it unchecked, and the
                        // fourth pick checks it.
                        boolean flag = (selectedCount == totalCount);

                        if (section.isChecked() != flag) {
                            section.setChecked(flag);
                            selectedSections.add(section);

                            // When the header has just become checked, the listener's visible flag
                            // reflects whether every section is now full; when unchecked, the flag
                            // goes false.
                            if (flag) {
                                boolean isAllSelected = isAllSelected();
                                listener.setVisible(isAllSelected);
                            } else {
                                listener.setVisible(false);
                            }

                            notifyDataSetChanged();
                        }
                    } else {
                        object = items.get(--prevPosition);
                    }
                }
            }
        }
    }

    /**
     * A header tap affects its whole section at once, so the count is set to the section total or
     * to zero, not moved by one. The listener's visible flag becomes the all-selected result, or
     * false when deselecting.
     */
    private void updateSectionSelection(SectionItem section, boolean selected) {
        String key = section.getKey();

        if(selected) {
            selectedCountByKey.put(key, totalCountByKey.get(key));
            boolean isAllSelected = isAllSelected();
            listener.setVisible(isAllSelected);

        } else {
            selectedCountByKey.put(key, 0);
            listener.setVisible(false);
        }
    }

    /**
     * True only when every section key's selected count equals its total; the first mismatch ends
     * the scan. With no keys it returns true.
     */
    private boolean isAllSelected() {
        boolean flag = true;
        Iterator iterator = totalCountByKey.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            int selectedCount = selectedCountByKey.get(key);
            int totalCount = totalCountByKey.get(key);
            if (selectedCount != totalCount) {
                flag = false;
                break;
            }
        }

        return flag;
    }

    /**
     * true sets every section's selected count to 0; false sets each to its total, the state after
     * selecting everything. Keys come from totalCountByKey, so after a data change
     * selectedCountByKey gets entries for the new keys.
     */
    private void resetCounts(boolean value) {
        Iterator iterator = totalCountByKey.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            if(value) {
                selectedCountByKey.put(key, 0);
            } else {
                selectedCountByKey.put(key, totalCountByKey.get(key));
            }
        }
    }

    /**
     * Moves the video counter by one and reports the new level to the listener when it drops to
     * zero, first rises above zero, or stays positive. A drop below zero, for example from 0 to
     * -1, sends no report and is pulled back to 0.
     */
    private void updateSelectionState(boolean selected) {
        if(selected) {
            selectedCount++;
        } else {
            selectedCount--;
        }

        if(selectedCount == 0 && hasSelection) {
            hasSelection = false;
            if(listener != null) {
                listener.setAllowedForLevel(hasSelection,selectedCount);
            }
        } else if(selectedCount > 0 && !hasSelection) {
            hasSelection = true;
            if(listener != null){
                listener.setAllowedForLevel(hasSelection,selectedCount);
            }
        } else if(selectedCount >= 0) {
            if(listener != null){
                listener.setAllowedForLevel(hasSelection,selectedCount);
            }
        }

        if(selectedCount < 0) {
            selectedCount = 0;
        }
    }

    /**
     * Zeroes the video counter and, only if a selection was flagged, clears the flag and tells the
     * listener.
     */
    private void resetSelectionCount() {
        this.selectedCount = 0;
        if(selectedCount == 0 && hasSelection) {
            hasSelection = false;
            if(listener != null){
                listener.setAllowedForLevel(hasSelection,selectedCount);
            }
        }
    }

    /**
     * Zeroes the counter and flag without telling the listener; selectAll rebuilds both right
     * after.
     */
    private void resetSelectionFlags() {
        this.selectedCount = 0;
        this.hasSelection = false;
    }

    /**
     * Walks the section keys in map order, recording each key's header position and adding up the
     * thumbnail rows. A section's rows are its count divided by the column count, rounded up. A
     * key containing "sponsored" is not indexed but counts as one extra list entry before the next
     * section.
     */
    private void buildSectionIndex(HashMap<String, Integer> totalCountByKey) {
        String[] keysValues = totalCountByKey.keySet().toArray(new String[]{});
        int len = keysValues.length;
        String key = "";
        int count = 0;
        int rowCount = 0;
        int position = 0;
        int sponsoredCount = 0;

        this.rowCount = 0;

        // Created in insertion order, so sectionTitles keeps the order in which headers appear in
        // the list.
        this.sectionPositions = new LinkedHashMap<String, Integer>(len, 1f, false);

        if(len != 0) {
            for(int i = 0 ; i < len ; i++) {
                key = keysValues[i];
                sponsoredCount = 0;

                // Skip sponsored keys, counting them as extra rows
                while (key.contains("sponsored")) {
                    // Each skipped key adds one to sponsoredCount, which shifts the next section's
                    // header down by one list position.
                    sponsoredCount++;
                    i++;
                    if (i < len) {
                        key = keysValues[i];

                    } else {
                        break;
                    }
                }
                sectionPositions.put(key, position);

                // Calculate position in grid
                count = totalCountByKey.get(key);
                // The count of the key after this one is added and that key is consumed, so each
                // step of the loop covers two keys. For example, counts 5 and 2 with 4 columns
                // give 7 items, which is 1 full row plus 1 partial row, 2 rows.
                if(i < len - 1) {
                    count += totalCountByKey.get(keysValues[++i]);
                }
                rowCount = count/columnCount;
                if(count % columnCount != 0) {
                    rowCount++;
                }

                // The next header's position follows this header (1), its rows and any ad entries.
                // For example, a header at 0 with 2 rows and one sponsored entry puts the next
                // header at 4.
                position += sponsoredCount + rowCount + 1;

                this.rowCount += rowCount;
            }
        }

        // Rebuilt on every data load so getSections and the position math match the current index.
        this.sectionTitles = this.sectionPositions.keySet().toArray(new String[this.sectionPositions.size()]);
    }

    @Override
    public Object[] getSections() {
        return sectionTitles;
    }

    /**
     * Maps a section index from sectionTitles to the list position of its header; the index must
     * be below the number of sections.
     */
    @Override
    public int getPositionForSection(int section) {
        return sectionPositions.get(sectionTitles[section]);
    }

    /**
     * Returns the last section whose header position is at or before position. For example, with
     * headers at 0, 4 and 9, position 6 gives section 1, and positions 9 and beyond give section
     * 2.
     */
    @Override
    public int getSectionForPosition(int position) {
        int len = this.sectionTitles.length;
        int section = len - 1;
        for(int i = 0; i < len ; i++) {
            if(position < this.getPositionForSection(i)) {
                section = Math.max(0, i-1);
                break;
            } else if(i == len - 1) {
                section = i;
            }
        }

        return section;
    }

    /**
     * Estimated content height in pixels: one separator per section, one itemWidth per thumbnail
     * row, plus the bottom padding of the last entry.
     */
    public int getTotalHeight() {
        return sectionTitles.length * separatorHeight + rowCount * itemWidth + lastBottomHeight;
    }

    /**
     * Whichever is taller, a header or a thumbnail row, using the cell width as the row height.
     */
    public int getMaxRowHeight() {
        return Math.max(separatorHeight, itemWidth);
    }

    /**
     * Pixel offset of the top of a list entry: the headers above it times separatorHeight plus the
     * rows above it times itemWidth. For example, with headers at 0 and 3, position 5 has 2
     * headers and 3 rows above, so its offset is 2 separators plus 3 row heights.
     */
    public int getOffsetForPosition(int position) {
        int section = getSectionForPosition(position);
        int offset = 0;

        if(section >= 0) {
            if(position == getPositionForSection(section)) {
                offset = section * separatorHeight + (position-section)*itemWidth;
            } else {
                offset = (section+1)*separatorHeight + (position - section - 1)*itemWidth;
            }
        }

        return offset;
    }

    /**
     * Inverse of getOffsetForPosition: finds the list position shown at a pixel offset. Without a
     * match it defaults to the last position, the section count plus rowCount minus 1.
     */
    public int getPositionForOffset(int offset) {
        int len = sectionTitles.length;
        int pos = len + rowCount - 1;

        for(int i = 0 ; i < len ; i++) {
            int sectPos = getPositionForSection(i);
            int sectionOffset = getOffsetForPosition(sectPos);

            // The first header lying below the offset means the offset is inside the section
            // before it; that section's row height comes from its item count, rounded up to whole
            // rows.
            if(offset < sectionOffset) {
                int newIndex = i!=0?i-1:0;
                String keyS = sectionTitles[newIndex];
                int nextSectionCount = totalCountByKey.get(keyS);
                int nextSectionRowCount = nextSectionCount / columnCount;
                if (nextSectionCount % columnCount != 0) {
                    nextSectionRowCount++;
                }
                int nextSectionHeight = nextSectionRowCount * itemWidth;

                // How many rows back from this header the offset lies: the pixel gap divided by
                // the row height, plus one. For example, a gap of 250 with itemWidth 100 gives 3.
                int prevRowCount = (sectionOffset - offset) / itemWidth;
                prevRowCount += 1;

                // A gap taller than the previous section's rows means the offset is on that
                // section's header, so that header's position is returned. Otherwise the position
                // is stepped back by row count from the header below, never below 0.
                if (sectionOffset - offset > nextSectionHeight) {
                    pos = getPositionForSection(i!=0?i-1:0);
                } else {
                    if (sectPos - prevRowCount > 0) {
                        pos = sectPos - prevRowCount;
                    } else {
                        pos = 0;
                    }
                }
                break;
            } else if(i == len - 1){
                int sectionItemCount = offset - sectionOffset;
                if(sectionItemCount > separatorHeight) {
                    pos = Math.min(sectPos + (sectionItemCount - separatorHeight)/itemWidth + 1,
                            sectionTitles.length + rowCount - 1);
                } else {
                    pos = sectPos;
                }
                break;
            }
        }

        return pos;
    }

    /**
     * Stored as the outer LinearLayout's tag, so getView can get back the GalleryRowItem when the
     * list hands a view back for reuse.
     */
    class ViewHolder {
        GalleryRowItem row;

        private ViewHolder() {}
    }
}
