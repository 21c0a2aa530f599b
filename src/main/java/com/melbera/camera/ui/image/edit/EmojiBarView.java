/*
 * Forwards every call to the StickerView found as R.id.emoji_panel once inflation finishes.
 * Callers set the manager, listener, background, selected pack and scroll positions first, then
 * call init, which runs refresh to load the packs. resetSelection and notifyStickersChanged reuse
 * refresh to reopen the panel after the selection or the stickers change.
 */
package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.melbera.camera.R;
import com.melbera.camera.ui.stash.edit.StickerView;

import defaultpackage.StickerManager;

/**
 * The sticker bar of the editor: holds the sticker panel (packs, their stickers, gifs and the
 * store button) and passes the editor's requests on to it.
 */
public class EmojiBarView extends FrameLayout {
    private StickerView emojiPanel;

    public EmojiBarView(Context context) {
        super(context);
    }

    public EmojiBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The panel is found only after inflation, and every method below uses it, so none can run
        // earlier or on an instance built in code without the child.
        emojiPanel = (StickerView) findViewById(R.id.emoji_panel);
    }

    /** Loads the packs into the panel; call after the setters. */
    public void init() {
        emojiPanel.refresh();
    }

    /**
     * Hands out the panel without calling refresh, so its packs may not be loaded yet.
     */
    public View getEmojiPanelButNotInit() {
        return emojiPanel;
    }

    public void setManager(StickerManager manager) {
        emojiPanel.setStickerManager(manager);
    }

    public void setStickerBackground(Bitmap background) {
        emojiPanel.setStickerBackground(background);
    }

    public void setStickerViewListener(StickerView.StickerViewListener listener) {
        emojiPanel.setStickerViewListener(listener);
    }

    public void setSelectPakName(String packageName) {
        emojiPanel.setSelectPakName(packageName);
    }

    public void setGifTitle(String gifTitle) {
        emojiPanel.setGifTitle(gifTitle);
    }

    public void setStickerAutoScrollPosition(int position) {
        emojiPanel.setStickerAutoScrollPosition(position);
    }

    public void setGifAutoScrollPosition(int position) {
        emojiPanel.setGifAutoScrollPosition(position);
    }

    public void setEmojiPanelVisible(boolean visible, boolean animation) {
        emojiPanel.setPanelVisible(visible, animation);
    }

    /** Drops the requested pack, so the next load opens the first one; with select it opens now. */
    public void resetSelection(boolean select) {
        // Null clears the requested pack name.
        emojiPanel.setSelectPakName(null);
        if (select) {
            emojiPanel.refresh();
        }
    }

    public void selectPackage(String packageName, boolean scrollIndicator) {
        emojiPanel.selectPackage(packageName, scrollIndicator);
    }

    public void reloadStickers() {
        emojiPanel.reloadStickers();
    }

    /** Opens the requested pack and scroll positions after a reload. */
    public void notifyStickersChanged() {
        emojiPanel.refresh();
    }
}
