/*
 * Shows one "more" list of sticker or template items for a store group, opened through the static
 * start methods that pack ids, counts and entrance values into the intent. onCreate binds the
 * views, then readIntent checks the extras and calls loadStoreData, which looks up the parent and
 * current beans in StoreDataManager or HomepageManager, derives resourceType, sets the title and
 * installs a single StoreMorePage in the StoreContentView. Item callbacks from that page branch on
 * resourceType: a download click logs statistics and then waits for a reward ad, downloads
 * directly, or opens the item through launchBean. Download-finished events reach the base class
 * only when the package is present in the page's data.
 */
package com.melbera.camera.store.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ox.component.log.DLog;
import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.store.view.StoreContentView;
import com.melbera.camera.store.view.StoreMorePage;
import com.melbera.camera.ui.gallery.GalleryActivity;

import defaultpackage.AdRewardController;
import defaultpackage.Analytics;
import defaultpackage.ActivityRouter;
import defaultpackage.CameraSettings;
import defaultpackage.BaseConfigManager;
import defaultpackage.BannerItem;
import defaultpackage.BuildFlags;
import defaultpackage.DelayedTask;
import defaultpackage.DownloadFinishEvent;
import defaultpackage.DownloadManager;
import org.greenrobot.eventbus.EventBus;
import defaultpackage.FontHelper;
import defaultpackage.HomepageManager;
import defaultpackage.ModuleData;
import defaultpackage.RateHelper;
import defaultpackage.StickerEvent;
import defaultpackage.StoreContentData;
import defaultpackage.StoreDataManager;
import defaultpackage.StoreEvent;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.VersionChecker;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Store more page.
 *
 */

public class StoreMoreActivity extends StoreBaseActivity implements View.OnClickListener {

    /**
     * Hosts the single page; it is resumed, paused and refreshed in step with the activity
     * lifecycle.
     */
    private StoreContentView contentView;
    private ImageView backView;
    private View topPanel;
    private TextView titleView;

    /**
     * Lookup key for mainBean and the id handed to loadPageData; startWithImageNum stores its
     * imgNumEncry argument here too.
     */
    private String parentId;
    /**
     * Read only when imgNum is not positive, to find currentBean, whose name becomes the title.
     */
    private String currentId;
    /**
     * mainBean decides the resource type and whether a reward ad is needed; currentBean only
     * supplies the title.
     */
    private StoreOnlineBean mainBean;
    private StoreOnlineBean currentBean;
    // 3 = sticker, 5 = template
    private int resourceType;
    /**
     * Defaults to -1 when the extra is missing and is forwarded unchanged to the detail screens.
     */
    private int storeEntrance;
    /**
     * 0 selects StoreDataManager for lookups, any other value selects HomepageManager; the start
     * methods set either 0 or 1.
     */
    private int entranceType;

    /** banner点击统计相关参数 */
    private String bannerFromWhere;
    /**
     * -1 when no banner opened this screen; banner statistics also need a non-empty
     * bannerFromWhere.
     */
    private int bannerPosition;

    /**
     * Page index handed to resume, load and select; the shown code keeps it at 0, the slot where
     * the only page is added.
     */
    private int contentIndex = 0;
    private boolean loadingFlag = false;
    /**
     * Stays null until a load succeeds; onDownloadFinish then finds no match and ignores every
     * event.
     */
    private StoreMorePage morePage;
    /**
     * A positive value switches to count mode, where the list is built from this number instead of
     * currentId; -1 when absent.
     */
    private int imgNum;
    /**
     * Passed on to the template gallery and the template detail screen.
     */
    private String mainBtnEntrance;

    /**
     * Tapping this layout calls retryLoad.
     */
    protected LinearLayout failureLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_more);
        // Views must be bound before readIntent, because loadStoreData writes to titleView,
        // contentView and failureLayout.
        initViews();
        readIntent();
    }

    public void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            storeEntrance = intent.getIntExtra("extra_store_entrance", -1);
            parentId = intent.getStringExtra("EXTRA_PARENT_ID");
            currentId = intent.getStringExtra("EXTRA_CURRENT_ID");
            entranceType = intent.getIntExtra("EXTRA_ENTRANCE", 0);
            imgNum = intent.getIntExtra("EXTRA_IMG_NUM", -1);
            //banner点击统计相关
            bannerFromWhere = intent.getStringExtra("bannerFromWhere");
            bannerPosition = intent.getIntExtra("bannerPosition", -1);
            mainBtnEntrance = intent.getStringExtra("EXTRA_MAIN_BTN_ENTRANCE");
            // Needs a parent id plus either a current id or a positive count; for example parentId
            // "a" with no current id and imgNum -1 closes the screen. With a null intent nothing
            // loads and the screen stays open.
            if (parentId != null && (currentId != null || imgNum > 0)) {
                loadStoreData(parentId);
            } else {
                finish();
            }
        }
    }

    public void retryLoad() {
        // Reruns the full lookup with the stored parentId, so a retry can succeed once the
        // managers hold the beans.
        loadStoreData(parentId);
    }

    @Override
    protected boolean isRewardable() {
        // Repeats the success test of loadStoreData, so no reward is required before data has
        // loaded or after a failed load.
        if (mainBean != null && (currentBean != null || imgNum > 0)) {
            return AdRewardController.isRewardRequired(mainBean, resourceType);
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (contentView != null) {
            // Resumes the same page index that loadStoreData selected.
            contentView.resumePage(contentIndex);
        }
    }

    private void initViews() {
        topPanel = findViewById(R.id.top_panel);
        backView = findViewById(R.id.filter_store_top_back);
        backView.setOnClickListener(this);
        titleView = findViewById(R.id.filter_store_top_name);
        FontHelper.applyFont(titleView);
        contentView = findViewById(R.id.content);
        failureLayout = findViewById(R.id.filter_store_loading_failure);
        failureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
        contentIndex = 0;
    }

    public void showLoadingFailure() {
        // Switches the failure image to the no-network drawable and hides the list; the layout
        // itself stays tappable for a retry.
        ImageView img = (ImageView) failureLayout.findViewById(R.id.filter_store_loading_failure_img);
        img.setImageResource(R.drawable.filter_store_no_network);
        contentView.setVisibility(View.GONE);
        failureLayout.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        contentView.setVisibility(View.VISIBLE);
        failureLayout.setVisibility(View.GONE);
    }

    /**
     * Resolves both beans from the manager chosen by entranceType; on success it derives the type,
     * titles the screen and builds the page, otherwise it shows the failure view.
     */
    private void loadStoreData(String parentId) {
        if (entranceType == 0) {
            mainBean = StoreDataManager.getInstance().getBean(parentId);
            // In count mode currentBean is not looked up, so the success test below depends on
            // imgNum instead.
            if (imgNum <= 0) {
                currentBean = StoreDataManager.getInstance().getBean(currentId);
            }
        } else {
            mainBean = HomepageManager.getInstance().getBean(parentId);
            if (imgNum <= 0) {
                currentBean = HomepageManager.getInstance().getBean(currentId);
            }
        }

        // Reset first so that a failed load leaves type 0, which getContentTypes then reports.
        resourceType = 0;
        // Type lookup uses the same manager as the bean lookup above, since the two managers hold
        // separate data.
        if (mainBean != null && (currentBean != null || imgNum > 0)) {
            if (entranceType == 0) {
                resourceType = StoreDataManager.getInstance().getType(mainBean);
            } else {
                resourceType = HomepageManager.getInstance().getType(mainBean);
            }

            showContent();

            if (imgNum > 0) {
                // Picks the singular or plural format string: imgNum 1 uses the template string,
                // while imgNum 4 uses the templates string formatted with 4.
                if (imgNum == 1) {
                    titleView.setText(getString(R.string.more_store_title_for_template, imgNum));
                } else {
                    titleView.setText(getString(R.string.more_store_title_for_templates, imgNum));
                }
                morePage = new StoreMorePage(this, itemListener, refreshCallback, imgNum, 10);
            } else {
                titleView.setText(currentBean.getName());
                morePage = new StoreMorePage(this, itemListener, refreshCallback, currentId, 10);
            }

            // The page must be added at index 0 before loading and selecting, because both calls
            // address contentIndex, which is 0.
            contentView.addPage(0, morePage);
            contentView.loadPageData(contentIndex, this.parentId, 1, true);
            contentView.selectPage(contentIndex);

            // Runs only after mainBean and resourceType are set, since isRewardable reads both.
            ensureRewardAd();
        } else {
            showLoadingFailure();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null check guards the case where onPause runs before initViews has set the view.
        if(contentView!=null)
            contentView.pauseFirstPage();
    }

    @Override
    public void onDownloadClick(StoreOnlineBean storeOnlineBean, ImageView icon, View progressContainer) {
        // The type is captured once so that every branch below logs and routes with the same
        // value.
        final int resType = resourceType;
        // Takes the download path when the item is missing or is a store-download item; an item
        // already downloaded is opened instead.
        if (!BaseConfigManager.isDownloaded(storeOnlineBean) || storeOnlineBean.isDownloadOnGP()) {

            //第1步：判断是否需要统计今日下载次数
            if (DownloadManager.getInstance().getStatus(storeOnlineBean.getPkgName()) == 1) {
                if (resType == 3) {
                    Analytics.logEvent("sticker_download_" + storeOnlineBean.getName());
                    //sticker
                    String type = "sticker_" + storeOnlineBean.getName();
                    Analytics.logEvent(type);
                    Analytics.logEvent(type);
                } else if (resType == 5) {
                    Analytics.logEvent("template_download_" + storeOnlineBean.getName());
                    //template
                    String type = "template_" + storeOnlineBean.getName();
                    Analytics.logEvent(type);
                    Analytics.logEvent(type);
                }
                // Read, increment and write back: a stored count of 2 becomes 3.
                int downloadCount = CameraSettings.getDownloadCountPerDay();
                downloadCount++;
                CameraSettings.setDownloadCountPerDay(downloadCount);

                // A second, separate per-day store counter that the settings class increments
                // itself.
                CameraSettings.incrementStoreDownloadCountOfDay();

                RateHelper.showRateIfNeeded(this);
            }

            //第3步：如果存在广告，走广告流程
            if (AdRewardController.isRewardRequired(storeOnlineBean, resType) && !storeOnlineBean.isDownloadOnGP()) {
                if (adRewardController == null) {
                    // A missing controller throws in debug builds; in release builds the click is
                    // dropped, with no download and no banner statistics.
                    if (BuildFlags.isDebugBuild() || CameraSettings.DebugConfig.isDebugEnabled()) {
                        throw new RuntimeException("reward ad manager is null");
                    }
                    return;
                }
                //如果存在广告，走相关的广告流程
                adRewardController.showReward(storeOnlineBean, resType, progressContainer);
                return;
            }
            if (storeOnlineBean.isDownloadOnGP()) {
                Analytics.logEventWithParams("fun", "download_state", "event", "apk_click");
            } else {
                Analytics.logEventWithParams("fun", "download_state", "event", "free_click");
            }
            //第4步：如果不存在广告直接进行下载流程
            openOrDownload((Serializable) storeOnlineBean, resType);
            logBannerDownload();
        } else {
            launchBean(storeOnlineBean, resType);
        }
    }

    @Override
    protected void launchBean(final StoreOnlineBean storeOnlineBean, int resType) {
        // When the version check fails, nothing happens: no navigation and no statistics.
        if (VersionChecker.isVersionAllowed(this, resType, storeOnlineBean.getVersioncode())) {
            //跳转指定模块
            final Class targetClass = ActivityRouter.getInstance().getActivityClass(resourceType);
            if (resourceType == 3) {
                // Both branches gate opening the target behind runDelayed. The banner click and
                // apply statistics below are logged right away, not when the task runs.
                runDelayed(true, new DelayedTask(1) {
                    @Override
                    public void run() {
                        if (targetClass == null) {
                            GalleryActivity.startPickToAddSticker(StoreMoreActivity.this, storeOnlineBean.getPkgName(), "");
                        } else {
                            // The event is posted before the target opens, carrying the package to
                            // apply there.
                            EventBus.getDefault().post(new StickerEvent(2, storeOnlineBean.getPkgName()));
                            openActivity(targetClass);
                        }
                    }
                });
                logBannerClick();

                String type = "sticker_" + storeOnlineBean.getName();
                Analytics.logEvent(type);
                Analytics.logEvent(type);
            } else if (resourceType == 5) {
                runDelayed(true, new DelayedTask(1) {
                    @Override
                    public void run() {
                        // Integer.valueOf throws NumberFormatException when the bean's param is
                        // not an integer string.
                        if (targetClass == null) {
                            GalleryActivity.startSelectForTemplate(StoreMoreActivity.this,
                                    storeOnlineBean.getPkgName(),
                                    Integer.valueOf(storeOnlineBean.getParam()),
                                    mainBtnEntrance);
                        } else {
                            EventBus.getDefault().post(new StoreEvent(2, storeOnlineBean.getPkgName()));
                            openActivity(targetClass);
                        }
                    }
                });
                logBannerClick();

                String type = "template_" + storeOnlineBean.getName();
                Analytics.logEvent(type);
                Analytics.logEvent(type);
            }
        }
    }

    /**
     * banner点击统计
     */
    private void logBannerClick() {
        // Both conditions are required, so screens not opened from a banner log nothing here.
        if (!TextUtils.isEmpty(bannerFromWhere) && bannerPosition != -1) {
            Analytics.logBannerClick(bannerFromWhere, bannerPosition);
            Analytics.logBannerClick();
        }
    }

    /**
     * banner下载统计
     */
    private void logBannerDownload() {
        if (!TextUtils.isEmpty(bannerFromWhere) && bannerPosition != -1) {
            Analytics.logBannerDownload(bannerFromWhere, bannerPosition);
            Analytics.logBannerDownload();
        }
    }

    private void openActivity(Class<?> activityClazz) {
        Intent intent = new Intent(this, activityClazz);
        // With CLEAR_TOP, an instance of the target already in the task has the activities above
        // it cleared rather than a new copy stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 123 from a child is passed on to this screen's caller, and this screen
        // closes.
        if (resultCode == 123) {
            setResult(123);
            finish();
        }
    }

    @Override
    public void onDetailClick(StoreOnlineBean storeOnlineBean, ImageView icon, boolean ableApply) {
        final int resType = resourceType;
        // Type 1 returns at once; any type other than 3 or 5 also falls through and does nothing.
        if (resType == 1) {
            return;
        }

        if (resType == 3) {
            // The sticker detail opens with a shared-element transition from the tapped icon and
            // receives this screen's banner origin.
            StickerDetailActivity.startWithTransition(this, storeOnlineBean, storeEntrance, icon, bannerFromWhere, bannerPosition);
        } else if (resType == 5) {
            TemplateDetailActivity.start(this, storeOnlineBean, storeEntrance, bannerFromWhere, bannerPosition, mainBtnEntrance);
        }
    }

    @Override
    public void onDetailOpen(StoreOnlineBean storeOnlineBean, String originFrom, int responsePosition) {
        final int resType = resourceType;
        if (resType == 1) {
            return;
        }
        if (resType == 3) {
            // Unlike onDetailClick, the origin and position come from the page callback rather
            // than from this screen's banner extras.
            StickerDetailActivity.startWithBanner(this, storeOnlineBean, storeEntrance, originFrom, responsePosition);
        } else if (resType == 5) {
            TemplateDetailActivity.start(this, storeOnlineBean, storeEntrance, originFrom, responsePosition,mainBtnEntrance);
        }
    }

    @Override
    public void refreshSelectBanner() {
        // This screen has no tab banner.
    }

    @Override
    protected int[] getContentTypes() {
        // A one-element array holding the current type, which is 0 before data loads or after a
        // failed load.
        return new int[]{resourceType};
    }

    @Override
    public void onBeanSelected(StoreOnlineBean storeOnlineBean) {
    }

    @Override
    public void onExtraChanged(String newModule, String newCategory) {
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFinish(DownloadFinishEvent event) {
        // Scans the page data for the finished package; ModuleData entries match on their module
        // and StoreContentData entries match on any of their items.
        StoreOnlineBean bean = event.getBean();
        boolean downloadIsEquals = false;
        if (morePage != null) {
            List<BannerItem> adapterDatas =  morePage.getDatas();
            if (adapterDatas != null) {
                for (BannerItem state : adapterDatas) {
                    if (state instanceof ModuleData) {
                        if (bean.getPkgName().equals(((ModuleData) state).getModule().getPkgName())) {
                            downloadIsEquals = true;
                            break;
                        }
                    } else if (state instanceof StoreContentData) {
                        StoreContentData mUserContentData = (StoreContentData) state;
                        for (StoreOnlineBean ben : mUserContentData.getItems()) {
                            if (bean.getPkgName().equals(ben.getPkgName())) {
                                downloadIsEquals = true;
                                // This break leaves only the inner item loop; the outer loop keeps
                                // running, but the flag is already set.
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Events for packages not on this page are logged and dropped, so the base handler never
        // sees them.
        if (!downloadIsEquals) {
            DLog.v("store_download", "bean not equals");
            return;
        }
        // Reached only for a package shown on this page.
        super.onDownloadFinish(event);
    }
    @Override
    public void onRewardClaimed(StoreOnlineBean bean) {
        // Runs after a reward unlock and completes the download that onDownloadClick deferred. It
        // then loads the next reward ad.
        openOrDownload((Serializable) bean, resourceType);
        // Mirrors the no-reward branch of onDownloadClick, using the current resourceType rather
        // than a captured value.
        logBannerDownload();
        // Preloads the next ad so that the next reward item can show one.
        ensureRewardAd();
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            finish();
        }
    }

    /**
     * Entrance value 1 makes lookups use HomepageManager; the screen is started without a result
     * request.
     */
    public static void startFromParent(Activity activity, String parentId, String currentId) {
        if (activity != null) {
            Intent intent = new Intent(activity, StoreMoreActivity.class);
            intent.putExtra("EXTRA_PARENT_ID", parentId);
            intent.putExtra("EXTRA_CURRENT_ID", currentId);
            intent.putExtra("EXTRA_ENTRANCE", 1);

            intent.putExtra("extra_store_entrance", 1);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_no_animation);
        }
    }

    /**
     * Same as startFromParent except that it sets store entrance 22.
     */
    public static void startWithEntrance22(Activity activity, String parentId, String currentId) {
        if (activity != null) {
            Intent intent = new Intent(activity, StoreMoreActivity.class);
            intent.putExtra("EXTRA_PARENT_ID", parentId);
            intent.putExtra("EXTRA_CURRENT_ID", currentId);
            intent.putExtra("EXTRA_ENTRANCE", 1);

            intent.putExtra("extra_store_entrance", 22);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_no_animation);
        }
    }

    /**
     * Count mode: no current id is sent, so imageNum must be positive or readIntent closes the
     * screen; lookups use StoreDataManager.
     */
    public static void startWithImageNum(Activity activity, String imgNumEncry, int imageNum) {
        if (activity != null) {
            Intent intent = new Intent(activity, StoreMoreActivity.class);
            intent.putExtra("EXTRA_PARENT_ID", imgNumEncry);
            intent.putExtra("EXTRA_IMG_NUM", imageNum);
            intent.putExtra("EXTRA_ENTRANCE", 0);

            intent.putExtra("extra_store_entrance", 23);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_no_animation);
        }
    }

    /**
     * Starts with request code 3002, so the caller can receive the 123 result passed back by
     * onActivityResult.
     */
    public static void startForResult(Activity activity, String parentId, String currentId, int storeEntrance) {
        if (activity != null) {
            Intent intent = new Intent(activity, StoreMoreActivity.class);
            intent.putExtra("EXTRA_PARENT_ID", parentId);
            intent.putExtra("EXTRA_CURRENT_ID", currentId);
            intent.putExtra("EXTRA_ENTRANCE", 0);

            intent.putExtra("extra_store_entrance", storeEntrance);
            activity.startActivityForResult(intent, 3002);
            activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_no_animation);
        }
    }
    /**
     * 带更多按钮来源 《打开》
     */
    public static void startForResultWithEntrance(Activity activity, String parentId, String currentId, int storeEntrance, String mainBtnEntrance) {
        // Same as startForResult, plus the main-button entrance value that is forwarded to the
        // template screens.
        if (activity != null) {
            Intent intent = new Intent(activity, StoreMoreActivity.class);
            intent.putExtra("EXTRA_PARENT_ID", parentId);
            intent.putExtra("EXTRA_CURRENT_ID", currentId);
            intent.putExtra("EXTRA_ENTRANCE", 0);

            intent.putExtra("extra_store_entrance", storeEntrance);
            intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE",mainBtnEntrance);
            activity.startActivityForResult(intent, 3002);
            activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_no_animation);
        }
    }


    /***
     *  banner点击统计相关的参数：
     *
     *  @param activity   实例
     *  @param parentId   父Id
     *  @param currentId  子Id
     *  @param storeEntrance  商店入口
     *  @param bannerFromWhere banner页面来源
     *  @param bannerPosition  点击的bannerPosition
     *  @param mainBtnEntrance 入口统计
     * */
    public static void startWithBanner(Activity activity, String parentId, String currentId, int storeEntrance, String bannerFromWhere, int bannerPosition, String mainBtnEntrance) {
        // Also carries the banner source and position, which turn on the banner click and download
        // statistics.
        if (activity != null) {
            Intent intent = new Intent(activity, StoreMoreActivity.class);
            intent.putExtra("EXTRA_PARENT_ID", parentId);
            intent.putExtra("EXTRA_CURRENT_ID", currentId);
            intent.putExtra("EXTRA_ENTRANCE", 0);

            intent.putExtra("extra_store_entrance", storeEntrance);
            intent.putExtra("bannerFromWhere", bannerFromWhere);
            intent.putExtra("bannerPosition", bannerPosition);
            intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE",mainBtnEntrance);
            activity.startActivityForResult(intent, 3002);
            activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_no_animation);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Refreshes every page after the base class has finished its own destroy steps.
        contentView.refreshAllPages();
    }
}
