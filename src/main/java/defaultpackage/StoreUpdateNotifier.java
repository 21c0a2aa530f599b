/*
 * Watches store content in four categories, keyed by the codes "101", "201", "401" and "301", and
 * raises a notification when a store reload brings an item whose name was absent from the previous
 * snapshot. After StoreDataManager reports a load through onLoaded, checkUpdate compares fresh
 * lists with the stored snapshots. The first new item is persisted through savePendingState as a
 * "type|name" notice together with an icon URL. prepareNotification then downloads the icon,
 * setImage calls it again, and showNotification posts the notification and clears the pending
 * state. Most of this work runs on ThreadPool's sub-thread handler, while the icon load and the
 * detail screen start run as UI tasks.
 */
package defaultpackage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.app.AppApplication;
import com.melbera.camera.push.NotifyBroadcastReceiver;
import com.melbera.camera.service.ViewDetailActivity;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.umeng.statistics.StatisticsUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能:滤镜/贴纸更新提示
 */
public class StoreUpdateNotifier extends BaseNotifier implements
        ImageLoader3.ImageCallback,
        BaseConfigManager.DataLoadListener {
    public static final String TAG = StoreUpdateNotifier.class.getSimpleName();
    private boolean updateAvailable = false;
    /**
     * Holds the pending notice as "type|name", for example "401|Summer"; showNotification splits
     * it on the bar.
     */
    private String pendingNotice = "";
    private String iconUrl = "";
    /**
     * The downloaded icon; a non-null value means the notice is ready to show, and the field is
     * cleared after each notification.
     */
    private Bitmap bitmap = null;
    /**
     * Time the last notification was shown; shouldCheckUpdate measures against it.
     */
    private long lastShownTime = 0;
    /**
     * The four lists are the last known items per category and serve as the baseline for detecting
     * new items; the sub-thread writes them.
     */
    public ArrayList<StoreOnlineBean> filterList;
    public ArrayList<StoreOnlineBean> stickerList;
    public ArrayList<StoreOnlineBean> templateList;
    public ArrayList<StoreOnlineBean> backgroundList;

    public StoreUpdateNotifier() {
        super();
        init();
    }

    public void init() {
        // Registering before the first load means a reload that finishes later reaches onLoaded.
        StoreDataManager.getInstance().addListener(this);
        loadStoreLists();
        loadConfig();
    }

    /**
     * Fills the snapshots asynchronously, so they stay null until the posted task has run.
     */
    public void loadStoreLists() {
        ThreadPool.getSubThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                filterList = getBeansByType("101", StoreDataManager.getInstance().getModule("101"));
                stickerList = getBeansByType("201", StoreDataManager.getInstance().getModule("201"));
                templateList = getBeansByType("401", StoreDataManager.getInstance().getModule("401"));
                backgroundList = getBeansByType("301", StoreDataManager.getInstance().getModule("301"));
            }
        });
    }

    public void loadConfig() {
        ThreadPool.getSubThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                // Restores state persisted in an earlier session, so a notice found before a
                // restart can still be shown once its icon has downloaded.
                updateAvailable = CameraSettings.isNotifyStoreUpdateNeedPush();
                pendingNotice = CameraSettings.getNotifyStoreUpdateKey();
                iconUrl = CameraSettings.getNotifyStoreUpdateLargeIcon();
                lastShownTime = CameraSettings.getNotifyStoreUpdateShowTime();

                if (updateAvailable && canRun()) {
                    prepareNotification();
                }
            }
        });
    }

    public void checkUpdate() {
        ThreadPool.getSubThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                // When either the filter or the sticker snapshot is missing or empty there is no
                // baseline, so the snapshots are rebuilt without notifying; otherwise the first
                // load would report every item as new.
                if ((filterList == null || stickerList == null)
                        || (filterList.size() == 0 || stickerList.size() == 0)) {//没有缓存过数据
                    loadStoreLists();
                } else {
                    ArrayList<StoreOnlineBean> new_filterList = getBeansByType("101", StoreDataManager.getInstance().getModule("101"));
                    ArrayList<StoreOnlineBean> new_stickerList = getBeansByType("201", StoreDataManager.getInstance().getModule("201"));
                    ArrayList<StoreOnlineBean> new_templateList = getBeansByType("401", StoreDataManager.getInstance().getModule("401"));
                    ArrayList<StoreOnlineBean> new_backgroundList = getBeansByType("301", StoreDataManager.getInstance().getModule("301"));

                    // While suppressed, new items still reach the snapshots in the steps below, so
                    // they are never reported later.
                    if (!suppressed) {
                        // Each result keeps the fresh items whose names are absent from the old
                        // snapshot.
                        ArrayList<StoreOnlineBean> nList = excludeExisting(new_filterList, filterList);
                        ArrayList<StoreOnlineBean> nList4 = excludeExisting(new_stickerList, stickerList);
                        ArrayList<StoreOnlineBean> nList5 = excludeExisting(new_templateList, templateList);
                        ArrayList<StoreOnlineBean> nList6 = excludeExisting(new_backgroundList, backgroundList);
                        String noticeString = "";
                        String iconUrl = "";
                        // Priority is template, then filter, then sticker, then background, and
                        // only the first new item of the first non-empty category is reported;
                        // with a new filter and a new sticker the notice becomes "101|<filter
                        // name>".
                        if (nList5.size() > 0) {
                            noticeString = "401|" + nList5.get(0).getName();
                            iconUrl = nList5.get(0).getIcon();
                        } else if (nList.size() > 0) {
                            // Filters and backgrounds take their icon from the first child module,
                            // so an item without children leaves iconUrl empty and nothing is
                            // saved.
                            noticeString = "101|" + nList.get(0).getName();
                            //这里因为滤镜有两级，所以某个品牌的推荐组会包含两级的图标，最顶级没有有图标，所以要取这个品牌后边子项目的图标
                            if (nList.get(0).getChildModules() != null && nList.get(0).getChildModules().size() > 0) {
                                iconUrl = nList.get(0).getChildModules().get(0).getIcon();
                            }
                        } else if (nList4.size() > 0) {
                            noticeString = "201|" + nList4.get(0).getName();
                            iconUrl = nList4.get(0).getIcon();
                        } else if (nList6.size() > 0) {
                            noticeString = "301|" + nList6.get(0).getName();
                            if (nList6.get(0).getChildModules() != null && nList6.get(0).getChildModules().size() > 0) {
                                iconUrl = nList6.get(0).getChildModules().get(0).getIcon();
                            }
                        }
                        // Both values are required, because without an icon no bitmap ever arrives
                        // to complete the notice.
                        if (!TextUtils.isEmpty(noticeString) && !TextUtils.isEmpty(iconUrl)) {
                            savePendingState(true, noticeString, iconUrl);
                            prepareNotification();
                        }
                    }
                    // The snapshots are replaced whether or not a notice was raised, so each new
                    // item is considered only once.
                    filterList = new_filterList;
                    stickerList = new_stickerList;
                    templateList = new_templateList;
                    backgroundList = new_backgroundList;
                }
            }
        });
    }

    /**
     * This runs in two phases: with no bitmap and a known URL it starts the download with this
     * object as the callback, and once setImage has stored the bitmap the second call shows the
     * notification. With no bitmap and no URL it does nothing.
     */
    private void prepareNotification() {
        if (bitmap == null && !TextUtils.isEmpty(iconUrl)) {       //还没有下载icon则先下载，在回调中会再次调用，这时进入else if
            ThreadPool.runUITask(new Runnable() {
                @Override
                public void run() {
                    ImageLoader3.loadImage(AppContext.get(), iconUrl, StoreUpdateNotifier.this);
                }
            });
        } else if (bitmap != null) {
            showNotification();
        }
    }

    /**
     * Memory and CameraSettings are written together so the pending notice survives a restart;
     * reset and showNotification pass false, "" and "" to clear it.
     */
    private void savePendingState(boolean available, String noticeString, String iconUrl) {
        updateAvailable = available;
        pendingNotice = noticeString;
        this.iconUrl = iconUrl;
        CameraSettings.setNotifyStoreUpdateNeedPush(available);
        CameraSettings.setNotifyStoreUpdateKey(noticeString);
        CameraSettings.setNotifyStoreUpdateLargeIcon(iconUrl);
    }

    /**
     * A null mainList gives a new empty list; a null or empty removeList returns mainList itself,
     * so every item counts as new. Duplicates inside mainList are kept.
     */
    private ArrayList<StoreOnlineBean> excludeExisting(ArrayList<StoreOnlineBean> mainList, ArrayList<StoreOnlineBean> removeList) {
        ArrayList<StoreOnlineBean> nList = new ArrayList<>();
        if (mainList == null) {
            return nList;
        }

        if (removeList == null || removeList.size() == 0) {
            return mainList;
        }

        for (StoreOnlineBean bean : mainList) {
            if (!containsBean(bean, removeList)) {
                nList.add(bean);
            }
        }

        return nList;
    }

    /**
     * Matching is by name only; a null target, an empty list, or list entries with null names
     * never match.
     */
    private boolean containsBean(StoreOnlineBean target, ArrayList<StoreOnlineBean> list) {
        if (target == null) {
            return false;
        }
        if (list == null || list.size() == 0) {
            return false;
        }
        for (StoreOnlineBean bean : list) {
            if (bean.getName() != null && bean.getName().equals(target.getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public boolean canShowNotify() {
        // As a side effect, while not suppressed, an expired store cache is reloaded, and the
        // result comes back through onLoaded. The value returned reflects only the current fields
        // and does not wait for that reload.
        if (!suppressed) {
            ThreadPool.getSubThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (StoreDataManager.getInstance().isExpired()) {
                        StoreDataManager.getInstance().loadData();
                    }
                }
            });
        }
        return updateAvailable
                && !TextUtils.isEmpty(pendingNotice)
                && bitmap != null;
    }

    @Override
    public boolean shouldCheckUpdate() {
        // Checking is allowed only when TimeUtils.isWithinLimit reports the current time is
        // outside its limit from the last show.
        boolean timeLimitMaintained = TimeUtils.isWithinLimit(System.currentTimeMillis(), lastShownTime);
        return !suppressed && !timeLimitMaintained;
    }

    @Override
    public synchronized boolean showNotification() {
        if (canRun()) {
            // With an empty notice but a bitmap present, the split yields one part and the length
            // check below returns false.
            if (TextUtils.isEmpty(pendingNotice) && bitmap == null) {
                return false;
            }
            // The bar is escaped because split takes a regular expression; a name that itself
            // contains a bar gives three parts and is never shown.
            String[] infos = pendingNotice.split("\\|");
            if (infos.length == 2) {
                String type = infos[0];
                String name = infos[1];
                if (TextUtils.isEmpty(name)) {
                    return false;
                }
                if (type.equals("101")
                        || type.equals("201")
                        || type.equals("401")
                        || type.equals("301")
                        ) {
                    // The item is looked up again in current store data, so if it has disappeared
                    // nothing is posted and the pending state stays.
                    ArrayList<StoreOnlineBean> list = getBeansByType(type, StoreDataManager.getInstance().getModule(type));
                    if (list != null) {
                        for (StoreOnlineBean bean : list) {
                            if (!TextUtils.isEmpty(bean.getName()) && bean.getName().equals(name)) {
                                // The same id 8006 is cancelled in onNotificationClick, so a click
                                // dismisses this notification.
                                postNotification(8006,
                                        buildTitle(type, bean),
                                        buildContentText(type, bean),
                                        bitmap, bean);
                                // After posting, the bitmap and the persisted notice are cleared
                                // and the show time is recorded for shouldCheckUpdate.
                                bitmap = null;
                                savePendingState(false, "", "");
                                lastShownTime = System.currentTimeMillis();
                                CameraSettings.setNotifyStoreUpdateShowTime(lastShownTime);
                                String s = buildTitleForType(StoreDataManager.getInstance().getType(bean), bean);
                                StatisticsUtils.statisics("fun", "notif_contentupdate_show",
                                        new String[]{"use", s});
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 根据类型名称构建通知内容
     */
    private String buildContentText(String type, StoreOnlineBean bean) {
        // Maps the string type code to its content string resource formatted with the item name;
        // an unknown code yields "".
        if (TextUtils.isEmpty(type) || bean == null) {
            return "";
        }
        String s = "";

        Context context = AppContext.get();
        String groupName = bean.getName();
        if (type.equals("101")) {
            s = context.getString(R.string.notify_store_update_filter, groupName);
        } else if (type.equals("201")) {
            s = context.getString(R.string.notify_store_update_sticker, groupName);
        } else if (type.equals("401")) {
            s = context.getString(R.string.notify_store_update_template, groupName);
        } else if (type.equals("301")) {
            s = context.getString(R.string.notify_store_update_background, groupName);
        }

        return s;
    }

    /**
     * 构建通知标题
     */
    private String buildTitle(String type, StoreOnlineBean bean) {
        // Same mapping as buildContentText, but to the title resources.
        if (TextUtils.isEmpty(type) || bean == null) {
            return "";
        }
        String s = "";

        Context context = AppContext.get();
        String groupName = bean.getName();
        if (type.equals("101")) {
            s = context.getString(R.string.notify_store_update_filter_title, groupName);
        } else if (type.equals("201")) {
            s = context.getString(R.string.notify_store_update_sticker_title, groupName);
        } else if (type.equals("401")) {
            s = context.getString(R.string.notify_store_update_template_title, groupName);
        } else if (type.equals("301")) {
            s = context.getString(R.string.notify_store_update_background_title, groupName);
        }

        return s;
    }

    /**
     * Type codes here are the ints from StoreDataManager.getType, not the string codes used
     * above.
     */
    private String buildTitleForType(int type, StoreOnlineBean bean) {
        // The int codes 1, 3, 5 and 4 select the same title resources as "101", "201", "401" and
        // "301"; any other code yields "".
        String s = "";
        if (bean == null) {
            return s;
        }

        Context context = AppContext.get();
        String groupName = bean.getName();
        if (type == 1) {
            s = context.getString(R.string.notify_store_update_filter_title, groupName);
        } else if (type == 3) {
            s = context.getString(R.string.notify_store_update_sticker_title, groupName);
        } else if (type == 5) {
            s = context.getString(R.string.notify_store_update_template_title, groupName);
        } else if (type == 4) {
            s = context.getString(R.string.notify_store_update_background_title, groupName);
        }

        return s;
    }

    /**
     * Only a StoreOnlineBean extra is acted on; any other extra is ignored.
     */
    @Override
    public void onNotificationClick(Intent intent) {
        Serializable obj = intent.getSerializableExtra(NotifyBroadcastReceiver.paramKey);
        if (obj instanceof StoreOnlineBean) {
            final StoreOnlineBean bean = (StoreOnlineBean) obj;
            final int type = StoreDataManager.getInstance().getType(bean);
            // The detail screen starts later on the UI thread, while cancelling, statistics and
            // the callback setup run immediately on the calling thread.
            ThreadPool.runUITask(new Runnable() {
                @Override
                public void run() {
                    openDetail(bean, type);
                }
            });
            cancelNotification(8006);

            String s = buildTitleForType(type, bean);
            StatisticsUtils.statisics("fun", "notif_contentupdate_click",
                    new String[]{"use", s});

            if (bean != null) {
                StoreItemCallback callback = null;
                // Types 4 and 1 pass the item name as the first argument, and all other types pass
                // the package name; the callback is then stored on the application instance.
                if (type == 4) {
                    callback = new StoreItemCallback(bean.getName(), bean.getName(), type);
                } else if (type == 1) {
                    callback = new StoreItemCallback(bean.getName(), bean.getName(), type);
                } else {
                    callback = new StoreItemCallback(bean.getPkgName(), bean.getName(), type);
                }
                AppApplication.getInstance().setCallback(callback);

            }

        }

    }


    @Override
    public void readIntentExtra(Intent intent) {
        intent.getSerializableExtra(NotifyBroadcastReceiver.paramKey);
    }

    @Override
    protected void reset() {
        // Besides the base reset, clears the pending notice in memory and in CameraSettings.
        super.reset();
        savePendingState(false, "", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onLoaded(boolean success) {
        // A failed load only rebuilds the snapshots from what the manager holds, while a
        // successful one runs the comparison.
        if (!success) {
            loadStoreLists();
        } else {
            checkUpdate();
        }
    }

    /**
     * For "101" and "301" the top module's child list is returned as getChildModules yields it.
     * For "201" and "401" the grandchildren are collected and deduplicated by name, so an item
     * named X in two groups appears once. Any other code yields an empty list.
     */
    private ArrayList<StoreOnlineBean> getBeansByType(String type, StoreOnlineBean bean) {
        ArrayList<StoreOnlineBean> nList = new ArrayList<>();

        if (bean == null) {
            return nList;
        }
        if (type.equals("101") || type.equals("301")) {           //滤镜有两级结构，这里用子模块列表
            nList = bean.getChildModules();
        } else if (type.equals("201") || type.equals("401")) {
            ArrayList<StoreOnlineBean> list2 = bean.getChildModules();
            if (list2 != null) {
                for (StoreOnlineBean cBean : list2) {   //这两个结构只有一级，但其子模块是一个列表，也要用其子模块
                    ArrayList<StoreOnlineBean> list3 = cBean.getChildModules();
                    if (list3 != null) {
                        for (StoreOnlineBean cccBean : list3) {
                            if (!containsBean(cccBean, nList)) {    //去除相同的项
                                nList.add(cccBean);
                            }
                        }
                    }
                }
            }
        }

        return nList;
    }

    @Override
    public void setImage(Object bitmap) {
        // Non-Bitmap results are ignored; a Bitmap makes prepareNotification take its show branch.
        if (bitmap != null && bitmap instanceof Bitmap) {
            this.bitmap = (Bitmap) bitmap;
            prepareNotification();
        }
    }

    /**
     * The bean travels as JSON with its int type and bean_from 3. FLAG_ACTIVITY_NEW_TASK is needed
     * because the start comes from the application context rather than from an Activity, and a
     * failed start is printed and swallowed.
     */
    private void openDetail(StoreOnlineBean bean, int type) {
        Intent intent = new Intent(AppContext.get(), ViewDetailActivity.class);
        intent.putExtra("storeBean", bean.toJson());
        intent.putExtra("type", type);
        intent.putExtra("bean_from", 3);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.android.view.detail");
        try {
            AppContext.get().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
