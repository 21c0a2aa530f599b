/*
 * Serves fragments by position from a list the caller owns. The list is held rather than copied,
 * so edits to it need notifyDataSetChanged before the pager sees them.
 */
package defaultpackage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The gallery's pages in its pager.
 */
public class SearchPagerAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> pages;

    public SearchPagerAdapter(FragmentManager manager, List<? extends Fragment> pages) {
        super(manager);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
