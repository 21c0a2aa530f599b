/*
 * Wraps a GestureDetector whose fling handler works out the swipe direction and passes it to the
 * callback. The owner must feed every touch through onTouchEvent so the detector sees the whole
 * gesture.
 */
package defaultpackage;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns flings into swipe callbacks: the touches handed to onTouchEvent that move fast and far
 * enough in one direction.
 */
public class BackPressHelper {
    public interface BackPressCallback {
        boolean onSwipeLeft();

        boolean onSwipeRight();

        boolean onSwipeUp();

        boolean onSwipeDown();
    }

    /**
     * These thresholds are in dp and are multiplied by screen density, so a swipe needs the same
     * physical length on every screen. At density 3, that means 150 px and 300 px per second.
     */
    private static final int MIN_DISTANCE_DP = 50;
    private static final int MIN_VELOCITY_DP = 100;

    private final GestureDetector detector;

    public BackPressHelper(Context context, final BackPressCallback callback) {
        final float density = context.getResources().getDisplayMetrics().density;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The detector can report a fling without its down event, and then no direction
                // can be worked out.
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // The larger of the two movements picks the axis, and a tie goes to the vertical
                // branch. Only the chosen axis's distance and speed are tested.
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (Math.abs(dx) < MIN_DISTANCE_DP * density || Math.abs(velocityX) < MIN_VELOCITY_DP * density) {
                        return false;
                    }
                    // A negative dx means the finger moved left. The callback's result tells the
                    // detector whether the fling was consumed.
                    return dx < 0 ? callback.onSwipeLeft() : callback.onSwipeRight();
                }
                if (Math.abs(dy) < MIN_DISTANCE_DP * density || Math.abs(velocityY) < MIN_VELOCITY_DP * density) {
                    return false;
                }
                // Screen y grows downward, so a negative dy is a swipe up.
                return dy < 0 ? callback.onSwipeUp() : callback.onSwipeDown();
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
