package defaultpackage;

import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.entrance.view.AdItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of cards of a store page: a module whose children are the row's cards, the row's
 * 1-based line number, how many cards fit in it (its layout style) and the content type of the
 * cards. Grid ads placed in the row are kept with it.
 */
public class ModuleData implements BannerItem {
    private final StoreOnlineBean module;
    private final List<AdItemBean> ads = new ArrayList<>();
    private int lineIndex;
    private int layoutStyle;
    private int type;

    public ModuleData(StoreOnlineBean module) {
        this.module = module;
    }

    public StoreOnlineBean getModule() {
        return module;
    }

    public int getLineIndex() {
        return lineIndex;
    }

    public void setLineIndex(int lineIndex) {
        this.lineIndex = lineIndex;
    }

    public int getLayoutStyle() {
        return layoutStyle;
    }

    public void setLayoutStyle(int layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<AdItemBean> getAds() {
        return ads;
    }
}
