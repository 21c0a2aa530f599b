package defaultpackage;

/** A Wi-Fi interstitial has loaded. */
public class WifiAdLoadedEvent {
}
