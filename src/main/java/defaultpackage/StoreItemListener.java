/*
 * The callback that store pages and cells use to reach their screen. Every call names the page it
 * came from, except banner opens, which give a location and a position instead. Downloads, card
 * taps, group titles and GIF choices each have their own method.
 */
package defaultpackage;

import android.view.View;
import android.widget.ImageView;

import com.melbera.camera.store.module.StoreOnlineBean;

/**
 * What the store pages and cells report to their screen.
 */
public interface StoreItemListener {
    void onPageIndexChanged(int pageId);

    /** The download (or apply) button of a card; progress is the card's progress view, if any. */
    void onDownloadClick(StoreOnlineBean bean, ImageView img, View progress, int pageId);

    /** A card itself. */
    void onDetailClick(StoreOnlineBean bean, ImageView img, int pageId, boolean isPicture);

    /** A group's title row. */
    void onBeanSelected(StoreOnlineBean bean, int pageId);

    /** A GIF row or GIF: its title and, for a single GIF, its id. */
    void onExtraChanged(String packageName, String url, String data, int pageId);

    /** A banner: where it was shown and its position there. */
    void onDetailOpen(StoreOnlineBean bean, String location, int isPicture);
}
