/*
 * Only the two view calls a displayer needs: stop animating, set a drawable.
 */
package defaultpackage;

import android.graphics.drawable.Drawable;

/**
 * A view an ImageDisplayer can show a drawable in.
 */
public interface DisplayTargetView {
    void clearAnimation();

    void setImageDrawable(Drawable drawable);
}
