/*
 * Shows the store detail page for a background pack and drives its download, apply, reward-ad and
 * banner-ad flows. The launch helpers open an already installed store app when they can; otherwise
 * onCreate and onNewIntent run getTargetClassName. That method reads the pack from the intent,
 * builds a preview pager over its child modules, loads a banner ad, works out the download state
 * and preloads a reward ad. The pager, the blurred backdrop and the bottom controls all read the
 * shared currentPosition, pageItems, watchAdMode and adRequired. Progress and failure arrive
 * through ActivityDownloadListener, and EventBus delivery runs only between onResume and onPause.
 */
package com.melbera.camera.store.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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
import com.melbera.camera.db.BackgroundCategoryBean;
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
import defaultpackage.BackgroundDeleteEvent;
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
import defaultpackage.DownloadListener;
import defaultpackage.DownloadManager;
import org.greenrobot.eventbus.EventBus;
import defaultpackage.FastBlur;
import defaultpackage.FontHelper;
import defaultpackage.HomepageManager;
import defaultpackage.ImageLoader;
import defaultpackage.ModuleItem;
import defaultpackage.OverlayPermissionDialog;
import defaultpackage.PreviewPagerAdapter;
import defaultpackage.RateHelper;
import defaultpackage.RefreshEvent;
import defaultpackage.RenderScriptBlur;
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
 * 类介绍：背景详情页
 */
public class BackgroundDetailActivity extends XActivity implements ObservableVerticalScrollView.OnScrollChangedListener, AdRewardController.RewardListener, PreviewPagerAdapter.OnImageLoadListener {

    @Bind(R.id.category_detail_bg) ImageView mBackGround;
    @Bind(R.id.iv_category_details_back) ImageView mBackBtn;
    @Bind(R.id.vp_category_detail) ViewPager mViewPager;
    @Bind(R.id.tv_category_title) TextView mCategoryTitle;
    @Bind(R.id.tv_filter_desc) TextView mFilterDesc;
    @Bind(R.id.tv_filter_author) TextView mFilterAuthor;
    @Bind(R.id.iv_category_download) RelativeLayout mDownloadBtn;
    @Bind(R.id.iv_download) ImageView mBottomIcon;
    @Bind(R.id.ad_layout) ViewGroup mAdLayout;
    @Bind(R.id.tv_filter_title) TextView mFilterTitle;
    @Bind(R.id.btn_watch_ad) ChangeableRectButton mWatchADBtn;
    @Bind(R.id.progress_view) CircleFillProgressView mProgressView;
    @Bind(R.id.scroll_view) ObservableVerticalScrollView mScrollView;
    private PreviewPagerAdapter previewAdapter;
    private RenderScriptBlur previewLoader;
    private int retryCount = 0;
    private float previewScale = 1.5f;
    /**
     * Index into pageItems of the page on screen. readIntentExtras seeds it from the intent, and
     * the pager listener keeps it in sync.
     */
    private int currentPosition = 0;
    /**
     * One entry per child module of the pack, in the pack's order; ad entries (AdItemBean) are
     * also handled wherever pages are read.
     */
    private ArrayList<BannerItem> pageItems;
    /**
     * Background blur jobs keyed by preview URL, so at most one job per URL is tracked. Each job
     * removes its own key when it finishes, and onDestroy cancels whatever is left.
     */
    private HashMap<String, AsyncTask> loadingTasks = new HashMap<>();
    private StoreOnlineBean moduleBean;
    /**
     * Name of the parent pack. It is the key for DownloadManager status and progress and for
     * ResourceManager lookups, and the listener filters events with it.
     */
    private String categoryName;
    private DownloadListener downloadListener;
    /**
     * While true, startDownload prepares the ad gate and handleDownloadRequest requests an ad. The
     * reward path clears it, so a user who watched a reward video is not gated a second time.
     */
    private boolean adRequired = true;
    private boolean rewardPending = false;
    private boolean animationRunning = false;
    private AuthorLinkOpener webLinkOpener;
    /**
     * Progress value at which setDownloadProgress treats the download as complete.
     */
    private static int fullProgress = 100;
    /**
     * True when the pack needs a reward video. updatePageInfo then toggles the watch-ad button
     * instead of the download button, and handleWatchAd clears the flag.
     */
    private boolean watchAdMode = false;
    private boolean transitionEnabled = true;
    private AdRewardController rewardAdController;
    private int beanSource;
    private int entrance;
    private ValueAnimator buttonAnimator;
    private BitmapCache bitmapCache;
    private String pendingAdKey;
    private AdLoader adLoader;
    private View adView;
    private AdItemBean adItem;
    /**
     * Set while a banner load is in flight, so loadAdBanner does not start a second one.
     */
    private boolean adLoading = false;

    /**
     * Starts the detail page with request code 1002, unless tryOpenInstalledApp has already
     * launched the pack's own app.
     */
    public static void launch(Activity activity, StoreOnlineBean moduleBean, int entrance) {
        if (!tryOpenInstalledApp(activity, moduleBean, entrance)) {
            Intent intent = new Intent(activity, BackgroundDetailActivity.class);
            intent.putExtra("EXTRA_STORE_ONLINE_BEAN", moduleBean);
            intent.putExtra("EXTRA_ENTRANCE", entrance);
            activity.startActivityForResult(intent, 1002);
            activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_no_animation);
        }
    }

    /**
     * Same as launch, but also stores the banner source and slot index. trackDownloadStart and
     * trackOpenApp read them back to log banner conversions.
     */
    public static void launchFromBanner(Activity activity, StoreOnlineBean moduleBean, int entrance, String fromWhere, int position) {
        if (!tryOpenInstalledApp(activity, moduleBean, entrance)) {
            Intent intent = new Intent(activity, BackgroundDetailActivity.class);
            intent.putExtra("EXTRA_STORE_ONLINE_BEAN", moduleBean);
            intent.putExtra("EXTRA_ENTRANCE", entrance);
            intent.putExtra("bannerFromWhere", fromWhere);
            intent.putExtra("bannerPosition", position);
            activity.startActivityForResult(intent, 1002);
            activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_no_animation);
        }
    }

    /**
     * Resolves the pack behind the bean and returns true only when it actually started an
     * installed app. Type 2 is the pack itself. For type 3, a child, the parent comes from
     * HomepageManager when entrance is 1 and from StoreDataManager otherwise. Any other type gives
     * null, and so false. Example: a type-3 child from entrance 1 whose parent is type 2, flagged
     * isDownloadOnGP, installed, and with a launch intent starts that app, and the detail page
     * never opens.
     */
    private static boolean tryOpenInstalledApp(Activity activity, StoreOnlineBean moduleBean, int entrance) {
        StoreOnlineBean bean = moduleBean;
        if (moduleBean.getType() != 2) {
            if (moduleBean.getType() == 3) {
                if (entrance == 1) {
                    bean = HomepageManager.getInstance().getParentBean(moduleBean);
                } else {
                    bean = StoreDataManager.getInstance().getParentBean(moduleBean);
                }
            } else {
                bean = null;
            }
        }
        if (bean != null && bean.getType() == 2 && bean.isDownloadOnGP()) {
            if (PackageReceiver.isInstalled(bean.getPkgName())) {
                Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(bean.getPkgName());
                if (launchIntent != null) {
                    activity.startActivity(launchIntent);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail);
        // Views must be bound before getTargetClassName, because setupViews and the state methods
        // write to the bound fields.
        ButterKnife.bind(this);
        getTargetClassName(getIntent());
        // On API 23 and above, the overlay-permission dialog is offered at most once: the settings
        // flag is cleared before the dialog shows, so later visits skip it.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(this)) {
                if (CameraSettings.isReqFloatwindowPermission()) {
                    CameraSettings.setReqFloatwindowPermission(false);
                    OverlayPermissionDialog.show(this);
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent because readIntentExtras reads getIntent(). Without this, the
        // page would rebuild from the old extras.
        setIntent(intent);
        // Any open download dialog belongs to the previous pack, so it is dismissed before the
        // page is rebuilt.
        Fragment dialog = getFragmentManager().findFragmentByTag("download_dialog");
        if (dialog instanceof DownloadDialog) {
            ((DownloadDialog) dialog).dismiss();
        }
        getTargetClassName(intent);
    }

    /**
     * Rebuilds the whole page from the current intent. The order matters: readIntentExtras fills
     * moduleBean, pageItems and categoryName, which every later step reads. checkDownloadStatus
     * sets watchAdMode before maybeShowRewardAd tests it. A missing or unresolvable pack ends the
     * activity instead.
     */
    private void getTargetClassName(Intent intent) {
        Analytics.logEvent("detail_in", "where", "background");
        readIntentExtras();
        if (moduleBean == null) {
            finish();
            return;
        }
        bitmapCache = new BitmapCache(this);
        webLinkOpener = new AuthorLinkOpener(this);
        setupViews();
        loadAdBanner();
        checkDownloadStatus();
        maybeShowRewardAd();
    }

    private void initRewardAd() {
        rewardAdController = new AdRewardController(this);
        rewardAdController.setListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is paired with the unregister in onPause, so the subscriber methods below
        // only run while the page is in the foreground.
        EventBus.getDefault().register(this);
        if (rewardAdController != null) {
            rewardAdController.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        if (rewardAdController != null) {
            rewardAdController.pause();
        }
    }

    private void setupViews() {
        previewLoader = new RenderScriptBlur(getApplicationContext(), 23);
        FontHelper.applyFont(mFilterDesc);
        FontHelper.applyTitleFont(mCategoryTitle, mFilterTitle);
        // Underlines the author text so it reads as a link; the click handler opens the author
        // URL.
        mFilterAuthor.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        mScrollView.setOnScrollChangedListener(this);

        mCategoryTitle.setText(moduleBean.getName());

        // The adapter gets a flag for beans whose bean_from extra is 2 and the pack's package
        // name. It reports finished image loads back through onImageLoaded.
        previewAdapter = new PreviewPagerAdapter(this, pageItems, beanSource == 2, moduleBean.getPkgName());
        previewAdapter.setOnImageLoadListener(this);
        mViewPager.setAdapter(previewAdapter);

        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Pager height is (screen width − 60dp) × 4/3 − 80dp. Example: a 1080px-wide screen at
        // density 3 gives (1080 − 180) × 4/3 − 240 = 1200 − 240 = 960px.
        params.height = (int) ((DensityUtil.getScreenWidth(this) - DensityUtil.dp2px(this, 60.0F)) * 4f / 3f - DensityUtil.dp2px(this, 80.0F));
        mViewPager.setLayoutParams(params);
        mViewPager.setPageMargin(DensityUtil.dp2px(this, 16.0F));
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setCurrentItem(currentPosition);
        // onPageSelected refreshes title, text and backdrop only when the index really changes.
        // When a drag starts, a RenderingView whose progress is still 0 gets its default
        // animation, the same as in onScrollChanged.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (currentPosition != position) {
                    currentPosition = position;
                    updatePageInfo();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    ImageView view = previewAdapter.getImageView(currentPosition);
                    if (view != null
                            && view instanceof RenderingView
                            && ((RenderingView) view).getProgress() == 0) {
                        ((RenderingView) view).animateDefault();
                    }
                }
            }
        });
        // Fills title, text, backdrop and button for the starting page; page-change events only
        // cover later moves.
        updatePageInfo();
    }

    /**
     * Does nothing when categoryName is empty, because it is the download key. Otherwise it
     * registers the progress listener and picks exactly one of three bottom states: already
     * downloaded (apply), download running (progress circle), or not started (showActionButton).
     */
    private void checkDownloadStatus() {
        if (!TextUtils.isEmpty(categoryName)) {
            downloadListener = new ActivityDownloadListener(categoryName, this);
            DownloadManager.getInstance().addListener(downloadListener);
            watchAdMode = AdRewardController.isRewardRequired(moduleBean, 4);
            if (isCategoryDownloaded(categoryName)) {
                showAppliedState();
            } else if (isDownloadInProgress()) {
                mDownloadBtn.setVisibility(View.GONE);
                int progress = DownloadManager.getInstance().getProgress(categoryName);
                // A raw 0 is shown as 1, so a running download never looks like an empty circle;
                // setDownloadProgress applies the same rule.
                mProgressView.setProgress(progress == 0 ? 1 : progress);
                mProgressView.setVisibility(View.VISIBLE);
                mWatchADBtn.setVisibility(View.GONE);
            } else {
                showActionButton();
            }
        }
    }

    private void showAppliedState() {
        mBottomIcon.setImageResource(R.drawable.store_icon_apply);
        mDownloadBtn.setVisibility(View.VISIBLE);
        mProgressView.setVisibility(View.GONE);
        mWatchADBtn.setVisibility(View.GONE);
    }

    /**
     * Picks the control for a pack that is not downloaded yet. For a pack flagged isDownloadOnGP,
     * the apply icon shows if its app is installed, and the watch-ad button in app-install mode if
     * not. For other packs, the watch-ad button in video mode shows when a reward is required, and
     * the plain download icon otherwise.
     */
    private void showActionButton() {
        if (moduleBean.isDownloadOnGP()) {
            if (PackageReceiver.isInstalled(moduleBean.getPkgName())) {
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
        } else {
            if (AdRewardController.isRewardRequired(moduleBean, 4)) {
                mWatchADBtn.setVideoADType(moduleBean.isDownloadOnGP());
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
    }

    /**
     * Stops when there is no pack, when the pack is already downloaded, or when no reward is
     * needed. Otherwise it clears adRequired and preloads a reward video so it is ready when the
     * user taps the button.
     */
    private void maybeShowRewardAd() {
        if (moduleBean == null
                || isCategoryDownloaded(categoryName)
                || !watchAdMode) {
            return;
        }
        adRequired = false;
        initRewardAd();
        rewardAdController.preload();
    }

    /**
     * Runs once a reward has been earned, from onRewardClaimed or onActivityResult. For a
     * store-hosted pack, it puts the package name into the store listing template, opens it, logs
     * the download and keeps the app-install button visible. For other packs, it disables the
     * button, plays its finish animation, then hides it and starts the download with autoDown set
     * to true.
     */
    private void handleWatchAd() {
        adRequired = false;
        if (moduleBean.isDownloadOnGP()) {
            String PLAY_STORE_LINK =
                    "https://play.google.com/store/apps/details?id=PACKAGE_NAME_REPLACEMENT&referrer=utm_source%3DPhotoEditor%26utm_medium%3Dicon%26utm_campaign%3DDialog";
            String packageUrl = PLAY_STORE_LINK.replace("PACKAGE_NAME_REPLACEMENT", moduleBean.getPkgName());
            BrowserLauncher.openUrl(AppContext.get(), packageUrl);
            trackDownloadStart();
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
                    startDownload(true);
                }
            });
        }

        // Clearing the flag makes updatePageInfo toggle the download button from now on instead of
        // the watch-ad button.
        watchAdMode = false;
    }

    @Override
    public void onScrollChanged(ScrollView scrollView, int l, int t, int oldl, int oldt) {
        // Same rule as the pager drag handler: scrolling the page triggers the default animation
        // on the current preview if it has not started yet.
        ImageView view = previewAdapter.getImageView(currentPosition);
        if (view != null
                && view instanceof RenderingView
                && ((RenderingView) view).getProgress() == 0) {
            ((RenderingView) view).animateDefault();
        }
    }

    @Override
    public void onRewardClaimed(StoreOnlineBean bean) {
        handleWatchAd();
    }

    /**
     * A raw 0 is shown as 1. Once the value equals fullProgress, the bottom control switches to
     * the apply icon with its fade-in animation.
     */
    private void setDownloadProgress(int progress) {
        int currentProgress = progress == 0 ? 1 : progress;
        mProgressView.setProgress(currentProgress);
        if (currentProgress == fullProgress) {
            updateDownloadButton(true);
        }

    }

    /**
     * Reports the failure after a one-second delay, and not at all if the page is finishing. It
     * resets alpha and scale to 1 because animateButtonOut drove them to 0, and the download icon
     * would stay invisible without this.
     */
    private void onDownloadFailed() {
        runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    Toast.makeText(BackgroundDetailActivity.this,
                            getResources().getString(R.string.filter_download_failed), Toast.LENGTH_SHORT)
                            .show();
                    mDownloadBtn.setAlpha(1f);
                    mDownloadBtn.setScaleX(1f);
                    mDownloadBtn.setScaleY(1f);
                    mBottomIcon.setImageResource(R.drawable.store_icon_download);
                    mProgressView.setVisibility(View.GONE);
                    mDownloadBtn.setVisibility(View.VISIBLE);
                }
            }
        }, 1000L);
    }

    @Override
    public void onImageLoaded(final int position, boolean loaded) {
        String previewUrl = null;
        // Only the page on screen drives the backdrop, and only after its image has loaded; calls
        // for other pages or unfinished loads do nothing.
        if (position == currentPosition && loaded) {
            BannerItem item = pageItems.get(currentPosition);
            if (item instanceof ModuleItem) {
                previewUrl = ((ModuleItem) item).getModule().getPreview();
                // Drops anything after the first '#', so "a.jpg#x" becomes "a.jpg". That same
                // stripped URL is both the download address and the cache key.
                String urlParams[] = previewUrl.split("#");
                if (urlParams.length > 1) {
                    previewUrl = urlParams[0];
                }
            } else if (item instanceof AdItemBean) { // if current page is an ad page
                return;
            }
            Bitmap cachedBlur = bitmapCache.get(previewUrl);
            if (cachedBlur == null) {
                if (!loadingTasks.containsKey(previewUrl)) {
                    // to avoid e.g. 3 images overlaps
                    // by limit to update UI of current page only.
                    final int savedPos = currentPosition;
                    final String blurCacheKey = previewUrl;
                    AsyncTask blurAsyncTask = new AsyncTask<Object, Object, Bitmap>() {
                        @Override
                        protected Bitmap doInBackground(Object[] params) {
                            Bitmap blurBitmap = null;

                            Bitmap srcBitmap = null;
                            try {
                                srcBitmap = (Bitmap) ImageLoader.with(BackgroundDetailActivity.this).asBitmap().load(blurCacheKey).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                            } catch (InterruptedException | ExecutionException e) {
                                e.printStackTrace();
                            }

                            if (srcBitmap != null) {
                                blurBitmap = srcBitmap;
                                // Shrinks the image to a fifth in each dimension before blurring;
                                // for example 1000×1500 becomes 200×300. That cuts the blur work
                                // by about 25 times, and the loss of detail does not show once the
                                // image is blurred.
                                srcBitmap = Bitmap.createScaledBitmap(blurBitmap,
                                        blurBitmap.getWidth() / 5, blurBitmap.getHeight() / 5, false);
                                blurBitmap = FastBlur.blur(srcBitmap, 15, true);
                                //add blur to caches.
                                bitmapCache.put(blurCacheKey, blurBitmap, true, true);
                            }
                            return blurBitmap;
                        }

                        @Override
                        protected void onPostExecute(Bitmap blurBitmap) {
                            if (blurBitmap != null && savedPos == currentPosition) {
                                mBackGround.setImageBitmap(blurBitmap);
                            }
                            // Removes the job's key whether or not a bitmap was produced, so a
                            // failed load can be tried again on a later visit.
                            loadingTasks.remove(blurCacheKey);
                        }
                    }.execute();
                    loadingTasks.put(previewUrl, blurAsyncTask);
                }
            } else {
                mBackGround.setImageBitmap(cachedBlur);
            }
        }
    }

    /**
     * Returns at once when there are no pages; every other path here indexes pageItems. An ad page
     * clears the three texts and hides whichever bottom button is active. INVISIBLE keeps its
     * layout space, so the page does not jump when swiping back.
     */
    private void updatePageInfo() {
        if (pageItems.isEmpty()) {
            return;
        }
        onImageLoaded(currentPosition, previewAdapter.isImageLoaded(currentPosition));

        BannerItem item = pageItems.get(currentPosition);

        if (item instanceof AdItemBean) {
            mFilterTitle.setText("");
            mFilterAuthor.setText("");
            mFilterDesc.setText("");
            if (watchAdMode) {
                mWatchADBtn.setVisibility(View.INVISIBLE);
            } else {
                mDownloadBtn.setVisibility(View.INVISIBLE);
            }
        } else {
            StoreOnlineBean bean = ((ModuleItem) item).getModule();
            // The title shows the pack's name, not the child's; only the author and story come
            // from the child module.
            mFilterTitle.setText(categoryName);
            mFilterAuthor.setText(bean.getAuthor());
            mFilterDesc.setText(bean.getStory());
            if (watchAdMode) {
                mWatchADBtn.setVisibility(View.VISIBLE);
            } else {
                mDownloadBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the page list from the intent's bean. For type 2, the pages are its children and the
     * view starts at page 0. For type 3, the parent is looked up as in tryOpenInstalledApp, the
     * pages are the parent's children, and the start page is the child with the matching id.
     * Example: a parent with children [a, b, c] and intent bean b gives currentPosition 1. Any
     * other type, or a missing parent, leaves moduleBean unset, and the caller finishes.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        StoreOnlineBean bean = (StoreOnlineBean) intent.getSerializableExtra("EXTRA_STORE_ONLINE_BEAN");

        if (bean != null) {
            entrance = getIntent().getIntExtra("EXTRA_ENTRANCE", 0);
            beanSource = getIntent().getIntExtra("bean_from", 1);
            // A new list on every call, so a new intent through onNewIntent does not keep the
            // previous pack's pages.
            pageItems = new ArrayList<BannerItem>();

            if (bean.getType() == 2) {
                currentPosition = 0;

                ArrayList<StoreOnlineBean> subs = bean.getChildModules();

                if (subs != null) {
                    if (subs.size() > 0) {
                        for (StoreOnlineBean sub : subs) {
                            ModuleItem item = new ModuleItem(sub);
                            pageItems.add(item);
                        }
                    }
                }
                categoryName = bean.getName();
                moduleBean = bean;
            } else if (bean.getType() == 3) {
                if (entrance == 1) {
                    moduleBean = HomepageManager.getInstance().getParentBean(bean);
                } else {
                    moduleBean = StoreDataManager.getInstance().getParentBean(bean);
                }

                if (moduleBean != null) {
                    ArrayList<StoreOnlineBean> subs = moduleBean.getChildModules();
                    categoryName = moduleBean.getName();
                    if (subs != null) {
                        if (subs.size() > 0) {
                            for (int i = 0; i < subs.size(); i++) {
                                StoreOnlineBean item1 = subs.get(i);
                                if (item1.getId().equals(bean.getId())) {
                                    currentPosition = i;
                                }
                                ModuleItem item = new ModuleItem(item1);
                                pageItems.add(item);
                            }
                        }
                    }
                }
            }
        }
    }

    @OnClick({2131689705, 2131689707, 2131689710, 2131689703, 2131689709})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_category_details_back:
                exitPage();
                break;
            case R.id.tv_filter_author:
                // The author link only opens for module pages; on an ad page the tap does nothing.
                BannerItem bannerItem = pageItems.get(currentPosition);
                if (bannerItem instanceof ModuleItem) {
                    StoreOnlineBean bean = ((ModuleItem) bannerItem).getModule();
                    webLinkOpener.open(bean.getAuthorUrl());
                }
                break;
            case R.id.iv_category_download:
                onDownloadClick();
                break;
            case R.id.btn_watch_ad:
                // What the watch-ad button does depends on its current type. Type 2 on a
                // store-hosted pack opens the store listing. Type 1 shows the reward video, whose
                // result returns through onRewardClaimed. In debug builds, a missing reward
                // controller raises an exception instead of passing silently.
                if (mWatchADBtn.getType() == 2 && moduleBean.isDownloadOnGP()) {
                    String PLAY_STORE_LINK =
                            "https://play.google.com/store/apps/details?id=PACKAGE_NAME_REPLACEMENT&referrer=utm_source%3DPhotoEditor%26utm_medium%3Dicon%26utm_campaign%3DDialog";
                    String packageUrl = PLAY_STORE_LINK.replace("PACKAGE_NAME_REPLACEMENT", moduleBean.getPkgName());
                    BrowserLauncher.openUrl(AppContext.get(), packageUrl);
                    trackDownloadStart();
                } else if (mWatchADBtn.getType() == 1) {
                    if (rewardAdController != null) {
                        rewardAdController.showReward(moduleBean, 4, view);
                    } else {
                        if (BuildFlags.isDebug() || CameraSettings.DebugConfig.isDebugEnabled()) {
                            throw new RuntimeException("reward ad manager is null");
                        }
                    }
                }
                break;
        }
    }

    /**
     * Needs a non-empty categoryName. A downloaded pack is applied. While a download is running,
     * taps do nothing. A store-hosted pack opens its installed app or its store listing. Any other
     * pack starts an in-app download with the button animation and may show the rating prompt.
     */
    private void onDownloadClick() {
        if (!TextUtils.isEmpty(categoryName)) {
            if (isCategoryDownloaded(categoryName)) {
                applyOrOpenGallery();
            } else if (!isDownloadInProgress()) {
                Analytics.logEventWithParams("fun", "download_state", "event", "free_click");
                if (moduleBean.isDownloadOnGP()) {
                    if (PackageReceiver.isInstalled(moduleBean.getPkgName())) {
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(moduleBean.getPkgName());
                        if (launchIntent != null) {
                            startActivity(launchIntent);
                        }
                        trackOpenApp();
                    } else {
                        String PLAY_STORE_LINK =
                                "https://play.google.com/store/apps/details?id=PACKAGE_NAME_REPLACEMENT&referrer=utm_source%3DPhotoEditor%26utm_medium%3Dicon%26utm_campaign%3DDialog";
                        String packageUrl = PLAY_STORE_LINK.replace("PACKAGE_NAME_REPLACEMENT", moduleBean.getPkgName());
                        BrowserLauncher.openUrl(AppContext.get(), packageUrl);
                        trackDownloadStart();
                    }
                } else {
                    startDownload(false);
                    RateHelper.showRateIfNeeded(this);
                }
            }
        }
    }

    /**
     * autoDown is true only from the reward path, where the button has already animated away, so
     * the progress circle shows directly at 1. A manual tap runs animateButtonOut first, which
     * shows the circle when it ends. The ad gate is prepared before the download only while
     * adRequired is still set.
     */
    private void startDownload(boolean autoDown) {
        if (adRequired) requestDownload();

        DownloadManager.getInstance().download(moduleBean, 4);

        if (!autoDown) {
            animateButtonOut();
        } else if (mProgressView != null) {
            mProgressView.setProgress(1);
            mProgressView.setVisibility(View.VISIBLE);
        }

        handleDownloadRequest(moduleBean);

        ActionDispatcher.getInstance().onDownloadStarted();

        trackDownloadStart();
    }

    private void trackDownloadStart() {
        Analytics.logEvent("background_" + moduleBean.getName());
        Analytics.logEvent("background_" + moduleBean.getName());
        // Adds one to the per-day download count and to the store's download count for the day,
        // besides logging the events.
        CameraSettings.setDownloadCountPerDay(CameraSettings.getDownloadCountPerDay() + 1);
        CameraSettings.incrementStoreDownloadCountOfDay();

        String fromWhere = getIntent().getStringExtra("bannerFromWhere");
        // Banner conversion is logged only when both extras are present; a missing position reads
        // as −1 and skips it.
        int pos = getIntent().getIntExtra("bannerPosition", -1);
        if (!TextUtils.isEmpty(fromWhere) && pos != -1) {
            Analytics.logBannerDownload(fromWhere, pos);
            Analytics.logBannerDownload();
        }


        AppEventHelper.logStart(moduleBean.getName());
    }

    /**
     * Same logging as trackDownloadStart, but for opening or applying a pack, and without the
     * per-day counters.
     */
    private void trackOpenApp() {
        Analytics.logEvent("background_" + moduleBean.getName());
        Analytics.logEvent("background_" + moduleBean.getName());

        String fromWhere = getIntent().getStringExtra("bannerFromWhere");
        int pos = getIntent().getIntExtra("bannerPosition", -1);
        if (!TextUtils.isEmpty(fromWhere) && pos != -1) {
            Analytics.logBannerApply(fromWhere, pos);
            Analytics.logBannerApply();
        }

        AppEventHelper.logEnd(moduleBean.getName());
    }

    private void runWithAdGate(boolean autoDown, DelayedTask task) {
        ActionDispatcher.getInstance().post(autoDown, task);
    }

    /**
     * Applies the pack starting from the current page. Out-of-range positions and null entries
     * return at once. If the current page is an ad, the page before it is used, or the next one
     * when the ad is first. Example: pages [m0, ad, m1] at position 1 use m0. A module whose
     * version fails VersionChecker is reported and not applied.
     */
    private void applyOrOpenGallery() {
        if (currentPosition < 0 || currentPosition > pageItems.size() - 1) {
            return;
        }

        BannerItem tempItem = pageItems.get(currentPosition);

        if (tempItem == null) {
            return;
        }
        if (tempItem instanceof AdItemBean) {
            if (currentPosition > 0) {
                tempItem = pageItems.get(currentPosition - 1);
            } else {
                if ((currentPosition + 1) < pageItems.size()) {
                    tempItem = pageItems.get(currentPosition + 1);
                }
            }
        }
        if (tempItem instanceof ModuleItem) {
            final StoreOnlineBean module = ((ModuleItem) tempItem).getModule();

            if (!VersionChecker.isVersionAllowed(this, 4, module.getVersioncode())) {
                ActionDispatcher.getInstance().reportError("plugin_version_too_low");
                return;
            }
            // The apply step goes through ActionDispatcher rather than running directly. With no
            // target activity class registered, it opens the gallery picker for collage with this
            // pack's and module's names. Otherwise it posts a BackgroundDeleteEvent carrying the
            // category id and background name, then brings that activity forward with CLEAR_TOP.
            // In both cases it logs, finishes and plays the bottom fade-out transition.
            runWithAdGate(true, new DelayedTask(1) {
                @Override
                public void run() {
                    Class targetClass = ActivityRouter.getInstance().getActivityClass(4);

                    if (targetClass == null) {
                        GalleryActivity.startSelectForCollageWithBackground(BackgroundDetailActivity.this, categoryName, module.getName());
                        BackgroundDetailActivity.this.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_no_animation);
                    } else {
                        BackgroundDeleteEvent savedEvent = new BackgroundDeleteEvent();
                        BackgroundCategoryBean categoryBean = ResourceManager.getInstance().findBackgroundCategoryByName(categoryName);

                        if (categoryBean != null) {
                            savedEvent.categoryId = categoryBean.getId();
                        }
                        savedEvent.backgroundName = module.getName();
                        EventBus.getDefault().post(savedEvent);

                        Toast.makeText(BackgroundDetailActivity.this, getResources().getString(R.string.filter_apply), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(BackgroundDetailActivity.this, targetClass);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    trackOpenApp();
                    transitionEnabled = false;
                    finish();
                    BackgroundDetailActivity.this.overridePendingTransition(R.anim.activity_no_animation, R.anim.bottom_fade_out);
                }
            });
        }
    }

    private void updateDownloadButton(boolean animation) {
        restoreDownloadButton(animation);
    }

    /**
     * Only download states 2 and 3 count as running; every other state reads as not started, which
     * lets onDownloadClick start a new download.
     */
    private boolean isDownloadInProgress() {
        boolean result = false;
        int downloadState = DownloadManager.getInstance().getStatus(categoryName);

        switch (downloadState) {
            case 2:
            case 3:
                result = true;
        }
        return result;
    }

    /**
     * An empty name gives false without asking ResourceManager.
     */
    private boolean isCategoryDownloaded(String categoryName) {
        boolean appliedFontTitle = false;
        if (!TextUtils.isEmpty(categoryName)) {
            appliedFontTitle = ResourceManager.getInstance().isBackgroundNameUsed(categoryName);
        }
        return appliedFontTitle;
    }

    /**
     * Fades and shrinks the download button from 1 to 0 over 400ms. When it ends, the progress
     * circle appears at 1; onDownloadFailed and restoreDownloadButton later reset the button.
     */
    private void animateButtonOut() {

        buttonAnimator = ValueAnimator.ofFloat(1, 0);
        buttonAnimator.setDuration(400);
        buttonAnimator.start();

        buttonAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float scale = (Float) valueAnimator.getAnimatedValue();
                if (mDownloadBtn != null) {
                    mDownloadBtn.setAlpha(scale);
                    mDownloadBtn.setScaleX(scale);
                    mDownloadBtn.setScaleY(scale);
                }
            }
        });
        buttonAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mProgressView != null) {
                    mProgressView.setProgress(1);
                    mProgressView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Returns the bottom area to the button state. The argument picks the apply icon (true) or the
     * download icon (false). Progress is reset and hidden, the watch-ad button is hidden and
     * enabled again, and the button grows back from 0 to 1 over 400ms. On an ad page it stays
     * INVISIBLE, to match updatePageInfo.
     */
    private void restoreDownloadButton(final boolean buttonVisible) {
        mProgressView.setProgress(0);
        mProgressView.setVisibility(View.GONE);
        mWatchADBtn.setVisibility(View.GONE);
        mWatchADBtn.setEnabled(true);
        BannerItem item = pageItems.get(currentPosition);
        if (item instanceof AdItemBean) {
            mDownloadBtn.setVisibility(View.INVISIBLE);
        } else {
            mDownloadBtn.setVisibility(View.VISIBLE);
        }
        if (buttonVisible) {
            mBottomIcon.setImageResource(R.drawable.store_icon_apply);
        } else {
            mBottomIcon.setImageResource(R.drawable.store_icon_download);
        }

        buttonAnimator = ValueAnimator.ofFloat(0, 1);
        buttonAnimator.setDuration(400);
        buttonAnimator.start();

        buttonAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float scale = (Float) valueAnimator.getAnimatedValue();
                if (mDownloadBtn != null) {
                    mDownloadBtn.setAlpha(scale);
                    mDownloadBtn.setScaleX(scale);
                    mDownloadBtn.setScaleY(scale);
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish plays the close transition, including exitPage and the apply path.
        overridePendingTransition(R.anim.activity_close_exit, R.anim.activity_no_animation);
    }

    /**
     * Releases what the page created: the reward controller, the banner ad and its key, and the
     * registration with DownloadManager, which would otherwise keep calling this listener. It also
     * cancels the button animation and every blur job still tracked, with interruption allowed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (rewardAdController != null) {
            rewardAdController.destroy();
        }

        releaseAds();
        releaseAdKey();

        if (previewLoader != null) {
            previewLoader = null;
        }

        if (downloadListener != null) {
            DownloadManager.getInstance().removeListener(downloadListener);
        }

        if (buttonAnimator != null) {
            buttonAnimator.cancel();
        }

        for (String key : loadingTasks.keySet()) {
            AsyncTask task = loadingTasks.get(key);
            task.cancel(true);
        }
        loadingTasks.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 111 counts as a reward only with RESULT_OK. Code 222 always counts,
        // whatever the result, and also clears rewardPending. Code 4008 asks other screens to
        // refresh through a RefreshEvent.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            handleWatchAd();
        } else if (requestCode == 222) {
            rewardPending = false;
            handleWatchAd();
        } else if (requestCode == 4008) {
            EventBus.getDefault().post(new RefreshEvent());
        }
    }

    private void requestDownload() {
        AdGate.getInstance().prepare(moduleBean, 4);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFinish(DownloadFinishEvent event) {
        event.handle();
    }

    /**
     * With a download dialog already showing, it only reports an error. When the bean matches the
     * page's pack and an ad is still required, it requests an ad, and the continue callback
     * applies the pack. When no ad is required, it returns at once. A pack that does not match is
     * reported as an error.
     */
    private void handleDownloadRequest(StoreOnlineBean bean) {
        Fragment dialog = getFragmentManager().findFragmentByTag("download_dialog");
        if (dialog != null) {
            AdGate.getInstance().reportError("code_error");
        } else if (bean != null && bean.getName().equals(categoryName)) {
            if (!adRequired) {
                if (BuildFlags.isDebug() || CameraSettings.DebugConfig.isDebugEnabled()) {
                    RLog.v(this.getClass().getSimpleName(), "store_download, " + bean.getName() + " bean is not need ad");
                }
                return;
            }
            AdGate.getInstance().requestAd(this, moduleBean, new AdGate.DownloadCallback() {
                @Override
                public void onContinue() {
                    applyOrOpenGallery();
                }

                @Override
                public void onAdResult(boolean hasMore, boolean showFiller) {
                    super.onAdResult(hasMore, showFiller);
                }
            });
        } else {
            AdGate.getInstance().reportError("code_error");
            if (BuildFlags.isDebug() || CameraSettings.DebugConfig.isDebugEnabled()) {
                RLog.v(this.getClass().getSimpleName(), "store_download, " + bean.getName() + " bean not equals");
            }
        }
    }

    private void releaseAdKey() {
        AdManager3.getInstance().remove(pendingAdKey);
        pendingAdKey = null;
    }

    /**
     * Runs only when there is no ad with content yet and no load in flight. If the ad config
     * rejects the slot, it logs the reason, which the check writes into the one-element failReason
     * array, and stops. Config values override the default touch type and placement. The loader is
     * created once and reused, and the request lists every ad SDK kind this slot accepts, with
     * sizes where they apply.
     */
    private void loadAdBanner() {
        if ((adItem == null || !adItem.hasAd()) && !adLoading) {
            final String fromWhere = "background_layout";
            mAdLayout.setVisibility(View.GONE);
            adLoading = true;
            final String name = moduleBean.getName();
            final Context appContext = AppContext.get();
            String defPlacement = "10269_00003";
            AdConfig.AdConfigItem configItem = AdConfigManager.getInstance().getConfigItem(77);
            String[] failReason = new String[1];


            if (!AdConfigManager.getInstance().checkProtocol(77, "10269_00003", fromWhere, "filter", configItem, failReason)) {
                AdLoader.logEvent(fromWhere, "protocol_un_fit:" + failReason[0]);
                return;
            }

            int adTouchType = 1;
            if (configItem != null) {
                adTouchType = configItem.getTouchType();
                defPlacement = configItem.getPlacementId(2, "10269_00003");
            }

            if (adLoader == null) {
                adLoader = new AdLoader(fromWhere, defPlacement, 77);
                adLoader.addExtras(new String[]{"name", name});
            }
            final int finalAdTouchType = adTouchType;

            final int size = 300;
            final int height = 80;
            final AdManager3.AdRequestBuilder builder = AdManager3.getInstance().newBuilder();
            builder.setSceneName(fromWhere)
                    .addSizedSdk(appContext, size, height)
                    .addNativeSdk(appContext)
                    .addSizedVideoSdk(appContext, 280, 80)
                    .addSizedNativeSdk(appContext, 280, 80)
                    .addFullscreenSdk(appContext)
                    .addDefaultSdk(appContext)
                    .addHtmlSdk(appContext)
                    .addMediaSdk(appContext)
                    .addNoopSdk(appContext);
            adLoader.setListener(new AdLoader.AdLoadListener() {
                // Checks before showing anything. A destroyed loader means the page is gone. A
                // missing layout releases the builder's key. An empty key releases the key and
                // stops. An invalid primary ad falls back to the backup key, and with no backup
                // the loader is marked invalid. Only then is the ad view built with a random
                // button background and inserted.
                @Override
                public void onAdLoaded(String key) {
                    adLoading = false;
                    if (adLoader == null) {
                        AdLoader.logEvent(fromWhere, "page_no_showing");
                        return;
                    }
                    if (mAdLayout == null) {
                        String ak = builder.getAdKey();
                        AdManager3.getInstance().remove(ak);
                        AdLoader.logEvent(fromWhere, "page_no_showing");
                        return;
                    }
                    String adKey = adLoader.getAdKey();
                    if (TextUtils.isEmpty(adKey)) {
                        String ak = builder.getAdKey();
                        AdManager3.getInstance().remove(ak);
                        return;
                    }
                    boolean valid = AdManager3.getInstance().isAdValid(adKey);
                    if (!valid) {
                        adKey = adLoader.getBackupAdKey();
                        if (TextUtils.isEmpty(adKey)) {
                            adLoader.markInvalid("no_valid_ad");
                            return;
                        }
                    }
                    adItem = new AdItemBean(adKey);
                    adItem.setAdTouchType(finalAdTouchType);
                    adItem.setNeedRandomButtonBackground(true);
                    int backgroundId = BackgroundPicker.randomId();
                    adItem.setRandomBackgroundId(backgroundId);
                    adLoader.addShowParams(new String[]{"backgroundId", BackgroundPicker.getName(backgroundId)});

                    mAdLayout.removeAllViews();
                    mAdLayout.setVisibility(View.VISIBLE);
                    adView = adItem.createAdView(R.layout.ad_filter_banner_view);
                    BaseNativeAdView adNativeView = adItem.getBaseNativeView();
                    if (adNativeView.getThirdPartyAd() instanceof ThirdPartyAdSource) {
                        adNativeView.setBackgroundColor(0);
                    }
                    mAdLayout.addView(adView);
                    CubicBezierInterpolator interpolator = new CubicBezierInterpolator(0.0, 1.06, 0.73, 1.0);
                    // Slides the ad in from one full width to the right over 800ms, using the
                    // eased curve defined just above.
                    TranslateAnimation translateAnimation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                    translateAnimation.setDuration(800);
                    translateAnimation.setInterpolator(interpolator);
                    mAdLayout.startAnimation(translateAnimation);
                }

                @Override
                public void onAdFailed(String key) {
                    adLoading = false;
                }

                @Override
                public void onAdClicked(String key) {

                }

                @Override
                public void onAdClosed(String key) {

                }
            });
            adLoader.load(builder);
        }
    }

    /**
     * Destroys the ad item and loader and clears both fields. That is also how a late onAdLoaded
     * sees a null loader and shows nothing.
     */
    private void releaseAds() {
        if (adItem != null) {
            adItem.destory();
            adItem = null;
        }
        if (adLoader != null) {
            adLoader.destroy();
            adLoader = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back presses take the same exit path as the back icon, so the app event listener is
        // cleared there too.
        exitPage();
    }

    public void exitPage() {
        AppEventHelper.clearListener();

        finish();
    }

    /**
     * Runs on the main thread after another screen deletes or changes a background, while this
     * page is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshBackgroundCategory(BackgroundDeleteEvent event) {
        if (moduleBean == null) return;

        // The event's numeric deletedCategoryId is compared to the module's string id; a matching deletion
        // turns the page back to its download state.
        if (TextUtils.equals(moduleBean.getId(), event.deletedCategoryId + "")) {
            showActionButton();
        } else if (isCategoryDownloaded(moduleBean.getId())) {
            showAppliedState();
        }
    }

    /**
     * Static, and holding the activity only through a weak reference, so DownloadManager's
     * listener list does not keep a closed page in memory. It drops events for other keys and for
     * finishing or collected activities, then hands the work to the UI thread, because the views
     * can only be changed there.
     */
    public static class ActivityDownloadListener implements DownloadListener {
        private String downloadKey;
        private WeakReference<BackgroundDetailActivity> activityRef;
        private String activityClassName;

        public ActivityDownloadListener(String key, BackgroundDetailActivity activity) {
            downloadKey = key;
            activityRef = new WeakReference<>(activity);
            activityClassName = activity.getClass().getCanonicalName();
        }

        @Override
        public String getPkgName() {
            // Returns the category name it was created with, which is the key DownloadManager
            // reports progress under, not a package name.
            return downloadKey;
        }

        @Override
        public void onProgress(String key, final int progress) {
            if (TextUtils.isEmpty(key) || !downloadKey.equals(key)) {
                return;
            }
            if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }

            activityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activityRef.get().setDownloadProgress(progress);
                }
            });
        }

        @Override
        public void onFailed(String key) {
            if (TextUtils.isEmpty(key) || !downloadKey.equals(key)) {
                return;
            }
            if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }
            activityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activityRef.get().onDownloadFailed();
                }
            });
        }
    }
}
