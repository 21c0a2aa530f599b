/*
 * Shows a swipeable, full-screen preview of media store entries (plain images, GIFs, large tiled
 * images and videos) with top and bottom control panels that a tap toggles. One of the loaders
 * (loadData, loadBucketData, showBitmaps or setData) fills the shared bitmapList, attaches the
 * inner ImagePagerAdapter to the PreViewPager and calls updatePage. updatePage posts a counter
 * update to the main-thread handler, adjusts the action buttons and starts the video on the
 * selected page. onClick dispatches share, edit, delete, navigation, info and GIF conversion, each
 * acting on the pager's current item. The query tasks, the adapter, the image-loader callbacks and
 * the click handlers all reach bitmapList through the shared lock object.
 */
package com.melbera.camera.ui.image;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melbera.camera.R;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.ui.image.moreinfo.ImageInfoActivity;
import com.melbera.camera.ui.main.MainActivity;
import com.melbera.camera.util.AsyncTask;

import defaultpackage.CameraSettings;
import defaultpackage.Analytics;
import defaultpackage.ConfirmDialog;
import defaultpackage.DepthPageTransformer;
import defaultpackage.DisplayHolder;
import defaultpackage.FileUtils;
import defaultpackage.FontHelper;
import defaultpackage.GifConverter;
import defaultpackage.ImageLoader3;
import defaultpackage.MediaInfoReader;
import defaultpackage.MediaStoreHelper;
import defaultpackage.MediaTypeUtil;
import defaultpackage.PhotoViewAttacher;
import defaultpackage.Positioned;
import defaultpackage.PreviewHelper;
import defaultpackage.ResourceGate;
import defaultpackage.TileFactory;

import java.io.File;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;

/**
 * The view is its own click listener, so the single onClick switch on view id serves every button
 * wired in bindListeners.
 */
public class ImagePreviewView extends RelativeLayout implements View.OnClickListener {

    /**
     * Message what-codes compared in the handler's handleMessage; they only need to differ from
     * each other.
     */
    private final int MSG_HIDE_BARS = 0x123;
    private final int MSG_UPDATE_COUNTER = 0x234;
    private final int MSG_SET_TITLE = 0x345;
    /**
     * Panel selectors accepted by prepareAnimation; any other value makes that method do nothing.
     */
    private final int PANEL_BOTTOM = 1;
    private final int PANEL_TOP = 2;
    private final int PANEL_INDICATOR = 3;

    /**
     * Built lazily by the first showDeleteDialog call and reused afterwards, when only its message
     * text is swapped.
     */
    private ConfirmDialog deleteDialog;
    /**
     * Panel slide animations: the bottom pair is loaded once and cached, while prepareAnimation
     * reloads the top pair on every call.
     */
    private Animation bottomInAnimation;
    private Animation bottomOutAnimation;
    private Animation topInAnimation;
    private Animation topOutAnimation;

    /**
     * Alpha fades for the media-type badge, created in views() before any toggle can start them.
     */
    private ObjectAnimator showIndicatorAnimator;
    private ObjectAnimator hideIndicatorAnimator;

    /**
     * Set to the pager's current item just before the gallery is opened for a result, so the page
     * the user left can be read back after the list is cleared.
     */
    public int selectedPosition;
    private String bucketId;
    /**
     * Backing list for the pager adapter. Loaders replace it wholesale, while delete, insert and
     * clearList change it in place. It is read and written under lock, and it is null before the
     * first load and after release().
     */
    private ArrayList<BitmapBean> bitmapList;
    private PicturePreviewActivity activity;
    private PreViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;

    private View bottomPanel;
    private View topPanel;
    private TextView titleView;
    /**
     * Initialised in initViews and cleared in release().
     */
    private PreviewHelper cacheHelper;

    private ImageView galleryButton;
    private ImageView photoButton;
    private ImageView backButton;
    private ImageView shareButton;
    private ImageView editButton;
    private ImageView deleteButton;
    private ImageView gifButton;
    private ImageView mediaTypeIndicator;

    /**
     * Created on first use by getEmptyGalleryView from a ViewStub, so views that never show an
     * empty gallery never inflate it.
     */
    private View emptyGalleryView;

    /**
     * When true, only the top panel is shown and hidden: bottomPanelView stays null, and every use
     * of it is guarded by a singlePage check first.
     */
    private boolean singlePage;

    private View bottomPanelView;

    private View popupView;

    private TileFactory tileRecycler;
    private ProgressDialog loadingDialog;
    private ProgressDialog progressDialog;

    /**
     * Direction of the most recent finger drag, where true means toward higher indices.
     * preloadAround and preloadNeighbors read it to choose which side to warm up. It starts as
     * true, so the first pages preload forward.
     */
    private boolean forwardNavigation = true;
    private boolean pendingReset = false;
    /**
     * Monitor guarding bitmapList, the pager's adapter and the button state across the UI thread
     * and loader callbacks.
     */
    private Object lock = new Object();
    /**
     * Set only by setData. It switches the edit request code, makes the gallery button open the
     * gallery without a result, and makes deleting the last item finish the activity instead of
     * showing the empty view.
     */
    private boolean previewOnly;

    /**
     * Passed to initViews as isNeedKeep: true loads only the bucket named by the intent extra
     * "bucket_id", and false loads every media entry.
     */
    private boolean lowerPanelEnabled;

    /**
     * Starts loading at once, opening on the given page once the data arrives.
     */
    public ImagePreviewView(PicturePreviewActivity a, boolean singlePage, int position,
            boolean lowerPanelEnabled) {
        super(a);

        activity = a;
        this.singlePage = singlePage;
        this.lowerPanelEnabled = lowerPanelEnabled;

        initViews(true, position, this.lowerPanelEnabled);
    }

    /**
     * Variant that always loads the whole media store, because lowerPanelEnabled is forced to
     * false.
     */
    public ImagePreviewView(PicturePreviewActivity a, boolean singlePage, int position) {
        super(a);
        activity = a;
        this.singlePage = singlePage;
        lowerPanelEnabled = false;
        initViews(true, position, lowerPanelEnabled);
    }

    /**
     * When startWithLoadingAnimation is false, nothing is queried and paging stays disabled until
     * showBitmaps or setData hands over a list. Loading starts from page 0.
     */
    public ImagePreviewView(PicturePreviewActivity a, boolean startWithLoadingAnimation,
            boolean singlePage, boolean lowerPanelEnabled) {
        super(a);
        activity = a;
        this.singlePage = singlePage;
        this.lowerPanelEnabled = lowerPanelEnabled;
        initViews(startWithLoadingAnimation, 0, this.lowerPanelEnabled);
    }

    @Override
    protected void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
    }

    /**
     * The preview cache and tile factory are created before inflation, so they exist by the time
     * the adapter first builds pages.
     */
    private void initViews(boolean needLoadData, int position, boolean isNeedKeep) {

        cacheHelper = new PreviewHelper(activity);
        cacheHelper.init();

        tileRecycler = new TileFactory(activity);

        views(needLoadData, position, isNeedKeep);
    }

    private void views(boolean needLoadData, int position, boolean isNeedKeep) {
        // Inflates with attachToRoot true, so the layout's children become children of this view
        // and findViewById below finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.image_preview_layout, this, true);

        bottomPanel = findViewById(R.id.buttom_panel);
        topPanel = findViewById(R.id.top_panel);

        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        FontHelper.apply(titleView);

        galleryButton = (ImageView) findViewById(R.id.gallery_bt);
        photoButton = (ImageView) findViewById(R.id.photo_bt);
        gifButton = (ImageView) findViewById(R.id.gif_bt);
        mediaTypeIndicator = (ImageView) findViewById(R.id.media_type_indicator);

        // Both indicator animators must exist before toggleBars or the hide message runs, because
        // those call start() on them without a null check.
        prepareAnimation(PANEL_INDICATOR, true);
        prepareAnimation(PANEL_INDICATOR, false);

        viewPager = (PreViewPager) findViewById(R.id.image_view);
        viewPager.setPageTransformer(true, new DepthPageTransformer());

        shareButton = (ImageView) findViewById(R.id.share);
        editButton = (ImageView) findViewById(R.id.edit);
        deleteButton = (ImageView) findViewById(R.id.delete);

        // Negative positions become 0 here. Positions past the end are clamped once the list size
        // is known, so asking for page 7 of 5 entries opens page 4.
        position = Math.max(position, 0);
        // The adapter is only attached once a list arrives, so the pager never asks for pages
        // before bitmapList is set.
        pagerAdapter = new ImagePagerAdapter(getContext());
        if (needLoadData) {
            if (isNeedKeep) {
                bucketId = activity.getIntent().getStringExtra("bucket_id");
                loadBucketData(position, bucketId);
            } else {
                loadData(position, true);
            }
        } else {
            // Without data there is nothing to swipe, so paging stays off until showBitmaps or
            // setData turns it back on.
            viewPager.setPagingEnabled(false);
        }

        // Same view as bottomPanel, but it is only kept in multi-page mode; toggleBars and the
        // hide message rely on it being non-null there.
        if (!singlePage)
            bottomPanelView = findViewById(R.id.buttom_panel);

        bindListeners();
        refreshIcons();
    }

    /**
     * Spinner dialog shown while loadData waits for ResourceGate to become free. Cancelling it
     * leaves the activity with the same exit transition as the back button.
     */
    private void showLoadingDialog() {
        View layout = activity.getLayoutInflater().inflate(R.layout.progress_bar, null, false);
        loadingDialog = new ProgressDialog(getContext(), AlertDialog.THEME_TRADITIONAL);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        loadingDialog.setContentView(layout, params);
        // Modes 2 and 4 exit with finishAfterTransition on API 21 and up; every other mode
        // finishes with the push-down animation pair.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface p1) {
                if (activity.getMode() == 2 || activity.getMode() == 4) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        activity.finishAfterTransition();
                    } else {
                        activity.finish();
                    }
                } else {
                    activity.finish();
                    activity.overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                }
            }
        });
    }

    /**
     * Returns an unstarted task that queries all media in the background and hands the result to
     * applyBitmaps on the UI thread; the caller must execute it.
     */
    public AsyncTask<String, Integer, ArrayList<BitmapBean>> createLoadTask(final int position,
            final boolean delay) {
        return new AsyncTask<String, Integer, ArrayList<BitmapBean>>() {

            @Override
            protected ArrayList<BitmapBean> doInBackground(String... arg0) {
                return queryBitmaps(arg0);
            }

            @Override
            protected void onPostExecute(ArrayList<BitmapBean> result) {
                applyBitmaps(result);
            }

            protected ArrayList<BitmapBean> queryBitmaps(String[] path) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // 查询全部的媒体数据
                    return MediaStoreHelper.loadAllMedia(getContext(), null);
                } else {
                    return MediaStoreHelper.loadAllMediaLegacy(getContext(), null);
                }
            }

            // Runs on the UI thread after the query. It dismisses the loading dialog, adopts the
            // new list, then either shows the empty gallery or attaches the adapter and selects
            // the requested page.
            protected void applyBitmaps(ArrayList<BitmapBean> list) {
                synchronized (lock) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    bitmapList = list;
                    if (bitmapList == null || bitmapList.size() == 0) {
                        setEmptyGalleryViewVisibility(true);
                    } else {
                        setEmptyGalleryViewVisibility(false);
                        // Clamps the requested page to the last index; for example, position 10
                        // with 3 entries selects page 2.
                        int id = Math.min(bitmapList.size() - 1, position);
                        if (viewPager != null) {
                            // The adapter is attached before setCurrentItem, because the pager can
                            // only select an index that the adapter already reports.
                            viewPager.setAdapter(pagerAdapter);
                            viewPager.setCurrentItem(id);
                        }
                        updatePage(id);
                    }
                }
            }
        };
    }

    /**
     * Same flow as createLoadTask but limited to one bucket, and started immediately on the
     * database executor. No loading dialog is involved on this path.
     */
    public void loadBucketData(final int position, final String bucketId) {
        final AsyncTask<Void, Integer, ArrayList<BitmapBean>> task = new AsyncTask<Void, Integer, ArrayList<BitmapBean>>() {

            @Override
            protected ArrayList<BitmapBean> doInBackground(Void... arg0) {
                return queryBitmaps(arg0);
            }

            @Override
            protected void onPostExecute(ArrayList<BitmapBean> result) {
                applyBitmaps(result);
            }

            protected ArrayList<BitmapBean> queryBitmaps(Void[] path) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    return MediaStoreHelper.loadBucketMedia(getContext(), bucketId);
                } else {
                    return MediaStoreHelper.loadBucketMediaLegacy(getContext(), bucketId);
                }
            }

            protected void applyBitmaps(ArrayList<BitmapBean> list) {
                synchronized (lock) {
                    bitmapList = list;
                    if (bitmapList == null || bitmapList.size() == 0) {
                        setEmptyGalleryViewVisibility(false);
                    } else {
                        setEmptyGalleryViewVisibility(false);
                        // Requested page clamped as in createLoadTask: position 4 with 2 entries
                        // opens page 1.
                        int id = Math.min(bitmapList.size() - 1, position);
                        if (viewPager != null) {
                            viewPager.setAdapter(pagerAdapter);
                            viewPager.setCurrentItem(id);
                        }
                        updatePage(id);
                    }
                }
            }
        };

        // Runs on the shared database executor, so this query is scheduled alongside the other
        // media store queries rather than on a new thread.
        task.executeOnExecutor(AsyncTask.DATABASE_THREAD_EXECUTOR);
    }

    /**
     * Bucket id read from the launching intent in bucket mode; it stays null when the view loads
     * all media.
     */
    public String getOtherBucketId() {
        return bucketId;
    }

    private void bindListeners() {
        shareButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);

        // Modes 0 and 1 get the gallery button and every other mode gets the photo button, so
        // exactly one of the two is visible and clickable.
        if (activity.getMode() == 1 || activity.getMode() == 0) {
            galleryButton.setOnClickListener(this);
            galleryButton.setVisibility(View.VISIBLE);
            photoButton.setVisibility(View.GONE);
        } else {
            photoButton.setVisibility(View.VISIBLE);
            photoButton.setOnClickListener(this);
            galleryButton.setVisibility(View.GONE);
        }

        // Null-checked here, although refreshIcons and setOprationVisible use gifButton directly.
        if (gifButton != null) {
            gifButton.setOnClickListener(this);
        }

        // Pick mode strips share, edit, delete and both navigation buttons. Single-page layouts
        // hide the icons themselves, while multi-page layouts hide their wrapping layouts.
        if (activity.isPickMode()) {
            if (singlePage) {
                shareButton.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                photoButton.setVisibility(View.GONE);
                galleryButton.setVisibility(View.GONE);
            } else {
                findViewById(R.id.share_layout).setVisibility(View.GONE);
                findViewById(R.id.edit_layout).setVisibility(View.GONE);
                findViewById(R.id.delete_layout).setVisibility(View.GONE);
                photoButton.setVisibility(View.GONE);
                galleryButton.setVisibility(View.GONE);
            }
        }

        backButton.setOnClickListener(this);
        // Selecting a page refreshes the counter and playback. Scrolling dismisses any visible
        // popup and records the drag direction in forwardNavigation.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int lastOffset = 0;
            boolean scrolled = false;

            @Override
            public void onPageSelected(int position) {
                updatePage(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int offset) {
                if (popupView != null && popupView.getVisibility() == View.VISIBLE) {
                    popupView.setVisibility(View.GONE);
                }

                // Direction changes only while a finger is dragging. A rising pixel offset means
                // the next page is coming in, and a falling one means the previous page is.
                if (scrolled) {
                    if (lastOffset > offset) {
                        forwardNavigation = false;
                    } else if (lastOffset < offset) {
                        forwardNavigation = true;
                    }
                }
                // Stored on every callback, so each comparison is against the immediately
                // preceding scroll step.
                lastOffset = offset;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Settling and idle states clear the flag, so only finger-driven movement can
                // change forwardNavigation.
                if (state == ViewPager.SCROLL_STATE_DRAGGING)
                    scrolled = true;
                else
                    scrolled = false;
            }
        });

        viewPager.setCurrentItem(0, false);
    }

    /**
     * A key-up is consumed only to close a visible popup; otherwise it returns false so normal key
     * handling continues.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (popupView != null && popupView.getVisibility() == View.VISIBLE) {
            popupView.setVisibility(View.GONE);
            return true;
        }

        return false;
    }

    public boolean isSelectionMode() {
        return false;
    }

    /**
     * Every list-based action reads viewPager.getCurrentItem() under lock; a null or empty list
     * shows the empty gallery instead of acting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_layout:
            case R.id.share:
                synchronized (lock) {
                    if (bitmapList == null || bitmapList.size() == 0) {
                        setEmptyGalleryViewVisibility(true);
                    } else {
                        int index = viewPager.getCurrentItem();
                        BitmapBean data = bitmapList.get(index);
                        // usable is cleared by measureBitmap when the preview load fails, so
                        // broken entries show a broken-media toast instead of being shared.
                        boolean usable = data.usable;
                        boolean isImage = MediaTypeUtil.isImage(data.type);
                        if (usable) {
                            activity.shareBitmap(null, data);
                            Analytics.logEvent("preview_share");
                        } else {
                            Toast.makeText(getContext(),
                                    isImage ? R.string.image_broken : R.string.video_broken,
                                    Toast.LENGTH_SHORT).show();
                            Analytics.logBrokenMedia();
                        }
                    }
                }
                break;

            case R.id.edit_layout:
            case R.id.edit:
                synchronized (lock) {
                    if (bitmapList == null || bitmapList.size() == 0) {
                        setEmptyGalleryViewVisibility(true);
                    } else {
                        int index = viewPager.getCurrentItem();
                        final BitmapBean bean = bitmapList.get(index);
                        boolean usable = bean.usable;
                        boolean isImage = MediaTypeUtil.isImage(bean.type);
                        // Images open the editor with their uri and rotation, using request code
                        // 256, or 258 in preview-only mode; videos open the video editor with 256.
                        if (usable) {
                            if (isImage) {
                                if (!previewOnly) {
                                    ImageEditActivity.startForResult(activity,
                                            bitmapList.get(index).uri,
                                            bitmapList.get(index).degree, 256);
                                } else {
                                    ImageEditActivity.startForResult(activity,
                                            bitmapList.get(index).uri,
                                            bitmapList.get(index).degree, 258);
                                }
                            } else if (MediaTypeUtil.isVideo(bean.type)) {
                                // The first time a video whose duration exceeds 30 * 1000 is
                                // edited, a confirm dialog appears and the setting is turned off
                                // at once, so later long videos go straight to the editor.
                                if (bean.duration > 30 * 1000 && CameraSettings
                                        .isShowTipSelBeyond30sVideo()) {
                                    CameraSettings.setShowTipSelBeyond30sVideo(false);

                                    GalleryActivity
                                            .showGifToVideoConfirm(getContext(),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface p1,
                                                                int p2) {
                                                            VideoEditActivity
                                                                    .start(activity, bean.path, 256);
                                                        }
                                                    });
                                } else {
                                    VideoEditActivity.start(activity, bean.path, 256);
                                }
                            }
                            // Logged and reported for any usable entry, including while the
                            // long-video confirm dialog is still waiting for an answer.
                            Analytics.logEvent("preview_editor");
                            activity.onEditStarted();
                        } else {
                            Toast.makeText(getContext(),
                                    isImage ? R.string.image_broken : R.string.video_broken,
                                    Toast.LENGTH_SHORT).show();
                            Analytics.logBrokenMedia();
                        }
                    }
                }
                break;

            case R.id.delete_layout:
            case R.id.delete:
                synchronized (lock) {
                    if (bitmapList == null || bitmapList.size() == 0) {
                        setEmptyGalleryViewVisibility(true);
                    } else {
                        int id = viewPager.getCurrentItem();
                        boolean isImage = MediaTypeUtil.isImage(bitmapList.get(id).type);
                        // Pending auto-hide messages are removed so the bars stay put while the
                        // dialog is open. activity.onItemDeleted is called when the dialog opens,
                        // before the user confirms.
                        handler.removeMessages(MSG_HIDE_BARS);
                        showDeleteDialog(isImage);
                        Analytics.logEvent("preview_trash");
                        activity.onItemDeleted();
                    }
                }
                break;

            case R.id.back:
                // Same exit rule as the loading dialog's cancel listener: modes 2 and 4 use
                // finishAfterTransition on API 21 and up, and all other modes finish with
                // push-down.
                if (activity.getMode() == 2 || activity.getMode() == 4) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        activity.finishAfterTransition();
                    } else {
                        activity.finish();
                    }
                } else {
                    activity.finish();
                    activity.overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                }
                Analytics.logEvent("preview_cancel");
                break;
            case R.id.photo_bt:
                // The clear-top and single-top flags bring an existing MainActivity to the front
                // on page 0 rather than stacking a new one.
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("com.melbera.camera.extra.PAGE", 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                break;
            case R.id.gallery_bt:
                if (activity.getMode() == 2 || activity.getMode() == 4) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        activity.finishAfterTransition();
                    } else {
                        activity.finish();
                    }
                } else {
                    // Outside preview-only mode, the current page is remembered and the list is
                    // emptied before the gallery opens for result 257. In preview-only mode, the
                    // gallery opens without a result and the list is kept.
                    if (!previewOnly) {
                        selectedPosition = getPosition();
                        clearList();
                        Intent galleryIntent = new Intent(activity, GalleryActivity.class);
                        activity.startActivityForResult(galleryIntent, 257);
                    } else {
                        Intent galleryIntent = new Intent(activity, GalleryActivity.class);
                        activity.startActivity(galleryIntent);
                    }
                }
                Analytics.logEvent("preview_album");
                break;

            case R.id.info:
                // Opens the info screen with the current entry as the "extra_bean" extra; it does
                // nothing when there is no list.
                if (bitmapList != null && bitmapList.size() > 0) {
                    activity.startActivity(new Intent(activity, ImageInfoActivity.class)
                            .putExtra("extra_bean", bitmapList.get(viewPager.getCurrentItem())));
                }
                break;
            case R.id.gif_bt:
                convertToGif();
                Analytics.logEvent("preview_gif");
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is built once. Later calls only swap the message between the image and video
     * text, then show it again. Confirming deletes the current entry from storage and from the
     * list.
     */
    private void showDeleteDialog(final boolean isImage) {
        if (deleteDialog == null) {
            ConfirmDialog.DialogBuilder builder = new ConfirmDialog.DialogBuilder(getContext());
            builder.setTitle(R.string.image_preview_delete_dialog_tip);
            int resId = isImage ? R.string.image_preview_delete_dialog_message
                    : R.string.image_preview_delete_dialog_message1;
            builder.setMessage(resId);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface p1, int p2) {
                    deleteDialog.dismiss();
                }
            });

            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface p1, int p2) {
                    synchronized (lock) {
                        int index = viewPager.getCurrentItem();
                        BitmapBean bean = bitmapList.get(index);
                        // The entry leaves the list only when the media store delete succeeds; on
                        // failure the list stays unchanged and a failure toast appears.
                        if (MediaStoreHelper.deleteMedia(getContext(), bean.uri, bean.path)) {

                            // A successful delete moves mode 2 to 4 and mode 4 to 3; other modes
                            // are left as they are.
                            if (activity.getMode() == 2) {
                                activity.setMode(4);
                            } else if (activity.getMode() == 4) {
                                activity.setMode(3);
                            }

                            bitmapList.remove(index);
                            // The adapter's notifyDataSetChanged resets lastNotifiedPosition, so
                            // getItemPosition returns POSITION_NONE for every page and the pager
                            // rebuilds them all with the shifted indices.
                            pagerAdapter.notifyDataSetChanged();
                            // Removing the last entry ends here. The early return skips both the
                            // reattach below and the second dismiss.
                            if (bitmapList.size() == 0) {
                                deleteDialog.dismiss();
                                if (!previewOnly) {
                                    setEmptyGalleryViewVisibility(true);
                                } else {
                                    activity.finish();
                                }
                                return;
                            }

                            // The adapter is reattached, then the index is clamped. Deleting index
                            // 4 of 5 moves to index 3, while deleting index 1 of 5 stays on index
                            // 1, which now holds the old index 2.
                            viewPager.setAdapter(pagerAdapter);
                            if (index > bitmapList.size() - 1) {
                                index = bitmapList.size() - 1;
                            }
                            viewPager.setCurrentItem(index, true);

                            updatePage(index);

                            Toast.makeText(getContext(), R.string.delete_success,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), R.string.delete_fail, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    deleteDialog.dismiss();
                }
            });

            deleteDialog = builder.create();
            deleteDialog.setCancelable(true);
            deleteDialog.setCanceledOnTouchOutside(false);
            deleteDialog.show();
            // Fonts are applied after show, once the dialog's views exist.
            FontHelper.apply(deleteDialog);
        } else {
            int resId = isImage ? R.string.image_preview_delete_dialog_message
                    : R.string.image_preview_delete_dialog_message1;
            deleteDialog.setMessage(getResources().getString(resId));
            deleteDialog.show();
        }
    }

    /**
     * Scans the pager's attached children, since neighbouring pages stay attached, and plays only
     * the one whose stored position equals the current item.
     */
    public void playCurrent() {
        int count = viewPager.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewPager.getChildAt(i);
            if (view instanceof PlayImageView) {
                PlayImageView playImageView = (PlayImageView) view;
                if (playImageView.getPosition() == viewPager.getCurrentItem()) {
                    playImageView.play();
                }
            }
        }
    }

    /**
     * Stops every attached video page, whatever its position.
     */
    public void pauseAll() {
        int count = viewPager.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewPager.getChildAt(i);
            if (view instanceof PlayImageView) {
                PlayImageView playImageView = (PlayImageView) view;
                playImageView.stop();
            }
        }
    }

    /**
     * Clears the cache and drops the ResourceGate listener, so a pending onReady cannot start a
     * load after teardown. Then, under lock, it detaches the adapter and nulls the list; a later
     * insertBitmap finishes the activity.
     */
    public void release() {
        cacheHelper.clear();
        ResourceGate.getInstance().setReadyListener(null);
        synchronized (lock) {
            if (viewPager != null) {
                releaseTiles();
                viewPager.setAdapter(null);
            }

            if (bitmapList != null) {
                bitmapList.clear();
                bitmapList = null;
            }
        }
    }

    private void releaseTiles() {
        int count = viewPager.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewPager.getChildAt(i);
            if (view != null && view instanceof TiledBitmapView) {
            }
        }
    }

    /**
     * Builds the animation for one panel and direction at 200 ms. Bottom animations are skipped in
     * single-page mode and cached once made; top animations and indicator animators are rebuilt on
     * every call.
     */
    private void prepareAnimation(int type, boolean in) {
        if (type == PANEL_BOTTOM) {
            if (!singlePage) {
                if (in) {
                    if (bottomInAnimation == null) {
                        bottomInAnimation = AnimationUtils.loadAnimation(activity, R.anim.bottom_in);
                        bottomInAnimation.setDuration(200);
                    }
                } else {
                    if (bottomOutAnimation == null) {
                        bottomOutAnimation = AnimationUtils
                                .loadAnimation(activity, R.anim.bottom_out);
                        bottomOutAnimation.setDuration(200);
                    }
                }
            }
        } else if (type == PANEL_TOP) {
            if (in) {
                topInAnimation = AnimationUtils.loadAnimation(activity, R.anim.top_in);
                topInAnimation.setDuration(200);
            } else {
                topOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.top_out);
                topOutAnimation.setDuration(200);
            }
        } else if (type == PANEL_INDICATOR) {
            if (in) {
                showIndicatorAnimator = ObjectAnimator
                        .ofFloat(mediaTypeIndicator, "alpha", 0f, 1f);
            } else {
                hideIndicatorAnimator = ObjectAnimator
                        .ofFloat(mediaTypeIndicator, "alpha", 1f, 0f);
            }
        }
    }

    /**
     * Shows hidden bars with slide-in and a badge fade-in, or hides visible ones through
     * MSG_HIDE_BARS. Queued hide messages are removed first so only one hide runs. In multi-page
     * mode, bars show only when both panels are hidden, so a mixed state always resolves to
     * hidden.
     */
    private void toggleBars() {
        if (singlePage) {
            if (topPanel.getVisibility() == View.GONE) {
                prepareAnimation(PANEL_TOP, true);
                topPanel.setVisibility(View.VISIBLE);
                topPanel.startAnimation(topInAnimation);
                if (mediaTypeIndicator.getVisibility() == View.VISIBLE) {
                    showIndicatorAnimator.start();
                }
            } else {
                handler.removeMessages(MSG_HIDE_BARS);
                handler.sendEmptyMessage(MSG_HIDE_BARS);
            }
        } else if (bottomPanelView.getVisibility() == View.GONE
                && topPanel.getVisibility() == View.GONE) {
            prepareAnimation(PANEL_BOTTOM, true);
            bottomPanelView.setVisibility(View.VISIBLE);
            bottomPanelView.startAnimation(bottomInAnimation);
            prepareAnimation(PANEL_TOP, true);
            topPanel.setVisibility(View.VISIBLE);
            topPanel.startAnimation(topInAnimation);
            if (mediaTypeIndicator.getVisibility() == View.VISIBLE) {
                showIndicatorAnimator.start();
            }
        } else {
            handler.removeMessages(MSG_HIDE_BARS);
            handler.sendEmptyMessage(MSG_HIDE_BARS);
        }
    }

    /**
     * A tap first closes a visible popup and only toggles the bars when none is showing.
     */
    public void onTapContent() {
        if (popupView != null && popupView.getVisibility() == View.VISIBLE) {
            popupView.setVisibility(View.GONE);
        } else {
            toggleBars();
        }
    }

    /**
     * Posts the 1-based counter through the handler, so page 0 of 12 reads "1/12". It then updates
     * the buttons, pauses every video page except the selected one, and plays that one after the
     * loop, leaving at most one playing.
     */
    private void updatePage(int position) {
        Message msg = Message.obtain(handler, MSG_UPDATE_COUNTER);
        msg.arg1 = position + 1;
        handler.sendMessage(msg);
        setOprationVisible(position);

        PlayImageView videoPlayer = null;
        int count = viewPager.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewPager.getChildAt(i);
            if (view instanceof PlayImageView) {
                PlayImageView playImageView = (PlayImageView) view;
                if (playImageView.getPosition() != position) {
                    playImageView.pause();
                } else {
                    videoPlayer = playImageView;
                }
            }
        }

        if (videoPlayer != null) {
            videoPlayer.play();
        }

    }

    /**
     * Expects a non-empty list; every caller checks or fills the list first. The position is
     * clamped into range, share, edit and delete are re-enabled, and the badge and GIF button are
     * set from the entry's type.
     */
    private void setOprationVisible(int position) {
        synchronized (lock) {
            position = Math.min(bitmapList.size() - 1, Math.max(position, 0));
            BitmapBean data = bitmapList.get(position);
            shareButton.setAlpha(1f);
            shareButton.setEnabled(true);
            editButton.setAlpha(1f);
            editButton.setEnabled(true);
            deleteButton.setAlpha(1f);
            deleteButton.setEnabled(true);

            if (MediaTypeUtil.isGif(data.type)) {
                mediaTypeIndicator.setImageResource(R.drawable.preview_iocn_gif);
                mediaTypeIndicator.setVisibility(View.VISIBLE);
                gifButton.setVisibility(View.INVISIBLE);
            } else if (MediaTypeUtil.isVideo(data.type) && FileUtils.isFileValid(data.path)) {
                mediaTypeIndicator.setImageResource(R.drawable.preview_iocn_play);
                mediaTypeIndicator.setVisibility(View.VISIBLE);
                // While the bars are hidden the play badge starts transparent, so it only fades in
                // together with the panels.
                if (topPanel.getVisibility() == View.GONE) {
                    mediaTypeIndicator.setAlpha(0f);
                } else {
                    mediaTypeIndicator.setAlpha(1f);
                }
                // The tip flag is only cleared here; no tip view is shown by this method.
                if (CameraSettings.isShowImgPreviewDynamicTip()) {
                    CameraSettings.setShowImgPreviewDynamicTip(false);
                }
                // Converting to GIF is offered only for videos whose file is valid; every other
                // type hides the button but keeps its space (INVISIBLE).
                gifButton.setVisibility(View.VISIBLE);
            } else {
                gifButton.setVisibility(View.INVISIBLE);
                mediaTypeIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null list means release() already ran, so the activity is closed. Otherwise the new entry
     * is read from the uri, placed at index 0, and the pager is rebuilt on it; a null read changes
     * nothing.
     */
    public void insertBitmap(Uri uri) {
        synchronized (lock) {
            if (bitmapList == null) {
                activity.finish();
                return;
            }
            BitmapBean data = MediaInfoReader.readMediaInfo(getContext(), uri);
            if (data != null) {
                bitmapList.add(0, data);
                pagerAdapter.notifyDataSetChanged();
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(0, true);
                updatePage(0);
            }
        }
    }

    /**
     * Returns a new list holding the same bean objects under lock, so callers can iterate without
     * racing loaders; it returns null when no list is set.
     */
    public ArrayList<BitmapBean> getData() {
        synchronized (lock) {
            ArrayList<BitmapBean> list = null;
            if (bitmapList != null) {
                int count = bitmapList.size();
                list = new ArrayList<BitmapBean>(count);
                for (int i = 0; i < count; i++) {
                    list.add(bitmapList.get(i));
                }
            }
            return list;
        }
    }

    public int getPosition() {
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    /**
     * Adopts the caller's list object directly, so later deletes, inserts and clearList calls
     * change that same list. Paging is re-enabled here because a constructor may have disabled it.
     */
    public void showBitmaps(ArrayList<BitmapBean> bitmapList, int position, int startingPage,
            int otherBucketSize) {
        synchronized (lock) {
            this.bitmapList = bitmapList;
            if (bitmapList == null || bitmapList.size() == 0) {
                setEmptyGalleryViewVisibility(true);
            } else {
                setEmptyGalleryViewVisibility(false);
                int id = Math.min(bitmapList.size() - 1, position);
                viewPager.setPagingEnabled(true);
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(id);

                updatePage(id);
            }
        }
    }

    /**
     * Enters preview-only mode. An empty list finishes the activity. Otherwise the title becomes
     * the first entry's file name instead of the page counter, since updatePage is not called
     * here.
     */
    public void setData(ArrayList<BitmapBean> bitmapList) {
        synchronized (lock) {
            previewOnly = true;
            this.bitmapList = bitmapList;
            if (bitmapList == null || bitmapList.size() == 0) {
                activity.finish();
            } else {
                setEmptyGalleryViewVisibility(false);
                viewPager.setPagingEnabled(true);
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(0);
                BitmapBean bean = bitmapList.get(0);
                if (bean != null && bean.path != null) {
                    // The name is the text after the last separator: "/a/b/c.jpg" gives "c.jpg",
                    // and a path without a separator is used whole.
                    int index = bean.path.lastIndexOf(File.separator);
                    String fileName = index == -1 ? bean.path
                            : bean.path.substring(index + 1, bean.path.length());
                    Message msg = Message.obtain(handler, MSG_SET_TITLE, fileName);
                    handler.sendMessage(msg);
                } else {
                    // A null first entry or path also finishes the activity, even though the
                    // adapter is already attached.
                    activity.finish();
                }
            }
        }
    }

    /**
     * Unlike release(), keeps the same list object and only empties it, so getData afterwards
     * returns an empty list rather than null, and a list passed to showBitmaps is emptied for its
     * owner too.
     */
    private void clearList() {
        synchronized (lock) {
            if (viewPager != null) {
                releaseTiles();
                viewPager.setAdapter(null);
            }

            if (bitmapList != null) {
                bitmapList.clear();
            }
        }
    }

    /**
     * Synchronising on the ResourceGate instance makes the busy check and the listener
     * registration a single step relative to other code holding that monitor. When the gate is
     * busy, the query waits for onReady and the loading dialog is shown meanwhile.
     */
    public void loadData(final int position, final boolean delay) {
        synchronized (ResourceGate.getInstance()) {
            if (!ResourceGate.getInstance().isBusy()) {
                createLoadTask(position, delay)
                        .executeOnExecutor(AsyncTask.DATABASE_THREAD_EXECUTOR, new String[0]);
            } else {
                // load once the resources are ready
                ResourceGate.getInstance().setReadyListener(new ResourceGate.ReadyListener() {
                    @Override
                    public void onReady() {
                        if (!activity.isFinishing()) {
                            // onReady is not assumed to arrive on the UI thread, so the task is
                            // created and started through runOnUiThread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    createLoadTask(position, delay)
                                            .executeOnExecutor(AsyncTask.DATABASE_THREAD_EXECUTOR,
                                                    new String[0]);
                                }
                            });
                        }
                    }
                });
                showLoadingDialog();
            }
        }
    }

    /**
     * The first call inflates the stub. The stub then leaves the hierarchy, so later lookups by
     * the stub id return null and fall back to the inflated layout id. Its button reopens the
     * camera page.
     */
    private View getEmptyGalleryView() {
        if (emptyGalleryView == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.empty_gallery_viewstub_id);
            if (stub != null) {
                emptyGalleryView = stub.inflate();
            } else {
                emptyGalleryView = findViewById(R.id.empty_gallery_layout_id);
            }
            if (emptyGalleryView != null) {
                TextView titleView = (TextView) emptyGalleryView.findViewById(R.id.empty_title);
                FontHelper.apply(titleView);
                TextView contentView = (TextView) emptyGalleryView.findViewById(R.id.empty_content);
                FontHelper.apply(contentView);
                View button = emptyGalleryView.findViewById(R.id.empty_bt);
                titleView.setText(R.string.gallery_empty_title);
                contentView.setText(R.string.gallery_empty_content);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("com.melbera.camera.extra.PAGE", 0);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        activity.startActivity(intent);
                    }
                });
            }
        }

        return emptyGalleryView;
    }

    /**
     * Showing the empty view dims share, edit and delete to 0.6 alpha, disables them and clears
     * the title. Hiding only restores them if the empty view was ever created; otherwise
     * setOprationVisible re-enables them when a page is shown.
     */
    private void setEmptyGalleryViewVisibility(boolean visible) {
        if (visible) {
            if (singlePage) {
                shareButton.setAlpha(0.6f);
                shareButton.setEnabled(false);
                editButton.setAlpha(0.6f);
                editButton.setEnabled(false);
                deleteButton.setAlpha(0.6f);
                deleteButton.setEnabled(false);
            } else {
                shareButton.setAlpha(0.6f);
                shareButton.setEnabled(false);
                editButton.setAlpha(0.6f);
                editButton.setEnabled(false);
                deleteButton.setAlpha(0.6f);
                deleteButton.setEnabled(false);
            }

            titleView.setText(null);
            getEmptyGalleryView().setVisibility(View.VISIBLE);
        } else if (emptyGalleryView != null) {
            if (singlePage) {
                shareButton.setAlpha(1f);
                shareButton.setEnabled(true);
                editButton.setAlpha(1f);
                editButton.setEnabled(true);
                deleteButton.setAlpha(1f);
                deleteButton.setEnabled(true);
            } else {
                shareButton.setAlpha(1f);
                shareButton.setEnabled(true);
                editButton.setAlpha(1f);
                editButton.setEnabled(true);
                deleteButton.setAlpha(1f);
                deleteButton.setEnabled(true);
            }

            emptyGalleryView.setVisibility(View.GONE);
        }
    }

    /**
     * The camera icon is only set while the photo button is visible; the GIF icon and pager
     * background are set every time.
     */
    public void refreshIcons() {
        if (photoButton.getVisibility() == View.VISIBLE) {
            photoButton.setImageResource(R.drawable.preview_iocn_cam);
        }

        gifButton.setImageResource(R.drawable.preview_iocn_changegif);
        viewPager.setBackgroundResource(R.drawable.preview_main_bg);
    }

    /**
     * Bound to the main looper, so messages sent from any thread update views on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE_BARS) {
                // The bottom panel only exists outside single-page mode. The badge fade-out may
                // start once for each panel that was visible.
                if (!singlePage && bottomPanelView.getVisibility() == View.VISIBLE) {
                    prepareAnimation(PANEL_BOTTOM, false);
                    bottomPanelView.setVisibility(View.GONE);
                    bottomPanelView.startAnimation(bottomOutAnimation);
                    if (mediaTypeIndicator.getVisibility() == View.VISIBLE) {
                        hideIndicatorAnimator.start();
                    }
                }

                if (topPanel.getVisibility() == View.VISIBLE) {
                    prepareAnimation(PANEL_TOP, false);
                    topPanel.startAnimation(topOutAnimation);
                    topPanel.setVisibility(View.GONE);
                    if (mediaTypeIndicator.getVisibility() == View.VISIBLE) {
                        hideIndicatorAnimator.start();
                    }
                }
            } else if (msg.what == MSG_UPDATE_COUNTER) {
                synchronized (lock) {
                    if (bitmapList != null) {
                        // The counter is capped at the current size, so a message queued before a
                        // delete shows "4/4" rather than "5/4".
                        int counter = msg.arg1, size = bitmapList.size();
                        titleView.setText(
                                (counter > size ? size : counter) + "/" + bitmapList.size());
                    }
                }
            } else if (msg.what == MSG_SET_TITLE) {
                String name = msg.obj != null ? msg.obj.toString() : null;
                titleView.setText(name);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds one page view per entry according to its media type and reads bitmapList under the
     * outer lock. The returned view itself is the pager's key object.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        private Context context;
        /**
         * Reset to -1 by the constructor and by notifyDataSetChanged; while it is -1,
         * getItemPosition reports every page as removed.
         */
        private int lastNotifiedPosition;

        public ImagePagerAdapter(Context context) {
            this.context = context;
            lastNotifiedPosition = -1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void notifyDataSetChanged() {
            this.lastNotifiedPosition = -1;
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // With a position recorded, pages whose Positioned index differs are kept and only the
            // matching one is rebuilt; non-Positioned objects get -2 and are kept.
            if (lastNotifiedPosition != -1) {
                int keyPosition =
                        object instanceof Positioned ? ((Positioned) object).getPosition() : -2;
                if (keyPosition != lastNotifiedPosition) {
                    return POSITION_UNCHANGED;
                }
            }

            // Returning POSITION_NONE makes the pager destroy and re-instantiate the page, which
            // is what refreshes pages after deletes and inserts.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Video playback stops before the view leaves the container. The tiled view is reset
            // after removal, and then the tile factory is told the new current item.
            View view = (View) object;
            if (view instanceof PlayImageView) {
                PlayImageView playImageView = (PlayImageView) view;
                playImageView.stop();
            }

            container.removeView(view);
            if (view instanceof TiledBitmapView) {
                TiledBitmapView largeImageView = (TiledBitmapView) view;
                largeImageView.reset();
            }
            tileRecycler.updateTiles(container, viewPager.getCurrentItem());
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            synchronized (lock) {
                View view;
                final BitmapBean data = bitmapList.get(position);
                int type = data.type;
                if (MediaTypeUtil.isImage(type)) {
                    if (MediaTypeUtil.isGif(type)) {
                        view = new BitmapImageView(context);
                        boolean usable = ((BitmapImageView) view).getImageView()
                                .setImagePath(data.path);
                        ((BitmapImageView) view).getImageView()
                                .setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                                    @Override
                                    public void onViewTap(View view, float x, float y) {
                                        if (popupView != null
                                                && popupView.getVisibility() == View.VISIBLE) {
                                            popupView.setVisibility(View.GONE);
                                            return;
                                        }

                                        toggleBars();
                                    }
                                });
                        // The current page is appended last, and other pages are inserted at index
                        // 0, which puts them earlier in drawing order, beneath the current one.
                        if (viewPager.getCurrentItem() == position) {
                            container.addView(view);
                        } else {
                            container.addView(view, 0);
                        }
                        // The shared bean's type is overwritten, so every later type check on this
                        // entry, including setOprationVisible, sees the new value rather than the
                        // GIF type.
                        if (!usable) {
                            // fall back to showing it as a still image
                            data.type = 0;
                            showDefaultImage((BitmapImageView) view, data);
                            preloadAround(position, view, forwardNavigation);
                        }

                        Drawable drawable =
                                ((BitmapImageView) view).getImageView().getDrawable();
                        if (drawable instanceof GifDrawable) {
                            ((GifDrawable) drawable).setLoopCount(65535);
                        }
                        // Like every branch, it warms up large images ahead of the drag direction
                        // and refreshes the tile factory with the current item.
                        preloadNeighbors(position, forwardNavigation);
                        ((BitmapImageView) view).setPosition(position);
                        tileRecycler.updateTiles(container, viewPager.getCurrentItem());
                    } else if (MediaTypeUtil.isLargeImage(type)) {
                        final TiledBitmapView largeImageView = tileRecycler
                                .createTiledView(activity);
                        largeImageView
                                .getImageView()
                                .setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                                    @Override
                                    public void onViewTap(View view, float x, float y) {

                                        if (popupView != null
                                                && popupView.getVisibility() == View.VISIBLE) {
                                            popupView.setVisibility(View.GONE);
                                            return;
                                        }

                                        toggleBars();
                                    }
                                });
                        // A non-null result hides the placeholder display view; a null result
                        // swaps in the broken-image layout, and any exception from that is
                        // swallowed.
                        ImageLoader3.displayTiled(activity, data.path, -1,
                                largeImageView.getImageView(),
                                new ImageLoader3.ImageCallback() {
                                    @Override
                                    public void setImage(Object image) {
                                        if (image != null) {
                                            largeImageView.hideDisplayView();
                                        } else {
                                            try {
                                                showLoadError(largeImageView);
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                });

                        view = largeImageView;

                        if (viewPager.getCurrentItem() == position) {
                            container.addView(view);
                        } else {
                            container.addView(view, 0);
                        }
                        preloadNeighbors(position, forwardNavigation);
                        largeImageView.setPosition(position);
                        tileRecycler.updateTiles(container, viewPager.getCurrentItem());
                    } else {
                        view = new BitmapImageView(context);
                        showDefaultImage((BitmapImageView) view, data);
                        ((BitmapImageView) view).getImageView()
                                .setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                                    @Override
                                    public void onViewTap(View view, float x, float y) {
                                        if (popupView != null
                                                && popupView.getVisibility() == View.VISIBLE) {
                                            popupView.setVisibility(View.GONE);
                                            return;
                                        }
                                        toggleBars();
                                    }
                                });
                        if (viewPager.getCurrentItem() == position) {
                            container.addView(view);
                        } else {
                            container.addView(view, 0);
                        }
                        preloadAround(position, view, forwardNavigation);
                        preloadNeighbors(position, forwardNavigation);
                        ((BitmapImageView) view).setPosition(position);
                        tileRecycler.updateTiles(container, viewPager.getCurrentItem());
                    }
                } else {
                    // Only videos whose file checks out get the inline player; bindTo receives
                    // whether this page is current, and the current one is also started
                    // explicitly.
                    if (FileUtils.isFileValid(data.path)) {
                        view = new PlayImageView(context);
                        showDefaultImage((PlayImageView) view, data);
                        ((PlayImageView) view).setVideoImageViewListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (popupView != null
                                        && popupView.getVisibility() == View.VISIBLE) {
                                    popupView.setVisibility(View.GONE);
                                    return;
                                }
                                toggleBars();
                            }
                        });
                        ((PlayImageView) view).bindTo(container, data, viewPager
                                .getCurrentItem() == position);
                        preloadAround(position, view, forwardNavigation);
                        preloadNeighbors(position, forwardNavigation);
                        ((PlayImageView) view).setPosition(position);
                        if (position == viewPager.getCurrentItem()) {
                            ((PlayImageView) view).play();
                        }
                        tileRecycler.updateTiles(container, viewPager.getCurrentItem());
                    } else { // video file not available
                        // Fallback page for videos whose file is not valid: tapping play hands the
                        // entry's uri to MediaStoreHelper.playVideo instead of playing inline.
                        view = new VideoImageView(context);
                        showDefaultImage((VideoImageView) view, data);
                        ((VideoImageView) view).setPlayVideoListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MediaStoreHelper
                                        .playVideo(ImagePagerAdapter.this.context,
                                                bitmapList.get(position).uri);
                            }
                        });

                        ((VideoImageView) view).setVideoImageViewListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (popupView != null
                                        && popupView.getVisibility() == View.VISIBLE) {
                                    popupView.setVisibility(View.GONE);
                                    return;
                                }
                                toggleBars();
                            }
                        });
                        if (viewPager.getCurrentItem() == position) {
                            container.addView(view);
                        } else {
                            container.addView(view, 0);
                        }
                        preloadAround(position, view, forwardNavigation);
                        preloadNeighbors(position, forwardNavigation);
                        ((VideoImageView) view).setPosition(position);
                        tileRecycler.updateTiles(container, viewPager.getCurrentItem());
                    }
                }

                return view;
            }
        }

        @Override
        public int getCount() {
            // Reports 0 while no list is set, so an attached adapter with a null list shows no
            // pages.
            synchronized (lock) {
                return bitmapList == null ? 0 : bitmapList.size();
            }
        }

        /**
         * Preloads the entry to learn its pixel size. A non-Bitmap or null result marks it
         * unusable, which makes share and edit show the broken toast. Both writes happen under
         * lock because other threads read the bean.
         */
        private void measureBitmap(final BitmapBean data) {
            ImageLoader3.preload(activity, data.path, new ImageLoader3.ImageCallback() {
                @Override
                public void setImage(Object image) {
                    synchronized (lock) {
                        if (image != null && image instanceof Bitmap) {
                            Bitmap bitmap = (Bitmap) image;
                            data.width = bitmap.getWidth();
                            data.height = bitmap.getHeight();
                        } else {
                            data.usable = false;
                        }
                    }
                }
            });
        }

        /**
         * Measures the entry at position, or shows the error layout if it is already unusable. For
         * positions above 0 it also measures up to three usable plain images ahead or behind, by
         * direction. Forward from 5 checks 6, 7 and 8 below the size; backward from 5 checks 4, 3
         * and 2.
         */
        private void preloadAround(int position, View sourceView, boolean forwardOrBackward) {
            BitmapBean data;
            if (position == 0) {
                data = bitmapList.get(position);
                if (!MediaTypeUtil.isLargeImage(data.type) && !MediaTypeUtil.isGif(data.type)) {
                    if (data.usable) {
                        measureBitmap(data);
                    } else {
                        showLoadError(sourceView);
                    }
                }
            } else {
                data = bitmapList.get(position);
                if (!MediaTypeUtil.isLargeImage(data.type) && !MediaTypeUtil.isGif(data.type)) {
                    if (data.usable) {
                        measureBitmap(data);
                    } else {
                        showLoadError(sourceView);
                    }
                }

                if (forwardOrBackward) {
                    if (position + 3 < bitmapList.size()) {
                        BitmapBean bean = bitmapList.get(position + 3);
                        if (!MediaTypeUtil.isLargeImage(bean.type) && !MediaTypeUtil.isGif(bean.type)
                                && bean.usable) {
                            measureBitmap(bean);
                        }
                    }

                    if (position + 2 < bitmapList.size()) {
                        BitmapBean bean = bitmapList.get(position + 2);
                        if (!MediaTypeUtil.isLargeImage(bean.type) && !MediaTypeUtil.isGif(bean.type)
                                && bean.usable) {
                            measureBitmap(bean);
                        }
                    }

                    if (position + 1 < bitmapList.size()) {
                        BitmapBean bean = bitmapList.get(position + 1);
                        if (!MediaTypeUtil.isLargeImage(bean.type) && !MediaTypeUtil.isGif(bean.type)
                                && bean.usable) {
                            measureBitmap(bean);
                        }
                    }
                } else {
                    // The backward checks require an index above 0, so entry 0 is never measured
                    // from here; from position 2 only index 1 is checked.
                    if (position - 3 > 0) {
                        BitmapBean bean = bitmapList.get(position - 3);
                        if (!MediaTypeUtil.isLargeImage(bean.type) && !MediaTypeUtil.isGif(bean.type)
                                && bean.usable) {
                            measureBitmap(bean);
                        }
                    }

                    if (position - 2 > 0) {
                        BitmapBean bean = bitmapList.get(position - 2);
                        if (!MediaTypeUtil.isLargeImage(bean.type) && !MediaTypeUtil.isGif(bean.type)
                                && bean.usable) {
                            measureBitmap(bean);
                        }
                    }

                    if (position - 1 > 0) {
                        BitmapBean bean = bitmapList.get(position - 1);
                        if (!MediaTypeUtil.isLargeImage(bean.type) && !MediaTypeUtil.isGif(bean.type)
                                && bean.usable) {
                            measureBitmap(bean);
                        }
                    }
                }
            }
        }

        /**
         * Warms the loader for usable large images two and three steps along the drag direction,
         * with no callback. Forward from 4 checks 6 and 7; backward, index 0 is again excluded.
         */
        private void preloadNeighbors(int position, boolean forwardOrBackward) {
            if (forwardOrBackward) {
                if (position + 3 < bitmapList.size()) {
                    BitmapBean bean = bitmapList.get(position + 3);
                    if (MediaTypeUtil.isLargeImage(bean.type) && bean.usable) {
                        ImageLoader3.preload(activity, bean.path, null);
                    }
                }
                if (position + 2 < bitmapList.size()) {
                    BitmapBean bean = bitmapList.get(position + 2);
                    if (MediaTypeUtil.isLargeImage(bean.type) && bean.usable) {
                        ImageLoader3.preload(activity, bean.path, null);
                    }
                }
            } else {
                if (position - 3 > 0) {
                    BitmapBean bean = bitmapList.get(position - 3);
                    if (MediaTypeUtil.isLargeImage(bean.type) && bean.usable) {
                        ImageLoader3.preload(activity, bean.path, null);
                    }
                }

                if (position - 2 > 0) {
                    BitmapBean bean = bitmapList.get(position - 2);
                    if (MediaTypeUtil.isLargeImage(bean.type) && bean.usable) {
                        ImageLoader3.preload(activity, bean.path, null);
                    }
                }
            }
        }

        /**
         * Replaces a page's content with a broken-media message placed below display_view, shrinks
         * the display view to wrap its broken drawable, and moves the layout up. The video variant
         * also hides the play button, and the tiled variant leaves its main image untouched.
         */
        private void showLoadError(View sourceView) {
            if (sourceView instanceof BitmapImageView) {
                BitmapImageView largeImageView = (BitmapImageView) sourceView;
                TextView errorView = new TextView(context);
                errorView.setText(R.string.image_broken);
                errorView.setTextColor(Integer.MAX_VALUE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.BELOW, R.id.display_view);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.topMargin = getResources()
                        .getDimensionPixelSize(R.dimen.load_error_margin_top);
                largeImageView.getDisplayLayout().addView(errorView, params);
                ImageView imageView = largeImageView.getDisplayView();
                RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) imageView
                        .getLayoutParams();
                imageViewParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                imageViewParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                imageView.setLayoutParams(imageViewParams);
                imageView.setBackgroundDrawable(null);
                imageView.setImageResource(R.drawable.load_image_broken);
                largeImageView.getImageView().setImageResource(R.color.transpant);
                largeImageView.setDisplayLayoutPaddingBottom(R.dimen.load_error_move);
            } else if (sourceView instanceof VideoImageView) {
                VideoImageView largeImageView = (VideoImageView) sourceView;
                TextView errorView = new TextView(context);
                errorView.setText(R.string.video_broken);
                errorView.setTextColor(Integer.MAX_VALUE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.BELOW, R.id.display_view);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.topMargin = getResources()
                        .getDimensionPixelSize(R.dimen.load_error_margin_top);
                largeImageView.getDisplayLayout().addView(errorView, params);
                ImageView imageView = largeImageView.getDisplayView();
                RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) imageView
                        .getLayoutParams();
                imageViewParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                imageViewParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                imageView.setLayoutParams(imageViewParams);
                imageView.setBackgroundDrawable(null);
                imageView.setImageResource(R.drawable.load_image_broken);
                largeImageView.getVideoImageView().setImageResource(R.color.transpant);
                largeImageView.setDisplayLayoutPaddingBottom(R.dimen.load_error_move);
                largeImageView.hidePlayButton();
            } else if (sourceView instanceof TiledBitmapView) {
                TiledBitmapView largeImageView = (TiledBitmapView) sourceView;
                TextView errorView = new TextView(context);
                errorView.setText(R.string.image_broken);
                errorView.setTextColor(Integer.MAX_VALUE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.BELOW, R.id.display_view);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.topMargin = getResources()
                        .getDimensionPixelSize(R.dimen.load_error_margin_top);
                largeImageView.getDisplayLayout().addView(errorView, params);
                ImageView imageView = largeImageView.getDisplayView();
                RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) imageView
                        .getLayoutParams();
                imageViewParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                imageViewParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                imageView.setLayoutParams(imageViewParams);
                imageView.setBackgroundDrawable(null);
                imageView.setImageResource(R.drawable.load_image_broken);
                largeImageView.setDisplayLayoutPaddingBottom(R.dimen.load_error_move);
            }
        }

        /**
         * Loads the entry into the holder's display view. Only when the load returns nothing and
         * the view is still empty does it show a centred default image, sized by computeFitSize
         * against the activity's maximum width and height.
         */
        private void showDefaultImage(DisplayHolder view, final BitmapBean data) {
            final ImageView imageView = view.getDisplayView();
            ImageLoader3.display(activity, data.path, -1, imageView, new ImageLoader3.ImageCallback() {
                @Override
                public void setImage(Object image) {
                    if (image == null && imageView.getDrawable() == null) {
                        int[] size = MediaStoreHelper
                                .computeFitSize(data, PicturePreviewActivity.maxWidth,
                                        PicturePreviewActivity.maxHeight);
                        final ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        imageView.setScaleType(ImageView.ScaleType.CENTER);
                        params.height = size[1];
                        params.width = size[0];
                        imageView.setLayoutParams(params);
                        imageView.setBackgroundResource(R.color.image_background);
                        imageView.setImageResource(R.drawable.image_default);
                    }
                }
            });
        }
    }

    /**
     * Converts the current entry to a GIF only if it is a usable video with a valid file. Progress
     * drives a 0–100 dialog. On success, a background thread registers the output with the media
     * store and then, on the UI thread, inserts it at the front of the pager.
     */
    private void convertToGif() {
        synchronized (lock) {
            if (bitmapList == null || bitmapList.size() == 0) {
                setEmptyGalleryViewVisibility(true);
            } else {
                int index = viewPager.getCurrentItem();
                final BitmapBean bean = bitmapList.get(index);
                boolean isVideo = MediaTypeUtil.isVideo(bean.type)
                        && FileUtils.isFileValid(bean.path);

                if (isVideo && bean.usable) {
                    try {
                        GifConverter converter = new GifConverter(new File(bean.path),
                                FileUtils.getOutputDir(activity, 4, false),
                                new GifConverter.ExportCallback() {
                                    @Override
                                    public void onFailed(final File file) {
                                        file.delete();
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (file != null) {
                                                    file.delete();
                                                }
                                                dismissProgressDialog();
                                                Toast.makeText(activity,
                                                        R.string.video_edit_save_failed,
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                    @Override
                                    public void onProgress(final float p) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (progressDialog != null) {
                                                    progressDialog
                                                            .setProgress((int) (p * 100 + 0.5f));
                                                }
                                            }
                                        });
                                    }
                                    @Override
                                    public void onSucceeded(final File source) {
                                        // inJustDecodeBounds fills outWidth, outHeight and
                                        // outMimeType without allocating pixels; these are the
                                        // values needed for the media store row.
                                        final BitmapFactory.Options options =
                                                new BitmapFactory.Options();
                                        options.inSampleSize = 1;
                                        options.inJustDecodeBounds = true;
                                        BitmapFactory
                                                .decodeFile(source.getAbsolutePath(), options);
                                        // File creation and the media store insert do I/O, so they
                                        // run off the UI thread, and only the final UI work is
                                        // posted back.
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                super.run();
                                                File file = FileUtils
                                                        .createOutputFile(activity, source,
                                                                options.outMimeType);
                                                final Uri uri = FileUtils
                                                        .insertMediaFile(activity,
                                                                file.getName(), options.outMimeType,
                                                                System.currentTimeMillis(), null, 0,
                                                                (int) file.length(),
                                                                file.getAbsolutePath(),
                                                                options.outWidth, options.outHeight);

                                                if (uri != null) {
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dismissProgressDialog();
                                                            insertBitmap(uri);
                                                            // A GIF saved in mode 2 moves the activity to mode
                                                            // 4, as a delete does.
                                                            if (activity.getMode() == 2) {
                                                                activity.setMode(4);
                                                            }
                                                            Toast.makeText(activity,
                                                                    getResources().getString(
                                                                            R.string.image_edit_save_success),
                                                                    Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                }
                                            }
                                        }.start();
                                    }
                                });
                        // The dialog is shown before the converter starts, so the first progress
                        // callback finds it.
                        showProgressDialog(activity.getString(R.string.more_menu_convert_to_gif), 100,
                                false, true);
                        converter.start();
                    } catch (Exception e) {
                        Toast.makeText(activity, R.string.video_edit_open_failed, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        }
    }

    /**
     * The dialog is created once and reused. A showing instance is dismissed before being
     * reconfigured with the title, maximum and cancelability. With showNumbers, the count shows as
     * "%1d/%2d", and the progress returns to 0 after show.
     */
    private void showProgressDialog(String title, int total, boolean cancelable, boolean showNumbers) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity, AlertDialog.THEME_HOLO_LIGHT);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        dismissProgressDialog();
        progressDialog
                .setProgressNumberFormat(showNumbers ? "%1d/%2d" : null);
        progressDialog.setCancelable(cancelable);
        progressDialog.setTitle(title);
        progressDialog.setMax(total);
        progressDialog.show();
        progressDialog.setProgress(0);
    }

    /**
     * Skips dismissal while the activity is finishing, and logs any throwable from the dismiss
     * instead of propagating it to the conversion callbacks.
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()
                    && !activity.isFinishing()) {
                progressDialog.dismiss();
            }
        } catch (Throwable e) {
            Log.e("ImagePreviewView", "", e);
        }
    }
}
