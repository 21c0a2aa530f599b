/*
 * Decides whether entering an activity may fire the page-entry trigger held in store, driven by
 * config item 82. A static table maps activity names to page types. tryEnterPage rejects unknown
 * activities, skips the first entry into each page type after a fresh install, then requires the
 * type to appear in the config's pages string before handing the task to store.tryEnter. The eager
 * singleton reads install and update times once; logging and trigger recording all go through
 * store.
 */
package defaultpackage;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 页面进入入口管理
 * 首次安装后，各类页面首次进入时不触发入口
 */
public class FirstEnterPageManager {

    /**
     * Several activities share one page type, so the first-entry flag and the config check apply
     * per type: entering StoreActivity first also uses up the first entry for
     * BackgroundStoreActivity.
     */
    private static final PageTypeEntry[] pageTypes = new PageTypeEntry[]{
            //相册
            new PageTypeEntry("GalleryActivity", "album"),
            //商店
            new PageTypeEntry("StoreActivity", "store"),
            //背景商店
            new PageTypeEntry("BackgroundStoreActivity", "store"),
            //模板商店
            new PageTypeEntry("TemplateStoreActivity", "store"),
            //商店更多
            new PageTypeEntry("StoreMoreActivity", "store"),
            //贴纸详情
            new PageTypeEntry("StickerDetailActivity", "detail"),
            //GIF更多
            new PageTypeEntry("GifMoreActivity", "detail"),
            //分类详情
            new PageTypeEntry("CategoryDetailActivity", "detail"),
            //背景详情
            new PageTypeEntry("BackgroundDetailActivity", "detail"),
            //模板详情
            new PageTypeEntry("TemplateDetailActivity", "detail"),
            //编辑图片页
            new PageTypeEntry("ImageEditActivity", "edit"),
            //编辑视频页
            new PageTypeEntry("VideoEditActivity", "edit")
    };

    private FirstEnterPageManager() {
        PackageManager packageManager = AppContext.getInstance().getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(AppContext.getInstance().getPackageName(), 0);
            // Equal install and update times mean the app has not been updated since install. If
            // the package lookup throws, firstInstall stays false and first-entry skipping is off.
            firstInstall = packageInfo.firstInstallTime == packageInfo.lastUpdateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }

        //默认关闭
        store.setEnabled(false);
    }

    private static FirstEnterPageManager instance = new FirstEnterPageManager();

    private boolean firstInstall;

    /**
     * 页面进入入口
     */
    private final PageEnterTrigger store = new PageEnterTrigger(
            "enterpage", "1",
            82);

    /**
     * 有页面配置时触发入口,否则记录为空类型
     */
    public void onEnterPageTrigger() {
        //如果没有配置信息,记录为空类型
        AdConfig.AdConfigItem entry = AdConfigManager.getInstance().getConfigItem(82);
        // A missing item 82 or an empty pages string only records the empty trigger type; nothing
        // is triggered.
        if (entry == null || TextUtils.isEmpty(entry.getPages())) {
            recordTrigger("trigger_type_empty");
        } else {
            store.setExtras();
            if (store.canTrigger(0)) {
                //触发入口
                store.trigger();
            }
        }
    }

    public static FirstEnterPageManager getInstance() {
        return instance;
    }


    public boolean tryEnterPage(DelayedTask task, String nextActivity) {
        if (!isKnownPageType(nextActivity)) {
            //不相关的页面
            return false;
        }

        // This is evaluated only on a fresh install. checkFirstEnter clears the type's flag during
        // this call, so the first entry per type returns false and later entries go on to the
        // config check.
        if (firstInstall && checkFirstEnter(nextActivity, true)) {
            logMessage("protocol_un_fit:isFirstEnterPageType=" + nextActivity);
            return false;
        }

        //是否符合配置要求
        if (!isPageAllowed(nextActivity)) {
            //记录不符合标准
            logMessage("trigger_type_mismatch:" + nextActivity);
            return false;
        } else {
            //否则会设置一次入口
            store.setExtras("where", nextActivity);
            // The where extra is set to the activity name before store.tryEnter gets the task, and
            // its result is returned unchanged.
            return store.tryEnter(task, nextActivity);
        }
    }

    private boolean isKnownPageType(String nextActivity) {
        for (PageTypeEntry entry : pageTypes) {
            if (TextUtils.equals(entry.activityName, nextActivity)) {
                return true;
            }
        }

        return false;
    }


    /**
     * 第一次触发入口开关
     * <p>
     * 返回当前页面是否是第一次进入
     *
     * @param nextActivity 需要跳转的页面
     * @param onFirstClose 第一次进入时，则去掉标记
     * @return 是第一次进入则为true，反之false
     */
    private boolean checkFirstEnter(String nextActivity, boolean onFirstClose) {
        String pageType = null;
        for (PageTypeEntry entry : pageTypes) {
            if (TextUtils.equals(entry.activityName, nextActivity)) {
                pageType = entry.pageType;
                break;
            }
        }

        if (pageType != null) {
            String key = "SP_KEY_FIRST_ENTER_PAGE_TYPE_PREFIX" + pageType;
            // Flags default to true, so a type never stored counts as a first entry. The key is
            // the fixed prefix plus the page type, e.g. the prefix followed by album for
            // GalleryActivity.
            boolean firstEnter = PreferenceHelper.getInstance().getBoolean(key, true);
            if (onFirstClose && firstEnter) {
                PreferenceHelper.getInstance().putBoolean(key, false);
            }
            return firstEnter;
        }

        // An activity missing from the table counts as a first entry, though tryEnterPage filters
        // these out before calling.
        return true;
    }

    /**
     * 校验配置中是否包含该页面类型,无配置时允许
     *
     * @param nextActivity 需要校验的页面
     * @return 允许则为true,反之false
     */
    private boolean isPageAllowed(String nextActivity) {
        String pageType = null;
        for (PageTypeEntry entry : pageTypes) {
            if (TextUtils.equals(entry.activityName, nextActivity)) {
                pageType = entry.pageType;
                break;
            }
        }

        if (pageType == null) {
            return false;
        } else {
            AdConfig.AdConfigItem entry = AdConfigManager.getInstance().getConfigItem(82);
            if (entry != null) {
                // Matching is a substring test on the pages string: pages "album,edit" allows
                // GalleryActivity and ImageEditActivity but not StoreActivity.
                if (TextUtils.isEmpty(entry.getPages())
                        || !entry.getPages().contains(pageType)) {
                    return false;
                } else {
                    return true;
                }
            } else {
                // With no item 82 at all, every known page type is allowed, while an item with
                // empty pages allows none.
                return true;
            }
        }
    }

    /**
     * 触发
     *
     * @param triggerType 触发类型
     */
    public void recordTrigger(String triggerType) {
        store.recordTrigger(triggerType);
    }

    /**
     * 日志
     *
     * @param msg 消息
     */
    public void logMessage(String msg) {
        store.log(msg);
    }

    /**
     * 刷新日志
     */
    public void flushLog() {
        store.flush();
    }

    static class PageTypeEntry {
        String activityName;
        String pageType;

        PageTypeEntry(String activityName, String pageType) {
            this.activityName = activityName;
            this.pageType = pageType;
        }
    }
}
