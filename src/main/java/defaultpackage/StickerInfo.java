/*
 * Base for sticker packages: the name and the store flag are fixed at construction, and each
 * subclass decides availability.
 */
package defaultpackage;

/**
 * A sticker package the user has: its package name, whether it comes as an app from the store,
 * and whether its stickers can be used now.
 */
public abstract class StickerInfo {
    protected final String pkgName;
    protected final boolean downloadOnGP;

    protected StickerInfo(String pkgName, boolean downloadOnGP) {
        this.pkgName = pkgName;
        this.downloadOnGP = downloadOnGP;
    }

    public String getPkgName() {
        return pkgName;
    }

    public boolean isDownloadOnGP() {
        return downloadOnGP;
    }

    /**
     * Each subclass defines when its stickers count as usable.
     */
    public abstract boolean isAvailable();
}
