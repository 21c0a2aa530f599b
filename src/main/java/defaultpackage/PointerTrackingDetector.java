/*
 * Keeps a gesture detector following a single chosen finger during multi-touch. onTouchEvent
 * records the pointer id on the first touch and clears it on the last lift. When the tracked
 * finger lifts while another stays down, it hands tracking to the other finger. It then turns that
 * id into an index before the superclass handles the event. getActiveX and getActiveY read
 * coordinates at that index, so they rely on onTouchEvent having run first for the same event.
 */
package defaultpackage;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class PointerTrackingDetector extends SimpleGestureDetector {
    /**
     * -1 means no finger is tracked; onTouchEvent then looks up pointer id 0 instead.
     */
    private int activePointerId = -1;
    private int activePointerIndex = 0;

    public PointerTrackingDetector(Context context) {
        super(context);
    }

    @Override
    protected float getActiveX(MotionEvent event) {
        // findPointerIndex returns -1 when the id is absent, and reading at an unusable index
        // throws; the catch falls back to the first pointer's coordinate.
        try {
            return event.getX(activePointerIndex);
        } catch (Exception e) {
            return event.getX();
        }
    }

    @Override
    protected float getActiveY(MotionEvent event) {
        try {
            return event.getY(activePointerIndex);
        } catch (Exception e) {
            return event.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer-index bits, so secondary-finger actions match the
        // ACTION_POINTER_UP case.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                break;

            case MotionEvent.ACTION_POINTER_UP: {
                int pointerIndex = ActionIndexHelper.getPointerIndex(event.getAction());
                if (event.getPointerId(pointerIndex) == activePointerId) {
                    // The active pointer went up; switch to the other one
                    int newPointerIndex = (pointerIndex == 0) ? 1 : 0;

                    // Example: ids 0 and 1 down, finger 0 lifts at index 0, so index 1 becomes
                    // tracked. The stored last touch position is also moved to that finger.
                    activePointerId = event.getPointerId(newPointerIndex);
                    lastTouchX = event.getX(newPointerIndex);
                    lastTouchY = event.getY(newPointerIndex);
                }
                break;
            }
        }
        activePointerIndex = event.findPointerIndex((activePointerId != -1) ? activePointerId : 0);

        boolean result = true;
        // If the superclass throws IllegalArgumentException, the event still counts as handled and
        // true is returned.
        try {
            result = super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // Ignore
        }
        return result;
    }
}
