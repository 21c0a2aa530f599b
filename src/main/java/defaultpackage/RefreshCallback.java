package defaultpackage;

/**
 * Called when the sticker packs have been loaded again.
 */
public interface RefreshCallback {
    void onRefresh();
}
