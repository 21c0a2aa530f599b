/*
 * Adds space pixels below each item in a vertical list, or to its right in a horizontal one. The
 * orientation is read from the CustomRecyclerView's layout manager on every call.
 */
package defaultpackage;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.b1.b2.b3.ui.view.CustomRecyclerView;

/** Leaves a gap after every item of a CustomRecyclerView but the last, along its orientation. */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final CustomRecyclerView view;
    private final int space;

    public SpacingItemDecoration(CustomRecyclerView view, int space) {
        this.view = view;
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View child, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(child);
        // Views being removed report NO_POSITION, and the last item gets no gap; e.g. with 5 items
        // only positions 0 to 3 are spaced.
        if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
            return;
        }
        if (CustomRecyclerView.getLayoutManager(view).getOrientation() == RecyclerView.VERTICAL) {
            outRect.bottom = space;
        } else {
            outRect.right = space;
        }
    }
}
