/*
 * A callback interface with no state of its own. The canvas reports gesture amounts as floats and
 * passes the sticker that a selection or deletion concerns.
 */
package defaultpackage;

/**
 * Told what happens on an editing canvas: whether there is something to apply, touches and drags,
 * a selection (with the selected text's style, font and text, or nothing), and stickers added or
 * removed.
 */
public interface CanvasListener {
    void onEditStateChanged(boolean enable);

    void onScale(float distance);

    void onDrag(float distance);

    void onRotate(float distance);

    /**
     * The parameters are untyped varargs, so callers and implementers must agree on their order
     * and types.
     */
    void onStateRestored(Object... params);

    void onStickerSelected(BaseSticker bean);

    void onStickerDeleted(BaseSticker bean);
}
