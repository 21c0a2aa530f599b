package defaultpackage;

import android.content.Context;

import com.melbera.camera.store.module.PackageReceiver;

import java.io.File;

/**
 * A downloaded sticker pack: its package, where its files are, its version, and whether it was
 * bought or comes as an app from the app store. Its name is the last part of the package name.
 */
public class LocalStickerInfo extends StickerInfo {
    private final String pkgName;
    private final String zipPath;
    private final boolean buy;
    private final boolean downloadOnGP;
    private final int version;

    public LocalStickerInfo(Context context, String pkgName, String zipPath, boolean buy, boolean downloadOnGP, int version) {
        this.pkgName = pkgName;
        this.zipPath = zipPath;
        this.buy = buy;
        this.downloadOnGP = downloadOnGP;
        this.version = version;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getName() {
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

    public boolean isDownloadOnGP() {
        return downloadOnGP;
    }

    /** Usable when its app is installed (app-store packs) or its files are there. */
    public boolean isAvailable() {
        if (downloadOnGP) {
            return PackageReceiver.isInstalled(pkgName);
        }
        return zipPath != null && new File(zipPath).exists();
    }
}
