/*
 * Holds the activity and a reward listener for one screen, but preload and showReward only write a
 * DLog line, so onRewardClaimed is never called from this class. The static checks depend only on
 * bean.isLock(), not on type, and resume and pause do nothing.
 */
package defaultpackage;

import android.app.Activity;
import android.view.View;

import com.melbera.camera.store.module.StoreOnlineBean;
import com.ox.component.log.DLog;

/**
 * Rewarded-ad gate of locked store content. The ad network is not part of this build: a
 * rewarded ad never loads, so no reward is ever granted and locked content stays locked.
 */
public class AdRewardController {
    private static final String TAG = "AdRewardController";

    /** Hears that a reward was granted for a bean. */
    public interface RewardListener {
        void onRewardClaimed(StoreOnlineBean bean);
    }

    private final Activity activity;
    private RewardListener listener;

    public AdRewardController(Activity activity) {
        this.activity = activity;
    }

    public void setListener(RewardListener listener) {
        this.listener = listener;
    }

    /** Loads a rewarded ad ahead of time; no ad fills here. */
    public void preload() {
        DLog.d(TAG, "rewarded ad: no fill");
    }

    /** Shows a rewarded ad for the bean; none fills, so the listener is not called. */
    public void showReward(StoreOnlineBean bean, int type, View anchor) {
        // A null bean is allowed and is logged as null.
        DLog.d(TAG, "rewarded ad for " + (bean != null ? bean.getPkgName() : null) + ": no fill");
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        // Only the listener is dropped; the activity stays referenced until this controller is
        // discarded.
        listener = null;
    }

    /** Whether the bean is locked behind a rewarded ad (no reward unlocks it here). */
    public static boolean isRewardRequired(StoreOnlineBean bean, int type) {
        // A null bean is not locked, so canUse(null, type) is true.
        return bean != null && bean.isLock();
    }

    public static boolean canUse(StoreOnlineBean bean, int type) {
        return !isRewardRequired(bean, type);
    }
}
