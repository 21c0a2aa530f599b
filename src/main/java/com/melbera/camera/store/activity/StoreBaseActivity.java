/*
 * Shared store-screen plumbing that subclasses complete. It forwards item callbacks from the pages
 * to abstract methods. It filters plugin package install and removal events to the plugin prefix
 * and hands them to onPluginAdded or onPluginRemoved on the UI thread. It also runs the download
 * flow: openOrDownload either opens or links an app for store-app beans, or starts the download
 * and may request a download ad whose continue callback calls launchBean. A reward-ad controller
 * is created on demand by ensureRewardAd, follows resume, pause and destroy, and reports claims
 * through onRewardClaimed.
 */
package com.melbera.camera.store.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ox.component.log.RLog;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.store.module.PackageReceiver;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.gallery.GalleryActivity;

import defaultpackage.ActionDispatcher;
import defaultpackage.AdGate;
import defaultpackage.AdRewardController;
import defaultpackage.AppContext;
import defaultpackage.BaseConfigManager;
import defaultpackage.BrowserLauncher;
import defaultpackage.BuildFlags;
import defaultpackage.CameraSettings;
import defaultpackage.DelayedTask;
import defaultpackage.DownloadFinishEvent;
import defaultpackage.DownloadManager;
import defaultpackage.Analytics;
import org.greenrobot.eventbus.EventBus;
import defaultpackage.PackageCleaner;
import defaultpackage.RefreshCallback2;
import defaultpackage.StoreDataManager;
import defaultpackage.StoreItemListener;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.VersionChecker;

import java.io.Serializable;

import org.greenrobot.eventbus.ThreadMode;

public abstract class StoreBaseActivity extends XActivity implements AdRewardController.RewardListener {
    private ActionDispatcher actionDispatcher;
    /**
     * Package events are moved onto the UI thread before any check. Empty names and names without
     * the plugin prefix are dropped there.
     */
    private PackageCleaner.PackageListener packageListener = new PackageCleaner.PackageListener() {

        @Override
        public void onPackageAdded(final String pkgName) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (TextUtils.isEmpty(pkgName) || !pkgName.startsWith("com.melbera.camera.imagefilter.plugins")) {
                        return;
                    }
                    onPluginAdded(pkgName);

                }
            });
        }

        @Override
        public void onPackageRemoved(final String pkgName) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (TextUtils.isEmpty(pkgName) || !pkgName.startsWith("com.melbera.camera.imagefilter.plugins")) {
                        return;
                    }
                    onPluginRemoved(pkgName);

                }
            });
        }
    };
    /**
     * Bridges page callbacks to the abstract methods and discards pageId. Null beans are dropped
     * for download, detail and select, while onExtraChanged and onDetailOpen pass their arguments
     * through as given.
     */
    protected StoreItemListener itemListener = new StoreItemListener() {

        @Override
        public void onPageIndexChanged(int pageId) {
            
        }

        @Override
        public void onDownloadClick(StoreOnlineBean bean, ImageView img, View progress, int pageId) {
            if (bean != null){
                StoreBaseActivity.this.onDownloadClick(bean,img,progress);
            }
        }

        @Override
        public void onDetailClick(StoreOnlineBean bean, ImageView img, int pageId, boolean isPicture) {
            if (bean != null) {
                StoreBaseActivity.this.onDetailClick(bean,img,isPicture);
            }
        }

        @Override
        public void onBeanSelected(StoreOnlineBean bean,int pageId) {
            if (bean != null){
                StoreBaseActivity.this.onBeanSelected(bean);
            }
        }

        @Override
        public void onExtraChanged(String packageName, String url, String data, int pageId) {
            // The data argument is not forwarded.
            StoreBaseActivity.this.onExtraChanged(packageName,url);
        }

        @Override
        public void onDetailOpen(StoreOnlineBean bean, String location,int isPicture) {
            StoreBaseActivity.this.onDetailOpen(bean, location,isPicture);
        }
    };
    /**
     * Pages call this after refreshing so that the subclass can bring its tab banner up to date.
     */
    protected RefreshCallback2 refreshCallback = new RefreshCallback2() {

        @Override
        public void onRefresh() {
            refreshSelectBanner();
        }
    };
    /**
     * Null until ensureRewardAd first needs it, and null-checked wherever it is used.
     */
    protected AdRewardController adRewardController;

    /**
     * Creates the controller and sets this activity as its listener once. It preloads on every
     * call, but only while isRewardable returns true.
     */
    protected void ensureRewardAd() {
        if (isRewardable()) {
            if(adRewardController == null) {
                adRewardController = new AdRewardController(this);
                adRewardController.setListener(this);
            }
            adRewardController.preload();
        }

    }

    /**
     * With the default false, no reward controller is ever created.
     */
    protected boolean isRewardable() {
        return false;
    }

    public void onPluginAdded(String packageName) {

    }

    public void onPluginRemoved(String packageName) {

    }

    public abstract void onDownloadClick(StoreOnlineBean bean, ImageView image, View progress);

    public abstract void onDetailClick(StoreOnlineBean bean, ImageView img, boolean isPicture);

    public abstract void onDetailOpen(StoreOnlineBean bean, String location, int isPicture);

    public abstract void onExtraChanged(String packageName, String url);

    public abstract void onBeanSelected(StoreOnlineBean moduleBean);

    /**
     * Bean types this screen accepts for the download ad; handleAdDownload checks against this
     * list.
     */
    protected abstract int[] getContentTypes();
    
    public abstract void refreshSelectBanner();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so plugin events reach the screen for its
        // whole lifetime.
        PackageCleaner.register(this, packageListener);
        Intent intent = getIntent();
        if (intent != null) {
            // Logs the entrance value, or -1 when the extra is missing.
            Analytics.logEventWithParams("fun",
                    "instore","entrace",
                    String.valueOf(intent.getIntExtra("extra_store_entrance",-1)));
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registration in onResume is paired with unregistration in onPause, so download-finish
        // events are handled only while the screen is in front.
        EventBus.getDefault().register(this);

        if (adRewardController != null) {
            adRewardController.resume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        
        EventBus.getDefault().unregister(this);
        
        if (adRewardController != null) {
            adRewardController.pause();
        }
    }
    
    protected boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
    	return false;
    }

    protected void openOrDownload(Serializable object,int type) {
        // Callers pass a StoreOnlineBean; any other type fails this cast.
        StoreOnlineBean onlineBean = (StoreOnlineBean)object;
        // A store-app bean is opened if installed and has a launch intent. Otherwise its store
        // page opens, with the package name put into the link.
        if (onlineBean.isDownloadOnGP()) {
            if(PackageReceiver.isInstalled(onlineBean.getPkgName())){
                Intent intent = getPackageManager().getLaunchIntentForPackage(onlineBean.getPkgName());
                if (intent != null) {
                    startActivity(intent);
                }
            }else {
                BrowserLauncher.openUrl(AppContext.get(), "https://play.google.com/store/apps/details?id=PACKAGE_NAME_REPLACEMENT&referrer=utm_source%3DPhotoEditor%26utm_medium%3Dicon%26utm_campaign%3DDialog".replace("PACKAGE_NAME_REPLACEMENT", onlineBean.getPkgName()));
            }
        }else {
            // The ad gate is prepared only for beans that are not local and need no reward ad.
            if(!BaseConfigManager.isLocalBean(onlineBean) && !AdRewardController.isRewardRequired(onlineBean, type) ){
                AdGate.getInstance().prepare(onlineBean,type);
            }
            DownloadManager.getInstance().download(onlineBean,type);
            // The download is already running when handleAdDownload may ask for the ad.
            handleAdDownload(onlineBean,type);
            ActionDispatcher.getInstance().onDownloadStarted();
        }
    }


    protected void runDelayed(boolean clear,DelayedTask task){
        // The clear flag is passed to the shared dispatcher together with the task.
        ActionDispatcher.getInstance().post(clear,task);
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, where the event runs its own handling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFinish(DownloadFinishEvent event){
        event.handle();
    }

    /**
     * Does nothing while a fragment tagged download_dialog exists. Otherwise the ad gate is asked
     * only when the bean's type is in getContentTypes and the bean needs no reward ad. In debug
     * builds the two rejected cases log instead of returning, but still request no ad. For
     * example, on tab 2 the list is {1}, so a type 3 bean gets no ad.
     */
    private void handleAdDownload(final StoreOnlineBean bean, final int beanType) {
        if (getFragmentManager().findFragmentByTag("download_dialog") == null) {
            boolean allowed = false;
            for (int type : getContentTypes()) {
                if (beanType == type) {
                    allowed = true;
                    break;
                }
            }
            if (!allowed) {
                if (BuildFlags.isDebug() || CameraSettings.DebugConfig.isDebugEnabled()) {
                    RLog.v(getClass().getSimpleName(), "store_download, " + bean.getName() + " bean type not equals");
                } else {
                    return;
                }
            } else if (AdRewardController.isRewardRequired(bean, beanType)) {
                // reward-ad beans don't get the download ad
                if(BuildFlags.isDebug() || CameraSettings.DebugConfig.isDebugEnabled()){
                    RLog.v(getClass().getSimpleName(), "store_download, " + bean.getName() + " bean is not need ad");
                }else {
                    return;
                }
            } else {
                AdGate.getInstance().requestAd(this, bean, new AdGate.DownloadCallback() {
                    @Override
                    public void onContinue() {
                        launchBean(bean, beanType);
                    }

                    @Override
                    public void onAdResult(boolean force, boolean success) {
                        super.onAdResult(force, success);

                    }
                });
            }
        }

    }

    /**
     * Only types 3 and 5 do anything here. For type 5, param must parse as an integer or
     * Integer.valueOf throws.
     */
    protected void launchBean(final StoreOnlineBean bean,final int type){
        if(VersionChecker.isVersionAllowed(this,type,bean.getVersioncode())){
            if (type == 3) {
                GalleryActivity.startPickToAddSticker(StoreBaseActivity.this, bean.getPkgName(), "");
            }else if (type == 5){
                GalleryActivity.startSelectForTemplate(this,bean.getPkgName(),Integer.valueOf(bean.getParam()));
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(adRewardController != null) {
            adRewardController.destroy();
        }
        PackageCleaner.unregister(this, packageListener);
        // This is called after the reward controller is destroyed and the package listener is
        // unregistered.
        releaseState();
        if (actionDispatcher != null) {
            actionDispatcher.release();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void releaseState() {


    }

    @Override
    public void onRewardClaimed(StoreOnlineBean bean) {
        StoreDataManager manager = StoreDataManager.getInstance();
        openOrDownload(bean, manager.getType(bean));
        ensureRewardAd();
    }
}
