/*
 * Event carrying the failure message of a Wi-Fi interstitial request, fixed at construction.
 */
package defaultpackage;

/** A Wi-Fi interstitial request that failed, with the ad SDK's reason. */
public class WifiAdRequestErrorEvent {
    public final String errorMsg;

    public WifiAdRequestErrorEvent(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
