/*
 * Shows the filter modules of one store category as a swipeable preview pager, with the current
 * module's title, author and story below it, a blurred copy of its preview as the page background,
 * and one bottom control that downloads, applies, watches a reward ad or installs the category.
 * The category comes from a serialized bean in the launch intent; getTargetClassName rebuilds the
 * whole page from it on creation and on each new intent, and finishes when no category can be
 * resolved. Download state is read from DownloadManager by categoryId and is updated through the
 * static DownloadListener, which reaches the activity through a weak reference. EventBus events
 * reach the page only between onResume and onPause. A native ad is loaded separately into
 * mAdLayout and slides in when it arrives.
 */
package com.melbera.camera.store.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.b1.b2.b3.ui.view.BaseNativeAdView;
import com.ox.component.log.RLog;
import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.store.module.PackageReceiver;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.store.view.RenderingView;
import com.melbera.camera.ui.entrance.view.AdItemBean;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.util.AsyncTask;
import com.melbera.camera.widget.ChangeableRectButton;
import com.melbera.camera.widget.CircleFillProgressView;
import com.melbera.camera.widget.ObservableVerticalScrollView;

import defaultpackage.ActionDispatcher;
import defaultpackage.ActivityRouter;
import defaultpackage.AdConfig;
import defaultpackage.AdConfigManager;
import defaultpackage.AdGate;
import defaultpackage.AdLoader;
import defaultpackage.AdManager3;
import defaultpackage.AdRewardController;
import defaultpackage.Analytics;
import defaultpackage.AppContext;
import defaultpackage.AppEventHelper;
import defaultpackage.CameraSettings;
import defaultpackage.AuthorLinkOpener;
import defaultpackage.BackgroundPicker;
import defaultpackage.BannerItem;
import defaultpackage.BitmapCache;
import defaultpackage.BrowserLauncher;
import defaultpackage.BuildFlags;
import defaultpackage.CubicBezierInterpolator;
import defaultpackage.DelayedTask;
import defaultpackage.DensityUtil;
import defaultpackage.DownloadDialog;
import defaultpackage.DownloadFinishEvent;
import defaultpackage.DownloadManager;
import org.greenrobot.eventbus.EventBus;
import defaultpackage.FastBlur;
import defaultpackage.FilterCategoryEvent;
import defaultpackage.FontHelper;
import defaultpackage.HomepageManager;
import defaultpackage.ImageLoader;
import defaultpackage.ModuleItem;
import defaultpackage.OverlayPermissionDialog;
import defaultpackage.PreviewPagerAdapter;
import defaultpackage.RateHelper;
import defaultpackage.RefreshEvent;
import defaultpackage.RenderScriptBlur;
import defaultpackage.ResourceBitmapLoader;
import defaultpackage.ResourceManager;
import defaultpackage.StoreDataManager;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.ThirdPartyAdSource;
import defaultpackage.VersionChecker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Category detail page for filters
 */
public class CategoryDetailActivity extends XActivity implements ObservableVerticalScrollView.OnScrollChangedListener, AdRewardController.RewardListener, PreviewPagerAdapter.OnImageLoadListener {
    private static int maxProgress = 100;
    @Bind(R.id.scroll_view)
    ObservableVerticalScrollView mScrollView;
    @Bind(R.id.category_detail_bg)
    ImageView mBackGround;
    @Bind(R.id.iv_category_details_back)
    ImageView mBackBtn;
    @Bind(R.id.tv_category_title)
    TextView mCategoryTitle;
    @Bind(R.id.vp_category_detail)
    ViewPager mViewPager;
    @Bind(R.id.iv_category_download)
    RelativeLayout mDownloadBtn;
    @Bind(R.id.iv_download)
    ImageView mBottomIcon;
    @Bind(R.id.progress_view)
    CircleFillProgressView mProgressView;
    @Bind(R.id.ad_layout)
    ViewGroup mAdLayout;
    @Bind(R.id.tv_filter_title)
    TextView mFilterTitle;
    @Bind(R.id.tv_filter_author)
    TextView mFilterAuthor;
    @Bind(R.id.tv_filter_desc)
    TextView mFilterDesc;
    @Bind(R.id.btn_watch_ad)
    ChangeableRectButton mWatchADBtn;
    /**
     * Holds the blurred background bitmaps, keyed by preview URL. It is created in
     * getTargetClassName, so it must exist before onImageLoaded runs.
     */
    private BitmapCache bitmapLoader;
    private int pageOffset = 0;
    private float aspectRatio = 1.5f;
    /**
     * The native ad shown in mAdLayout. While it is non-null and has an ad, loadCategoryAd
     * requests no new one; releaseAds destroys it and sets it to null.
     */
    private AdItemBean adItem;
    /**
     * The key for DownloadManager, ResourceManager and the download listener. For a type 2 bean it
     * is the bean's own id; for a type 3 bean it is the category id of the parent's first child.
     * While it is empty, setupDownload and onDownloadClick do nothing.
     */
    private String categoryId;
    private String adPlacementId;
    /**
     * Read from the "bean_from" extra, default 1. A value of 2 makes the pager adapter and the
     * background task read preview images from the category's installed package instead of by URL.
     */
    private int sourceFrom;
    /**
     * Read from the "mEntrance" extra. A value of 1 resolves a type 3 bean's parent through
     * HomepageManager; any other value uses StoreDataManager.
     */
    private int entranceType;
    /**
     * Index into items for the page on screen. The pager listener keeps it in step, and every
     * per-page lookup (info, background, author click, apply) reads it.
     */
    private int currentPage = 0;
    private DownloadListener downloadListener;
    private ValueAnimator progressAnimator;
    private PreviewPagerAdapter pagerAdapter;
    private ArrayList<BannerItem> items;
    /**
     * Background-blur tasks that are still running, keyed by image URL, so one URL never gets two
     * tasks at once. Each task removes its own entry when it posts its result; onDestroy cancels
     * any left.
     */
    private HashMap<String, AsyncTask> backgroundTasks = new HashMap<String, AsyncTask>();
    /**
     * While true, performDownload prepares a reward ad and requestAdForBean asks AdGate for an ad.
     * Both the reward preload and setupDownloadButtons set it to false, so the reward path never
     * triggers the second ad request.
     */
    private boolean needsAd = true;
    private boolean adPending = false;
    private boolean destroyed = false;
    /**
     * Set from AdRewardController.isRewardRequired. It decides whether updateFilterInfo toggles
     * the watch-ad button or the download button when the page changes, and whether
     * startRewardAdIfNeeded preloads a reward ad.
     */
    private boolean rewardAdReady = false;
    /**
     * Set to false just before the page finishes after an apply.
     */
    private boolean refreshOnReturn = true;
    boolean autoRefresh = true;
    private AuthorLinkOpener linkOpener;
    private RenderScriptBlur pluginLoader;
    private AdRewardController rewardAdHelper;
    private StoreOnlineBean storeBean;
    private View adView;
    private int storeEntrance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail);
        ButterKnife.bind(this);
        // Parses the intent and builds the page; when no category bean can be resolved the
        // activity finishes here, before the overlay check below.
        getTargetClassName(getIntent());

        boolean isShowDialog = false;
        // Settings.canDrawOverlays exists only from API 23, and below that level no overlay dialog
        // is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                isShowDialog = true;
            }
        }

        if (isShowDialog) {
            // The flag is cleared before the dialog is shown, so later creations skip the dialog
            // until something sets the flag again.
            if (CameraSettings.isReqFloatwindowPermission()) {
                CameraSettings.setReqFloatwindowPermission(false);
                OverlayPermissionDialog.show(this);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // parseIntentBean reads getIntent(), so the new intent must be stored first or the old
        // bean would be parsed again.
        setIntent(intent);
        // A download dialog left over from the previous category is dismissed before the page is
        // rebuilt for the new one.
        Fragment dialog = getFragmentManager().findFragmentByTag("download_dialog");
        if (dialog instanceof DownloadDialog) {
            ((DownloadDialog) dialog).dismiss();
        }
        getTargetClassName(intent);
    }

    /**
     * Reads the entrance extras and resolves storeBean, then runs setup in a fixed order.
     * setupViews builds the pager from items. loadCategoryAd starts the ad request. setupDownload
     * sets rewardAdReady and the bottom control. startRewardAdIfNeeded reads rewardAdReady, so it
     * must run after setupDownload. With a null intent the earlier extra values are kept.
     */
    private void getTargetClassName(Intent intent) {
        Analytics.logEvent("detail_in", "where", "category");
        if (intent != null) {
            storeEntrance = intent.getIntExtra("extra_store_entrance", -1);
            sourceFrom = intent.getIntExtra("bean_from", 1);
            entranceType = intent.getIntExtra("mEntrance", 0);
        }
        parseIntentBean();
        // storeBean stays null when the bean extra is missing or a type 3 bean has no parent; on a
        // first launch it also stays null for other bean types.
        if (storeBean == null) {
            finish();
            return;
        }
        bitmapLoader = new BitmapCache(this);
        linkOpener = new AuthorLinkOpener(this);
        setupViews();
        loadCategoryAd();
        setupDownload();
        startRewardAdIfNeeded();
    }

    /**
     * Creates the reward-ad controller and makes this activity its listener, so a claimed reward
     * arrives in onRewardClaimed.
     */
    private void initRewardAd() {
        rewardAdHelper = new AdRewardController(this);
        rewardAdHelper.setListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // EventBus throws when the same subscriber registers twice, so this call and the
        // unregister in onPause must stay paired. Events posted while the page is paused are not
        // delivered here.
        EventBus.getDefault().register(this);
        if (rewardAdHelper != null) {
            rewardAdHelper.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);
        if (rewardAdHelper != null) {
            rewardAdHelper.pause();
        }
    }

    private void setupViews() {
        // The blur helper is created once per setup and only dropped in onDestroy.
        pluginLoader = new RenderScriptBlur(getApplicationContext(), 23);
        FontHelper.apply(mFilterDesc);
        FontHelper.apply(mCategoryTitle, mFilterTitle);
        // The author line is underlined because a tap on it opens the module's author URL in
        // onClick.
        mFilterAuthor.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mScrollView.setOnScrollChangedListener(this);
        mCategoryTitle.setText(storeBean.getName());
        // The third argument is true only for sourceFrom 2, which makes the adapter load previews
        // from the category package.
        pagerAdapter = new PreviewPagerAdapter(this, items, (sourceFrom == 2), storeBean.getPkgName());
        pagerAdapter.setOnImageLoadListener(this);
        mViewPager.setAdapter(pagerAdapter);
        // adjust view pager layout
        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height is a 3:4 page inside 30dp side margins, minus 80dp. For example, a
        // 1080px-wide screen at density 3 gives (1080 - 180) * 4 / 3 - 240 = 960px.
        params.height = (int) ((DensityUtil.getScreenWidth(this) - DensityUtil.dp2px(this, 60.0f)) * 4.0f / 3.0f - DensityUtil.dp2px(this, 80.0f));
        mViewPager.setLayoutParams(params);
        mViewPager.setPageMargin(DensityUtil.dp2px(this, 16.0f));
        mViewPager.setOffscreenPageLimit(0);
        // parseIntentBean has set currentPage, so a pager opened from a single module starts on
        // that module's page.
        mViewPager.setCurrentItem(currentPage);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting the page that is already current does nothing, which avoids logging
                // the view and reloading the info twice.
                if (currentPage != position) {
                    currentPage = position;
                    updateFilterInfo();
                    // The cast is not needed, since items already holds BannerItem. Only module
                    // pages log a view event; ad pages are skipped.
                    BannerItem item = (BannerItem) items.get(currentPage);
                    if (item instanceof ModuleItem) {
                        ModuleItem realItem = (ModuleItem) item;
                        Analytics.logEvent("filter_category_view_" + realItem.getModule().getName());
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    // When a drag starts, a rendering preview that has not yet animated (progress
                    // 0) plays its default animation, so the user sees the effect before the page
                    // moves.
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        ImageView view = pagerAdapter.getImageView(currentPage);
                        if (view != null && view instanceof RenderingView) {
                            RenderingView rv = ((RenderingView) view);
                            if (rv.getProgress() == 0) {
                                ((RenderingView) view).animateDefault();
                            }
                        }
                        break;
                }
            }
        });
        // Fills the title, author, story and background for the starting page; this runs before
        // setupDownload has set rewardAdReady for this category.
        updateFilterInfo();
    }

    /**
     * Picks the first bottom control: installed shows apply, downloading or downloaded shows the
     * progress circle, and anything else is chosen by updateButtonsForState. Nothing is set up
     * when categoryId is empty.
     */
    private void setupDownload() {
        if (!TextUtils.isEmpty(categoryId)) {
            // The listener is added to the DownloadManager singleton and removed in onDestroy. It
            // holds the activity only weakly.
            downloadListener = new DownloadListener(categoryId, CategoryDetailActivity.this);
            DownloadManager.getInstance().addListener(downloadListener);
            // This is computed before the early returns, so startRewardAdIfNeeded sees it even
            // when the plugin is installed or already downloading.
            rewardAdReady = AdRewardController.isRewardRequired(storeBean, 1);
            if (isPluginInstalled(categoryId)) {
                // show plugin installed tips.
                showAppliedState();
                return;
            }

            if (isDownloadComplete()) {
                // show progress bar.
                mDownloadBtn.setVisibility(View.GONE);
                int state = DownloadManager.getInstance().getProgress(categoryId);
                // A stored progress of 0 is shown as 1, the same floor that updateProgress
                // applies.
                if (state == 0) {
                    state = 1;
                }
                mProgressView.setProgress(state);
                mProgressView.setVisibility(View.VISIBLE);
                mWatchADBtn.setVisibility(View.GONE);
                return;
            }
            updateButtonsForState();
        }
    }

    /**
     * Preloads a reward ad only when the category is not installed and a reward is required.
     * Clearing needsAd here stops performDownload and requestAdForBean from starting the other ad
     * flow for this page.
     */
    private void startRewardAdIfNeeded() {
        if (storeBean != null && !isPluginInstalled(categoryId) && rewardAdReady) {
            needsAd = false;
            initRewardAd();
            rewardAdHelper.preload();
        }
    }

    /**
     * Runs once a reward is earned, from onRewardClaimed or from results 111 and 222. A
     * store-hosted category opens its store page and turns the button into the install type. Any
     * other category disables the button, plays its finish animation, and only then starts the
     * download with the progress circle already shown.
     */
    private void setupDownloadButtons() {
        needsAd = false;
        if (storeBean.isDownloadOnGP()) {
            String googleLink = "https://play.google.com/store/apps/details?id=PACKAGE_NAME_REPLACEMENT&referrer=utm_source%3DPhotoEditor%26utm_medium%3Dicon%26utm_campaign%3DDialog";
            // The placeholder in the store link is replaced with the package name to be installed.
            googleLink = googleLink.replace("PACKAGE_NAME_REPLACEMENT", storeBean.getPkgName());
            BrowserLauncher.openUrl(AppContext.get(), googleLink);
            reportDownloadStart();
            mWatchADBtn.setApkType();
            mWatchADBtn.setVisibility(View.VISIBLE);

            mDownloadBtn.setVisibility(View.GONE);
            mProgressView.setVisibility(View.GONE);
        } else {
            mWatchADBtn.setEnabled(false);
            mWatchADBtn.startFinishAnimation(new ChangeableRectButton.FinishListener() {
                @Override
                public void onFinish() {
                    mWatchADBtn.setVisibility(View.GONE);
                    performDownload(true);
                }
            });
        }
        // From now on updateFilterInfo toggles the download button, not the watch-ad button.
        rewardAdReady = false;
    }

    @Override
    public void onScrollChanged(ScrollView scrollView, int l, int t, int oldL, int oldT) {
        ImageView view = pagerAdapter.getImageView(currentPage);
        if (view != null && view instanceof RenderingView) {
            RenderingView rv = ((RenderingView) view);
            if (rv.getProgress() == 0) {
                ((RenderingView) view).animateDefault();
            }
        }
    }

    @Override
    public void onRewardClaimed(StoreOnlineBean state) {
        setupDownloadButtons();
    }

    /**
     * Runs on the UI thread through DownloadListener. Progress 0 is shown as 1. Progress 100 hands
     * over to refreshDownloadState(true), which hides the circle and fades the button back in with
     * the apply icon. Other values only move the circle.
     */
    private void updateProgress(int progress) {
        if (progress == 0) {
            progress = 1;
        }

        mProgressView.setProgress(progress);
        if (progress == 100) {
            refreshDownloadState(true);
            return;
        }
    }

    private void showDownloadFailed() {
        // The failure toast and the button reset wait one second. The isFinishing check skips them
        // when the page has closed in the meantime.
        runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                Toast.makeText(CategoryDetailActivity.this,
                        getResources().getString(R.string.filter_download_failed), Toast.LENGTH_SHORT).show();

                // animateProgressOut left the button at alpha and scale 0, so those values must be
                // restored before it is shown again.
                mDownloadBtn.setAlpha(1.0f);
                mDownloadBtn.setScaleX(1.0f);
                mDownloadBtn.setScaleY(1.0f);
                mBottomIcon.setImageResource(R.drawable.store_icon_download);
                mProgressView.setVisibility(View.GONE);
                mDownloadBtn.setVisibility(View.VISIBLE);
            }
        }, 1000);

    }

    @Override
    public void onImageLoaded(int page, boolean settled) {
        if (page == currentPage && settled) {
            BannerItem item = (BannerItem) items.get(currentPage);
            String url = null;
            if (item instanceof ModuleItem) {
                ModuleItem realItem = (ModuleItem) item;
                url = realItem.getModule().getPreview();
                // Everything from the first '#' on is dropped, so "a.png#x" becomes "a.png".
                String array[] = url.split("#");
                if (array.length > 1) {
                    url = array[0];
                }
            } else if (item instanceof AdItemBean) {
                return;
            }

            final String imgUrl = url;
            // load bitmap and blur for background
            Bitmap bitmap = bitmapLoader.get(imgUrl);
            if (bitmap == null) {
                if (!backgroundTasks.containsKey(imgUrl)) {
                    // The task captures the page it was started for, and its result is applied
                    // only if the user is still on that page when it finishes.
                    final int pageIndex = currentPage;
                    AsyncTask<Object, Object, Bitmap> task = new AsyncTask<Object, Object, Bitmap>() {
                        @Override
                        protected Bitmap doInBackground(Object... params) {
                            Bitmap result = null;
                            if (sourceFrom == 2) {
                                try {
                                    Context pluginStoreContext = AppContext.get().createPackageContext(storeBean.getPkgName(), Context.CONTEXT_IGNORE_SECURITY);
                                    String rootUrl = StoreOnlineBean.removeQueryString(storeBean.getRootUrl());
                                    // The file path is the image URL after the root URL and one
                                    // separator character. For example, root "r/s" (3 characters)
                                    // and image "r/s/a.png" give substring(4) = "a.png". With a
                                    // null root, the whole image URL is used.
                                    String filePath = StoreOnlineBean.removeQueryString(imgUrl).substring(rootUrl == null ? 0 : rootUrl.length() + 1);
                                    result = ResourceBitmapLoader.with(pluginStoreContext.getResources()).load(filePath).toBitmap();
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                    try {
                                        Bitmap originBitmap = ImageLoader.with(CategoryDetailActivity.this).asBitmap()
                                                .load(imgUrl).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                                        result = originBitmap;
                                    } catch (InterruptedException | ExecutionException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            } else {
                                try {
                                    Bitmap originBitmap = ImageLoader.with(CategoryDetailActivity.this).asBitmap()
                                            .load(imgUrl).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                                    result = originBitmap;
                                } catch (InterruptedException | ExecutionException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (result != null) {
                                int width = result.getWidth();
                                int height = result.getHeight();
                                // A bitmap with no width or height cannot be scaled, so the task
                                // returns null and no background is set.
                                if (width == 0 || height == 0) {
                                    return null;
                                }
                                // The bitmap is shrunk to a fifth (at least 1px) before blurring,
                                // so the blur works on far fewer pixels. For example, 1000×750
                                // becomes 200×150.
                                Bitmap blurBitmap = Bitmap.createScaledBitmap(result, Math.max(1, width / 5), Math.max(1, height / 5), false);
                                Bitmap blur = FastBlur.blur(blurBitmap, 15, true);
                                result = blur;
                                // The blurred result is cached, so the next visit to this page
                                // takes the cache branch below.
                                bitmapLoader.put(imgUrl, result, true, true);
                            }
                            return result;
                        }

                        @Override
                        protected void onPostExecute(Bitmap bitmap) {
                            applyBackground(bitmap);
                        }

                        protected void applyBackground(Bitmap result) {
                            if (result != null && pageIndex == currentPage) {
                                mBackGround.setImageBitmap(result);
                            }
                            // The entry is removed even when nothing was shown, so a later visit
                            // can start a new task for the same URL.
                            backgroundTasks.remove(imgUrl);
                        }
                    }.execute();
                    // The task is stored under url, which holds the same string as imgUrl.
                    backgroundTasks.put(url, task);
                }
            } else {
                mBackGround.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Refreshes the background and text for currentPage and shows or hides the active bottom
     * control. An empty list returns early, because items.get would throw.
     */
    private void updateFilterInfo() {
        if (items.isEmpty()) {
            return;
        }
        onImageLoaded(currentPage, pagerAdapter.isImageLoaded(currentPage));
        BannerItem item = items.get(currentPage);
        // An ad page blanks the module text and makes whichever control is active INVISIBLE, which
        // keeps its layout space so the page does not jump.
        if (item instanceof AdItemBean) {
            mFilterTitle.setText("");
            mFilterAuthor.setText("");
            mFilterDesc.setText("");
            if (rewardAdReady) {
                mWatchADBtn.setVisibility(View.INVISIBLE);
            } else {
                mDownloadBtn.setVisibility(View.INVISIBLE);
            }
        } else {
            // Every non-ad item is taken to be a ModuleItem.
            StoreOnlineBean bean = ((ModuleItem) item).getModule();
            mFilterTitle.setText(bean.getName());
            mFilterAuthor.setText(bean.getAuthor());
            mFilterDesc.setText(bean.getStory());
            if (rewardAdReady) {
                mWatchADBtn.setVisibility(View.VISIBLE);
            } else {
                mDownloadBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds items and sets storeBean, categoryId and currentPage from the serialized bean. Type 2
     * is a category: its children become the pages and the pager starts at 0. Type 3 is one
     * module: its parent is looked up, the parent's children become the pages, and currentPage is
     * the index whose id matches (the last match wins). Any other type, or a missing parent,
     * leaves storeBean unchanged.
     */
    private void parseIntentBean() {
        StoreOnlineBean storeOnlineBean = (StoreOnlineBean) getIntent().getSerializableExtra("EXTRA_STORE_ONLINE_BEAN");
        if (storeOnlineBean != null) {
            // construct the real list data.
            items = new ArrayList<BannerItem>();
            if (storeOnlineBean.getType() == 2) {
                currentPage = 0;

                ArrayList<StoreOnlineBean> storeOnlineBeans = storeOnlineBean.getChildModules();
                if (storeOnlineBeans != null && storeOnlineBeans.size() > 0) {
                    for (StoreOnlineBean bean : storeOnlineBeans) {
                        ModuleItem item = new ModuleItem(bean);
                        items.add(item);
                    }
                }
                categoryId = storeOnlineBean.getId();
                storeBean = storeOnlineBean;
            } else if (storeOnlineBean.getType() == 3) {
                // entranceType must be read from the intent before this method runs, because it
                // picks the manager that resolves the parent.
                if (entranceType == 1) {
                    storeBean = HomepageManager.getInstance().getParentBean(storeOnlineBean);
                } else {
                    storeBean = StoreDataManager.getInstance().getParentBean(storeOnlineBean);
                }

                if (storeBean == null) {
                    return;
                }
                ArrayList<StoreOnlineBean> storeOnlineBeans = storeBean.getChildModules();
                if (storeOnlineBeans != null && storeOnlineBeans.size() > 0) {
                    // The category id comes from the first child, not from the parent bean.
                    categoryId = storeOnlineBeans.get(0).getCategoryId();
                    for (int i = 0; i < storeOnlineBeans.size(); i++) {
                        if (storeOnlineBeans.get(i).getId().equals(storeOnlineBean.getId())) {
                            currentPage = i;
                        }
                        ModuleItem item = new ModuleItem(storeOnlineBeans.get(i));
                        items.add(item);
                    }
                }
            }
            Analytics.logEvent("filter_category_page_" + storeOnlineBean.getName());
        }
    }

    @OnClick({R.id.tv_filter_author, R.id.iv_category_details_back, R.id.iv_category_download, R.id.btn_watch_ad, R.id.ad_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_filter_author:
                // Only module pages have an author link; a tap while an ad page is shown does
                // nothing.
                BannerItem item = items.get(currentPage);
                if (item instanceof ModuleItem) {
                    ModuleItem realItem = (ModuleItem) item;
                    linkOpener.open(realItem.getModule().getAuthorUrl());
                }
                break;
            case R.id.iv_category_details_back:
                closePage();
                break;
            case R.id.iv_category_download:
                onDownloadClick();
                break;
            case R.id.btn_watch_ad:
                // Type 2 is the app-install button, type 1 is the watch-ad button. The reward flow
                // continues in onRewardClaimed.
                if (mWatchADBtn.getType() == 2) {
                    // install app.
                    if (storeBean.isDownloadOnGP()) {
                        String googleLink = "https://play.google.com/store/apps/details?id=PACKAGE_NAME_REPLACEMENT&referrer=utm_source%3DPhotoEditor%26utm_medium%3Dicon%26utm_campaign%3DDialog";
                        googleLink = googleLink.replace("PACKAGE_NAME_REPLACEMENT", storeBean.getPkgName());

                        BrowserLauncher.openUrl(AppContext.get(), googleLink);
                        reportDownloadStart();
                    }
                } else if (mWatchADBtn.getType() == 1) {
                    // A missing reward controller throws only in debug builds; release builds skip
                    // the ad and still log the event.
                    if (rewardAdHelper == null) {
                        // check reward help.
                        if (BuildFlags.isDebug() || CameraSettings.DebugConfig.isDebugEnabled()) {
                            throw new RuntimeException("reward ad manager is null");
                        }
                    } else {
                        rewardAdHelper.showReward(storeBean, 1, view);
                    }
                    Analytics.logEvent("filter_category_showad_" + storeBean.getName());
                }
                break;
        }
    }

    /**
     * Does nothing without a categoryId. An installed category is applied. A category already
     * downloading or downloaded is ignored. A store-hosted category launches its app when
     * installed, or else opens its store page. Any other category starts an in-app download and
     * may show the rate prompt.
     */
    private void onDownloadClick() {
        if (TextUtils.isEmpty(categoryId)) {
            return;
        }
        if (isPluginInstalled(categoryId)) {
            // apply filter
            applyFilterOrOpenGallery();
        } else {
            // need download plugin
            if (isDownloadComplete()) {
                // downloading or has downloaded
                return;
            }
            Analytics.logEventWithParams("fun", "download_state", "event", "free_click");
            if (storeBean.isDownloadOnGP()) {
                if (PackageReceiver.isInstalled(storeBean.getPkgName())) {
                    // start the installed app.
                    Intent intent = getPackageManager().getLaunchIntentForPackage(storeBean.getPkgName());
                    // getLaunchIntentForPackage returns null when the package has no launcher
                    // entry; then nothing is started, but the apply events are still logged.
                    if (intent != null) {
                        startActivity(intent);
                    }
                    reportApplyEvents();
                } else {
                    String googleLink = "https://play.google.com/store/apps/details?id=PACKAGE_NAME_REPLACEMENT&referrer=utm_source%3DPhotoEditor%26utm_medium%3Dicon%26utm_campaign%3DDialog";
                    googleLink = googleLink.replace("PACKAGE_NAME_REPLACEMENT", storeBean.getPkgName());
                    BrowserLauncher.openUrl(AppContext.get(), googleLink);
                    reportDownloadStart();
                }
            } else {
                performDownload(false);
                RateHelper.showRateIfNeeded(this);
            }
        }
    }

    /**
     * Logs the download events and raises the daily download counter. Banner events are logged
     * only when both banner extras were given, as startWithBanner does.
     */
    private void reportDownloadStart() {
        Analytics.logEvent("filter_category_download_" + storeBean.getName());
        Analytics.logEvent("filter_" + storeBean.getName());
        Analytics.logEvent("filter_" + storeBean.getName());
        CameraSettings.setDownloadCountPerDay(CameraSettings.getDownloadCountPerDay() + 1);
        CameraSettings.incrementStoreDownloadCountOfDay();
        String bannerFromWhere = getIntent().getStringExtra("bannerFromWhere");
        int bannerPosition = getIntent().getIntExtra("bannerPosition", -1);
        // A missing bannerPosition reads as -1, the same value that marks "not from a banner".
        if (!TextUtils.isEmpty(bannerFromWhere) && bannerPosition != -1) {
            Analytics.logBannerDownload(bannerFromWhere, bannerPosition);
            Analytics.logBannerDownload();
        }
        AppEventHelper.logStart(storeBean.getName());
    }

    /**
     * Logs the apply events. Banner apply events need both banner extras, the same as for
     * downloads.
     */
    private void reportApplyEvents() {
        Analytics.logEvent("filter_" + storeBean.getName());
        Analytics.logEvent("filter_" + storeBean.getName());
        String bannerFromWhere = getIntent().getStringExtra("bannerFromWhere");
        int bannerPosition = getIntent().getIntExtra("bannerPosition", -1);
        if (!TextUtils.isEmpty(bannerFromWhere) && bannerPosition != -1) {
            Analytics.logBannerApply(bannerFromWhere, bannerPosition);
            Analytics.logBannerApply();
        }
        AppEventHelper.logEnd(storeBean.getName());
    }

    /**
     * Queues the download of storeBean. With hideProgress true (the reward path, where the button
     * has already animated away), the circle appears at 1 at once. With false, the button shrinks
     * away first and the circle appears when that animation ends. The download-start events are
     * logged either way.
     */
    private void performDownload(boolean hideProgress) {
        if (needsAd) {
            loadRewardAd();
        }
        StoreOnlineBean bean = storeBean;
        DownloadManager.getInstance().download(bean, 1);
        if (hideProgress) {
            if (mProgressView != null) {
                mProgressView.setProgress(1);
                mProgressView.setVisibility(View.VISIBLE);
            }
        } else {
            animateProgressOut();
        }
        // The ad request comes after the download is queued; requestAdForBean itself returns early
        // when needsAd is false.
        requestAdForBean(bean);
        ActionDispatcher.getInstance().onDownloadStarted();

        reportDownloadStart();
    }

    /**
     * Hands the task to ActionDispatcher, which decides when the apply step runs.
     */
    private void runAfterAd(boolean onDownload, DelayedTask task) {
        ActionDispatcher.getInstance().post(onDownload, task);
    }

    /**
     * Applies the current module. On an ad page the previous page is used if there is one, else
     * the next. For example, in [M0, Ad, M2] on page 1 M0 is applied, and in [Ad, M1] on page 0 M1
     * is applied. A module whose version is not allowed is rejected before anything runs.
     */
    private void applyFilterOrOpenGallery() {
        BannerItem item = items.get(currentPage);
        if (item instanceof AdItemBean) {
            if (currentPage > 0) {
                item = items.get(currentPage - 1);
            } else if (currentPage + 1 < items.size()) {
                item = items.get(currentPage + 1);
            }
        }
        if (item instanceof ModuleItem) {
            final StoreOnlineBean bean = ((ModuleItem) item).getModule();
            if (!VersionChecker.isVersionAllowed(this, 1, bean.getVersioncode())) {
                ActionDispatcher.getInstance().reportError("plugin_version_too_low");
                return;
            }
            runAfterAd(true, new DelayedTask(1) {
                @Override
                public void run() {
                    // With no activity registered for entrance 1, the gallery picker opens for
                    // this category. Otherwise a FilterCategoryEvent is posted and the registered
                    // activity is brought back with CLEAR_TOP.
                    Class<?> activityByEntrance = ActivityRouter.getInstance().getActivityClass(1);
                    if (activityByEntrance == null) {
                        GalleryActivity.startPickToApplyFilter(CategoryDetailActivity.this, categoryId, bean.getPkgName());
                        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_no_animation);
                    } else {
                        FilterCategoryEvent event = new FilterCategoryEvent();
                        event.categoryId = categoryId;
                        event.packageName = bean.getPkgName();
                        EventBus.getDefault().post(event);
                        Toast.makeText(CategoryDetailActivity.this, getResources().getString(R.string.filter_apply), Toast.LENGTH_SHORT).show();
                        Intent implicitIntent = new Intent(CategoryDetailActivity.this, activityByEntrance);
                        implicitIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(implicitIntent);
                    }

                    reportApplyEvents();
                    refreshOnReturn = false;
                    // This page always closes after the apply step, with a fade-out that replaces
                    // the slide used by finish().
                    finish();
                    overridePendingTransition(R.anim.activity_no_animation, R.anim.bottom_fade_out);
                }
            });
        }
    }

    private void refreshDownloadState(boolean dataChanged) {
        resetDownloadButton(dataChanged);
    }

    /**
     * Status 2 (downloading) and 3 (downloaded) both count, so callers treat a running download
     * the same as a finished one.
     */
    private boolean isDownloadComplete() {
        boolean complete = false;
        int downloadState = DownloadManager.getInstance().getStatus(categoryId);
        // 2: downloading, 3: downloaded
        switch (downloadState) {
            case 2:
            case 3:
                complete = true;
                break;
        }

        return complete;
    }

    private boolean isPluginInstalled(String tag) {
        boolean hasPlugin = false;
        // An empty tag returns false without asking ResourceManager.
        if (!TextUtils.isEmpty(tag)) {
            hasPlugin = ResourceManager.getInstance().hasFilterCategory(tag);
        }

        return hasPlugin;
    }

    /**
     * Fades and shrinks the download button from 1 to 0 over 400 ms, then shows the progress
     * circle at 1.
     */
    private void animateProgressOut() {
        progressAnimator = ValueAnimator.ofFloat(1f, 0f);
        progressAnimator.setDuration(400);
        progressAnimator.start();
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (mDownloadBtn != null) {
                    mDownloadBtn.setAlpha(value);
                    mDownloadBtn.setScaleX(value);
                    mDownloadBtn.setScaleY(value);
                }
            }
        });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mProgressView != null) {
                    // restore to inited state.
                    mProgressView.setProgress(1);
                    mProgressView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Hides the progress circle and the watch-ad button, then scales the download button in from 0
     * to 1 over 400 ms. On an ad page the button stays invisible. withState picks the apply icon;
     * otherwise the download icon is shown. This replaces progressAnimator, so onDestroy cancels
     * only the latest animator.
     */
    private void resetDownloadButton(boolean withState) {
        mProgressView.setProgress(0);
        mProgressView.setVisibility(View.GONE);
        mWatchADBtn.setVisibility(View.GONE);
        mWatchADBtn.setEnabled(true);
        BannerItem item = items.get(currentPage);
        if (item instanceof AdItemBean) {
            mDownloadBtn.setVisibility(View.INVISIBLE);
        } else {
            mDownloadBtn.setVisibility(View.VISIBLE);
        }
        if (withState) {
            mBottomIcon.setImageResource(R.drawable.store_icon_apply);
        } else {
            mBottomIcon.setImageResource(R.drawable.store_icon_download);
        }

        progressAnimator = ValueAnimator.ofFloat(0f, 1f);
        progressAnimator.setDuration(400);
        progressAnimator.start();
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (mDownloadBtn != null) {
                    mDownloadBtn.setAlpha(value);
                    mDownloadBtn.setScaleX(value);
                    mDownloadBtn.setScaleY(value);
                }
            }
        });
    }

    /**
     * Launches the installed app instead of this page when the category is store-hosted and its
     * app is installed. Otherwise it opens this page for result 1002 with a slide-in from the
     * left.
     */
    public static void start(Activity activity, StoreOnlineBean bean, int from, int storeFrom) {
        if (launchInstalledApp(activity, bean, from)) {
            return;
        }

        Intent intent = new Intent(activity, CategoryDetailActivity.class);
        intent.putExtra("EXTRA_STORE_ONLINE_BEAN", bean);
        intent.putExtra("mEntrance", from);
        intent.putExtra("extra_store_entrance", storeFrom);
        activity.startActivityForResult(intent, 1002);
        activity.overridePendingTransition(R.anim.left_in, R.anim.activity_no_animation);
    }

    /**
     * The same as start, plus the banner source and position that the download and apply reports
     * read.
     */
    public static void startWithBanner(Activity activity, StoreOnlineBean bean, int from, int storeFrom, String bannerFromWhere, int bannerPosition) {
        if (launchInstalledApp(activity, bean, from)) {
            return;
        }

        Intent intent = new Intent(activity, CategoryDetailActivity.class);
        intent.putExtra("EXTRA_STORE_ONLINE_BEAN", bean);
        intent.putExtra("mEntrance", from);
        intent.putExtra("extra_store_entrance", storeFrom);
        intent.putExtra("bannerFromWhere", bannerFromWhere);
        intent.putExtra("bannerPosition", bannerPosition);
        activity.startActivityForResult(intent, 1002);
        activity.overridePendingTransition(R.anim.left_in, R.anim.activity_no_animation);
    }

    /**
     * Resolves the category the same way parseIntentBean does: a type 2 bean is its own category,
     * and for type 3 from == 1 picks HomepageManager. It returns true only when a launch intent
     * exists and was started, so callers fall back to opening this page in every other case.
     */
    private static boolean launchInstalledApp(Activity activity, StoreOnlineBean bean, int from) {
        StoreOnlineBean onlineBean = null;
        if (bean.getType() == 2) {
            onlineBean = bean;
        } else if (bean.getType() == 3) {
            if (from == 1) {
                onlineBean = HomepageManager.getInstance().getParentBean(bean);
            } else {
                onlineBean = StoreDataManager.getInstance().getParentBean(bean);
            }
        }
        if (onlineBean != null && onlineBean.getType() == 2) {
            if (onlineBean.isDownloadOnGP() && PackageReceiver.isInstalled(onlineBean.getPkgName())) {
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(onlineBean.getPkgName());
                if (intent != null) {
                    activity.startActivity(intent);
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish of this page slides out to the right unless a caller overrides the
        // transition afterwards.
        overridePendingTransition(R.anim.activity_no_animation, R.anim.right_out);
    }

    @Override
    protected void onDestroy() {
        // Releases the reward controller, the native ad and its loader, the download listener, the
        // running animator and the blur tasks, so no callback reaches the views after this point.
        super.onDestroy();
        if (rewardAdHelper != null) {
            rewardAdHelper.destroy();
        }
        releaseAds();
        releaseAdPlacement();
        if (pluginLoader != null) {
            pluginLoader = null;
        }
        if (downloadListener != null) {
            DownloadManager.getInstance().removeListener(downloadListener);
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        // cancel(true) allows the running blur tasks to be interrupted; the map is cleared after
        // the loop so no keys are removed while it iterates.
        for (String key : backgroundTasks.keySet()) {
            AsyncTask task = backgroundTasks.get(key);
            task.cancel(true);
        }
        backgroundTasks.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 111 continues the reward flow only on RESULT_OK. Result 222 continues it for any
        // result code and clears adPending. Result 4008 asks other screens to refresh through a
        // RefreshEvent.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            setupDownloadButtons();
        } else if (requestCode == 222) {
            adPending = false;
            setupDownloadButtons();
        } else if (requestCode == 4008) {
            EventBus.getDefault().post(new RefreshEvent());
        }
    }

    private void loadRewardAd() {
        AdGate.getInstance().prepare(storeBean, 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFinish(DownloadFinishEvent event) {
        event.handle();
    }

    /**
     * Asks AdGate for an ad tied to the download, and only when no download dialog is showing, the
     * bean's id equals categoryId and needsAd is still true. Once AdGate continues,
     * applyFilterOrOpenGallery applies the module. A mismatched bean is reported as an error.
     */
    private void requestAdForBean(StoreOnlineBean bean) {
        if (getFragmentManager().findFragmentByTag("download_dialog") != null) {
            AdGate.getInstance().reportError("code_error");
            return;
        }
        // A local copy of the field is compared with the bean's id.
        final String categoryId = this.categoryId;
        if (bean != null && bean.getId().equals(categoryId)) {
            if (!needsAd) {
                if (BuildFlags.isDebug() || CameraSettings.DebugConfig.isDebugEnabled()) {
                    RLog.v(getClass().getSimpleName(), "store_download, " + bean.getName() + " bean is not need ad");
                }
                return;
            }
            AdGate.getInstance().requestAd(this, bean, new AdGate.DownloadCallback() {

                @Override
                public void onContinue() {
                    applyFilterOrOpenGallery();
                }

                @Override
                public void onAdResult(boolean noNeedRequestAd, boolean hasAd) {
                    super.onAdResult(noNeedRequestAd, hasAd);
                }
            });
        } else {
            AdGate.getInstance().reportError("code_error");
            if (BuildFlags.isDebug() || CameraSettings.DebugConfig.isDebugEnabled()) {
                RLog.v(getClass().getSimpleName(), "store_download, " + bean.getName() + " bean not equals");
            }
        }
    }

    /**
     * Removes this page's placement entry from AdManager3 and clears the id.
     */
    private void releaseAdPlacement() {
        AdManager3.getInstance().remove(adPlacementId);
        adPlacementId = null;
    }

    /**
     * Blocks a second load while one is running; it is cleared when the load fails or finishes.
     */
    private boolean adLoading = false;
    private AdLoader adRequest;
    /**
     * Starts one native ad load when no ad is shown yet and none is loading. The ad layout stays
     * hidden until an ad arrives. The load goes ahead only if AdConfigManager accepts the protocol
     * for this scene; a config item may replace the touch type and the placement id. The AdLoader
     * is created once and reused on later calls.
     */
    private void loadCategoryAd() {
        if (adItem == null || !adItem.hasAd()) {
            if (adLoading) {
                return;
            }
            mAdLayout.setVisibility(View.GONE);
            adLoading = true;
            final String categoryName = storeBean.getName();
            final Context context = AppContext.get();
            int touchType = 1;
            final int adId = 77;
            String placementId = "10269_00003";
            AdConfig.AdConfigItem adConfigItem = AdConfigManager.getInstance().getConfigItem(adId);
            // A one-element array lets checkProtocol return the failure code next to its boolean
            // result.
            String failedCode[] = new String[1];
            boolean flag = AdConfigManager.getInstance().checkProtocol(adId, "10269_00003", "category_layout", "filter", adConfigItem, failedCode);
            if (!flag) {
                AdLoader.logEvent("category_layout", "protocol_un_fit:" + failedCode[0]);
                return;
            } else {
                if (adConfigItem != null) {
                    touchType = adConfigItem.getTouchType();
                    placementId = adConfigItem.getPlacementId(2, "10269_00003");
                }
                if (adRequest == null) {
                    adRequest = new AdLoader("category_layout", placementId, adId);
                    adRequest.addExtras(new String[]{"name", categoryName});
                }
            }
            final AdManager3.AdRequestBuilder builder = AdManager3.getInstance().newBuilder();
            builder.setSceneName("category_layout")
                    .addSizedSdk(context, 300, 80)
                    .addNativeSdk(context)
                    .addSizedVideoSdk(context, 280, 80)
                    .addSizedNativeSdk(context, 280, 80)
                    .addFullscreenSdk(context)
                    .addDefaultSdk(context)
                    .addHtmlSdk(context)
                    .addMediaSdk(context)
                    .addNoopSdk(context);
            // The touch type is copied into a final local so the anonymous listener can read it.
            final int touchTpe = touchType;
            adRequest.setListener(new AdLoader.AdLoadListener() {

                @Override
                public void onAdFailed(String failedReason) {
                    adLoading = false;
                }

                @Override
                public void onAdClicked(String placement) {

                }

                @Override
                public void onAdClosed(String placement) {

                }

                // Picks the ad key: the primary key if its ad is still valid, else the backup key.
                // With no usable key it marks the load invalid, or removes the builder's ad when
                // there was no primary key at all. A usable key builds an AdItemBean with a random
                // button background, inflates its view into mAdLayout and slides it in.
                @Override
                public void onAdLoaded(String placement) {
                    adLoading = false;
                    // adRequest and mAdLayout are cleared on release, so a late load result after
                    // destroy is logged and dropped. Where a placement id exists, its ad is
                    // removed from AdManager3.
                    if (adRequest == null) {
                        // released already
                        AdLoader.logEvent("category_layout", "page_no_showing");
                        return;
                    }
                    if (mAdLayout == null) {
                        // released already
                        String placementId = builder.getAdKey();
                        AdManager3.getInstance().remove(placementId);
                        AdLoader.logEvent("category_layout", "page_no_showing");
                        return;
                    }
                    String placementId = adRequest.getAdKey();
                    if (!TextUtils.isEmpty(placementId)) {
                        boolean adValid = AdManager3.getInstance().isAdValid(placementId);
                        if (!adValid) {
                            placementId = adRequest.getBackupAdKey();
                            if (TextUtils.isEmpty(placementId)) {
                                adRequest.markInvalid("no_valid_ad");
                                return;
                            }
                        }
                    } else {
                        String builderPlacement = builder.getAdKey();
                        AdManager3.getInstance().remove(builderPlacement);
                        return;
                    }
                    adItem = new AdItemBean(placementId);
                    adItem.setAdTouchType(touchTpe);
                    adItem.setNeedRandomButtonBackground(true);
                    int backgroundId = BackgroundPicker.randomId();
                    adItem.setRandomBackgroundId(backgroundId);
                    adRequest.addShowParams(new String[]{"backgroundId", BackgroundPicker.getName(backgroundId)});
                    mAdLayout.removeAllViews();
                    mAdLayout.setVisibility(View.VISIBLE);
                    adView = adItem.createAdView(R.layout.ad_filter_banner_view);
                    BaseNativeAdView baseNativeAdView = adItem.getBaseNativeView();
                    // Ads from a ThirdPartyAdSource get a transparent background.
                    if (baseNativeAdView.getThirdPartyAd() instanceof ThirdPartyAdSource) {
                        baseNativeAdView.setBackgroundColor(0);
                    }
                    mAdLayout.addView(adView);
                    // The second control point's y value of 1.06 lets the slide overshoot slightly
                    // before it settles.
                    CubicBezierInterpolator interpolator = new CubicBezierInterpolator(0.00d, 1.06d, 0.73d, 1.00d);
                    // The layout starts one full width to the right of its place and slides to x
                    // offset 0 over 800 ms.
                    final TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                                                                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                    animation.setDuration(800);
                    animation.setInterpolator(interpolator);
                    mAdLayout.startAnimation(animation);
                }
            });
            adRequest.load(builder);
        }
    }


    /**
     * Destroys the shown ad and the loader and sets both to null; a load result that arrives later
     * sees the null adRequest and is dropped.
     */
    private void releaseAds() {
        if (adItem != null) {
            adItem.destory();
            adItem = null;
        }
        if (adRequest != null) {
            adRequest.destroy();
            adRequest = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFilterCategory(FilterCategoryEvent event) {
        if (storeBean == null) {
            return;
        }
        // update buttons for this category
        if (!TextUtils.isEmpty(event.updatedCategoryId) && categoryId.equals(event.updatedCategoryId)) {
            updateButtonsForState();
        } else {
            // show apply state
            if (isPluginInstalled(categoryId)) {
                showAppliedState();
            }
        }
    }

    /**
     * Shows the download button with the apply icon and hides the progress circle and the watch-ad
     * button.
     */
    private void showAppliedState() {
        mBottomIcon.setImageResource(R.drawable.store_icon_apply);
        mDownloadBtn.setVisibility(View.VISIBLE);
        mProgressView.setVisibility(View.GONE);
        mWatchADBtn.setVisibility(View.GONE);
    }

    /**
     * Picks the bottom control for a category that is neither installed nor downloading. A
     * store-hosted category shows apply when its app is installed, or else the install-type
     * button. A category that needs a reward shows the watch-ad button. Any other category shows
     * the download button.
     */
    private void updateButtonsForState() {
        if (storeBean.isDownloadOnGP()) {
            if (PackageReceiver.isInstalled(storeBean.getPkgName())) {
                mBottomIcon.setImageResource(R.drawable.store_icon_apply);
                mDownloadBtn.setVisibility(View.VISIBLE);
                mProgressView.setVisibility(View.GONE);
                mWatchADBtn.setVisibility(View.GONE);
            } else {
                mWatchADBtn.setApkType();
                mWatchADBtn.setVisibility(View.VISIBLE);
                mDownloadBtn.setVisibility(View.GONE);
                mProgressView.setVisibility(View.GONE);
            }
        } else if (AdRewardController.isRewardRequired(storeBean, 1)) {
            mWatchADBtn.setVideoADType(storeBean.isDownloadOnGP());
            mWatchADBtn.setVisibility(View.VISIBLE);
            mDownloadBtn.setVisibility(View.GONE);
            mProgressView.setVisibility(View.GONE);
        } else {
            mBottomIcon.setImageResource(R.drawable.store_icon_download);
            mDownloadBtn.setVisibility(View.VISIBLE);
            mProgressView.setVisibility(View.GONE);
            mWatchADBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closePage();
    }

    /**
     * Clears the AppEventHelper listener before finishing.
     */
    public void closePage() {
        AppEventHelper.clearListener();
        finish();
    }

    /**
     * Static so that DownloadManager never holds the activity strongly; it reaches the page
     * through a WeakReference and ignores events for other categories.
     */
    public static class DownloadListener implements defaultpackage.DownloadListener {
        private String categoryId;
        private String activityClassName;
        private WeakReference<CategoryDetailActivity> activityRef;

        public DownloadListener(String id, CategoryDetailActivity activity) {
            this.categoryId = id;
            this.activityRef = new WeakReference<>(activity);
            this.activityClassName = activity.getClass().getCanonicalName();
        }

        @Override
        public String getPkgName() {
            // Returns the category id, the key that the listener is matched on.
            return categoryId;
        }

        @Override
        public void onProgress(final String tag, final int progress) {
            // The activity must still exist and not be finishing; the view update is then posted
            // to the UI thread because it touches views.
            if (!TextUtils.isEmpty(tag) && categoryId.equals(tag) && activityRef != null && activityRef.get() != null) {
                if (activityRef.get().isFinishing()) {
                    return;
                }
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activityRef.get().updateProgress(progress);
                    }
                });
            }
        }

        @Override
        public void onFailed(String tag) {
            // The same filters as onProgress; the failure toast and the button reset are then
            // posted to the UI thread.
            if (!TextUtils.isEmpty(tag) && categoryId.equals(tag) && activityRef != null && activityRef.get() != null) {
                if (activityRef.get().isFinishing()) {
                    return;
                }
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activityRef.get().showDownloadFailed();
                    }
                });
            }
        }
    }
}
