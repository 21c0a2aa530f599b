/*
 * Builds the detail screen for one StoreOnlineBean passed in the intent and keeps its buttons in
 * step with the pack's state. showState shows exactly one of apply, progress, store, rewarded
 * video or download, based on isApplicable, the DownloadManager status and the bean's flags.
 * Clicks, reward claims and callbacks from a ProgressListener registered with DownloadManager all
 * lead back to showState, download or apply. The listener and reward controller are created in
 * onCreate and released in onDestroy, and onResume and onPause are passed on to the controller.
 */
package com.melbera.camera.store.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.store.module.PackageReceiver;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.widget.ChangeableRectButton;
import com.melbera.camera.widget.CircleFillProgressView;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

import defaultpackage.ActivityRouter;
import defaultpackage.AdRewardController;
import defaultpackage.AppContext;
import defaultpackage.AuthorLinkOpener;
import defaultpackage.BaseConfigManager;
import defaultpackage.BrowserLauncher;
import defaultpackage.DownloadListener;
import defaultpackage.DownloadManager;
import defaultpackage.FontHelper;
import defaultpackage.StickerEvent;
import me.xiaopan.sketch.SketchImageView;

/**
 * Detail screen of a sticker pack: its preview, name, author (a link) and story, and one button
 * that downloads the pack, shows the download's progress and then applies it. Packs sold on the
 * app store open their store page (or the installed app); locked packs ask for a rewarded video.
 */
public class StickerDetailActivity extends XActivity implements View.OnClickListener, AdRewardController.RewardListener {
    /**
     * PACKAGE_NAME_REPLACEMENT is a token that the store button swaps for the pack's package name
     * before opening the page.
     */
    private static final String PLAY_LINK = "https://play.google.com/store/apps/details?id=PACKAGE_NAME_REPLACEMENT&referrer=utm_source%3DPhotoEditor%26utm_medium%3Dicon%26utm_campaign%3DDialog";

    /**
     * Read from the intent in onCreate; after onCreate returns normally it is non-null with a
     * non-empty package name, because the screen finishes otherwise.
     */
    private StoreOnlineBean bean;
    private View downloadButton;
    private ImageView downloadIcon;
    private CircleFillProgressView progressView;
    private ChangeableRectButton watchAdButton;
    private AuthorLinkOpener authorLinkOpener;
    /**
     * Null unless the pack needs a rewarded video, so every use is guarded.
     */
    private AdRewardController rewardController;
    private DownloadListener downloadListener;

    public static void startWithView(Activity activity, StoreOnlineBean bean, int storeEntrance, ImageView icon) {
        start(activity, bean, storeEntrance, null, -1);
    }

    public static void startWithBanner(Activity activity, StoreOnlineBean bean, int storeEntrance, String bannerFromWhere, int bannerPosition) {
        start(activity, bean, storeEntrance, bannerFromWhere, bannerPosition);
    }

    public static void startWithTransition(Activity activity, StoreOnlineBean bean, int storeEntrance, ImageView icon,
                                           String bannerFromWhere, int bannerPosition) {
        start(activity, bean, storeEntrance, bannerFromWhere, bannerPosition);
    }

    /**
     * Starts the screen for a result with request code 1002 and passes the bean as a Serializable
     * extra. The enter animation is paired with no animation for the screen underneath.
     */
    private static void start(Activity activity, StoreOnlineBean bean, int storeEntrance, String bannerFromWhere, int bannerPosition) {
        Intent intent = new Intent(activity, StickerDetailActivity.class);
        intent.putExtra("EXTRA_STORE_ONLINE_BEAN", bean);
        intent.putExtra("extra_store_entrance", storeEntrance);
        intent.putExtra("bannerFromWhere", bannerFromWhere);
        intent.putExtra("bannerPosition", bannerPosition);
        activity.startActivityForResult(intent, 1002);
        activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_no_animation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = (StoreOnlineBean) getIntent().getSerializableExtra("EXTRA_STORE_ONLINE_BEAN");
        // The package name keys downloads, install checks and the listener, so without it the
        // screen closes before any view or listener is set up.
        if (bean == null || TextUtils.isEmpty(bean.getPkgName())) {
            finish();
            return;
        }
        setContentView(R.layout.activity_template_details);
        downloadButton = findViewById(R.id.iv_category_download);
        downloadIcon = findViewById(R.id.iv_download);
        progressView = findViewById(R.id.progress_view);
        watchAdButton = findViewById(R.id.btn_watch_ad);
        TextView name = findViewById(R.id.sticker_name);
        TextView author = findViewById(R.id.author);
        TextView story = findViewById(R.id.story);
        name.setText(bean.getName());
        author.setText(bean.getAuthor());
        author.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        story.setText(bean.getStory());
        FontHelper.applyFont(name, author, story);
        // The preview may hold several images joined by '#', and only the first is shown:
        // "p1.gif#p2.gif" gives "p1.gif". An empty preview falls back to the banner.
        String preview = !TextUtils.isEmpty(bean.getPreview()) ? bean.getPreview().split("#")[0] : bean.getBanner();
        SketchImageView previewImage = findViewById(R.id.sticker_details_pager);
        previewImage.getOptions().setDecodeGif(true);
        previewImage.displayImage(preview);

        findViewById(R.id.sticker_details_close).setOnClickListener(this);
        author.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        watchAdButton.setOnClickListener(this);
        authorLinkOpener = new AuthorLinkOpener(this);

        // Registered before the first showState, so a download that is already running is followed
        // from the start.
        downloadListener = new ProgressListener(this, bean.getPkgName());
        DownloadManager.getInstance().addListener(downloadListener);
        if (AdRewardController.isRewardRequired(bean, 3)) {
            rewardController = new AdRewardController(this);
            rewardController.setListener(this);
            rewardController.preload();
        }
        showState();
    }

    /** Apply when downloaded, progress while downloading, else the download or store button. */
    private void showState() {
        // All three controls are hidden first so that exactly one branch below shows one of them.
        // The branch order sets precedence: an installed store pack shows apply even though
        // isDownloadOnGP is true.
        progressView.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);
        watchAdButton.setVisibility(View.GONE);
        if (isApplicable()) {
            downloadIcon.setImageResource(R.drawable.store_icon_apply);
            downloadButton.setVisibility(View.VISIBLE);
        } else if (isDownloading()) {
            // At least 1, so a download reported at 0 already shows some fill.
            progressView.setProgress(Math.max(1, DownloadManager.getInstance().getProgress(bean.getPkgName())));
            progressView.setVisibility(View.VISIBLE);
        } else if (bean.isDownloadOnGP()) {
            watchAdButton.setApkType();
            watchAdButton.setVisibility(View.VISIBLE);
        } else if (AdRewardController.isRewardRequired(bean, 3)) {
            watchAdButton.setVideoADType(false);
            watchAdButton.setVisibility(View.VISIBLE);
        } else {
            downloadIcon.setImageResource(R.drawable.store_icon_download);
            downloadButton.setVisibility(View.VISIBLE);
        }
    }

    private boolean isApplicable() {
        // Store packs count as ready once their app is installed; other packs count as ready once
        // BaseConfigManager marks them downloaded.
        return bean.isDownloadOnGP() ? PackageReceiver.isInstalled(bean.getPkgName()) : BaseConfigManager.isDownloaded(bean.getPkgName());
    }

    private boolean isDownloading() {
        int status = DownloadManager.getInstance().getStatus(bean.getPkgName());
        // Only pending, connected and in-progress count as downloading; any other status returns
        // false.
        return status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_CONNECTED
                || status == DownloadManager.STATUS_PROGRESS;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sticker_details_close) {
            finish();
        } else if (id == R.id.author) {
            authorLinkOpener.open(bean.getAuthorUrl());
        } else if (id == R.id.iv_category_download) {
            if (isApplicable()) {
                apply();
            } else if (!isDownloading()) {
                download();
            }
        } else if (id == R.id.btn_watch_ad) {
            // The type-2 branch opens the installed app through its launch intent, or the store
            // page when the app is not installed. If the package has no launch intent, the tap
            // does nothing.
            if (watchAdButton.getType() == 2) {
                if (PackageReceiver.isInstalled(bean.getPkgName())) {
                    Intent launch = getPackageManager().getLaunchIntentForPackage(bean.getPkgName());
                    if (launch != null) {
                        startActivity(launch);
                    }
                } else {
                    BrowserLauncher.openUrl(AppContext.getContext(), PLAY_LINK.replace("PACKAGE_NAME_REPLACEMENT", bean.getPkgName()));
                }
            } else if (rewardController != null) {
                rewardController.showReward(bean, 3, v);
            }
        }
    }

    private void download() {
        // Progress is shown at 1 right away instead of waiting for the first callback. Both
        // buttons are hidden so a second tap cannot start the download again.
        DownloadManager.getInstance().download(bean, 3);
        downloadButton.setVisibility(View.GONE);
        watchAdButton.setVisibility(View.GONE);
        progressView.setProgress(1);
        progressView.setVisibility(View.VISIBLE);
    }

    /** Opens the screen that uses stickers with this pack, or the gallery to pick a photo for it. */
    private void apply() {
        // With no class registered for 3, the gallery opens to pick a photo. Otherwise a
        // StickerEvent is posted and the target is brought forward, with CLEAR_TOP removing any
        // screens above an existing instance of it. Either way, this screen then closes.
        Class<?> target = ActivityRouter.getInstance().getActivityClass(3);
        if (target == null) {
            GalleryActivity.startPickToAddSticker(this, bean.getPkgName(), "");
        } else {
            EventBus.getDefault().post(new StickerEvent(2, bean.getPkgName()));
            Intent intent = new Intent(this, target);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onRewardClaimed(StoreOnlineBean rewarded) {
        download();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (rewardController != null) {
            rewardController.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (rewardController != null) {
            rewardController.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Both fields may be null: the controller when no reward is required, and both when
        // onCreate finished early. Removing the listener stops DownloadManager from calling it
        // after the screen is gone.
        super.onDestroy();
        if (rewardController != null) {
            rewardController.destroy();
        }
        if (downloadListener != null) {
            DownloadManager.getInstance().removeListener(downloadListener);
        }
    }

    @Override
    public void finish() {
        // Reverses the opening animation: the screen below stays still while this one exits.
        super.finish();
        overridePendingTransition(R.anim.activity_no_animation, R.anim.activity_close_exit);
    }

    /** Follows the pack's download; holds the screen weakly so a closed screen is not kept. */
    private static class ProgressListener implements DownloadListener {
        /**
         * Once the screen is collected, get returns null and every callback returns at once.
         */
        private final WeakReference<StickerDetailActivity> screen;
        private final String pkgName;

        ProgressListener(StickerDetailActivity screen, String pkgName) {
            this.screen = new WeakReference<>(screen);
            this.pkgName = pkgName;
        }

        @Override
        public String getPkgName() {
            return pkgName;
        }

        @Override
        public void onProgress(String key, final int progress) {
            final StickerDetailActivity activity = screen.get();
            // Callbacks for other packages are ignored; the key must equal this pack's package
            // name.
            if (activity == null || !pkgName.equals(key)) {
                return;
            }
            // The views are changed on the UI thread, whatever thread reports the progress.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.progressView.setProgress(Math.max(1, progress));
                    // At 100 or more the download is done, so showState switches to the apply
                    // button once the pack counts as downloaded.
                    if (progress >= 100) {
                        activity.showState();
                    }
                }
            });
        }

        @Override
        public void onFailed(String key) {
            final StickerDetailActivity activity = screen.get();
            if (activity == null || !pkgName.equals(key)) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On failure a toast is shown, and showState redraws the controls from the
                    // current status.
                    Toast.makeText(activity, R.string.filter_download_failed, Toast.LENGTH_SHORT).show();
                    activity.showState();
                }
            });
        }
    }
}
