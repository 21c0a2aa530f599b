/*
 * Forwards an ad-closed event to the listener stored on the ad holder, skipping holders that have
 * none.
 */
package defaultpackage;

import android.os.RemoteException;

final class AdClosedNotifier implements AdClosedListener {

  AdClosedNotifier(AdConfig2 config) {
  }

@Override
  public final void notifyAdClosed(AdHolder ad) throws RemoteException {
    if (ad.adListener != null) {
      ad.adListener.onAdClosed();
    }
  }
}
