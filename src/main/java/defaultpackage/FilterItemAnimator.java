/*
 * Changes only the add animation of DefaultItemAnimator; moves, removes and changes keep the
 * default. The slide flag and the offset must be set before rows are added for the slide to apply.
 */
package defaultpackage;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

/**
 * Item animator of the filter lists: while the slide is on, added rows slide in from the left
 * edge of the tapped category (the offset) instead of fading in.
 */
public class FilterItemAnimator extends DefaultItemAnimator {
    private boolean slideEnabled;
    private int offset;

    public FilterItemAnimator(RecyclerView recyclerView) {
    }

    public void setSlideEnabled(boolean slideEnabled) {
        this.slideEnabled = slideEnabled;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        if (!slideEnabled) {
            return super.animateAdd(holder);
        }
        // The row starts drawn at x = offset and moves to its own left edge: with offset 300 and
        // left 120, the translation starts at 180 and animates to 0.
        float from = offset - holder.itemView.getLeft();
        ViewCompat.setTranslationX(holder.itemView, from);
        ViewCompat.animate(holder.itemView).translationX(0).setDuration(getAddDuration()).start();
        dispatchAddFinished(holder);
        return false;
    }
}
