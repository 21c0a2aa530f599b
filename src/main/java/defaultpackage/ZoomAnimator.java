/*
 * Shows a full-screen preview of a gallery cell by adding a dimmed FrameLayout, holding an
 * ImageView of the bitmap, over the container. When the container and the cell have a size, the
 * image starts scaled and moved onto the cell and animates back to its full size and place over
 * 200 ms, while the overlay fades in. The container and overlay fields are shared with reset,
 * which removes the overlay; start calls reset first, so only one preview exists at a time.
 */
package defaultpackage;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melbera.camera.model.ThumbnailBean;

/**
 * The gallery's press-and-hold preview: the pressed cell's picture grows from the cell to fill the
 * screen over a dimmed background, and goes away on release.
 */
public class ZoomAnimator {
    private static final long DURATION = 200;

    /**
     * Remembered so that reset can remove the overlay from the same parent it was added to.
     */
    private ViewGroup container;
    private FrameLayout overlay;

    /**
     * Starts the zoom in the container (the activity's content when null) from the cell's rect
     * within item; crop fills the screen with the picture instead of fitting it. The listener (may
     * be null) hears the zoom animation.
     */
    public void start(Activity activity, ViewGroup container, View item, ThumbnailBean bean, RectF rect,
            Bitmap bitmap, Animator.AnimatorListener listener, boolean crop) {
        // Must run before this.container is replaced, because reset removes the old overlay from
        // the old container.
        reset();
        if (container == null) {
            container = (ViewGroup) activity.findViewById(android.R.id.content);
        }
        this.container = container;
        overlay = new FrameLayout(activity);
        // Black at alpha 204 of 255, about 80% opaque.
        overlay.setBackgroundColor(Color.argb(204, 0, 0, 0));
        ImageView image = new ImageView(activity);
        image.setScaleType(crop ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(bitmap);
        overlay.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Read right after addView. A container that has not been laid out reports 0 here, and
        // then the start transform is skipped and the image only fades in at full size.
        int width = container.getWidth();
        int height = container.getHeight();
        if (width > 0 && height > 0 && rect != null && rect.width() > 0) {
            int[] itemPos = new int[2];
            int[] boxPos = new int[2];
            item.getLocationInWindow(itemPos);
            container.getLocationInWindow(boxPos);
            // With the pivot at the top-left, scaling shrinks the image toward that corner, so the
            // translation alone places it on the cell. For example, a 1080x1920 container at
            // window (0,0) and an item at (0,300) 360 px high, with a rect at left 40 and 320 px
            // wide, gives a scale of about 0.296 by 0.1875 and a translation of (40,300).
            image.setPivotX(0);
            image.setPivotY(0);
            image.setScaleX(rect.width() / width);
            // The vertical start comes from the whole item's height and top, not from the rect's,
            // while the horizontal start uses rect.left and rect.width.
            image.setScaleY(item.getHeight() / (float) height);
            image.setTranslationX(itemPos[0] - boxPos[0] + rect.left);
            image.setTranslationY(itemPos[1] - boxPos[1]);
        }
        // The fade and the zoom both run for DURATION and start together. Only the image's
        // animation reports to the listener.
        overlay.setAlpha(0f);
        overlay.animate().alpha(1f).setDuration(DURATION).start();
        image.animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f)
                .setDuration(DURATION).setListener(listener).start();
    }

    /** Takes the preview away. */
    public void reset() {
        if (overlay != null && container != null) {
            // Cancels the running fade before the overlay is detached.
            overlay.animate().cancel();
            container.removeView(overlay);
        }
        // Only the overlay is cleared. The container stays set, and the next start replaces it.
        overlay = null;
    }
}
