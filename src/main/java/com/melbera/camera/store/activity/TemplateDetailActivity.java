/*
 * Shows one store template's preview, name, author and story, and drives how the user gets it: a
 * direct download tracked by DownloadManager, a rewarded-video unlock, or a Play Store page for
 * templates delivered as separate apps. The static start methods first try to launch an already
 * installed app and open this screen only when that fails. handleIntent reads the bean, builds the
 * views, binds the action button to the current download state and starts the banner and reward
 * ads; onNewIntent runs it again for a new template. Download progress reaches the UI through
 * DownloadListenerImpl, which holds the activity weakly and posts to the UI thread. StoreEvent
 * posts on the EventBus, received only between onResume and onPause, refresh the button, and once
 * ResourceManager holds the template the button switches to apply, which openTemplate routes
 * onward.
 */
package com.melbera.camera.store.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.b1.b2.b3.ui.view.BaseNativeAdView;
import com.ox.component.log.RLog;
import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.store.module.PackageReceiver;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.entrance.view.AdItemBean;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.widget.ChangeableRectButton;
import com.melbera.camera.widget.CircleFillProgressView;

import defaultpackage.ActionDispatcher;
import defaultpackage.ActivityRouter;
import defaultpackage.AdConfig;
import defaultpackage.AdConfigManager;
import defaultpackage.AdGate;
import defaultpackage.AdLoader;
import defaultpackage.AdManager3;
import defaultpackage.AdRewardController;
import defaultpackage.Analytics;
import defaultpackage.AnimatedDrawable;
import defaultpackage.AppContext;
import defaultpackage.AppEventHelper;
import defaultpackage.CameraSettings;
import defaultpackage.AuthorLinkOpener;
import defaultpackage.BackgroundPicker;
import defaultpackage.BrowserLauncher;
import defaultpackage.BuildFlags;
import defaultpackage.CubicBezierInterpolator;
import defaultpackage.DelayedTask;
import defaultpackage.DimensionUtils;
import defaultpackage.DisplayListener;
import defaultpackage.DownloadDialog;
import defaultpackage.DownloadFinishEvent;
import defaultpackage.DownloadListener;
import defaultpackage.DownloadManager;
import defaultpackage.DrawableUnwrapper;
import org.greenrobot.eventbus.EventBus;
import defaultpackage.ImageInfo;
import defaultpackage.ImageLoader3;
import defaultpackage.OverlayPermissionDialog;
import defaultpackage.RateHelper;
import defaultpackage.RefreshEvent;
import defaultpackage.ResourceManager;
import defaultpackage.ScreenUtils;
import defaultpackage.StoreEvent;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.ThirdPartyAdSource;
import defaultpackage.VersionChecker;

import java.lang.ref.WeakReference;

import me.xiaopan.sketch.SketchImageView;
import me.xiaopan.sketch.request.CancelCause;
import me.xiaopan.sketch.request.ErrorCause;
import me.xiaopan.sketch.request.ImageFrom;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Detail screen of a store template.
 */
public class TemplateDetailActivity extends XActivity implements View.OnClickListener, AdRewardController.RewardListener {

    /**
     * The template being shown; handleIntent finishes the activity when the intent carries none,
     * so the other methods can use it without null checks.
     */
    private StoreOnlineBean      storeBean;
    private RelativeLayout       downloadContainer;
    private ImageView            downloadIcon;
    private CircleFillProgressView progressView;
    private ValueAnimator        alphaAnimator;
    private DownloadListener     downloadListener;
    private TextView             authorText;
    private TextView             storyText;
    private TextView             nameText;
    private SketchImageView            previewImage;
    private View contentLayout;
    private AuthorLinkOpener     authorLinkOpener;
    /**
     * Created only when the template needs a reward unlock; stays null otherwise, and every caller
     * checks for that.
     */
    private AdRewardController rewardHelper;
    private int                  entrance;
    private int                  beanFrom;
    private ActionDispatcher actionDispatcher;
    private ScrollView scrollView;
    private ImageView closeButton;
    private ChangeableRectButton watchAdButton;

    /**
     * Opens the installed app when possible, otherwise this screen with request code 1002 and the
     * open-enter transition.
     */
    public static void start(Activity activity, StoreOnlineBean bean, int entrance,
                             String mainBtnEntrance) {
        if (activity == null) {
            return;
        }
        boolean isOpenFlag = launchInstalledApp(activity, bean);
        if (!isOpenFlag) {
            Intent intent = new Intent(activity, TemplateDetailActivity.class);
            intent.putExtra("EXTRA_STORE_ONLINE_BEAN", bean);
            intent.putExtra("extra_store_entrance", entrance);
            intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", mainBtnEntrance);
            activity.startActivityForResult(intent, 1002);
            activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_no_animation);
        }
    }

    /**
     * Also passes the banner source and position, which trackDownloadEvents and trackApplyEvents
     * read back to log banner attribution only when the source is non-empty and the position is
     * not -1.
     */
    public static void start(Activity activity, StoreOnlineBean bean, int entrance,
                             String bannerFromWhere, int bannerPosition, String mainBtnEntrance) {
        if (activity == null) {
            return;
        }
        boolean isOpenFlag = launchInstalledApp(activity, bean);
        if (!isOpenFlag) {
            Intent intent = new Intent(activity, TemplateDetailActivity.class);
            intent.putExtra("EXTRA_STORE_ONLINE_BEAN", bean);
            intent.putExtra("extra_store_entrance", entrance);
            intent.putExtra("bannerFromWhere", bannerFromWhere);
            intent.putExtra("bannerPosition", bannerPosition);
            intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", mainBtnEntrance);
            activity.startActivityForResult(intent, 1002);
            activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_no_animation);
        }
    }

    /**
     * Returns true only when the bean is Play-delivered, PackageReceiver reports its package
     * installed, and the package manager gives a launch intent; a null launch intent falls through
     * so the detail screen opens instead.
     */
    private static boolean launchInstalledApp(Activity activity, StoreOnlineBean onlineBean) {
        boolean isOpen = false;
        if (onlineBean != null && onlineBean.isDownloadOnGP()
                && PackageReceiver.isInstalled(onlineBean.getPkgName())) {
            PackageManager pkgManager = activity.getPackageManager();
            Intent intent = pkgManager.getLaunchIntentForPackage(onlineBean.getPkgName());
            if (intent != null) {
                activity.startActivity(intent);
                isOpen = true;
            }
        }
        return isOpen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_details);
        handleIntent(getIntent());
        // Before API 23 canDrawOverlays is never called and no prompt is needed.
        boolean isNeedFloatPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this);
        if (isNeedFloatPermission && CameraSettings.isReqFloatwindowPermission()) {
            // The flag is cleared before showing, so the overlay prompt appears at most once until
            // something sets the flag again.
            CameraSettings.setReqFloatwindowPermission(false);
            OverlayPermissionDialog.show(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent matters because later getIntent calls read the banner extras
        // and the main-button entrance of the current template.
        setIntent(intent);
        // A download dialog left from the previous template is dismissed; otherwise showDownloadAd
        // would find it and report an error instead of requesting an ad.
        Fragment fragment = getFragmentManager().findFragmentByTag("download_dialog");
        if (fragment instanceof DownloadDialog) {
            ((DownloadDialog) fragment).dismiss();
        }
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Logged on every intent, including one without a bean that only finishes the activity.
        Analytics.logEvent("detail_in", "where", "template");
        entrance = intent.getIntExtra("extra_store_entrance", -1);
        beanFrom = intent.getIntExtra("bean_from", 1);
        storeBean = (StoreOnlineBean) intent.getSerializableExtra("EXTRA_STORE_ONLINE_BEAN");
        // Without a bean nothing is bound, and the early return keeps the ad loaders from running
        // on views that were never looked up.
        if (storeBean != null) {
            initViews();
            bindDownloadState();
        } else {
            finish();
            return;
        }
        loadTemplateAd();
        loadRewardAd();
    }

    private void initRewardHelper() {
        rewardHelper = new AdRewardController(this);
        // Registering this activity routes a claimed reward to onRewardClaimed.
        rewardHelper.setListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is tied to the visible period, so StoreEvent and DownloadFinishEvent posts
        // that arrive while paused are not delivered here.
        EventBus.getDefault().register(this);
        if (rewardHelper != null) {
            rewardHelper.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        if (rewardHelper != null) {
            rewardHelper.pause();
        }
    }

    /**
     * Skipped when the template is already present under the bean id or needs no reward; otherwise
     * the ad is preloaded so showReward has one ready when the watch button is tapped.
     */
    private void loadRewardAd() {
        if (storeBean != null && !isTemplateUsed(storeBean.getId())) {
            if (AdRewardController.isRewardRequired(storeBean, 5)) {
                initRewardHelper();
                rewardHelper.preload();
            }
        }
    }

    /**
     * Registers a progress listener and puts the button in one of three states: apply when the
     * template is present, a progress ring while downloading, or the idle state from
     * updateButtonState.
     */
    private void bindDownloadState() {
        final String packageName = storeBean.getPkgName();
        // With no package name no listener is registered and the button views keep their layout
        // defaults.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        downloadListener = new DownloadListenerImpl(packageName, this);
        DownloadManager.getInstance().addListener(downloadListener);

        // 判断是否适用，决定下载箭头还是使用图标
        if (isTemplateUsed(packageName)) {
            showApplyState();
        } else if (isDownloading()) {
            // refresh downloading progress
            downloadContainer.setVisibility(View.GONE);
            int progress = DownloadManager.getInstance().getProgress(packageName);
            // A reported 0 is shown as 1 so the ring is visibly started; for example 0 becomes 1
            // while 37 stays 37.
            progressView.setProgress(progress == 0 ? 1 : progress); // set minimum to see progress
            progressView.setVisibility(View.VISIBLE);
            watchAdButton.setVisibility(View.GONE);
        } else {
            // The download ad is prepared only for the direct, reward-free path, the one whose
            // click goes straight to startDownload.
            if (!storeBean.isDownloadOnGP() && !AdRewardController.isRewardRequired(storeBean, 5)) {
                prepareAd();
            }
            updateButtonState();
        }
    }

    /**
     * Apply state: the container shows the apply icon while the ring and the watch button are
     * hidden.
     */
    private void showApplyState() {
        downloadIcon.setImageResource(R.drawable.store_icon_apply);
        downloadContainer.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        watchAdButton.setVisibility(View.GONE);
    }

    /*
     * 更新自由下载按钮状态 GP样本
     */
    private void updateButtonState() {
        // Four outcomes: Play-delivered and installed shows apply; Play-delivered and not
        // installed shows the watch button in APK mode; reward required shows it in video mode;
        // otherwise the container shows the download icon.
        if (storeBean.isDownloadOnGP()) {
            if (PackageReceiver.isInstalled(storeBean.getPkgName())) {
                // apply state
                downloadIcon.setImageResource(R.drawable.store_icon_apply);
                downloadContainer.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                watchAdButton.setVisibility(View.GONE);
            } else {
                // 下载状态
                watchAdButton.setApkType();
                watchAdButton.setVisibility(View.VISIBLE);
                downloadContainer.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
            }
        } else {
            if (AdRewardController.isRewardRequired(storeBean, 5)) {
                watchAdButton.setVideoADType(storeBean.isDownloadOnGP());
                watchAdButton.setVisibility(View.VISIBLE);
                downloadContainer.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
            } else {
                // 下载状态
                downloadIcon.setImageResource(R.drawable.store_icon_download);
                downloadContainer.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                watchAdButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs after a reward is claimed, so it clears adRequired and showDownloadAd then skips the
     * download ad.
     */
    private void setupWatchAdButton() {
        adRequired = false;
        if (storeBean.isDownloadOnGP()) {
            String referrer = "https://play.google.com/store/apps/details?id=PACKAGE_NAME_REPLACEMENT&referrer=utm_source%3DPhotoEditor%26utm_medium%3Dicon%26utm_campaign%3DDialog";
            // The template's package name replaces the placeholder in the Play Store details URL.
            referrer = referrer.replace("PACKAGE_NAME_REPLACEMENT", storeBean.getPkgName());
            BrowserLauncher.openUrl(AppContext.getContext(), referrer);
            trackDownloadEvents();
            watchAdButton.setApkType();
            watchAdButton.setVisibility(View.VISIBLE);
            downloadContainer.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
        } else {
            // Disabling first stops repeat taps during the finish animation;
            // animateDownloadButtonIn enables the button again.
            watchAdButton.setEnabled(false);
            watchAdButton.startFinishAnimation(
                    new ChangeableRectButton.FinishListener() {
                        @Override
                        public void onFinish() {
                            watchAdButton.setVisibility(View.GONE);
                            // Passing true shows the ring at once at 1 instead of fading out the
                            // container, which is already hidden on this path.
                            startDownload(true);
                        }
                    });
        }
    }

    private void initViews() {
        downloadContainer = (RelativeLayout) findViewById(R.id.iv_category_download);
        downloadContainer.setOnClickListener(this);
        progressView = (CircleFillProgressView) findViewById(R.id.progress_view);
        downloadIcon = (ImageView) findViewById(R.id.iv_download);

        contentLayout = findViewById(R.id.content_layout);
        scrollView =(ScrollView) findViewById(R.id.scrollview);
        closeButton = (ImageView) findViewById(R.id.sticker_details_close);
        watchAdButton = (ChangeableRectButton) findViewById(R.id.btn_watch_ad);
        previewImage = (SketchImageView) findViewById(R.id.sticker_details_pager);
        adLayout = (ViewGroup) findViewById(R.id.ad_layout);
        View previewContainer = findViewById(R.id.preview_container);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) previewContainer.getLayoutParams();
        // The preview keeps a 434:360 height-to-width ratio but leaves 200dp of screen for the
        // rest; for a 1080px width 434*1080/360 = 1302, and with a 1920px screen at density 3 the
        // cap is 1920-600 = 1320, so the height is 1302.
        final int height = DimensionUtils.getScreenHeight() - DimensionUtils.dpToPx(200.0f);
        final int width = ScreenUtils.screenWidth;
        params.height = Math.min(434 * width / 360, height);
        params.width = width;
        previewContainer.setLayoutParams(params);

        nameText = (TextView) findViewById(R.id.sticker_name);
        nameText.setText(storeBean.getName());

        closeButton.setOnClickListener(this);
        watchAdButton.setOnClickListener(this);

        if (!TextUtils.isEmpty(storeBean.getPreview())) {
            String splitKey = "#";
            final String preview = storeBean.getPreview();
            // The preview field holds '#'-separated URLs and only the first is displayed.
            final String[] imgUrls = preview.split(splitKey);
            if (imgUrls.length > 0) {
                // The GIF test runs on the URL returned by removeQueryString, while the full first
                // URL is the one loaded.
                String url = StoreOnlineBean.removeQueryString(imgUrls[0]);
                final boolean isGif = !TextUtils.isEmpty(url) && url.endsWith(".gif");
                if (isGif) {
                    int margin = DimensionUtils.dpToPx(this, 32.0f);
                    RelativeLayout.LayoutParams ivlp = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
                    // A GIF gets a square view inset 32dp per side; at 1080px wide and density 3
                    // that is 1080-2*96 = 888px each way.
                    ivlp.width = params.width - 2 * margin;
                    ivlp.height = ivlp.width;
                    previewImage.getOptions().setDecodeGif(true);
                    previewContainer.setBackgroundResource(R.drawable.default_image);
                    previewImage.setImageUrl(imgUrls[0]);
                    previewImage.setDisplayListener(new DisplayListener() {
                        @Override
                        public void onStarted() {
                        }

                        @Override
                        public void onError(ErrorCause errorCause) {
                        }

                        @Override
                        public void onCancelled(CancelCause cause) {
                        }

                        @Override
                        public void onCompleted(Drawable drawable, ImageFrom imageFrom, ImageInfo imageInfo) {
                            // The placeholder background gives way to the GIF background color
                            // only once the image has loaded.
                            findViewById(R.id.preview_container).setBackgroundColor(getResources().getColor(R.color.template_gif_preview_bg));
                            //fix loop count for gif
                            drawable = previewImage.getDrawable();
                            drawable = DrawableUnwrapper.unwrap(drawable);
                            if (drawable != null && drawable instanceof AnimatedDrawable) {
                                ((AnimatedDrawable) drawable).setLoopCount(65535);
                            }
                        }
                    });
                } else {
                    // GIF decoding is turned off and the listener cleared because the same view is
                    // reused when onNewIntent binds another template.
                    previewImage.getOptions().setDecodeGif(false);
                    previewImage.setDisplayListener(null);
                    previewContainer.setBackgroundResource(R.drawable.default_image);
                    ImageLoader3.display(imgUrls[0], previewImage);
                }
            }
        }
        // author name
        authorText = (TextView) findViewById(R.id.author);
        storyText = (TextView) findViewById(R.id.story);
        authorText.setText(storeBean.getAuthor());
        authorText.setOnClickListener(this);
        // The underline marks the author name as tappable; the click opens the bean's author URL.
        authorText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        authorText.getPaint().setAntiAlias(true);
        storyText.setText(storeBean.getStory());
        authorLinkOpener = new AuthorLinkOpener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sticker_details_close) {
            close();
        } else if (id == R.id.iv_category_download) {
            onDownloadButtonClick();
        } else if (id == R.id.author) {
            authorLinkOpener.open(storeBean.getAuthorUrl());
        } else if (id == R.id.btn_watch_ad) {
            // A type-2 button on a Play-delivered template opens the store page; a type-1 button
            // shows the reward video.
            if (watchAdButton.getType() == 2
                    && storeBean.isDownloadOnGP()) {
                String referrer = "https://play.google.com/store/apps/details?id=PACKAGE_NAME_REPLACEMENT&referrer=utm_source%3DPhotoEditor%26utm_medium%3Dicon%26utm_campaign%3DDialog";
                referrer = referrer.replace("PACKAGE_NAME_REPLACEMENT", storeBean.getPkgName());
                BrowserLauncher.openUrl(AppContext.getContext(), referrer);
                trackDownloadEvents();
            } else if (watchAdButton.getType() == 1) {
                if (rewardHelper != null) {
                    rewardHelper.showReward(storeBean, 5, v);
                } else if (BuildFlags.isDebug() || CameraSettings.DebugConfig.isDebugEnabled()) {
                    throw new RuntimeException("reward ad manager is null");
                }
                Analytics.logEvent("sticker_category_" + storeBean.getName());
            }
        }
    }

    /**
     * Handles the container button: apply when the template is present, ignore taps while
     * downloading, otherwise start getting it.
     */
    private void onDownloadButtonClick() {
        if (TextUtils.isEmpty(storeBean.getPkgName())) {
            return;
        }
        if (isTemplateUsed(storeBean.getPkgName())) {
            openTemplate(storeBean);
        }
        else if (!isDownloading()) {
            Analytics.logEventWithParams("fun", "download_state", "event", "free_click");
            if (storeBean.isDownloadOnGP()) {
                // An installed Play-delivered app is launched directly and counted as an apply.
                if (PackageReceiver.isInstalled(storeBean.getPkgName())) {
                    PackageManager pkgManager = getPackageManager();
                    Intent intent = pkgManager.getLaunchIntentForPackage(storeBean.getPkgName());
                    if (intent != null) {
                        startActivity(intent);
                    }
                    trackApplyEvents();
                } else {
                    String referrer = "https://play.google.com/store/apps/details?id=PACKAGE_NAME_REPLACEMENT&referrer=utm_source%3DPhotoEditor%26utm_medium%3Dicon%26utm_campaign%3DDialog";
                    referrer = referrer.replace("PACKAGE_NAME_REPLACEMENT", storeBean.getPkgName());
                    BrowserLauncher.openUrl(AppContext.getContext(), referrer);
                    trackDownloadEvents();
                }
            } else {
                // Passing false fades the container out and then shows the ring; RateHelper may
                // ask for a rating after the daily count is raised.
                startDownload(false);
                CameraSettings.setDownloadCountPerDay(CameraSettings.getDownloadCountPerDay() + 1);
                RateHelper.showRateIfNeeded(this);
            }
        }
    }

    /**
     * Queues the download, shows the matching progress transition, then asks for a download ad and
     * notifies the dispatcher.
     */
    private void startDownload(boolean isVideoDownload) {
        DownloadManager.getInstance().download(storeBean, 5);
        if (!isVideoDownload) {
            fadeOutDownloadButton();
        } else {
            if (progressView != null) {
                progressView.setProgress(1);
                progressView.setVisibility(View.VISIBLE);
            }
        }
        showDownloadAd(storeBean);
        ActionDispatcher.getInstance().onDownloadStarted();
        trackDownloadEvents();
    }

    /**
     * Logs the download, raises the daily counters and adds banner attribution when both banner
     * extras are present; because it reads getIntent, after onNewIntent it sees the new template's
     * extras.
     */
    private void trackDownloadEvents() {
        Analytics.logEvent("template_download_" + storeBean.getName());
        Analytics.logEvent("template_" + storeBean.getName());
        Analytics.logEvent("template_" + storeBean.getName());
        CameraSettings.setDownloadCountPerDay(CameraSettings.getDownloadCountPerDay() + 1);
        CameraSettings.incrementStoreDownloadCountOfDay();
        String bannerFromWhere = getIntent().getStringExtra("bannerFromWhere");
        int bannerPosition = getIntent().getIntExtra("bannerPosition", -1);
        if (!TextUtils.isEmpty(bannerFromWhere) && bannerPosition != -1) {
            Analytics.logBannerDownload(bannerFromWhere, bannerPosition);
            Analytics.logBannerDownload();
        }
        AppEventHelper.logStart(storeBean.getPkgName());
    }

    /**
     * Logs the start and end pairs for the template and the banner apply, mirroring the download
     * logging.
     */
    private void trackApplyEvents() {
        Analytics.logEventStart("template_" + storeBean.getName());
        Analytics.logEventEnd("template_" + storeBean.getName());
        String bannerFromWhere = getIntent().getStringExtra("bannerFromWhere");
        int bannerPosition = getIntent().getIntExtra("bannerPosition", -1);
        if (!TextUtils.isEmpty(bannerFromWhere) && bannerPosition != -1) {
            Analytics.logBannerApply(bannerFromWhere, bannerPosition);
            Analytics.logBannerApply();
        }
        AppEventHelper.logEnd(storeBean.getPkgName());
    }

    private void dispatchTask(boolean waitProcess, DelayedTask task) {
        ActionDispatcher.getInstance().post(waitProcess, task);
    }

    /**
     * Shrinks and fades the container from 1 to 0 over 400ms; at the end the ring appears at 1 so
     * progress does not jump from nothing.
     */
    private void fadeOutDownloadButton() {
        alphaAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        alphaAnimator.setDuration(400);
        alphaAnimator.start();
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (downloadContainer != null) {
                    // The container is left at alpha and scale 0, which is why showDownloadFailed
                    // and animateDownloadButtonIn restore them.
                    downloadContainer.setAlpha(value);
                    downloadContainer.setScaleX(value);
                    downloadContainer.setScaleY(value);
                }
            }
        });
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (progressView != null) {
                    // set minimum progress, not suddenly 0-1
                    progressView.setProgress(1);
                    progressView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Only statuses 2 and 3 count as in progress; any other value, including one for a package the
     * manager does not know, counts as idle.
     */
    private boolean isDownloading() {
        boolean downloading = false;
        int status = DownloadManager.getInstance().getStatus(storeBean.getPkgName());
        switch (status) {
            case 2:
            case 3:
                downloading = true;
                break;
        }
        return downloading;
    }

    /**
     * An empty or null key returns false without asking ResourceManager.
     */
    private boolean isTemplateUsed(String usedFlag) {
        return TextUtils.isEmpty(usedFlag) ? false : ResourceManager.getInstance().hasMagazine(usedFlag);
    }

    /**
     * The parameter shadows the field: the version check uses the field, the routed task uses the
     * parameter.
     */
    private void openTemplate(final StoreOnlineBean storeBean) {
        // A template whose version code VersionChecker rejects is reported as an error and not
        // opened.
        if (this.storeBean != null && !VersionChecker.isVersionAllowed(TemplateDetailActivity.this, 5, this.storeBean.getVersioncode())) {
            ActionDispatcher.getInstance().reportError("plugin_version_too_low");
        } else {
            // Posted through ActionDispatcher with waitProcess true instead of run at once.
            dispatchTask(true, new DelayedTask(1) {
                @Override
                public void run() {
                    Class<?> clz = ActivityRouter.getInstance().getActivityClass(5);
                    if (clz == null) {
                        // Without a routed activity the gallery opens in template-select mode; the
                        // bean's param must parse as an integer or Integer.valueOf throws.
                        GalleryActivity.startSelectForTemplate(TemplateDetailActivity.this, storeBean.getPkgName(), Integer.valueOf(storeBean.getParam()), TemplateDetailActivity.this.getIntent().getStringExtra("EXTRA_MAIN_BTN_ENTRANCE"));
                    } else {
                        // Receivers are told with type 2 before the routed activity starts with
                        // CLEAR_TOP.
                        EventBus.getDefault().post(new StoreEvent(2, storeBean.getPkgName()));
                        Intent intent = new Intent(TemplateDetailActivity.this, clz);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    trackApplyEvents();
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rewardHelper != null) {
            rewardHelper.destroy();
        }
        if (downloadListener != null) {
            // The manager is a singleton and would keep the listener; the listener's weak
            // reference keeps it from pinning the activity regardless.
            DownloadManager.getInstance().removeListener(downloadListener);
        }
        // Nulling the ad loader here lets a late onAdLoaded see that the page is gone.
        releaseAd();

        if (actionDispatcher != null) {
            actionDispatcher.release();
        }
    }

    private void resetDownloadButton(boolean isApply) {
        animateDownloadButtonIn(isApply);
    }

    /**
     * Resets the ring to 0, re-enables the watch button disabled by setupWatchAdButton, picks the
     * apply or download icon, and fades and scales the container from 0 to 1 over 400ms.
     */
    private void animateDownloadButtonIn(boolean isApply) {
        progressView.setProgress(0);
        progressView.setVisibility(View.GONE);
        watchAdButton.setVisibility(View.GONE);
        watchAdButton.setEnabled(true);
        downloadContainer.setVisibility(View.VISIBLE);
        if (isApply) {
            downloadIcon.setImageResource(R.drawable.store_icon_apply);
        } else {
            downloadIcon.setImageResource(R.drawable.store_icon_download);
        }
        alphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f); // fade in
        alphaAnimator.setDuration(400);
        alphaAnimator.start();
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (downloadContainer != null) {
                    downloadContainer.setAlpha(value);
                    downloadContainer.setScaleX(value);
                    downloadContainer.setScaleY(value);
                }
            }
        });
    }

    /**
     * Runs on the UI thread from the listener; at exactly 100 the button switches to apply through
     * one more UI-thread post.
     */
    private void updateProgress(int progress) {
        progressView.setProgress(progress);
        if (progress == 100) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resetDownloadButton(true);
                }
            });
        }
    }

    private void showDownloadFailed() {
        // The toast and reset wait one second and are dropped if the activity is finishing by
        // then.
        runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (TemplateDetailActivity.this.isFinishing()) {
                    return;
                }
                Toast.makeText(TemplateDetailActivity.this, getResources().getString(R.string.filter_download_failed), Toast.LENGTH_SHORT).show();
                // Restores the alpha and scale that fadeOutDownloadButton left at 0, so the
                // download icon is visible again.
                downloadContainer.setAlpha(1.0f);
                downloadContainer.setScaleX(1.0f);
                downloadContainer.setScaleY(1.0f);
                downloadIcon.setImageResource(R.drawable.store_icon_download);
                progressView.setVisibility(View.GONE);
                downloadContainer.setVisibility(View.VISIBLE);
            }
        }, 1000L);
    }

    @Override
    public void onRewardClaimed(StoreOnlineBean bean) {
        setupWatchAdButton();
    }

    private void loadTemplateAd() {
        // No new request while an ad with content is held or a request is in flight; adLoading is
        // cleared in onAdLoaded and onAdFailed.
        if (adItem == null || !adItem.hasAd()) {
            if (!adLoading) {
                // The ad area stays hidden until an ad is ready.
                adLayout.setVisibility(View.GONE);
                adLoading = true;
                String stickerName = storeBean.getName();

                Context context = AppContext.getContext();
                String placementId = "YOUR_AD_PLACEMENT_ID";
                AdConfig.AdConfigItem adConfigItem = AdConfigManager.getInstance().getConfigItem(77);
                String[] reasonHolder = new String[1];
                // A failed protocol check for config 77 logs the reason from reasonHolder[0] and
                // loads nothing.
                if (!AdConfigManager.getInstance().checkProtocol(77, "YOUR_AD_PLACEMENT_ID", "template_layout", "filter", adConfigItem, reasonHolder)) {
                    AdLoader.logEvent("template_layout", "protocol_un_fit:" + reasonHolder[0]);
                } else {
                    // Touch type defaults to 1 and the placement to the fallback id when the
                    // config has no item.
                    int touchType = 1;
                    if (adConfigItem != null) {
                        touchType = adConfigItem.getTouchType();
                        placementId = adConfigItem.getPlacementId(2, "YOUR_AD_PLACEMENT_ID");
                    }

                    // The loader is created once and reused, so its extras hold the name of the
                    // first template it was built for.
                    if (adLoader == null) {
                        adLoader = new AdLoader("template_layout", placementId, 77);
                        adLoader.addExtras(new String[]{"name", stickerName});
                    }
                    final AdManager3.AdRequestBuilder requestBuilder = AdManager3.getInstance().newBuilder();
                    requestBuilder.setSceneName("template_layout")
                            .addSizedSdk(context, 300, 80)
                            .addNativeSdk(context)
                            .addSizedVideoSdk(context, 280, 80)
                            .addSizedNativeSdk(context, 280, 80)
                            .addFullscreenSdk(context)
                            .addDefaultSdk(context)
                            .addHtmlSdk(context)
                            .addMediaSdk(context)
                            .addNoopSdk(context);
                    final int finalTouchType = touchType;
                    adLoader.setListener(new AdLoader.AdLoadListener() {
                        @Override
                        public void onAdLoaded(String key) {
                            adLoading = false;
                            // A loader released by onDestroy means the page is gone, so the ad is
                            // logged as not shown.
                            if (adLoader == null) {
                                AdLoader.logEvent("template_layout", "page_no_showing");
                                return;
                            }
                            if (TemplateDetailActivity.this.adLayout == null) {
                                String requestKey = requestBuilder.getAdKey();
                                AdManager3.getInstance().remove(requestKey);
                                AdLoader.logEvent("template_layout", "page_no_showing");
                                return;
                            }
                            String adKey = TemplateDetailActivity.this.adLoader.getAdKey();
                            // An empty loader key removes the builder's request from AdManager3
                            // and shows nothing.
                            if (TextUtils.isEmpty(adKey)) {
                                String requestKey = requestBuilder.getAdKey();
                                AdManager3.getInstance().remove(requestKey);
                            } else {
                                boolean isValid = true;
                                if (!AdManager3.getInstance().isAdValid(adKey)) {
                                    isValid = false;
                                }
                                if (!isValid) {
                                    // An invalid primary ad falls back to the backup key; with no
                                    // backup the loader is marked invalid and nothing shows.
                                    String backupKey = adLoader.getBackupAdKey();
                                    if (TextUtils.isEmpty(backupKey)) {
                                        adLoader.markInvalid("no_valid_ad");
                                        return;
                                    } else {
                                        adKey = backupKey;
                                    }
                                }
                                adItem = new AdItemBean(adKey);
                                adItem.setAdTouchType(finalTouchType);
                                adItem.setNeedRandomButtonBackground(true);
                                // The random background id is both applied to the ad item and
                                // reported as a show parameter under its name.
                                int backgroundId = BackgroundPicker.randomId();
                                adItem.setRandomBackgroundId(backgroundId);
                                adLoader.addShowParams(new String[]{"backgroundId", BackgroundPicker.getName(backgroundId)});
                                adLayout.removeAllViews();
                                adLayout.setVisibility(View.VISIBLE);
                                adView = adItem.createAdView(R.layout.ad_sticker_banner_view);
                                BaseNativeAdView nativeAdView = adItem.getBaseNativeView();
                                // Ads from ThirdPartyAdSource get a transparent background instead
                                // of the native view's own.
                                if (nativeAdView.getThirdPartyAd() instanceof ThirdPartyAdSource) {
                                    nativeAdView.setBackgroundColor(0x00000000);
                                }
                                adLayout.addView(adView);

                                CubicBezierInterpolator interpolator = new CubicBezierInterpolator(0.0, 1.06, 0.73, 1.0);
                                // The ad slides in from one full width to the right, to 0, over
                                // 800ms with the cubic-bezier easing.
                                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                                animation.setDuration(800);
                                animation.setInterpolator(interpolator);
                                adLayout.startAnimation(animation);
                            }
                        }

                        @Override
                        public void onAdFailed(String error) {
                            adLoading = false;
                        }

                        @Override
                        public void onAdClicked(String key) {

                        }

                        @Override
                        public void onAdClosed(String key) {
                        }
                    });
                    adLoader.load(requestBuilder);
                }
            }
        }
    }

    /**
     * Both references are nulled so repeated calls are harmless and late callbacks see the
     * release.
     */
    private void releaseAd() {
        if (adItem != null) {
            adItem.destory();
            adItem = null;
        }
        if (adLoader != null) {
            adLoader.destroy();
            adLoader = null;
        }
    }


    private ViewGroup adLayout;
    private AdItemBean adItem;
    private View adView;

    /**
     * Starts true; setupWatchAdButton clears it after a reward so the download ad is skipped.
     */
    private boolean        adRequired        = true;
    private boolean        adLoaded          = false;
    /**
     * Set while a banner request is in flight so loadTemplateAd does not start a second one.
     */
    private boolean        adLoading = false;
    private AdLoader adLoader;

    private void prepareAd() {
        AdGate.getInstance().prepare(storeBean, 5);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFinish(DownloadFinishEvent event) {
        event.handle();
    }

    /**
     * Passed to AdGate when a download ad is requested; onContinue opens the template once the
     * gate lets the flow go on.
     */
    private AdGate.DownloadCallback downloadCallback = new AdGate.DownloadCallback() {
        @Override
        public void onContinue() {
            if (storeBean != null) {
                openTemplate(storeBean);
            }
        }

        @Override
        public void onAdResult(boolean loadSuccess, boolean showSuccess) {
            super.onAdResult(loadSuccess, showSuccess);
        }
    };

    /**
     * Requests a download ad only when no download dialog is showing, the bean matches the one on
     * screen by package name, and adRequired is still set; the first two failures are reported as
     * code errors.
     */
    private void showDownloadAd(StoreOnlineBean who) {
        FragmentManager fragmentManager = getFragmentManager();
        Fragment dialogFragment = fragmentManager.findFragmentByTag("download_dialog");
        if (dialogFragment != null) {
            AdGate.getInstance().reportError("code_error");
        } else {
            boolean isInvalidBean = who == null || storeBean == null || !who.getPkgName().equals(storeBean.getPkgName());

            if (isInvalidBean) {
                AdGate.getInstance().reportError("code_error");
                if (BuildFlags.isDebug() || CameraSettings.DebugConfig.isDebugEnabled()) {
                    RLog.v(getClass().getSimpleName(), "store_download, " + who.getName() + " bean type not equals");
                }
            } else if (!adRequired) {
                if (BuildFlags.isDebug() || CameraSettings.DebugConfig.isDebugEnabled()) {
                    RLog.v(getClass().getSimpleName(), "store_download, " + who.getName() + " bean is not need ad");
                }
            } else {
                AdGate.getInstance().requestAd(this, who, downloadCallback);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        close();
    }

    public void close() {
        AppEventHelper.clearListener();
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSticker(StoreEvent event) {
        if (storeBean != null && storeBean.getPkgName().equals(event.pkgName)) {
            if (event.type == 3) {
                updateButtonState();
            } else if (event.type == 1) {
                if (isTemplateUsed(storeBean.getPkgName())) {
                    showApplyState();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 4008 triggers a RefreshEvent broadcast; other request codes are ignored.
        if (requestCode == 4008) {
            EventBus.getDefault().post(new RefreshEvent());
        }
    }

    /**
     * Static and holding the activity through a WeakReference, so DownloadManager keeps no strong
     * reference to a destroyed screen.
     */
    public static class DownloadListenerImpl implements DownloadListener {
        private String packageName;
        private WeakReference<TemplateDetailActivity> activityRef;
        private String activityName;

        @Override
        public String getPkgName() {
            return packageName;
        }

        public DownloadListenerImpl(String packageName, TemplateDetailActivity activity) {
            this.packageName = packageName;
            this.activityRef = new WeakReference<TemplateDetailActivity>(activity);
            this.activityName = activity.getClass().getCanonicalName();
        }

        @Override
        public void onProgress(String packageName, final int progress) {
            // Callbacks for other packages are ignored, and nothing is posted once the activity is
            // collected or finishing.
            if (!TextUtils.isEmpty(packageName) && this.packageName.equals(packageName)) {
                if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                    activityRef.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The reference is read again when the runnable runs on the UI thread.
                            activityRef.get().updateProgress(progress);
                        }
                    });
                }
            }
        }

        @Override
        public void onFailed(String packageName) {
            if (!TextUtils.isEmpty(packageName) && this.packageName.equals(packageName)) {
                if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                    activityRef.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The failure handler adds its own one-second delay and finishing
                            // check.
                            activityRef.get().showDownloadFailed();
                        }
                    });
                }
            }
        }
    }
}
