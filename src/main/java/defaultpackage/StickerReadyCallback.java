/*
 * A single-method callback; StickerManager calls it on the main thread after each load.
 */
package defaultpackage;

/**
 * Told when the sticker data has finished loading.
 */
public interface StickerReadyCallback {
    void onReady();
}
