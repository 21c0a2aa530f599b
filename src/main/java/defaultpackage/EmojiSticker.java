/*
 * Lets a shape sticker make a fresh placed copy of itself at a point.
 */
package defaultpackage;

/**
 * A shape sticker an emoji stands for; it is placed as a new sticker centred on a point.
 */
public interface EmojiSticker extends BaseSticker {
    BaseSticker createAt(float x, float y);
}
