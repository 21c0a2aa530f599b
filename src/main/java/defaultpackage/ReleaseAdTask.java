/*
 * Holds one pooled ad entry and destroys its native ad when run.
 */
package defaultpackage;

/** Destroys an expired pooled native ad (main thread). */
public class ReleaseAdTask implements Runnable {
    private final NativeAdManager.AdEntry entry;

    public ReleaseAdTask(NativeAdManager.AdEntry entry) {
        this.entry = entry;
    }

    @Override
    public void run() {
        entry.nativeAd.destroy();
    }
}
