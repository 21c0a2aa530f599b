/*
 * Builds a RectF from a view's on-screen top-left corner and its current width and height; a view
 * that has not been laid out yet gives a zero-size rectangle at its location.
 */
package defaultpackage;

import android.graphics.RectF;
import android.view.View;

/**
 * A view's rectangle in screen coordinates.
 */
public final class ViewBounds {
    private ViewBounds() {
    }

    public static RectF getBounds(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
