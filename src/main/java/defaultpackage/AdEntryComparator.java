/*
 * Compares by AdEntry.loadTime alone, smaller first.
 */
package defaultpackage;

import java.util.Comparator;

/**
 * Orders the free ads of {@link NativeAdManager}'s pool oldest first, so the ads closest to
 * expiring are bound before newer ones.
 */
public class AdEntryComparator implements Comparator<NativeAdManager.AdEntry> {
    private final NativeAdManager manager;

    public AdEntryComparator(NativeAdManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(NativeAdManager.AdEntry a, NativeAdManager.AdEntry b) {
        // Long.compare avoids the overflow a subtraction could cause when the difference exceeds
        // int range; equal times give 0.
        return Long.compare(a.loadTime, b.loadTime);
    }
}
