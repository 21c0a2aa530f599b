/*
 * A Runnable built around one ad entry; when run, it hooks the entry's current view to the ad's
 * click handling.
 */
package defaultpackage;

import android.view.View;

/** Registers a pooled native ad for clicks on the view it was bound to (main thread). */
public class AttachViewTask implements Runnable {
    private final NativeAdManager.AdEntry entry;

    public AttachViewTask(NativeAdManager.AdEntry entry) {
        this.entry = entry;
    }

    @Override
    public void run() {
        View view = entry.getView();
        // When the entry has no view by the time this runs, the ad is left unregistered.
        if (view != null) {
            entry.nativeAd.registerViewForInteraction(view);
        }
    }
}
