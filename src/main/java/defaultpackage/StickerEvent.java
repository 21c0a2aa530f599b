/*
 * A plain mutable message: posters fill the public fields, and receivers read the fields that
 * matter for the type.
 */
package defaultpackage;

/**
 * Sticker change on the event bus: type 1 a package's download finished (or the list changed),
 * 2 open the package (a GIF title and scroll position may come along), 3 a package was removed.
 */
public class StickerEvent {
    public int type;
    public String pkgName;
    public String gifTitle;
    public int position;
    /** Who posted it, so a poster can skip its own event (MyStickerPage uses 111). */
    public int source;

    /**
     * Only the type is set; pkgName and gifTitle stay null, and position and source stay 0.
     */
    public StickerEvent(int type) {
        this.type = type;
    }

    public StickerEvent(int type, String pkgName) {
        this.type = type;
        this.pkgName = pkgName;
    }

    /**
     * Delegates to the two-argument constructor, then adds the GIF title and scroll position that
     * a type 2 event may carry.
     */
    public StickerEvent(int type, String pkgName, String gifTitle, int position) {
        this(type, pkgName);
        this.gifTitle = gifTitle;
        this.position = position;
    }
}
