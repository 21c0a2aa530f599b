/*
 * A single callback that a screen implements to reload its data.
 */
package defaultpackage;

/**
 * Asks a store screen to load its data again (a page's retry button).
 */
public interface RefreshCallback2 {
    void onRefresh();
}
