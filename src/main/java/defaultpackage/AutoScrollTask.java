/*
 * Performs one tick of an auto-scroll loop. Each run advances the view by one item and asks the
 * view to schedule the next tick; the loop ends when the view's auto-scrolling flag is off.
 */
package defaultpackage;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.b1.b2.b3.ui.view.CustomRecyclerView;

/** Scrolls a CustomRecyclerView to its next item (back to the first after the last) and re-arms. */
public class AutoScrollTask implements Runnable {
    private final CustomRecyclerView view;

    public AutoScrollTask(CustomRecyclerView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Returning before the reschedule is what stops the loop.
        if (!CustomRecyclerView.getAutoScrolling(view)) {
            return;
        }
        RecyclerView recycler = CustomRecyclerView.getRecyclerView(view);
        LinearLayoutManager lm = CustomRecyclerView.getLayoutManager(view);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        if (adapter != null && adapter.getItemCount() > 0) {
            // findFirstVisibleItemPosition gives -1 when nothing is laid out, so the first scroll
            // goes to 0. Example: with 5 items and item 4 first visible, next is 5, which wraps to
            // 0.
            int next = lm.findFirstVisibleItemPosition() + 1;
            recycler.smoothScrollToPosition(next >= adapter.getItemCount() ? 0 : next);
        }
        // The task re-arms even when the list is empty, so scrolling starts on its own once items
        // arrive.
        CustomRecyclerView.scheduleAutoScroll(view, CustomRecyclerView.getAutoScrollInterval(view));
    }
}
