/*
 * Holds one row's cards together with the layout values a list needs to draw them. The card list
 * is fixed at construction, while span, size, row number and content type are set afterwards.
 */
package defaultpackage;

import com.melbera.camera.store.module.StoreOnlineBean;

import java.util.List;

/**
 * One row of a "more" list: its cards, how many fit in a row, the card size, the row's 1-based
 * number and the content type of the cards.
 */
public class StoreContentData implements BannerItem {
    private final List<StoreOnlineBean> items;
    /**
     * Span, size, row number and content type all read 0 until their setters run, so a row built
     * without them reports a zero span and zero card size.
     */
    private int spanCount;
    private int itemWidth;
    private int itemHeight;
    private int rowIndex;
    private int contentType;

    /**
     * The list is kept as given, not copied, so later changes by the caller show through getItems.
     */
    public StoreContentData(List<StoreOnlineBean> items) {
        this.items = items;
    }

    public List<StoreOnlineBean> getItems() {
        return items;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }
}
