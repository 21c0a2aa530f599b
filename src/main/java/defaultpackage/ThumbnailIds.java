/*
 * Wraps a copy of the selected items so a delete works on a fixed list.
 */
package defaultpackage;

import com.melbera.camera.model.ThumbnailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The media items a delete works on, kept in the order they were selected.
 */
public class ThumbnailIds {
    private final ArrayList<ThumbnailBean> beans;

    private ThumbnailIds(List<ThumbnailBean> beans) {
        // Copied, so later changes to the caller's list do not affect the items a delete works on.
        // getBeans returns this internal list, so changes made through it do.
        this.beans = new ArrayList<>(beans);
    }

    public static ThumbnailIds fromBeans(List<ThumbnailBean> beans) {
        return new ThumbnailIds(beans);
    }

    public List<ThumbnailBean> getBeans() {
        return beans;
    }
}
