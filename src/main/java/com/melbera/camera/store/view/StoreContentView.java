/*
 * Hosts a set of store pages in a swipeable pager and addresses them by caller-chosen ids. addPage
 * appends a page and records the id-to-index mapping both ways. The other methods either look a
 * page up by id and forward a lifecycle or content call to it, or pass a call to every page. The
 * page list is shared with the StorePageAdapter created in initPages, so pages added through
 * addPage also notify the adapter.
 */
package com.melbera.camera.store.view;

import android.content.Context;
import android.util.AttributeSet;

import com.melbera.camera.ui.gallery.GalleryViewPager;

import defaultpackage.StorePageAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class StoreContentView extends GalleryViewPager {
    public ArrayList<IStorePage> pages;
    /**
     * Maps each page id to its index in pages, and indexToId holds the reverse; in this class both
     * are filled only by addPage.
     */
    public HashMap<Integer, Integer> idToIndex;
    public HashMap<Integer, Integer> indexToId;
    private StorePageAdapter pageAdapter;

    public StoreContentView(Context context) {
        this(context, null);
    }

    public StoreContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPages();
    }

    /**
     * Replaces the list, the maps and the adapter with new empty ones, so calling it again drops
     * every page added before.
     */
    public void initPages() {
        pages = new ArrayList<>();
        idToIndex = new HashMap<>();
        indexToId = new HashMap<>();
        pageAdapter = new StorePageAdapter(pages);
        setAdapter(pageAdapter);
    }

    /**
     * Indexes follow insertion order. Adding an id a second time maps it to the new index, while
     * the earlier page stays in the list.
     */
    public void addPage(int id, IStorePage storePage) {
        pages.add(storePage);
        int index = pages.size() - 1;
        idToIndex.put(id, index);
        indexToId.put(index, id);
        pageAdapter.notifyDataSetChanged();
    }

    public int getPageCount() {
        return pages.size();
    }

    /**
     * Smooth-scrolls to the page for pageId and calls onPageShown on it, and calls clearContent on
     * every other page. An id never added makes the unboxing of the missing map value throw a
     * NullPointerException.
     */
    public void selectPage(int pageId) {
        // 选中pageId对应的page
        int i = 0;
        int pageCount = pages.size();
        int selectedIndex = idToIndex.get(pageId);
        while (i < pageCount) {
            IStorePage storePage = pages.get(i);
            if (selectedIndex == i) {
                setCurrentItem(i, true);
                storePage.onPageShown();
            } else {
                storePage.clearContent();
            }
            i++;
        }
    }

    /**
     * Calls onPageResumed only on the matching page, skipping a null entry.
     */
    public void resumePage(int pageId) {
        int i = 0;
        int pageCount = pages.size();
        int index = idToIndex.get(pageId);
        while (i < pageCount) {
            IStorePage storePage = pages.get(i);
            if (index == i) {
                if (storePage != null) {
                    storePage.onPageResumed();
                }
                break;
            }
            i++;
        }
    }

    /**
     * Pauses only the first non-null page.
     */
    public void pauseFirstPage() {
        int i = 0;
        int pageCount = pages.size();
        while (i < pageCount) {
            IStorePage storePage = pages.get(i);
            if (storePage != null) {
                storePage.onPagePaused();
                break;
            }
            i++;
        }
    }

    public void refreshPage(int pageId) {
        // Like the other id-based calls, this throws if pageId was never added.
        int index = idToIndex.get(pageId);
        IStorePage storePage = pages.get(index);
        if (storePage != null) {
            storePage.reload();
        }
    }

    public void loadPageData(int pageId, String type, int position, boolean success) {
        int index = idToIndex.get(pageId);
        IStorePage storePage = pages.get(index);
        if (storePage != null) {
            storePage.updateItem(type, position, success);
        }
    }

    public void stopPage(int pageId) {
        int index = idToIndex.get(pageId);
        IStorePage storePage = pages.get(index);
        if (storePage != null) {
            storePage.showEmptyState();
        }
    }

    public void releasePage(int pageId) {
        int index = idToIndex.get(pageId);
        IStorePage storePage = pages.get(index);
        if (storePage != null) {
            storePage.initContent();
        }
    }

    /**
     * Sends the selection change to each page in index order.
     */
    public void applyFilterToPages(String id, boolean deleted) {
        int i = 0;
        int pageCount = pages.size();
        while (i < pageCount) {
            pages.get(i).setItemSelected(id, deleted);
            i++;
        }
    }

    public void applyStateToPages(String id, boolean flag) {
        int i = 0;
        int pageCount = pages.size();
        while (i < pageCount) {
            pages.get(i).setItemChecked(id, flag);
            i++;
        }
    }

    /**
     * Throws a NullPointerException for an index that has no id.
     */
    public int getPageId(int pageIndex) {
        return indexToId.get(pageIndex);
    }

    /**
     * Calls releaseResources on each page in order; the pages stay in the list.
     */
    public void refreshAllPages() {
        for (int i = 0, size = pages.size(); i < size; i++) {
            pages.get(i).releaseResources();
        }
    }

}
