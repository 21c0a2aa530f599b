/*
 * A plain holder pairing a store module with an int type for a BannerItem row; the fields stay
 * null and 0 until set.
 */
package defaultpackage;

import com.melbera.camera.store.module.StoreOnlineBean;

/**
 * Title row of a group on a store page; the group's module opens its whole list.
 */
public class SectionHeaderItem implements BannerItem {
    private StoreOnlineBean module;
    private int type;

    public StoreOnlineBean getModule() {
        return module;
    }

    public void setModule(StoreOnlineBean module) {
        this.module = module;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
