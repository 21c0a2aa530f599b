/*
 * Adds space only on the trailing side of each item: on the right in a list that scrolls sideways,
 * and at the bottom otherwise.
 */
package defaultpackage;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A gap between the items of a list, along the list's direction; none after the last item.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final RecyclerView.LayoutManager layoutManager;

    public GridSpacingDecoration(int spacing, RecyclerView.LayoutManager layoutManager) {
        this.spacing = spacing;
        this.layoutManager = layoutManager;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Checked against the state's item count, so the last item gets no trailing gap and the
        // list ends flush.
        boolean last = position == state.getItemCount() - 1;
        // The direction comes from the layout manager passed in, not from parent.
        if (layoutManager.canScrollHorizontally()) {
            outRect.set(0, 0, last ? 0 : spacing, 0);
        } else {
            outRect.set(0, 0, 0, last ? 0 : spacing);
        }
    }
}
