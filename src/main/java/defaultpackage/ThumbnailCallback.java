/*
 * Callback for media operations: one call for each handled item, then a final call with the
 * overall result.
 */
package defaultpackage;

/**
 * Reports each item a media operation handled (hit tells whether it succeeded) and the end of
 * the operation.
 */
public interface ThumbnailCallback<T> {
    void onThumbnailLoaded(T item, boolean hit);

    void onLoadFinished(boolean succeed);
}
