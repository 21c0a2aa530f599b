/*
 * Gives callers the ImageView a page draws its picture in.
 */
package defaultpackage;

import android.widget.ImageView;

/**
 * A page with a view that shows a small picture until the full one is loaded.
 */
public interface DisplayHolder {
    ImageView getDisplayView();
}
