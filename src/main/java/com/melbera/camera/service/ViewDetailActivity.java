/*
 * Acts as an entry point with no screen of its own. It reads the incoming intent's action and
 * extras, then does one of four things: opens a store detail screen, applies a store item, opens a
 * named screen, or launches the app. It then finishes. A request that arrives before the privacy
 * check is parked in static fields while SplashActivity runs, and a later
 * "com.android.view.splash" intent either replays it or drops it. Dispatch first queues any needed
 * package download, may show the guide screen, and then routes either to GalleryActivity pickers
 * or to an EventBus event followed by a registered screen.
 */
package com.melbera.camera.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.db.BackgroundCategoryBean;
import com.melbera.camera.store.activity.BackgroundDetailActivity;
import com.melbera.camera.store.activity.CategoryDetailActivity;
import com.melbera.camera.store.activity.StickerDetailActivity;
import com.melbera.camera.store.activity.TemplateDetailActivity;
import com.melbera.camera.store.activity.TemplateStoreActivity;
import com.melbera.camera.store.module.PackageReceiver;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.SplashActivity;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.ui.main.MainActivity;

import defaultpackage.ActivityRouter;
import defaultpackage.BackgroundDeleteEvent;
import defaultpackage.CameraSettings;
import defaultpackage.FilterCategoryEvent;
import org.greenrobot.eventbus.EventBus;
import defaultpackage.ResourceManager;
import defaultpackage.PackageTask;
import defaultpackage.StickerEvent;
import defaultpackage.StoreEvent;

import java.util.ArrayList;

/**
 * Every path through onCreate ends in finish(), so each instance handles exactly one intent.
 */
public class ViewDetailActivity extends Activity {

    // A request held until the privacy check: accepted (splash=1, from home) it goes on, splash=2 drops it
    private static int storeType;
    private static StoreOnlineBean pendingBean;
    private static int pendingBeanFrom;
    private static String pendingActivityClass;
    /**
     * After a splash reply this becomes -1 and the bean, action and class are nulled, but
     * storeType and pendingBeanFrom keep their values until the next parked request overwrites
     * them.
     */
    private static int pendingIntParam;
    private static String pendingAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            String action = intent.getAction();
            // These three actions share the same extras, so all of them are parsed up front before
            // the privacy gate decides whether to run or park the request.
            if (TextUtils.equals(action, "com.android.view.detail") || TextUtils.equals(action, "com.android.view.apply") || TextUtils.equals(action, "com.android.view.activity")) {
                String beanStr = intent.getStringExtra("storeBean");
                StoreOnlineBean bean = null;
                // A null or empty "storeBean" leaves bean null, which makes the detail and apply
                // actions do nothing later, while the activity action still works without it.
                if (!TextUtils.isEmpty(beanStr)) {
                    bean = StoreOnlineBean.parse(beanStr);
                }
                int type = intent.getIntExtra("type", 0);
                // The default of 2 means no download check unless the sender passes exactly 1, the
                // only value ensurePackageInstalled acts on.
                int beanFrom = intent.getIntExtra("bean_from", 2);
                int intParam = intent.getIntExtra("key_int_param", 0);
                String activityClassName = intent.getStringExtra("key_activity_class");
                // Parking only stores the request and shows the splash; dispatch happens when a
                // later launch carries the splash action with splash=1.
                if (!CameraSettings.isHasCheckPrivacy()) {
                    pendingAction = action;
                    pendingBean = bean;
                    storeType = type;
                    pendingBeanFrom = beanFrom;
                    pendingIntParam = intParam;
                    pendingActivityClass = activityClassName;
                    Intent splashIntent = new Intent(this, SplashActivity.class);
                    startActivity(splashIntent);
                } else {
                    dispatchAction(action, bean, type, beanFrom, intParam, activityClassName);
                }
            } else if (TextUtils.equals(action, "com.android.view.splash")) {
                int clickResult = intent.getIntExtra("splash", 0);
                // Only 1 replays the parked request; 0, the default when the extra is missing, or
                // any other value discards it.
                switch (clickResult) {
                    case 1:
                        dispatchAction(pendingAction, pendingBean, storeType, pendingBeanFrom, pendingIntParam, pendingActivityClass);
                        break;
                    default:
                        break;
                }
                // Clearing runs after either outcome, so a repeated splash reply finds a null
                // action and bean and dispatches nothing.
                pendingBean = null;
                pendingAction = null;
                pendingActivityClass = null;
                pendingIntParam = -1;
            } else if (TextUtils.equals(action, "com.android.view.app")) {
                // The splash is shown both when privacy is unchecked and when the router is not
                // ready; only when both pass does the guide screen open with
                // FLAG_ACTIVITY_CLEAR_TASK.
                if (!CameraSettings.isHasCheckPrivacy()) {
                    startActivity(new Intent(this, SplashActivity.class));
                } else if (!ActivityRouter.getInstance().isReady()) {
                    startActivity(new Intent(this, SplashActivity.class));
                } else {
                    Intent intent2 = new Intent(this, ActivityRouter.guideActivity);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent2);
                }
            } else {
                // Any other action, including null, ends here: the guide screen is added only when
                // the router is not ready, and MainActivity is started in every case.
                if (!ActivityRouter.getInstance().isReady()) {
                    Intent intent2 = new Intent(this, ActivityRouter.guideActivity);
                    intent2.putExtra("EXTRA_FROM_OUTSIDE", true);
                    startActivity(intent2);
                }
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }

    /**
     * Only delegates, so an intent delivered to an existing instance is not routed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void dispatchAction(String action, StoreOnlineBean bean, int type, int beanFrom, int intParam, String activityClassName) {
        // Runs before routing and independently of the action, so a download can be queued even
        // for "com.android.view.activity" when a bean with bean_from=1 is present.
        ensurePackageInstalled(bean, type, beanFrom);
        // The guide screen is started but routing continues, so the target screen is launched
        // after it.
        if (!ActivityRouter.getInstance().isReady()) {
            Intent intent2 = new Intent(this, ActivityRouter.guideActivity);
            intent2.putExtra("EXTRA_FROM_OUTSIDE", true);
            startActivity(intent2);
        }
        if (TextUtils.equals(action, "com.android.view.detail")) {
            if (bean != null) {
                openDetail(bean, type, beanFrom);
            }
        } else if (TextUtils.equals(action, "com.android.view.apply")) {
            if (bean != null) {
                openStoreItem(bean, type);
            }
        } else if (TextUtils.equals(action, "com.android.view.activity")) {
            openActivityByName(activityClassName, intParam);
        }
    }

    private void openStoreItem(StoreOnlineBean bean, int type) {
        if (bean != null) {
            // A null class means no screen is registered for this type, and the gallery picker
            // flow is used instead; otherwise an event is posted and that screen is brought
            // forward.
            Class activityClass = ActivityRouter.getInstance().getActivityClass(type);
            ArrayList<StoreOnlineBean> beanList = bean.getChildModules();
            StoreOnlineBean targetBean;
            // The first child module is the target when there are children. For example, a
            // category with children [a, b] applies a's package or name, and one without children
            // applies itself.
            if (beanList != null && beanList.size() > 0) {
                targetBean = beanList.get(0);
            } else {
                targetBean = bean;
            }
            // Only type codes 1, 3, 4 and 5 are handled; any other type does nothing.
            switch (type) {
                case 1:
                    // The category id comes from the parent bean, while the package name comes
                    // from the target child.
                    String id = bean.getId();
                    if (activityClass == null) {
                        GalleryActivity.startPickToApplyFilter(this, id, targetBean.getPkgName());
                    } else {
                        FilterCategoryEvent event = new FilterCategoryEvent();
                        event.categoryId = id;
                        event.packageName = targetBean.getPkgName();
                        EventBus.getDefault().post(event);
                        launchActivity(activityClass);
                    }
                    break;
                case 3:
                    if (activityClass == null) {
                        GalleryActivity.startPickToAddSticker(this, bean.getPkgName(), "");
                    } else {
                        // The sticker and template cases use the parent bean's package name and
                        // ignore targetBean.
                        EventBus.getDefault().post(new StickerEvent(2, bean.getPkgName()));
                        launchActivity(activityClass);
                    }
                    break;
                case 4:
                    String name = bean.getName();
                    if (activityClass == null) {
                        GalleryActivity.startSelectForCollageWithBackground(this, name, targetBean.getName());
                    } else {
                        BackgroundDeleteEvent event2 = new BackgroundDeleteEvent();
                        // If no category matches the name, categoryId keeps whatever the new event
                        // holds by default.
                        BackgroundCategoryBean categoryBean = ResourceManager.getInstance().findBackgroundCategoryByName(name);
                        if (categoryBean != null) {
                            event2.categoryId = categoryBean.getId();
                        }
                        event2.backgroundName = targetBean.getName();
                        EventBus.getDefault().post(event2);
                        launchActivity(activityClass);
                    }
                    break;
                case 5:
                    if (activityClass == null) {
                        // getParam() must hold a decimal integer, otherwise parseInt throws and
                        // the launch fails.
                        GalleryActivity.startSelectForTemplate(this, bean.getPkgName(), Integer.parseInt(bean.getParam()));
                    } else {
                        EventBus.getDefault().post(new StoreEvent(2, bean.getPkgName()));
                        launchActivity(activityClass);
                    }
                    break;
            }
        }
    }

    private void openActivityByName(String plugName, int intParam) {
        if (!TextUtils.isEmpty(plugName)) {
            // Matching uses canonical class names; any other name, or an empty or null one, is
            // ignored.
            if (plugName.equals(TemplateStoreActivity.class.getCanonicalName())) {
                Intent intent2 = new Intent(this, TemplateStoreActivity.class);
                intent2.putExtra("extra_store_entrance", intParam);
                startActivity(intent2);
            } else if (plugName.equals(GalleryActivity.class.getCanonicalName())) {
                // 1 opens the editor picker, 2 collage, and 3 freestyle; any other value opens
                // nothing.
                if (intParam == 1) {
                    GalleryActivity.startPickToEdit(this, "");
                } else if (intParam == 2) {
                    GalleryActivity.startSelectForCollage(this, "");
                } else if (intParam == 3) {
                    GalleryActivity.startSelectForFreestyle(this, "");
                }
            }
        }
    }

    private void ensurePackageInstalled(StoreOnlineBean bean, int type, int beanFrom) {
        // Checks only run for a non-null bean that came with bean_from=1, which is how the caller
        // marks beans that may need downloading.
        if (bean != null && beanFrom == 1) {
            boolean needDownload = false;
            switch (type) {
                case 1:
                    if (!ResourceManager.getInstance().hasFilterCategory(bean.getId())) {
                        needDownload = true;
                    }
                    break;
                case 3:
                    if (!ResourceManager.getInstance().hasExtra(bean.getPkgName())) {
                        needDownload = true;
                    }
                    break;
                case 5:
                    if (!ResourceManager.getInstance().hasMagazine(bean.getPkgName())) {
                        needDownload = true;
                    }
                    break;
                case 4:
                    // A background counts as present when its name is already in use.
                    if (!ResourceManager.getInstance().isBackgroundNameUsed(bean.getName())) {
                        needDownload = true;
                    }
                    break;
            }

            if (needDownload) {
                // 本地缺失时在后台下载
                PackageTask task = PackageReceiver.createTask(bean.getPkgName(), type, 1);
                // createTask may return null, and then nothing is queued.
                if (task != null) {
                    // Runs off the UI thread so the download does not block onCreate, which
                    // finishes right after dispatch.
                    ThreadPool.runOnNonUIThread(task);
                }
            }
        }
    }

    private void launchActivity(Class<?> cls) {
        Intent intent2 = new Intent(this, cls);
        // setFlags replaces any existing flags. CLEAR_TOP removes activities above an existing
        // instance of cls in its task.
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent2);
    }

    private void openDetail(StoreOnlineBean bean, int type, int beanFrom) {
        if (bean != null) {
            Class cls = null;
            // Uses the same type codes as openStoreItem; an unknown type leaves cls null and
            // nothing is started.
            switch (type) {
                case 1:
                    cls = CategoryDetailActivity.class;
                    break;
                case 3:
                    cls = StickerDetailActivity.class;
                    break;
                case 4:
                    cls = BackgroundDetailActivity.class;
                    break;
                case 5:
                    cls = TemplateDetailActivity.class;
                    break;
                default:
                    break;
            }
            if (cls != null) {
                startDetailActivity(cls, bean, beanFrom);
            }
        }
    }

    private void startDetailActivity(Class cls, StoreOnlineBean bean, int beanFrom) {
        Intent intent2 = new Intent(this, cls);
        intent2.putExtra("EXTRA_STORE_ONLINE_BEAN", bean);
        // The entrance is fixed at 1 here, while the template store launched by name gets intParam
        // instead.
        intent2.putExtra("extra_store_entrance", 1);
        intent2.putExtra("bean_from", beanFrom);
        startActivity(intent2);
    }
}
