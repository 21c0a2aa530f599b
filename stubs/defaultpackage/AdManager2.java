// Stand-in for the ad plumbing's in-list ("flow") ad of a store page (AdManager2): it would put a
// native ad row into the page's list. Ads never fill, so it is never ready and adds nothing.
package defaultpackage;

import java.util.List;

public class AdManager2 {
    private AdLoader.AdLoadListener listener;

    private AdManager2() {
    }

    public static AdManager2 create(String scene, String placementId, int slot) {
        return new AdManager2();
    }

    public void setListener(AdLoader.AdLoadListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
    }

    /** Puts the loaded ad into the list; returns its index, or -1 when there is none. */
    public int insertInto(List<BannerItem> items) {
        return -1;
    }

    /** Swaps a shown ad for a fresh one; true when the list changed. */
    public boolean refreshInto(List<BannerItem> items) {
        return false;
    }

    public void destroy() {
        listener = null;
    }
}
