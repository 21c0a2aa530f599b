/*
 * Defines the calls a settings panel makes on a sticker canvas: switches for painting, the brush
 * width circle, mirroring and source display; locking of all stickers; flips, turns and fits of
 * the selected sticker; its rotation, alpha, size and colour; the paint mode and style; and the
 * listener that hears setting changes.
 */
package defaultpackage;

import com.melbera.camera.ui.image.emoji.CanvasEditEmojiView;

/**
 * What the sticker settings panel can do with the selected sticker of a sticker canvas.
 */
public interface StickerControl {
    void setDrawPaintWidthCircle(boolean drawWidthCircle);

    void setCanPaint(boolean canPaint);

    void toggleMirror();

    void setShowSrc(boolean show);

    void resetSelected();

    void lockAllStickers();

    void unlockAllStickers();

    void flipSelectedVertical();

    void rotateSelected();

    void fitSelected();

    BaseSticker getCurrentBean();

    void setSelectedRotation(float rotation);

    void setSelectedAlpha(float alpha);

    void setSelectedWidth(float width);

    void setSelectedHeight(float height);

    void setSelectedColor(int color);

    void setPaintMode(int mode);

    void setPaintStyle(int style);

    void setStickerEditSettingListener(CanvasEditEmojiView.StickerSettingListener listener);
}
