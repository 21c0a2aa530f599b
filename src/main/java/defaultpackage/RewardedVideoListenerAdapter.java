package defaultpackage;

import android.os.RemoteException;

final class RewardedVideoListenerAdapter implements AdClosedListener {
    /**
     * The factory argument is accepted but not kept.
     */
    RewardedVideoListenerAdapter(AdCallbackFactory adCallbackFactory) {
    }

    @Override
    public final void notifyAdClosed(AdHolder adHolder) throws RemoteException {
        // The holder's listener may be absent; the event is then dropped.
        if (adHolder.listener != null) {
            adHolder.listener.onRewardedVideoAdLeftApplication();
        }

    }
}
