/*
 * Runs the store screen: a paged content view with two store pages, and a tab banner kept in step
 * with it. It also routes item clicks to downloads, detail screens or applying an item. onCreate
 * reads the entrance and flags from the intent, then setupViews builds the pages and tabs and
 * picks the starting tab. Choosing a tab triggers loadTabData, which either shows cached store
 * data or starts a single load and registers a listener for its result. Download clicks go through
 * the base class's reward-ad and download flow, and launchBean later opens the matching screen.
 * currentTab is the shared state read by tab clicks, loads, the gallery button and
 * getContentTypes.
 */
package com.melbera.camera.store.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.store.view.StoreContentView;
import com.melbera.camera.store.view.StorePage;
import com.melbera.camera.store.view.StoreSelectBanner;
import com.melbera.camera.ui.gallery.GalleryActivity;

import defaultpackage.ActivityRouter;
import defaultpackage.AdGate;
import defaultpackage.AdRewardController;
import defaultpackage.Analytics;
import defaultpackage.CameraSettings;
import defaultpackage.BaseConfigManager;
import defaultpackage.BuildFlags;
import defaultpackage.DelayedTask;
import defaultpackage.DownloadManager;
import org.greenrobot.eventbus.EventBus;
import defaultpackage.FilterCategoryEvent;
import defaultpackage.FontHelper;
import defaultpackage.GalleryLauncher;
import defaultpackage.RateHelper;
import defaultpackage.StickerEvent;
import defaultpackage.StoreDataManager;
import defaultpackage.VersionChecker;

import java.util.ArrayList;

public class StoreActivity extends StoreBaseActivity implements View.OnClickListener {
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

    /**
     * Id of the selected tab, which is also a page id. It is 1 or 2 once setupViews has run.
     */
    private int currentTab = 0;
    /**
     * Set when the first load starts so that later tab switches don't start another one. Nothing
     * here clears it.
     */
    private boolean dataRequested = false;
    /**
     * Kept so that onDestroy can remove it from the data manager. It stays null if no load was
     * ever started.
     */
    private BaseConfigManager.DataLoadListener dataLoadListener;
    /**
     * Where the store was opened from, read from the intent, or -1 if absent. It picks the first
     * tab and is passed on to every screen this activity opens.
     */
    private int storeEntrance;
    /**
     * When true, both swiping and tab clicks are turned off, which pins the user to the starting
     * tab.
     */
    private boolean canNotScroll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_main);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        canNotScroll = intent.getBooleanExtra("EXTRA_CAN_NOT_SCROLL", false);
        currentTab = intent.getIntExtra("extra_first_page", 0);
        // A first page outside 0..4 falls back to 0. setupViews then replaces currentTab based on
        // the entrance.
        if (currentTab < 0 || currentTab > 4) {
            currentTab = 0;
        }
        storeEntrance = intent.getIntExtra("extra_store_entrance", -1);
        boolean isWecloudEnter = intent.getBooleanExtra("extra_is_wecloud_enter",false);
        // The flag from the intent forces the entrance value to 9.
        if (isWecloudEnter) {
            if (isWecloudEnter) {
                storeEntrance = 9;
            } else {
                storeEntrance = 18;
            }
        }
        // setupViews depends on storeEntrance and canNotScroll, so it must run after they are
        // read.
        setupViews();
        showDamagedToast();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Store data is refreshed every time the screen comes back, then the current page is
        // resumed.
        StoreDataManager.getInstance().refresh();
        if (mStoreContentView != null) {
            mStoreContentView.resumePage(currentTab);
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
        // Reached through refreshCallback when a page refreshes, so the banner shows the current
        // tab again.
        mSelectBanner.selectTab(currentTab);
    }

    private void setupViews() {
        FontHelper.applyFont(mTitle);
        mLocalBt.setImageResource(R.drawable.store_icon_downloaded_nowhitebg);
        mBackBt.setOnClickListener(this);
        mLocalBt.setVisibility(View.VISIBLE);
        mLocalBt.setOnClickListener(this);
        // A swipe keeps the banner in step: the pager position maps to a page id, which is also
        // the tab id, and the title follows the tab.
        mStoreContentView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int id = mStoreContentView.getPageId(position);
                mSelectBanner.selectTab(id);
                mTitle.setText(mSelectBanner.getCurrentTabText());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Pages use ids 1 and 2, matching the banner tabs added below. Because of that, a tab id
        // can be passed wherever a page id is expected.
        mStoreContentView.addPage(1, new StorePage(this, itemListener, refreshCallback, 1));
        mStoreContentView.addPage(2, new StorePage(this, itemListener, refreshCallback, 2));
        // Keeps every page except the visible one alive off screen; with two pages the limit is 1.
        mStoreContentView.setOffscreenPageLimit(mStoreContentView.getPageCount() - 1);
        // Choosing a tab stores it, updates the title and the pager, then loads that tab's data.
        mSelectBanner.setOnItemClickListener(new StoreSelectBanner.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int tab) {
                currentTab = tab;
                mTitle.setText(mSelectBanner.getCurrentTabText());
                mStoreContentView.selectPage(currentTab);
                loadTabData(currentTab);
            }
        });
        mSelectBanner.addTab(1, R.drawable.emoji_icon, R.drawable.emoji_icon, R.string.store_sticker, true);
        mSelectBanner.addTab(2, R.drawable.icon_filiter_on, R.drawable.icon_filiter_on, R.string.store_filter, true);
        //根据进商店入口直接选中tt
        switch (storeEntrance) {
            // Entrances 2, 3, 20 and 10 open on tab 2. Every other value, including -1, opens on
            // tab 1.
            case 2:
            case 3:
            case 20:
            case 10:
                currentTab = 2;
                break;
            default:
                currentTab = 1;
                break;
        }
        // Applied only after both tabs exist in the banner.
        mSelectBanner.selectTab(currentTab);
        // The lock comes after the starting tab is chosen, so the user stays on that tab.
        if (canNotScroll) {
            mStoreContentView.setCanScroll(false);
            mSelectBanner.setCanClick(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        if (v == mLocalBt) {
            // The gallery takes a zero-based index: tab 1 becomes 0, tab 2 becomes 1, and 0 stays
            // 0. 3001 is one of the request codes onActivityResult checks.
            GalleryLauncher.launchForResult(this, (currentTab == 0?0:currentTab-1), storeEntrance,
                    3001);
            Analytics.logEvent("store_finder");
        } else if (v == mBackBt) {
        	Analytics.logEvent("store_cancel");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Picks a data key for the tab: tab 1 uses "201", while tab 2 and any other value use "101".
     * It then serves whatever data is already there, or starts the single load and waits for the
     * listener.
     */
    private void loadTabData(final int tab) {
        String bannerId = "101";
        if (tab == 2) {
            bannerId = "101";
        } else if (tab == 1) {
            bannerId = "201";
        }
        final StoreOnlineBean banner = StoreDataManager.getInstance().getBean(bannerId);
        // && binds tighter than ||, so this reads as dataRequested || (banner present && not
        // expired). For example, on the first visit with no cache the else branch starts the load.
        // A tab switch during that load finds dataRequested true and takes this branch instead.
        if (dataRequested || banner != null && !StoreDataManager.getInstance().isExpired()) {
            if (banner != null) {
                mStoreContentView.loadPageData(currentTab, bannerId, 1, true);
            } else {
                // A tab opened while the load is running stays in its refreshing state until the
                // listener fills it.
                if (dataRequested) {
                    mStoreContentView.refreshPage(currentTab);
                } else {
                    mStoreContentView.stopPage(currentTab);
                }
            }
            // Preloads the reward ad only once data is at hand, because isRewardable reads the
            // cached "201" bean.
            ensureRewardAd();
        } else {
            // Set before loading, so any tab chosen during the load takes the branch above instead
            // of starting a second load.
            dataRequested = true;
            mStoreContentView.refreshPage(currentTab);
            // bannerId is reassigned above, so the anonymous listener captures this final copy
            // instead.
            final String pageModuleId = bannerId;
            dataLoadListener = new BaseConfigManager.DataLoadListener() {

                @Override
                public void onLoaded(boolean success) {
                    // Runs after any load, successful or not. Whether the bean is now present
                    // decides between showing data and releasing the page. The page is the tab that
                    // started the load.
                    StoreOnlineBean bean = StoreDataManager.getInstance().getBean(pageModuleId);
                    if (bean != null) {
                        mStoreContentView.loadPageData(tab, pageModuleId, 1, true);
                    } else {
                        mStoreContentView.releasePage(tab);
                    }
                    // A tab chosen while the load ran was left refreshing: it gets its own data.
                    if (currentTab != tab) {
                        String shownId = currentTab == 1 ? "201" : "101";
                        if (StoreDataManager.getInstance().getBean(shownId) != null) {
                            mStoreContentView.loadPageData(currentTab, shownId, 1, true);
                        } else {
                            mStoreContentView.releasePage(currentTab);
                        }
                    }
                    ensureRewardAd();
                }
            };
            // The listener is registered before loadData is called, so it is already in place when
            // the result arrives.
            StoreDataManager.getInstance().addListener(dataLoadListener);
            StoreDataManager.getInstance().loadData();
        }
    }

    @Override
    protected boolean isRewardable() {
        // A reward ad is needed only when the cached "201" bean, checked as type 3, requires one.
        // ensureRewardAd relies on this answer.
        StoreOnlineBean bean = StoreDataManager.getInstance().getBean("201");
        return AdRewardController.isRewardRequired(bean,3);
    }

    @Override
    public void onPluginAdded(String packageName) {
        super.onPluginAdded(packageName);
        // Updates every page for the added plugin package. The base class calls this only for
        // names under the plugin prefix.
        mStoreContentView.applyFilterToPages(packageName, false);
    }

    @Override
    public void onPluginRemoved(String packageName) {
        super.onPluginRemoved(packageName);
        mStoreContentView.applyStateToPages(packageName, false);
    }

    /**
     * Tab 2 accepts type 1 beans and any other tab accepts type 3. handleAdDownload in the base
     * class uses this to decide whether a download ad may be requested.
     */
    @Override
    protected int[] getContentTypes() {
        if (currentTab == 2) {
            return new int[]{1};
        }
        return new int[]{3};
    }

    /**
     * There are three paths. A bean that is not local, or is offered through the store app, goes
     * through counting, a reward ad or a direct download. A local type 1 card whose parent is not
     * downloaded gets the parent downloaded first. Everything else launches at once.
     */
    @Override
    public void onDownloadClick(StoreOnlineBean bean, ImageView image, View progress) {
        boolean isLocalBean = BaseConfigManager.isLocalBean(bean);
        int type = StoreDataManager.getInstance().getType(bean);
        if (!isLocalBean || bean.isDownloadOnGP()) {
            int status = DownloadManager.getInstance().getStatus(bean.getPkgName());
            if (1 == status) {
                if (type == 3) {
                    Analytics.logEvent("sticker_download_"+bean.getName());
                    Analytics.logEventStart("sticker_"+bean.getName());
                    Analytics.logEventEnd("sticker_"+bean.getName());
                }
                // Adds one to the daily download count and records the store download, after which
                // a rate prompt may appear.
                CameraSettings.setDownloadCountPerDay(CameraSettings.getDownloadCountPerDay() + 1);
                CameraSettings.incrementStoreDownloadCountOfDay();
                RateHelper.showRateIfNeeded(this);
            }
            // A bean that needs a reward ad shows the ad instead of downloading. The base class's
            // onRewardClaimed then calls openOrDownload. Beans offered through the store app skip
            // this.
            if (AdRewardController.isRewardRequired(bean,type) && !bean.isDownloadOnGP()) {
                if (adRewardController == null) {
                    // With no controller, debug builds throw and release builds do nothing, so the
                    // click is dropped.
                    if (BuildFlags.isDebug() || CameraSettings.DebugConfig.isDebugEnabled()) {
                        throw new RuntimeException("reward ad manager is null");
                    }
                } else {
                    adRewardController.showReward(bean, type, progress);
                }
            } else {
                if (bean.isDownloadOnGP()) {
                    Analytics.logEventWithParams("fun", "download_state", "event", "apk_click");
                }else{
                    Analytics.logEventWithParams("fun", "download_state", "event", "free_click");
                }
                openOrDownload(bean, type);
            }
        }else if (type == 1 && !BaseConfigManager.isDownloaded(StoreDataManager.getInstance().getParentBean(bean))) {
            // A filter card: its category holds the download. Once that is in, the card's filter
            // is applied.
            StoreOnlineBean category = StoreDataManager.getInstance().getParentBean(bean);
            // The parent download starts first, then the ad gate is asked. Its onContinue launches
            // the card itself.
            DownloadManager.getInstance().download(category, type);
            AdGate.getInstance().requestAd(this, category, new AdGate.DownloadCallback() {
                @Override
                public void onContinue() {
                    launchBean(bean, type);
                }
            });
        }else{
            launchBean(bean,type);
        }
    }

    @Override
    protected void launchBean(final StoreOnlineBean bean,final int type) {
        if(VersionChecker.isVersionAllowed(this,type,bean.getVersioncode())){
            runDelayed(true, new DelayedTask(1) {
                @Override
                public void run() {
                    Class cls = ActivityRouter.getInstance().getActivityClass(type);
                    ArrayList<StoreOnlineBean> list = bean.getChildModules();
                    StoreOnlineBean realBean = bean;
                    // A category applies its first filter; a filter card applies itself.
                    if (list != null && list.size()>0){
                        realBean = list.get(0);
                    }
                    // No activity is registered for this type, so the gallery picker takes the
                    // item. Type 3 uses the bean's own package, while type 1 uses the resolved
                    // filter.
                    if (cls == null) {
                        if (type == 3) {
                            GalleryActivity.startPickToAddSticker(StoreActivity.this, bean.getPkgName(), "");
                        }else if(type == 1){
                            GalleryActivity.startPickToApplyFilter(StoreActivity.this, realBean.getCategoryId(), realBean.getPkgName());
                        }
                    } else {
                        if (type == 3) {
                            // The target activity receives the item through EventBus rather than
                            // through intent extras.
                            EventBus.getDefault().post(new StickerEvent(2, bean.getPkgName()));
                        }else if(type == 1){
                            FilterCategoryEvent event = new FilterCategoryEvent();
                            event.categoryId = realBean.getCategoryId();
                            event.packageName = realBean.getPkgName();
                            EventBus.getDefault().post(event);
                        }
                        Intent intent = new Intent(StoreActivity.this, cls);
                        // CLEAR_TOP returns to an existing instance of the target and closes the
                        // activities above it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    Analytics.logEventStart("sticker_"+bean.getName());
                    Analytics.logEventEnd("sticker_"+bean.getName());
                }
            });
        }
    }

    @Override
    public void onDetailClick(final StoreOnlineBean bean,ImageView img, boolean isPicture) {
        int type = StoreDataManager.getInstance().getType(bean);
        if (type == 1) {
            CategoryDetailActivity.start(this, bean,0,storeEntrance);
            Analytics.logEvent("filter_"+bean.getName());
            Analytics.logEvent("filter_"+bean.getName());
        } else if (type == 3) {
            if (bean.getType() == 3) {
                StickerDetailActivity.startWithView(this, bean, storeEntrance, img);
            } else {
                StoreOnlineBean parentBean = StoreDataManager.getInstance().getParentBean(bean);
                if (parentBean == null) {
                    return;
                }
                StoreMoreActivity.startForResult(this, parentBean.getId(), bean.getId(), storeEntrance);
                // Opens with the enter animation while the store screen stays still.
                overridePendingTransition(R.anim.activity_open_enter,R.anim.activity_no_animation);
            }
            Analytics.logEvent("filter_"+bean.getName());
            Analytics.logEvent("filter_"+bean.getName());
        }
    }

    @Override
    public void onDetailOpen(StoreOnlineBean bean,String location,int isPicture) {
        int type = StoreDataManager.getInstance().getType(bean);
        if (type == 1) {
            CategoryDetailActivity.startWithBanner(this, bean,0, storeEntrance, location, isPicture);
        } else if (type == 3) {
            if (bean.getType() == 3) {
                StickerDetailActivity.startWithBanner(this, bean, storeEntrance, location, isPicture);
            } else {
                StoreOnlineBean parentBean = StoreDataManager.getInstance().getParentBean(bean);
                if (parentBean == null) {
                    return;
                }
                StoreMoreActivity.startWithBanner(this, parentBean.getId(), bean.getId(), storeEntrance, location, isPicture,"");
                overridePendingTransition(R.anim.activity_open_enter,R.anim.activity_no_animation);
            }
        }
    }

    @Override
    public void onBeanSelected(StoreOnlineBean bean) {
        int type = StoreDataManager.getInstance().getType(bean);
        if (type == 1) {
            CategoryDetailActivity.start(this, bean,0, storeEntrance);
        } else if (type == 3) {
            StoreOnlineBean parentBean = StoreDataManager.getInstance().getParentBean(bean);
            if (parentBean == null) {
                return;
            }
            StoreMoreActivity.startForResult(this, parentBean.getId(), bean.getId(), storeEntrance);
            Analytics.logEvent("sticker_category_"+bean.getName());
        }
    }

    @Override
    public void onExtraChanged(String parent, String child) {
        // The child argument is the url that itemListener forwards from the page.
        GifMoreActivity.startGifMore(this, parent, child,storeEntrance,1);
        Analytics.logEvent("sticker_gif_click_"+parent);
        Analytics.logEvent("sticker_gif_click_"+parent);
        Analytics.logEvent("sticker_gif_click_"+parent);
        Analytics.logEvent("sticker_gif_click_"+parent);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Subclass hooks get the result first; the base implementation always returns false.
    	if (handleActivityResult(requestCode, resultCode, data)) {
    		return;
    	}
    	// When one of these screens returns 123, the store closes as well, using the bottom
    	// fade-out animation.
    	if (requestCode == 1002
    			|| requestCode == 3001
    			|| requestCode == 3002) {
    		if (resultCode == 123) {
    			finish();
    			overridePendingTransition(R.anim.activity_no_animation, R.anim.bottom_fade_out);
    		}
    	}
    }
    
    private void showDamagedToast() {
        if (GalleryLauncher.DamageChecker.INSTANCE.isDamaged(storeEntrance)) {
            // A failing toast is caught and logged so that it cannot abort onCreate.
            try {
                Toast.makeText(this, R.string.filter_store_file_damaged, Toast.LENGTH_LONG).show();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A new intent can switch the tab; without the extra, the current tab is kept.
            currentTab = intent.getIntExtra("extra_first_page", currentTab);
            mSelectBanner.selectTab(currentTab);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unhooks the load listener so that a late result no longer reaches this activity's views.
        StoreDataManager.getInstance().removeListener(dataLoadListener);
        mStoreContentView.refreshAllPages();
        // Unbinding comes last because refreshAllPages still uses the content view field.
        ButterKnife.unbind(this);
    }
}
