/*
 * Runs the template store screen. onCreate inflates the layout, binds the views, reads the
 * entrance extras and builds a single store page for module 6 with a one-tab banner; selecting
 * that tab runs loadTemplates. loadTemplates fills the page from StoreDataManager bean "401" at
 * once when it is ready. Otherwise it refreshes the page, registers a listener and starts a load,
 * and onDestroy removes that listener before unbinding. Item callbacks from the page lead to
 * downloading, a reward ad, launching the template, or the detail and more-list screens, all
 * carrying the stored entrance values.
 */
package com.melbera.camera.store.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.store.view.StoreContentView;
import com.melbera.camera.store.view.StorePage;
import com.melbera.camera.store.view.StoreSelectBanner;
import com.melbera.camera.ui.gallery.GalleryActivity;

import defaultpackage.ActivityRouter;
import defaultpackage.AdRewardController;
import defaultpackage.CameraSettings;
import defaultpackage.Analytics;
import defaultpackage.BuildFlags;
import defaultpackage.DownloadManager;
import org.greenrobot.eventbus.EventBus;
import defaultpackage.FontHelper;
import defaultpackage.RateHelper;
import defaultpackage.StoreDataManager;
import defaultpackage.BaseConfigManager;
import defaultpackage.StoreEvent;

import java.io.Serializable;

public class TemplateStoreActivity extends StoreBaseActivity implements View.OnClickListener {

    @Bind(R.id.content) protected StoreContentView mStoreContentView;
    @Bind(R.id.store_top_layout) protected View mTopPanel;
    @Bind(R.id.filter_store_top_back) protected ImageView mBackBt;
    @Bind(R.id.filter_store_top_name) protected TextView mTitle;
    @Bind(R.id.filter_store_top_gift_box) protected ImageView mGiftBoxBt;
    @Bind(R.id.filter_store_top_my_filter) protected ImageView mLocalBt;
    @Bind(R.id.select_banner) protected StoreSelectBanner mSelectBanner;
    /**
     * Entrance code forwarded to the detail and more-list screens. It is -1 when the intent lacks
     * the extra, and 9 whenever the wecloud flag is true, whatever the extra held.
     */
    private int storeEntrance;
    /**
     * Forwarded unchanged to the gallery, detail and more-list screens; it is null when the intent
     * has no such extra.
     */
    private String mainBtnEntrance;
    /**
     * Set once loadTemplates starts a load and never cleared in this class. Later calls therefore
     * skip the listener path and never register a second listener.
     */
    private boolean pendingDataLoad = false;
    /**
     * Null until loadTemplates registers it; onDestroy passes it to removeListener either way.
     */
    private BaseConfigManager.DataLoadListener dataLoadListener;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.store_main);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        this.storeEntrance = intent.getIntExtra("extra_store_entrance", -1);
        this.mainBtnEntrance = intent.getStringExtra("EXTRA_MAIN_BTN_ENTRANCE");
        if (intent.getBooleanExtra("extra_is_wecloud_enter", false)) {
            this.storeEntrance = 9;
        }
        // Runs after ButterKnife.bind because setupViews dereferences the bound fields.
        setupViews();
    }

    @Override protected void onResume() {
        super.onResume();
        StoreDataManager.getInstance().refresh();

        if (this.mStoreContentView != null) {
            // Every resume refreshes the store data and then resumes page 6.
            this.mStoreContentView.resumePage(6);
        }
    }

    @Override public void onPause() {
        super.onPause();

        if (this.mStoreContentView != null) {
            // When the activity leaves the foreground, the first page is paused.
            this.mStoreContentView.pauseFirstPage();
        }
    }

    @Override public void refreshSelectBanner() {
        this.mSelectBanner.selectTab(0);
    }

    private void setupViews() {
        FontHelper.applyFont(mTitle);
        mLocalBt.setImageResource(R.drawable.store_icon_downloaded_nowhitebg);
        mBackBt.setOnClickListener(this);
        mLocalBt.setVisibility(View.VISIBLE);
        mLocalBt.setOnClickListener(this);

        mStoreContentView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Keeps the banner tab and the title in step with swiped pages by mapping the pager
            // position to its page id.
            @Override public void onPageSelected(int position) {
                int id = mStoreContentView.getPageId(position);
                mSelectBanner.selectTab(id);
                mTitle.setText(mSelectBanner.getCurrentTabText());
            }

            @Override public void onPageScrollStateChanged(int state) {
            }
        });

        final int moduleId = 6;
        StorePage storePage = new StorePage(this, itemListener, refreshCallback, moduleId);
        mStoreContentView.addPage(moduleId, storePage);
        // One less than the page count, so every other added page stays loaded off-screen.
        mStoreContentView.setOffscreenPageLimit(mStoreContentView.getPageCount() - 1);

        mSelectBanner.setOnItemClickListener(new StoreSelectBanner.OnTabSelectedListener() {
            // Whatever tab index arrives, the pager goes to module 6 and the templates load.
            @Override public void onTabSelected(int index) {

                mTitle.setText(mSelectBanner.getCurrentTabText());
                mStoreContentView.selectPage(moduleId);
                loadTemplates();
            }
        });
        mSelectBanner.addTab(0, R.drawable.icon_filiter_on, R.drawable.icon_filiter_on, R.string.store_template, true);
        mSelectBanner.selectTab(0);
        // The banner holds a single tab and is hidden, so here it serves only as the source of the
        // title text.
        mSelectBanner.setVisibility(View.GONE);
    }

    @Override public void onClick(View v) {
        if (v == mLocalBt) {
            openMyTemplates(this);
        } else if (v == mBackBt) {
            finish();
        }
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    private void loadTemplates() {
        StoreOnlineBean storeBean = StoreDataManager.getInstance().getBean("401");
        // Immediate path when a load was already started, or when bean "401" exists and no load is
        // running. For example, a first call with no bean gives false here, so the listener path
        // runs. A second call then takes this branch even if the bean is still missing.
        if (pendingDataLoad || (storeBean != null && !StoreDataManager.getInstance().isLoading())) {

            if (storeBean != null) {
                mStoreContentView.loadPageData(6, "401", 1, true);
            } else {
                // A load is pending but the bean is absent, so the page is only refreshed.
                mStoreContentView.refreshPage(6);
            }

            ensureRewardAd();
            return;
        }
        // Marked before the load starts so that later tab selections take the immediate branch.
        pendingDataLoad = true;
        mStoreContentView.refreshPage(6);
        dataLoadListener = new BaseConfigManager.DataLoadListener() {
            // Decides by whether bean "401" now exists, not by the success flag. If the bean is
            // present, page 1 of it loads; if it is absent, page 6 is released.
            @Override public void onLoaded(boolean success) {
                if (StoreDataManager.getInstance().getBean("401") != null) {
                    mStoreContentView.loadPageData(6, "401", 1, true);
                } else {
                    mStoreContentView.releasePage(6);
                }

                ensureRewardAd();
            }
        };
        StoreDataManager.getInstance().addListener(dataLoadListener);
        StoreDataManager.getInstance().loadData();
    }

    @Override protected boolean isRewardable() {
        StoreOnlineBean bean = StoreDataManager.getInstance().getBean("401");
        // Reward gating uses the same type code 5 as getContentTypes and the onDownloadClick check.
        return AdRewardController.isRewardRequired(bean, 5);
    }

    @Override public void onDownloadClick(StoreOnlineBean bean, ImageView imageView, View view) {
        boolean downloaded = StoreDataManager.isDownloaded(bean);
        int index = StoreDataManager.getInstance().getType(bean);
        // The download path runs for any bean not yet downloaded, and for every GP bean even when
        // it is downloaded. Other downloaded beans launch directly.
        if (!downloaded || bean.isDownloadOnGP()) {
            int state = DownloadManager.getInstance().getStatus(bean.getPkgName());
            // When the download manager reports status 1, the per-day download count goes up by
            // one, the rating prompt may show, and template events are logged.
            if (1 == state) {
                CameraSettings.setDownloadCountPerDay(CameraSettings.getDownloadCountPerDay() + 1);
                RateHelper.showRateIfNeeded(this);
                Analytics.logEvent("template_download_" + bean.getName());
                Analytics.logEvent("template_" + bean.getName());
                Analytics.logEvent("template_" + bean.getName());
            }

            // A reward-gated, non-GP template shows the reward ad and returns without calling
            // openOrDownload. In release builds, a null controller makes this a silent no-op.
            if (AdRewardController.isRewardRequired(bean, 5) && !bean.isDownloadOnGP()) {
                if (this.adRewardController == null) {
                    if (BuildFlags.isDebugBuild() || CameraSettings.DebugConfig.isDebugEnabled()) {
                        throw new RuntimeException("reward ad manager is null");
                    }
                } else {
                    this.adRewardController.showReward(bean, 5, view);
                }

                return;
            }
            // Click analytics separate GP beans from free ones before openOrDownload handles the
            // bean with its type index.
            if (bean.isDownloadOnGP()) {
                Analytics.logEventWithParams("fun", "download_state", "event", "apk_click");
            } else {
                Analytics.logEventWithParams("fun", "download_state", "event", "free_click");
            }
            openOrDownload((Serializable) bean, index);
            return;
        } else {
            launchBean(bean, index);
            return;
        }
    }

    /**
     * If the router has no class for type 5, the gallery selection for this template opens. It
     * parses the bean's param as an integer, and a non-numeric param throws NumberFormatException.
     * Otherwise a StoreEvent with code 2 and the package name is posted, and the routed activity
     * starts with FLAG_ACTIVITY_CLEAR_TOP while this screen finishes. Both paths log a start and
     * end event.
     */
    @Override protected void launchBean(StoreOnlineBean bean, int beanIndex) {
        Class clazz = ActivityRouter.getInstance().getActivityClass(5);
        if (clazz == null) {
            GalleryActivity.startSelectForTemplate(this, bean.getPkgName(), Integer.valueOf(bean.getParam()).intValue(), mainBtnEntrance);
        } else {
            EventBus.getDefault().post(new StoreEvent(2, bean.getPkgName()));
            Intent intent = new Intent(this, clazz);
            // 清空之前所有
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            // 关闭自己
            finish();
        }
        Analytics.logEventStart("template_" + bean.getName());
        Analytics.logEventEnd("template_" + bean.getName());
    }

    /**
     * Both kinds of click log a start and end event first. Arrow clicks then open the more-list
     * for the bean's parent, and plain clicks open the template detail.
     */
    @Override public void onDetailClick(StoreOnlineBean bean, ImageView prevImg, boolean arrow) {
        Analytics.logEventStart("template_" + bean.getName());
        Analytics.logEventEnd("template_" + bean.getName());

        if (arrow) {
            // getParentBean(bean) must be non-null here and in the more-list methods, or getId throws.
            StoreMoreActivity.startForResultWithEntrance(this, StoreDataManager.getInstance().getParentBean(bean).getId(), bean.getId(), storeEntrance, mainBtnEntrance);
        } else {
            TemplateDetailActivity.start(this, bean, storeEntrance, mainBtnEntrance);
        }
    }

    /**
     * Opens the more-list with a banner, passing the caller's name and statistics value through.
     */
    @Override public void onDetailOpen(StoreOnlineBean bean, String beanName, int storeStatics) {
        StoreMoreActivity.startWithBanner(this, StoreDataManager.getInstance().getParentBean(bean).getId(), bean.getId(), storeEntrance, beanName, storeStatics, mainBtnEntrance);
    }

    /**
     * Same more-list launch as an arrow click in onDetailClick, without the analytics.
     */
    @Override public void onBeanSelected(StoreOnlineBean bean) {
        StoreMoreActivity.startForResultWithEntrance(this, StoreDataManager.getInstance().getParentBean(bean).getId(), bean.getId(), storeEntrance, mainBtnEntrance);
    }

    @Override public void onExtraChanged(String action, String obj) {
    }

    /**
     * The single content type this store handles, matching the type passed to the reward checks
     * and the router.
     */
    @Override protected int[] getContentTypes() {
        return new int[] { 5 };
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results not handled by the base class close the store for these request codes
        if (!this.handleActivityResult(requestCode, resultCode, data)
                && (requestCode == 1002 || requestCode == 3001 || requestCode == 3002) && resultCode == 123) {
            // Request code 0 from openMyTemplates is not in this set, so returning from that
            // screen keeps the store open.
            finish();
            overridePendingTransition(R.anim.activity_no_animation, R.anim.bottom_fade_out);
        }
    }

    @Override protected void onStop() {
        super.onStop();
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        // Removed before the views are unbound, because the listener's onLoaded uses
        // mStoreContentView.
        StoreDataManager.getInstance().removeListener(dataLoadListener);
        // Must run before unbind, which sets mStoreContentView to null.
        this.mStoreContentView.refreshAllPages();

        ButterKnife.unbind(this);
    }

    public static void openMyTemplates(Activity activity) {
        Intent intent = new Intent(activity, MyTemplateActivity.class);
        activity.startActivityForResult(intent, 0);
    }
}
