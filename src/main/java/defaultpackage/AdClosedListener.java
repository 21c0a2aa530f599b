/*
 * Each implementation is one event's action; notifyAdClosed gets the AdHolder and may throw
 * RemoteException from its listeners.
 */
package defaultpackage;

import android.os.RemoteException;

/**
 * One action on the listeners an ad holds, run when the ad reports an event.
 */
interface AdClosedListener {
    void notifyAdClosed(AdHolder ad) throws RemoteException;
}
