/*
 * Two package-private fields with no constructor logic; either may be null, so callers check
 * before calling.
 */
package defaultpackage;

import android.os.RemoteException;

/**
 * The listeners an ad reports its events to; either may be absent.
 */
final class AdHolder {
    AdListener adListener;
    RewardedVideoListener listener;

    interface AdListener {
        void onAdClosed() throws RemoteException;
    }

    interface RewardedVideoListener {
        void onRewardedVideoAdLeftApplication() throws RemoteException;
    }
}
