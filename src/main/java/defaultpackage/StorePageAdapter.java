/*
 * Serves a fixed list of page views to a pager. Each position always gets the same view object,
 * attached on demand, detached when the pager drops it, and never rebuilt.
 */
package defaultpackage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.melbera.camera.store.view.IStorePage;

import java.util.List;

/**
 * Pages of a store screen's pager; each page is its own view.
 */
public class StorePageAdapter extends PagerAdapter {
    private final List<IStorePage> pages;

    public StorePageAdapter(List<IStorePage> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        IStorePage page = pages.get(position);
        // Adding a view that already has a parent throws, so a page still attached here is just
        // returned.
        if (page.getParent() != container) {
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page stays in the list, so the same view is added again when its position comes
        // back.
        container.removeView((View) object);
    }
}
