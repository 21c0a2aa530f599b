package defaultpackage;

import android.text.TextUtils;

import com.melbera.camera.store.module.StoreOnlineBean;

/**
 * Brings one content package onto the device: finds the package in the store's config and
 * starts its download. Each subclass is the task of one content type.
 */
public abstract class PackageTask implements Runnable {
    protected final String pkgName;
    protected final int moduleId;
    private final int type;

    protected PackageTask(String pkgName, int moduleId, int type) {
        this.pkgName = pkgName;
        this.moduleId = moduleId;
        this.type = type;
    }

    /** Content type of the package: 1 filter category, 3 sticker, 4 background, 5 template. */
    public int getType() {
        return type;
    }

    @Override
    public void run() {
        String module = type == 1 ? "101" : type == 3 ? "201" : type == 4 ? "301" : "401";
        StoreOnlineBean bean = find(StoreDataManager.getInstance().getModule(module));
        if (bean != null) {
            DownloadManager.getInstance().download(bean, type);
        }
    }

    private StoreOnlineBean find(StoreOnlineBean node) {
        if (node == null || TextUtils.isEmpty(pkgName)) {
            return null;
        }
        if (pkgName.equals(node.getPkgName())) {
            return node;
        }
        if (node.getChildModules() != null) {
            for (StoreOnlineBean child : node.getChildModules()) {
                StoreOnlineBean found = find(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
