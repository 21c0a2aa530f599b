/*
 * Event carrying the outcome code of one Wi-Fi popup scan in a final field set at construction.
 */
package defaultpackage;

/**
 * The end of a Wi-Fi popup scan: 0 finished (or stopped by the user), 1 a problem found on the
 * way, 2 a problem found at the last step.
 */
public class WifiSwitchScanEndEvent {
    public final int result;

    public WifiSwitchScanEndEvent(int result) {
        this.result = result;
    }
}
