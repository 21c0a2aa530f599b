/*
 * Keeps every TiledBitmapView it has made in one list and treats a view with no parent as idle.
 * createTiledView resets and hands out the first idle view, and makes and lists a new one only
 * when none is idle. updateTiles trims the idle views so that at most two stay.
 */
package defaultpackage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melbera.camera.ui.image.TiledBitmapView;

import java.util.ArrayList;
import java.util.List;

/**
 * Reuses the zoomable pages of large pictures: a page the pager let go is handed out again, and
 * only a few idle ones are kept.
 */
public class TileFactory {
    private static final int MAX_IDLE = 2;

    private final Context context;
    private final List<TiledBitmapView> views = new ArrayList<>();

    public TileFactory(Context context) {
        this.context = context;
    }

    /** An idle page, or a new one. */
    public TiledBitmapView createTiledView(Context context) {
        for (TiledBitmapView view : views) {
            // A view with no parent is attached nowhere and can be reused; reset clears what it
            // showed before.
            if (view.getParent() == null) {
                view.reset();
                return view;
            }
        }
        // Falls back to the factory's own context when none is passed.
        TiledBitmapView view = new TiledBitmapView(context != null ? context : this.context);
        views.add(view);
        return view;
    }

    /** Drops idle pages beyond the few kept, after the pager moved to current. */
    public void updateTiles(ViewGroup container, int current) {
        int idle = 0;
        // Walks from the end so that removing an entry does not shift the indexes still to visit,
        // and the two idle views nearest the end stay. With idle views at 0, 1 and 3, the one at 0
        // is dropped; views that still have a parent are never removed.
        for (int i = views.size() - 1; i >= 0; i--) {
            View view = views.get(i);
            if (view.getParent() == null && ++idle > MAX_IDLE) {
                views.remove(i);
            }
        }
    }
}
