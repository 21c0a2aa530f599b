// Stand-in for the ad plumbing's grid ad of a store page (GridAd): it would put ad cards into the
// rows of the page. Ads never fill, so it is never ready and adds nothing.
package defaultpackage;

import java.util.List;

public class GridAd {
    private AdLoader.AdLoadListener listener;

    private GridAd() {
    }

    public static GridAd create(String scene, String placementId, int slot) {
        return new GridAd();
    }

    public void setListener(AdLoader.AdLoadListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
    }

    /** Puts the loaded ads into the rows; true when the list changed. */
    public boolean insertInto(List<BannerItem> items) {
        return false;
    }

    /** Swaps shown ads for fresh ones; true when the list changed. */
    public boolean refreshInto(List<BannerItem> items) {
        return false;
    }

    public void destroy() {
        listener = null;
    }
}
