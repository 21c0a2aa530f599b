package defaultpackage;

import android.support.v7.widget.PagerSnapHelper;

/** Snaps CustomRecyclerView to one whole item after a fling, like a pager. */
public class RecyclerViewHelper extends PagerSnapHelper {
}
