/*
 * Extends StickerInfo with the local zip path, a purchase flag and a version. Availability is
 * decided one of two ways: by the installed app for app-store packs, or by the zip file on disk
 * otherwise.
 */
package defaultpackage;

import android.content.Context;

import com.melbera.camera.store.module.PackageReceiver;

import java.io.File;

/**
 * A downloaded sticker pack: its package, where its files are, its version, and whether it was
 * bought or comes as an app from the app store. Its name is the last part of the package name.
 */
public class LocalStickerInfo extends StickerInfo {
    private final String zipPath;
    private final boolean buy;
    private final int version;

    public LocalStickerInfo(Context context, String pkgName, String zipPath, boolean buy, boolean downloadOnGP, int version) {
        super(pkgName, downloadOnGP);
        this.zipPath = zipPath;
        this.buy = buy;
        this.version = version;
    }

    public String getName() {
        // A null package gives a null name, and a package without a dot is its own name; for
        // example, a.b.hearts gives hearts.
        int dot = pkgName == null ? -1 : pkgName.lastIndexOf('.');
        return dot < 0 ? pkgName : pkgName.substring(dot + 1);
    }

    public String getZipPath() {
        return zipPath;
    }

    public int getVersion() {
        return version;
    }

    public boolean isBuy() {
        return buy;
    }

    /** Usable when its app is installed (app-store packs) or its files are there. */
    @Override
    public boolean isAvailable() {
        if (downloadOnGP) {
            // The zip path plays no part for app-store packs.
            return PackageReceiver.isInstalled(pkgName);
        }
        // A null path counts as unavailable. The file is checked on each call, so deleting it
        // changes the result at once.
        return zipPath != null && new File(zipPath).exists();
    }
}
