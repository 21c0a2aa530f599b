// Stand-in for the image-loading library me.xiaopan.sketch's utilities (SketchUtils), which no
// registry serves: the real drawable under the layers a view shows, and the load a view runs.
package defaultpackage;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import me.xiaopan.sketch.SketchImageView;

public final class DrawableUnwrapper {
    private DrawableUnwrapper() {
    }

    /** The top layer of a layered drawable (such as a cross-fade), else the drawable itself. */
    public static Drawable unwrap(Drawable drawable) {
        while (drawable instanceof LayerDrawable && ((LayerDrawable) drawable).getNumberOfLayers() > 0) {
            LayerDrawable layers = (LayerDrawable) drawable;
            drawable = layers.getDrawable(layers.getNumberOfLayers() - 1);
        }
        return drawable;
    }

    /** The load the view is running or last ran, or null. */
    public static ImageRequest getRequest(View view) {
        return view instanceof SketchImageView ? ((SketchImageView) view).getDisplayRequest() : null;
    }
}
