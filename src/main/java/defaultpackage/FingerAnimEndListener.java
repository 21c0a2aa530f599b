/*
 * Attached to the finger's slide animator: the finger image is made visible as the slide begins,
 * and the frame animation plays when the slide ends.
 */
package defaultpackage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.b1.b2.b3.ui.view.FingerHintView;

/** Shows the finger when its slide starts and plays its tap frames when the slide ends. */
public class FingerAnimEndListener extends AnimatorListenerAdapter {
    private final FingerHintView view;
    private final ImageView finger;
    private final AnimationDrawable frames;
    private final Animator slide;

    public FingerAnimEndListener(FingerHintView view, ImageView finger, AnimationDrawable frames, Animator slide) {
        this.view = view;
        this.finger = finger;
        this.frames = frames;
        this.slide = slide;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        finger.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        frames.stop();
        // Stopping first makes start replay from the first frame, because AnimationDrawable.start
        // does nothing while the animation is already running.
        frames.start();
    }
}
