/*
 * Holds one pool entry and, when run, calls unregisterView on its native ad, undoing the link
 * between ad and view.
 */
package defaultpackage;

/** Unregisters a pooled native ad from its view (main thread). */
public class DetachViewTask implements Runnable {
    private final NativeAdManager.AdEntry entry;

    public DetachViewTask(NativeAdManager.AdEntry entry) {
        this.entry = entry;
    }

    @Override
    public void run() {
        entry.nativeAd.unregisterView();
    }
}
