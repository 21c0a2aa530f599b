/*
 * Records the active pointer's position on down and move events and consumes every event; the
 * context argument is not kept.
 */
package defaultpackage;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows one pointer: lastTouchX and lastTouchY hold where it was last seen. Subclasses choose
 * which pointer through getActiveX and getActiveY.
 */
public class SimpleGestureDetector {
    protected float lastTouchX;
    protected float lastTouchY;

    public SimpleGestureDetector(Context context) {
    }

    protected float getActiveX(MotionEvent event) {
        return event.getX();
    }

    protected float getActiveY(MotionEvent event) {
        return event.getY();
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer index bits, so multi-touch actions still compare by kind. Up
        // and cancel events leave the last position unchanged.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            lastTouchX = getActiveX(event);
            lastTouchY = getActiveY(event);
        }
        return true;
    }
}
