/*
 * Strategy for putting a loaded Drawable into a DisplayTargetView. Each implementation reports
 * whether it animates and gives its own name.
 */
package defaultpackage;

import android.graphics.drawable.Drawable;

/**
 * Shows a loaded drawable in its target view, with or without an animation.
 */
public interface ImageDisplayer {
    void display(DisplayTargetView view, Drawable drawable);

    boolean isAnimationEnabled();

    /** A name telling this displayer apart, for logs and keys. */
    String getName();
}
