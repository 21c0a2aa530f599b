/*
 * Lets a gallery page ask its activity to reload a page, or report one page's changed data.
 */
package defaultpackage;

/**
 * How a gallery page asks its activity to reload a page or marks a page's data as changed.
 */
public interface GalleryCallback {
    void onPageRefresh(int pageNum);

    void onDataChanged(int pageNum);
}
