/*
 * Holds one static int that any code may read or write; it starts at 0 until set.
 */
package defaultpackage;

/**
 * Which screen the sticker panel serves (2: the video review), read when sticker data loads.
 */
public final class StickerStateHolder {
    public static int state;

    private StickerStateHolder() {
    }
}
