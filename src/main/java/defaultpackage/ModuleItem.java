package defaultpackage;

import com.melbera.camera.store.module.StoreOnlineBean;

/**
 * One store module shown on its own: a banner page or a detail preview page.
 */
public class ModuleItem implements BannerItem {
    private final StoreOnlineBean module;

    public ModuleItem(StoreOnlineBean module) {
        this.module = module;
    }

    public StoreOnlineBean getModule() {
        return module;
    }
}
