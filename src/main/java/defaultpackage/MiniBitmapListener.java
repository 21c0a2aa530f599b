/*
 * A single callback, so a lambda or a small class can react to an empty page.
 */
package defaultpackage;

/**
 * Told when a page has no small picture to show.
 */
public interface MiniBitmapListener {
    void onEmpty();
}
