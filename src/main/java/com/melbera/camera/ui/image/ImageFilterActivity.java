/*
 * Shows one picked image and lets the user choose a filter for it, returning the chosen filter
 * bean to the caller. onCreate takes the image Uri from a send stream or from the intent data and
 * resolves it to a BitmapBean. It inflates the layout, then decodes the bitmap and a faint blurred
 * backdrop on a background AsyncTask. On the UI thread it sizes the GPU view to fit and hands the
 * bitmap to both the GPU view and the filter bar. The bottom bar is inflated lazily from a
 * ViewStub by its first setter call, and its seek bar drives filter intensity. EventBus category
 * events, and the extras set by startToApply, steer which filter category the bar shows.
 */
package com.melbera.camera.ui.image;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ox.component.utils.thread.ThreadPool;
import com.ox.gpuimage.AdjustGPUImageView;
import com.ox.gpuimage.GPUImage;
import com.ox.gpuimage.GPUImageFilter;
import com.melbera.camera.R;
import com.melbera.camera.controller.UseEffectInfo;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.util.AsyncTask;
import com.melbera.camera.util.CameraDrawable;
import com.melbera.camera.widget.BottomInsideBarView;
import com.melbera.camera.widget.CustomNumSeekBar;
import com.melbera.camera.widget.LoadingView;

import defaultpackage.AppLifecycleCleaner;
import defaultpackage.Analytics;
import defaultpackage.RenderScriptBlur;
import defaultpackage.AppContext;
import defaultpackage.FilterSortEvent;
import defaultpackage.FileUtils;
import defaultpackage.AppInitializer;
import defaultpackage.ImageHelper;
import defaultpackage.PathUtils;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.ConfirmDialog;
import defaultpackage.FastBlur;
import defaultpackage.SeekBarListener;
import defaultpackage.FontHelper;
import defaultpackage.FilterCategoryEvent;
import org.greenrobot.eventbus.EventBus;
import defaultpackage.EditState;

import me.xiaopan.sketch.Sketch;

import org.greenrobot.eventbus.ThreadMode;

public class ImageFilterActivity extends MediaEditBaseActivity implements View.OnClickListener {

    private AsyncTask loadTask;
    /**
     * Id of the open tab. initViews sets it to -1 so the first selectTab(R.id.filter) is not
     * skipped by the equality check.
     */
    private int selectedTab = R.id.filter;

    /**
     * Result of PathUtils.isValidPath for imagePath, set once in onCreate.
     */
    private boolean pathValid;
    private ViewGroup editOperationView;

    private ViewGroup bottomOperationView;
    /**
     * Decoded source image. It is assigned on the loader's worker thread and read on the UI thread
     * after onLoaded. Click and reload paths check it for null or recycled before use.
     */
    private CameraDrawable sourceDrawable;
    /**
     * Fifth-size, blurred, low-alpha copy of the source shown behind the image; recycled in
     * onDestroy.
     */
    private Bitmap blurredBitmap;
    private AdjustGPUImageView gpuImageView;
    private BottomInsideBarView bottomBar;
    private SeekBarListener progressListener;

    private String imagePath;
    private View progressLayout;
    private ImageView backgroundView;

    private FilterBarView filterBar;
    //effect
    private UseEffectInfo useEffectInfo;
    private BitmapBean bitmapBean;
    /**
     * Set to true only by the confirm button. Cancel and back check it to choose between the exit
     * dialog and finishing straight away.
     */
    private boolean confirmed = false;
    /**
     * Set together with packageName only for the PICK_TO_APPLY_FILTER action; when both are
     * non-null, applyCategory runs after the image loads.
     */
    private String categoryId = null;
    private String packageName = null;

    private Animation bottomInAnimation;
    private Animation topInAnimation;
    private Animation topOutAnimation;
    private AlphaAnimation fadeInAnimation;
    private AlphaAnimation fadeOutAnimation;
    private TextView progressText;
    private ConfirmDialog exitDialog;
    private LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sketch is set up on the application context before any layout inflation.
        Sketch sketch = Sketch.with(getApplicationContext());
        // Drops the bitmaps Sketch holds in its memory cache before this screen decodes its own
        // image.
        sketch.getConfiguration().getMemoryCache().clear();

        AppInitializer.getInstance(getApplicationContext()).initialize();

        Intent startIntent = getIntent();
        if (startIntent == null) {
            finish();
            return;
        }
        Uri fromUri = null;
        final String action = startIntent.getAction();
        // A send intent's EXTRA_STREAM wins; the intent data is read only when no stream Uri was
        // found.
        if (action != null && Intent.ACTION_SEND.equals(action)) {
            final Bundle extras = startIntent.getExtras();
            if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
                fromUri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
            }
        }
        if (fromUri == null) {
            fromUri = startIntent.getData();
        }

        // Without an image Uri there is nothing to edit, so the screen closes at once.
        if (fromUri == null) {
            finish();
            return;
        }

        if (action != null && action.equals("com.melbera.camera.action.PICK_TO_APPLY_FILTER")) {
            packageName = startIntent.getStringExtra("com.melbera.camera.extra.PACKAGE_NAME");
            categoryId = startIntent.getStringExtra("com.melbera.camera.extra.CATEGORY_ID");
        }

        try {
            bitmapBean = ImageHelper.getBitmapBean(this, fromUri);
            if (bitmapBean != null) {
                // The "degree" extra overrides the rotation the bean was read with, when given.
                bitmapBean.degree = startIntent.getIntExtra("degree", bitmapBean.degree);
            }
            // A bean that is missing, or has type 4, closes the screen before any layout is
            // inflated.
            if (bitmapBean == null || bitmapBean.type == 4) {
                finish();
                return;
            }
            imagePath = bitmapBean.path;
            pathValid = PathUtils.isValidPath(imagePath);

            // The layout and view fields must exist before the task starts, because onPreExecute
            // shows the loading view and onLoaded uses gpuImageView.
            setContentView(R.layout.activity_image_filter);
            initViews();

            // Registration is matched by the unregister call in onDestroy.
            EventBus.getDefault().register(this);
            new AsyncTask() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    getLoadingView().show();
                }

                @Override
                protected Object doInBackground(Object[] params) {
                    return loadImage((Void[]) params);
                }

                protected void onPostExecute(Object result) {
                    onLoaded((Void) result);
                }

                protected Void loadImage(Void... params) {
                    // Runs on the worker thread. A failed decode leaves the drawable's bitmap
                    // null, and onLoaded reports that with a toast and finishes.
                    Bitmap source = ImageHelper.decodeBitmap(bitmapBean);
                    sourceDrawable = new CameraDrawable(getResources(), source);

                    createBlurredBackground(sourceDrawable.getBitmap());
                    return null;
                }

                protected void onLoaded(Void v) {
                    super.onPostExecute(v);
                    // The activity can be destroyed while decoding runs; touching its views then
                    // is skipped.
                    if (isDestroyed()) {
                        return;
                    }
                    getLoadingView().hide();
                    if (sourceDrawable == null || sourceDrawable.getBitmap() == null) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_edit_image_load_failed_tips), Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
                    // Layout params are sized from the bitmap before the image is handed to the
                    // GPU view.
                    fitImageLayout();
                    // Posting defers setImage to the view's message queue, after the layout change
                    // above has been requested.
                    gpuImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestroyed()) {
                                return;
                            }
                            gpuImageView.setImage(sourceDrawable.getBitmap());
                            findViewById(R.id.image_content).setVisibility(View.VISIBLE);

                            setupImageInteraction();

                            // After a 120 ms delay the backdrop is shown, any requested category
                            // is applied and the filter tab is opened.
                            ThreadPool.runUITask(new Runnable() {
                                @Override
                                public void run() {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    backgroundView.setImageBitmap(blurredBitmap);
                                    if (categoryId != null && packageName != null) {
                                        FilterCategoryEvent updateCategoryEvent = new FilterCategoryEvent();
                                        updateCategoryEvent.categoryId = categoryId;
                                        updateCategoryEvent.packageName = packageName;
                                        applyCategory(updateCategoryEvent);
                                    }
                                    selectTab(R.id.filter);
                                }
                            }, 120L);
                        }
                    });
                }
            }.execute(new Void[0]);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        useEffectInfo = new UseEffectInfo();
        System.gc();
    }

    private void initViews() {
        // -1 matches no tab id, so the first selectTab call always goes through.
        selectedTab = -1;

        backgroundView = (ImageView) findViewById(R.id.iv_background);
        editOperationView = (ViewGroup) findViewById(R.id.edit_operation_view);
        bottomOperationView = (ViewGroup) findViewById(R.id.bottom_operation_view);

        gpuImageView = (AdjustGPUImageView) findViewById(R.id.gpuimageview);
        filterBar = (FilterBarView) findViewById(R.id.filter_bar);
        filterBar.hideLeftIcon();
        filterBar.setSourceType(5);
        progressLayout = findViewById(R.id.progress_layout);
        progressText = (TextView) findViewById(R.id.progress_tv);
        FontHelper.applyFont(progressText);

        EditState.mode = 1;
        applyTheme();
    }

    private void setupImageInteraction() {
        gpuImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean eventHandled = false;
                // Only on the filter tab are touches on the image passed to the filter bar's
                // compare handling and consumed. Otherwise false is returned and the touch goes on
                // to other handlers.
                if (selectedTab == R.id.filter) {
                    // 比较原图和滤镜效果
                    if (filterBar != null) {
                        filterBar.onCompareTouch(v, event);
                    }
                    eventHandled = true;
                }
                return eventHandled;
            }
        });

        // The filter bar applies filters to this same source bitmap.
        filterBar.setBaseBitmap(sourceDrawable.getBitmap());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the bean is saved; onRestoreInstanceState decodes the bitmap from it again.
        outState.putParcelable("bean", bitmapBean);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Exceptions from the superclass restore are ignored so that the bean can still be read
        // below.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
        }

        bitmapBean = savedInstanceState.getParcelable("bean");
        if (bitmapBean == null || bitmapBean.type == 4) {
            finish();
            return;
        }

        // An OutOfMemoryError leaves sourceDrawable as it was, and the null checks below then
        // finish the screen.
        try {
            Bitmap source = ImageHelper.decodeBitmap(bitmapBean);
            sourceDrawable = new CameraDrawable(getResources(), source);
        } catch (OutOfMemoryError e) {
        }

        if (sourceDrawable == null || sourceDrawable.getBitmap() == null) {
            finish();
            return;
        }

        setConfirmEnabled(true);

        // Pushes the freshly decoded bitmap into the GPU view created by onCreate's initViews.
        reloadImage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void clickedButton(View view) {
        if (filterBar != null) {
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until a usable decoded bitmap exists.
        if (sourceDrawable == null || sourceDrawable.getBitmap() == null || sourceDrawable.getBitmap().isRecycled()) {
            return;
        }
        int id = v.getId();
        // Cancel finishes directly unless confirm was pressed earlier, in which case the exit
        // dialog is shown.
        if (id == R.id.cancel) {
            if (confirmed) {
                // 退出确认框
                showExitDialog();
            } else {
                finish();
            }
            Analytics.logEvent("editor_cancel");
        } else if (id == R.id.confirm) {
            // Confirm returns the filter bar's current filter bean as EXTRA_FILTER_BEAN with
            // RESULT_OK and closes the screen.
            confirmed = true;
            if (confirmed && sourceDrawable != null) {
                FileUtils.onEditConfirmed();
                if (confirmed) {//完成
                    Intent result = new Intent();
                    result.putExtra("EXTRA_FILTER_BEAN", filterBar.getCurrentFilterBean());
                    setResult(Activity.RESULT_OK, result);
                    finish();
                }
            }
        } else {
            // Any other clicked id is treated as a tab id.
            selectTab(id);
        }
    }

    private void selectTab(int tabId) {
        // Selecting the open tab again does nothing.
        if (selectedTab != tabId) {
            selectedTab = tabId;

            if (selectedTab == R.id.filter) {
                showBottomBarTitle(R.string.image_edit_filter, -1);
                // Confirm is disabled on entering the filter tab.
                setConfirmEnabled(false);
                Bitmap baseBitmap = filterBar.getBaseBitmap();
                // The filter bar's base bitmap is replaced only when it is missing or is a
                // different object from the source.
                if (sourceDrawable != null && (baseBitmap == null || baseBitmap != sourceDrawable.getBitmap())) {
                    filterBar.setBaseBitmap(sourceDrawable.getBitmap());
                }

                Analytics.logEvent("editor_filter");
            }
            // Order: hide the other panels and reset the filter bar, then reset the GPU image,
            // then animate in the bottom panel.
            updateTabVisibility(selectedTab);
            reloadImage();
            showBottomOperation();
        }
    }

    /**
     * Sizes the GPU view to the largest box with the image's aspect ratio that fits the screen
     * minus margins and both bar heights. The box is then centred in its parent.
     */
    private void fitImageLayout() {
        Resources res = getResources();
        int width = sourceDrawable.getBitmap().getWidth();
        int height = sourceDrawable.getBitmap().getHeight();
        float ir = width * 1.0f / height;
        float pr;
        int availWidth = ImageHelper.screenWidth - res.getDimensionPixelSize(R.dimen.image_edit_margin_left) * 2;
        int availHeight = ImageHelper.screenHeight - res.getDimensionPixelSize(R.dimen.image_edit_margin_top) * 2
                - res.getDimensionPixelSize(R.dimen.image_edit_bottom_bar_height)
                - res.getDimensionPixelSize(R.dimen.image_eidt_bottom_height);

        // Example: an available area of 1000x1500 gives pr 0.667, and a 4000x3000 image gives ir
        // 1.333. Since ir >= pr the width stays 1000 and the height becomes 1000/4000*3000 = 750.
        // The +0.5 rounds to the nearest pixel.
        pr = availWidth * 1.0f / availHeight;
        if (ir >= pr) {
            availHeight = (int) (availWidth * 1.0f / width * height + 0.5f);
        } else {
            availWidth = (int) (availHeight * 1.0f / height * width + 0.5f);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gpuImageView.getLayoutParams();
        params.width = availWidth;
        params.height = availHeight;
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        gpuImageView.setLayoutParams(params);
    }

    @Override
    public void setConfirmEnabled(boolean enabled) {
        if (bottomBar != null) {
            bottomBar.setConfirmEnable(enabled);
        }
    }

    @Override
    public void setBottomBarVisible(boolean visible, int type) {
        // The bar is inflated on first use by this and the other bottom-bar setters.
        if (bottomBar == null) {
            initBottomBar();
        }
        // A true argument hides the bar with the top-out animation. A false argument shows it with
        // the top-in animation if it is gone, and in every false case sets its type.
        if (visible) {
            bottomBar.setVisibility(View.GONE);
            bottomBar.startAnimation(getTopOutAnimation());
        } else if (!visible && bottomBar.getVisibility() == View.GONE) {
            bottomBar.setType(type);
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(getTopInAnimation());
        } else if (!visible) {
            bottomBar.setType(type);
        }
    }

    @Override
    public void setBottomBarName(String name) {
        if (bottomBar == null) {
            initBottomBar();
        }
        bottomBar.setNameText(name);
        // Type 1 is also used by showBottomBarTitle; showProgress switches the bar to type 2.
        bottomBar.setType(1);
    }

    public void showBottomBarTitle(int tipId, int moreId) {
        if (bottomBar == null) {
            initBottomBar();
        }
        bottomBar.setTitle(tipId, moreId);
        bottomBar.setType(1);
    }

    @Override
    public void showProgress(int progress, int max) {
        if (bottomBar == null) {
            initBottomBar();
        }
        bottomBar.setProgress(progress);
        bottomBar.setType(2);
    }

    @Override
    public int getProgress() {
        // Requires the bottom bar to have been inflated by one of the setters; before that
        // bottomBar is null.
        return bottomBar.getProgress();
    }

    @Override
    protected void setFilter(GPUImageFilter filter) {
        if (gpuImageView != null) {
            gpuImageView.setFilter(filter);
        }
    }

    @Override
    protected void requestRender() {
        if (gpuImageView != null) {
            gpuImageView.requestRender();
        }
    }

    /**
     * Inflates the stub into the bottom bar and wires its seek bar and clicks.
     */
    private void initBottomBar() {
        // init bottombar and events
        bottomBar = (BottomInsideBarView) (((ViewStub) findViewById(R.id.bottom_layout_inside_stub)).inflate());
        progressListener = new SeekBarListener() {
            @Override
            public void onStopTrackingTouch(CustomNumSeekBar seekBar) {
                // When dragging ends, the edit operations fade back in and the progress bubble is
                // hidden.
                editOperationView.startAnimation(getFadeInAnimation());
                editOperationView.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onStartTrackingTouch(CustomNumSeekBar seekBar) {
                // While the user drags, the edit operations fade out and the numeric progress
                // bubble is shown in their place.
                editOperationView.startAnimation(getFadeOutAnimation());
                editOperationView.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(CustomNumSeekBar seekBar, int progress, boolean fromUser) {
                // The bubble text follows every change, but only user-made changes set the filter
                // intensity.
                progressText.setText("" + progress);
                if (fromUser) {
                    filterBar.setIntensity(progress);
                }
            }
        };
        bottomBar.setOnProgressChangeListener(progressListener);
        // Cancel and confirm clicks on the bar reach onClick.
        bottomBar.setOnClickListener(this);

    }

    /**
     * Each animation getter builds its animation once and resets it on later calls, so a reused
     * animation restarts from the beginning.
     */
    public Animation getBottomInAnimation() {
        if (bottomInAnimation == null) {
            bottomInAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
        } else {
            bottomInAnimation.reset();
        }
        return bottomInAnimation;
    }

    public Animation getTopInAnimation() {
        if (topInAnimation == null) {
            topInAnimation = AnimationUtils.loadAnimation(this, R.anim.top_in);
        } else {
            topInAnimation.reset();
        }
        return topInAnimation;
    }

    public Animation getTopOutAnimation() {
        if (topOutAnimation == null) {
            topOutAnimation = AnimationUtils.loadAnimation(this, R.anim.top_out);
        } else {
            topOutAnimation.reset();
        }
        return topOutAnimation;
    }

    public Animation getFadeInAnimation() {
        if (fadeInAnimation == null) {
            fadeInAnimation = new AlphaAnimation(0, 1);
            fadeInAnimation.setDuration(180);
        } else {
            fadeInAnimation.reset();
        }

        return fadeInAnimation;
    }

    public Animation getFadeOutAnimation() {
        if (fadeOutAnimation == null) {
            fadeOutAnimation = new AlphaAnimation(1, 0);
            fadeOutAnimation.setDuration(180);
        } else {
            fadeOutAnimation.reset();
        }

        return fadeOutAnimation;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back behaves like the cancel button and is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (confirmed) {
                // 退出确认框
                showExitDialog();
            } else {
                finish();
            }
        } else {
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate.
        EventBus.getDefault().unregister(this);
        imagePath = null;
        if (filterBar != null) {
            filterBar.refreshFilterList();
        }
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        // The backdrop bitmap belongs to this screen, so it is recycled here.
        if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
            blurredBitmap.recycle();
        }
        AppLifecycleCleaner.getInstance().clear();
    }

    /**
     * The dialog is built once and reused. Its negative button only dismisses it and its positive
     * button finishes the screen. Back cancels it, but a touch outside does not.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            ConfirmDialog.DialogBuilder mDialockBuilder = new ConfirmDialog.DialogBuilder(this);
            mDialockBuilder.setNegativeButton(R.string.image_edit_exit_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    exitDialog.dismiss();

                }
            });
            mDialockBuilder.setPositiveButton(R.string.image_edit_exit_dialog_save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            mDialockBuilder.setTitle(R.string.image_edit_exit_dialog_title);

            mDialockBuilder.setMessage(R.string.image_edit_exit_dialog_message);
            exitDialog = mDialockBuilder.create();
            exitDialog.setCancelable(true);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.show();
            FontHelper.applyDialogFont(exitDialog);
        } else {
            exitDialog.show();
        }
    }

    private void reloadImage() {
        // The GPU image is cleared first and then set again from the source, as long as that
        // bitmap is still usable.
        gpuImageView.getGPUImage().deleteImage();
        if (sourceDrawable != null && sourceDrawable.getBitmap() != null && !sourceDrawable.getBitmap().isRecycled()) {
            gpuImageView.setImage(sourceDrawable.getBitmap());
        }
    }

    /**
     * Hides every child of the edit operation area and then shows only the panel for the given
     * tab; only the filter tab has one.
     */
    private void updateTabVisibility(int tabId) {
        int count = editOperationView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = editOperationView.getChildAt(i);
            child.setVisibility(View.GONE);
        }
        getWindow().setSoftInputMode(48);
        if (tabId == R.id.filter) {
            if (filterBar != null) {
                filterBar.reset();
            }
            filterBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Category reordering is delivered on the main thread and passed to the filter bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSortFilterCategory(FilterSortEvent event) {
        if (filterBar != null) {
            filterBar.reloadCategories(event);
        }
    }

    /**
     * A category given without a package first opens the filter tab. In every case the filter bar
     * is asked to show the category 400 ms later.
     */
    public void applyCategory(final FilterCategoryEvent category) {
        if (TextUtils.isEmpty(category.packageName) && !TextUtils.isEmpty(category.categoryId)) {
            selectTab(R.id.filter);
        }
        runOnUiThreadDelayed(new Runnable() {
            public void run() {
                if (filterBar != null) {
                    filterBar.requestCategoryUpdate(category);
                }
            }
        }, 400L);

    }

    /**
     * Runs on the posting thread with priority 2. When it takes a package-less category, it
     * cancels further delivery so lower-priority subscribers do not receive it; EventBus allows
     * that only in POSTING mode.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 2)
    public void onRefreshFilterCategory(final FilterCategoryEvent category) {
        if (TextUtils.isEmpty(category.packageName) && !TextUtils.isEmpty(category.categoryId)) {
            selectTab(R.id.filter);
            EventBus.getDefault().cancelEventDelivery(category);
        }
        runOnUiThreadDelayed(new Runnable() {
            public void run() {
                if (filterBar != null) {
                    filterBar.requestCategoryUpdate(category);
                }
            }
        }, 400L);
    }

    /**
     * Looked up lazily. The mask view's listener returns true for every touch, so nothing beneath
     * it reacts while loading.
     */
    private LoadingView getLoadingView() {
        if (loadingView == null) {
            loadingView = (LoadingView) findViewById(R.id.loading_view);
            // swallow touches while loading
            findViewById(R.id.mask_view).setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        return loadingView;
    }

    /**
     * SRC_IN recolours the bubble background's opaque pixels with the given colour while keeping
     * its shape.
     */
    private void tintProgressText(int color) {
        Drawable d = progressText.getBackground();
        d.clearColorFilter();
        d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        progressText.setBackgroundDrawable(d);
    }

    public void applyTheme() {
        getResources().getColor(R.color.windowBackgroundColor);

        // The accent colour tints the progress bubble.
        int am = getResources().getColor(R.color.accent_color);

        if (progressLayout != null) {
            progressLayout.setBackgroundResource(R.drawable.image_edit_sencond_bg);
        }

        if (progressText != null) {
            tintProgressText(am);
        }
    }

    /**
     * Opens the editor for a result, passing the rotation as the "degree" extra that onCreate
     * applies to the bean.
     */
    public static void start(Activity host, Uri srcUri, int degree, int requestCode) {
        Intent startIntent = new Intent(host, ImageFilterActivity.class);
        startIntent.setData(srcUri);
        startIntent.putExtra("degree", degree);
        host.startActivityForResult(startIntent, requestCode);
    }

    /**
     * Opens the editor for a result with the custom action, so onCreate reads the category and
     * package and preselects that category after loading.
     */
    public static void startToApply(Activity host, Uri srcUri, String categoryId, String packageName, int requestCode) {
        Intent startIntent = new Intent(host, ImageFilterActivity.class);
        startIntent.setAction("com.melbera.camera.action.PICK_TO_APPLY_FILTER");
        startIntent.setData(srcUri);
        startIntent.putExtra("com.melbera.camera.extra.CATEGORY_ID", categoryId);
        startIntent.putExtra("com.melbera.camera.extra.PACKAGE_NAME", packageName);
        host.startActivityForResult(startIntent, requestCode);
    }

    public void showBottomOperation() {
        bottomBar.setVisibility(View.VISIBLE);
        bottomOperationView.setVisibility(View.VISIBLE);
        bottomOperationView.startAnimation(getBottomInAnimation());
    }

    /**
     * Returns true only for action 1.
     */
    @Override
    public boolean isCameraPage(int action) {
        switch (action) {
            case 1:
                return true;
            default:
                return false;
        }
    }

    private void createBlurredBackground(Bitmap origin) {
        if (origin == null || origin.isRecycled()) {
            return;
        }

        // The image is shrunk to a fifth before blurring, e.g. 1000x800 becomes 200x160, so a
        // radius of 25 blurs more widely and costs less. Each side is kept at least 1 pixel.
        Bitmap tmp = Bitmap.createScaledBitmap(origin, Math.max(1, origin.getWidth() / 5), Math.max(1, origin.getHeight() / 5), false);
        // RenderScript blur is used from API 18 on, and FastBlur below that, both with radius 25.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            tmp = RenderScriptBlur.blur(AppContext.getContext(), tmp, 25);
        } else {
            tmp = FastBlur.blur(tmp, 25, true);
        }

        Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The blurred image is copied onto a blank ARGB_8888 bitmap at alpha 30 of 255, about 12%
        // opacity, so the backdrop stays faint. The scaled copy is then recycled.
        blurredBitmap = Bitmap.createBitmap(tmp.getWidth(), tmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blurredBitmap);
        pt.setAlpha(30);
        canvas.drawBitmap(tmp, 0, 0, pt);
        tmp.recycle();
        tmp = null;
    }
}
