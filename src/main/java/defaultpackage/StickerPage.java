/*
 * Pairs a package name with the stickers that one pager page shows. Both are fixed at
 * construction, and the list is handed back as stored, not copied.
 */
package defaultpackage;

import com.melbera.camera.model.EmojiBean;

import java.util.List;

/**
 * One page of the sticker pager: the stickers of one package that fit on it.
 */
public class StickerPage {
    private final String packageName;
    private final List<EmojiBean> emojis;

    public StickerPage(String packageName, List<EmojiBean> emojis) {
        this.packageName = packageName;
        this.emojis = emojis;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<EmojiBean> getEmojis() {
        return emojis;
    }
}
