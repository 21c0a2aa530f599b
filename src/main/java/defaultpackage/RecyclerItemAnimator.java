/*
 * Sets add and remove animations to 200 ms; move and change keep the default durations.
 */
package defaultpackage;

import android.support.v7.widget.DefaultItemAnimator;

/** Item animations of CustomRecyclerView: the default ones, a little quicker. */
public class RecyclerItemAnimator extends DefaultItemAnimator {
    public RecyclerItemAnimator() {
        setAddDuration(200);
        setRemoveDuration(200);
    }
}
