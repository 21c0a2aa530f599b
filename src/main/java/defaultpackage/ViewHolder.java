package defaultpackage;

import android.view.View;

/**
 * Adds no behaviour; only fixes the view type of ViewHolderBase.
 */
public class ViewHolder<T extends View> extends ViewHolderBase<T> {
    public ViewHolder(T itemView) {
        super(itemView);
    }
}
