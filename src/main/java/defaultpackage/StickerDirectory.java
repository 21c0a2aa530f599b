/*
 * Picks the sticker packages out of all downloaded extras held by the resource manager, and keeps
 * the manager's order.
 */
package defaultpackage;

import android.content.Context;

import com.melbera.camera.db.ExtraBean;

import java.util.ArrayList;

/**
 * The downloaded sticker packages, in the order the user keeps them.
 */
public final class StickerDirectory {
    /** Resource type of sticker packages among the downloaded extras. */
    public static final int RES_TYPE_STICKER = 1;

    private StickerDirectory() {
    }

    /**
     * Walks the extras once and keeps those whose resource type is RES_TYPE_STICKER. A null extras
     * list yields an empty list, so callers never get null.
     */
    public static ArrayList<ExtraBean> load(Context context) {
        ArrayList<ExtraBean> stickers = new ArrayList<>();
        ArrayList<ExtraBean> extras = ResourceManager.getInstance().getAllExtras();
        if (extras != null) {
            for (ExtraBean extra : extras) {
                if (extra.isResType(RES_TYPE_STICKER)) {
                    stickers.add(extra);
                }
            }
        }
        return stickers;
    }
}
