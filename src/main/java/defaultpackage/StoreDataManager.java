/*
 * Describes the store config request through the base config manager, with the path and test path
 * given in buildRequest. It also turns store filter groups into database category rows, and one
 * instance serves every caller.
 */
package defaultpackage;

import android.text.TextUtils;

import com.melbera.camera.db.FilterCategoryBean;
import com.melbera.camera.store.module.StoreOnlineBean;

/**
 * The store's content config: its root holds the modules "101" filters, "201" stickers,
 * "301" backgrounds and "401" templates.
 */
public class StoreDataManager extends BaseConfigManager {

    private StoreDataManager() {
    }

    /**
     * The holder class is loaded on the first call, so the instance is made then, and class
     * initialization runs once, so every caller gets the same object.
     */
    public static StoreDataManager getInstance() {
        return Holder.instance;
    }

    @Override
    protected Request buildRequest() {
        return new Builder("daltarel-soft/photo-edit-maker/store-v4", "store").setTestUrl(
                "daltarel-soft/photo-edit-maker/store-test-v4").build();
    }

    /** The database form of a filter category group of the store. */
    public static FilterCategoryBean toFilterCategory(StoreOnlineBean module) {
        // The category keeps the package name of its first child filter; a group with no children
        // gives an empty string.
        String firstFilterId = module.getChildModules() != null && !module.getChildModules().isEmpty()
                ? module.getChildModules().get(0).getPkgName() : "";
        // The version code is stored as text, and a null first package name is also turned into an
        // empty string.
        FilterCategoryBean category = new FilterCategoryBean(null, module.getId(), module.getName(), 3,
                module.getPkgName(), module.getIcon(), module.getPreview(), module.getDownloadUrl(), 0,
                module.getStory(), module.getAuthor(), String.valueOf(module.getVersioncode()),
                TextUtils.isEmpty(firstFilterId) ? "" : firstFilterId, false, 0);
        // The store flag is not a constructor argument, so it is set afterwards.
        category.setDownloadOnGP(module.isDownloadOnGP());
        return category;
    }

    static class Holder {
        private static final StoreDataManager instance = new StoreDataManager();
    }
}
