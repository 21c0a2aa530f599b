/*
 * Generic holder that keeps one list item's view in a final field, typed to the view's own class.
 */
package defaultpackage;

import android.view.View;

/**
 * Holds the view of one list item.
 */
public class ViewHolderBase<T extends View> {
    public final T itemView;

    public ViewHolderBase(T itemView) {
        this.itemView = itemView;
    }
}
