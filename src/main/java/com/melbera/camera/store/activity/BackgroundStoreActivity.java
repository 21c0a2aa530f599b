/*
 * Shows the online background store as one page of cards and turns a tap on a card into a detail
 * screen, a download, a reward ad or a jump into the collage editor. onCreate binds the views and
 * reads the entrance extras; initView builds page 5 and a hidden tab whose listener calls
 * loadModules, which fetches module "301" through StoreDataManager and fills the page once it
 * exists. onDownloadClick maps a background card to its parent category and hands an installed one
 * to launchBean, which picks the background to open and finishes the activity. onDestroy
 * unregisters the data listener before ButterKnife clears the views.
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
import com.melbera.camera.db.BackgroundCategoryBean;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.store.view.StoreContentView;
import com.melbera.camera.store.view.StorePage;
import com.melbera.camera.store.view.StoreSelectBanner;
import com.melbera.camera.ui.gallery.GalleryActivity;

import defaultpackage.CameraSettings;
import defaultpackage.RateHelper;
import defaultpackage.Analytics;
import defaultpackage.StoreDataManager;
import defaultpackage.DownloadManager;
import defaultpackage.VersionChecker;
import defaultpackage.ActivityRouter;
import defaultpackage.BackgroundDeleteEvent;
import defaultpackage.ResourceManager;
import defaultpackage.FontHelper;
import defaultpackage.BuildFlags;
import org.greenrobot.eventbus.EventBus;
import defaultpackage.AdRewardController;
import defaultpackage.BaseConfigManager;

import java.io.Serializable;
import java.util.ArrayList;

public class BackgroundStoreActivity extends StoreBaseActivity implements View.OnClickListener {

    /**
     * Set only by the first loadModules request and unregistered in onDestroy; when
     * StoreDataManager finishes, it decides whether page 5 gets data or is released.
     */
    private BaseConfigManager.DataLoadListener moduleListener;

    /**
     * Filled by ButterKnife.bind in onCreate and nulled by unbind in onDestroy, so these views are
     * valid only between the two.
     */
    @Bind(R.id.content)
    protected StoreContentView mStoreContentView;
    @Bind(R.id.store_top_layout)
    protected View mTopPanel;
    @Bind(R.id.filter_store_top_back)
    protected ImageView mBackBt;
    @Bind(R.id.filter_store_top_name)
    protected TextView mTitle;
    @Bind(R.id.filter_store_top_gift_box)
    protected ImageView mGiftBoxBt;
    @Bind(R.id.filter_store_top_my_filter)
    protected ImageView mLocalBt;
    @Bind(R.id.select_banner)
    protected StoreSelectBanner mSelectBanner;

    private int entranceType;
    /**
     * Lets loadModules register a listener and start a load at most once per activity instance;
     * later calls only fill or refresh page 5.
     */
    private boolean storeRequested = false;
    // The background card whose category download was tapped; the collage opens with it.
    private StoreOnlineBean tappedCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_main);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // Defaults to -1 when the extra is missing; a true "extra_is_wecloud_enter" overrides any
        // passed value with 9.
        this.entranceType = intent.getIntExtra("extra_store_entrance", -1);
        boolean fromWeCloudEnter = intent.getBooleanExtra("extra_is_wecloud_enter", false);
        if (fromWeCloudEnter) {
            this.entranceType = 9;
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StoreDataManager.getInstance().refresh();
        if(mStoreContentView != null) {
            // Resume resumes page 5; pause pauses the first page.
            mStoreContentView.resumePage(5);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mStoreContentView != null) {
            mStoreContentView.pauseFirstPage();
        }
    }

    @Override
    public void refreshSelectBanner() {
        // Tab 0 is the only tab initView adds.
        mSelectBanner.selectTab(0);
    }

    private void initView() {
        FontHelper.applyTypeface(mTitle);

        this.mLocalBt.setImageResource(R.drawable.store_icon_downloaded_nowhitebg);
        this.mBackBt.setOnClickListener(this);
        this.mLocalBt.setVisibility(View.VISIBLE);
        this.mLocalBt.setOnClickListener(this);

        // Maps the swiped-to position to its page id, selects that tab and mirrors its text in the
        // title.
        this.mStoreContentView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int pageId = BackgroundStoreActivity.this.mStoreContentView.getPageId(position);
                BackgroundStoreActivity.this.mSelectBanner.selectTab(pageId);
                BackgroundStoreActivity.this.mTitle.setText(BackgroundStoreActivity.this.mSelectBanner.getCurrentTabText());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The single page is keyed by id 5, the id every later call on mStoreContentView in this
        // class uses.
        this.mStoreContentView.addPage(5, new StorePage(this, this.itemListener, this.refreshCallback, 5));
        // With n pages, a limit of n - 1 on each side keeps every page created while swiping.
        this.mStoreContentView.setOffscreenPageLimit(this.mStoreContentView.getPageCount() - 1);

        // Set before addTab and selectTab(0) below so any selection they report reaches it; each
        // selection shows page 5 and calls loadModules.
        this.mSelectBanner.setOnItemClickListener(new StoreSelectBanner.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                BackgroundStoreActivity.this.mTitle.setText(BackgroundStoreActivity.this.mSelectBanner.getCurrentTabText());
                BackgroundStoreActivity.this.mStoreContentView.selectPage(5);
                loadModules();
            }
        });
        this.mSelectBanner.addTab(0, R.drawable.icon_filiter_on, R.drawable.icon_filiter_on, R.string.store_background, true);
        this.mSelectBanner.selectTab(0);
        // The banner is hidden, but the title still shows the selected tab's text.
        this.mSelectBanner.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View paramView) {
        // Clicks are told apart by view identity; only these two views register this listener.
        if (paramView == this.mLocalBt) {
            launchMyBackground(this);
        } else if (paramView == this.mBackBt) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void loadModules() {
        // Three cases: not yet requested and "301" missing or still loading, start one load and
        // wait; "301" present, fill page 5 now; already requested and still missing, only refresh
        // page 5.
        StoreOnlineBean backgroundModule = StoreDataManager.getInstance().getModule("301");
        if (!storeRequested && (backgroundModule == null || StoreDataManager.getInstance().isLoading())) {
            storeRequested = true;
            mStoreContentView.refreshPage(5);
            moduleListener = new BaseConfigManager.DataLoadListener() {
                @Override
                public void onLoaded(boolean succ) {
                    if (StoreDataManager.getInstance().getModule("301") != null) {
                        mStoreContentView.loadPageData(5, "301", 1, true);
                    } else {
                        mStoreContentView.releasePage(5);
                    }
                }
            };
            StoreDataManager.getInstance().addListener(moduleListener);
            StoreDataManager.getInstance().loadData();
        } else if (backgroundModule != null) {
            mStoreContentView.loadPageData(5, "301", 1, true);
        } else {
            mStoreContentView.refreshPage(5);
        }
    }

    @Override
    public void onDownloadClick(StoreOnlineBean bean, ImageView imageView, View view) {
        boolean installed;
        // A background card's download is its category's, as on the detail screen.
        tappedCard = bean.getType() == 3 ? bean : null;
        if (bean.getType() == 3) {
            bean = StoreDataManager.getInstance().getParentBean(bean);
        }

        // Both values come from the parent for a background card, so a type 3 card whose category
        // is downloaded and not marked isDownloadOnGP goes straight to launchBean.
        installed = StoreDataManager.getInstance().isDownloaded(bean);

        int downloadState = StoreDataManager.getInstance().getType(bean);
        if (installed && !bean.isDownloadOnGP()) {
            this.launchBean(bean, downloadState);
            return;
        } else {
            // A download status of 1 counts toward the per-day download total and may show the
            // rating prompt, before the free or reward path is chosen.
            if (DownloadManager.getInstance().getStatus(bean.getName()) == 1) {
                CameraSettings.setDownloadCountPerDay(CameraSettings.getDownloadCountPerDay() + 1);
                RateHelper.showRateIfNeeded(this);
            }
            // Free items log a free_click event and go to openOrDownload with the resolved bean
            // and its state.
            if (!AdRewardController.isRewardRequired(bean, downloadState)) {
                Analytics.logEventWithParams("fun", "download_state", "event", "free_click");
                this.openOrDownload((Serializable)bean, downloadState);
            } else {
                // Without a reward controller, debug builds fail fast with an exception; other
                // builds return with nothing shown.
                if (adRewardController == null) {
                    if (BuildFlags.isDebugBuild() || CameraSettings.DebugConfig.isDebugEnabled()) {
                        throw new RuntimeException("reward ad manager is null");
                    }
                    return;
                }
                // The reward ad gets content type 4 and the tapped view.
                this.adRewardController.showReward(bean, 4, view);
                return;
            }
        }
    }

    @Override
    protected void launchBean(StoreOnlineBean item, int downloadState) {
        // Nothing happens when the version check fails. Otherwise the tapped card of this category,
        // or else the first child module, if any, is opened in place of the parent.
        if (VersionChecker.isVersionAllowed(this, 4, item.getVersioncode())) {
            ArrayList children = item.getChildModules();
            StoreOnlineBean onlineBean;
            // The parent is compared by identity with getParentBean(tappedCard), so the tapped
            // card wins only when both calls return the same object.
            if (tappedCard != null && item == StoreDataManager.getInstance().getParentBean(tappedCard)) {
                onlineBean = tappedCard;
            } else if(children != null && children.size() > 0) {
                onlineBean = (StoreOnlineBean)children.get(0);
            } else {
                onlineBean = item;
            }

            // Content type 4 matches getContentTypes; with no routed class, the gallery opens for
            // a collage with the category and background names.
            Class styleActivityClass = ActivityRouter.getInstance().getActivityClass(4);
            if(styleActivityClass == null) {
                GalleryActivity.startSelectForCollageWithBackground(this, item.getName(), onlineBean.getName());
            } else {
                // The routed screen learns the choice through this event: categoryId is set only
                // when ResourceManager finds the category by name, and backgroundName is the
                // chosen card's name.
                BackgroundDeleteEvent e = new BackgroundDeleteEvent();
                BackgroundCategoryBean cat = ResourceManager.getInstance().findBackgroundCategoryByName(item.getName());
                if(cat != null) {
                    e.categoryId = cat.getId();
                }
                e.backgroundName = onlineBean.getName();
                EventBus.getDefault().post(e);

                Intent intent = new Intent(this, styleActivityClass);
                // CLEAR_TOP returns to an existing instance of that screen and removes activities
                // above it instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            // Both branches close the store after starting the next screen.
            finish();

            // Start and end are logged back to back under "background_" plus the category name;
            // onDetailClick logs the same pair.
            Analytics.logEventStart("background_" + item.getName());
            Analytics.logEventEnd("background_" + item.getName());
        }
    }

    @Override
    public void onDetailClick(StoreOnlineBean storeOnlineBean, ImageView paramImageView, boolean preDraw) {
        // Detail screens always open with 0 as the third argument; onBeanSelected does the same
        // without logging.
        BackgroundDetailActivity.launch(this, storeOnlineBean, 0);

        Analytics.logEventStart("background_" + storeOnlineBean.getName());
        Analytics.logEventEnd("background_" + storeOnlineBean.getName());
    }

    @Override
    public void onDetailOpen(StoreOnlineBean storeOnlineBean, String paramString, int paramInt) {
        // The banner's string and int go to the detail screen unchanged.
        BackgroundDetailActivity.launchFromBanner(this, storeOnlineBean, 0, paramString, paramInt);
    }

    @Override
    public void onBeanSelected(StoreOnlineBean item) {
        BackgroundDetailActivity.launch(this, item, 0);
    }

    @Override
    public void onExtraChanged(String categoryName, String moduleName) {

    }

    @Override
    protected int[] getContentTypes() {
        // A single content type, 4, the same value launchBean and onDownloadClick use for the
        // version check, routing and reward ad.
        return new int[] {
                4
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results the base handleActivityResult leaves unhandled are checked; request 1002,
        // 3001 or 3002 with result 123 closes the store, and the transition is set after finish so
        // it applies to that exit.
        if (!handleActivityResult(requestCode, resultCode, data) && (requestCode == 1002 || requestCode == 3001 || requestCode == 3002)) {
            if (resultCode == 123) {
                finish();
                overridePendingTransition(R.anim.activity_no_animation, R.anim.bottom_fade_out);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed and the pages refreshed before unbind, which nulls
        // mStoreContentView.
        StoreDataManager.getInstance().removeListener(moduleListener);
        mStoreContentView.refreshAllPages();
        ButterKnife.unbind(this);
    }

    public static void launchMyBackground(Activity activity) {
        // Request code 0 is not one onActivityResult closes on, so its result reaches only
        // handleActivityResult.
        activity.startActivityForResult(new Intent(activity, MyBackgroundActivity.class), 0);
    }
}
