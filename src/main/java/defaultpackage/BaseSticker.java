package defaultpackage;

/**
 * A sticker placed on a canvas; an EmojiBean holds the one it was placed as.
 */
public interface BaseSticker {
}
