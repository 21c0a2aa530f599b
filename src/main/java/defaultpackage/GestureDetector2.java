package defaultpackage;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Taps, scrolls, flings and two-finger pinches, reported to one listener in view coordinates.
 */
public class GestureDetector2 {

    public interface OnGestureListener {
        boolean onDown(float x, float y);

        boolean onSingleTapUp(float x, float y);

        boolean onSingleTapConfirmed(float x, float y);

        boolean onScroll(float e1x, float e1y, float e2x, float e2y, float distanceX, float distanceY);

        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onDoubleTap(float x, float y);

        boolean onScale(float focusX, float focusY, float scale);

        void onShowPress();

        boolean onLongPress();

        boolean onZoom(float scale);

        void onGestureCancel();

        void onPinchStart(float focusX, float focusY);

        void onPinchEnd(float focusX, float focusY);

        void onPinchCancel(float focusX, float focusY);
    }

    private final OnGestureListener listener;
    private final GestureDetector gestures;
    private final ScaleGestureDetector pinches;
    private boolean pinching;

    public GestureDetector2(Context context, final OnGestureListener listener) {
        this.listener = listener;
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return listener.onDown(e.getX(), e.getY());
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return listener.onSingleTapUp(e.getX(), e.getY());
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return listener.onSingleTapConfirmed(e.getX(), e.getY());
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return listener.onDoubleTap(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                float x1 = e1 != null ? e1.getX() : e2.getX();
                float y1 = e1 != null ? e1.getY() : e2.getY();
                return listener.onScroll(x1, y1, e2.getX(), e2.getY(), distanceX, distanceY);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return listener.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public void onShowPress(MotionEvent e) {
                listener.onShowPress();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                listener.onLongPress();
            }
        });
        pinches = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                pinching = true;
                listener.onPinchStart(detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return listener.onScale(detector.getFocusX(), detector.getFocusY(), detector.getScaleFactor());
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                pinching = false;
                listener.onPinchEnd(detector.getFocusX(), detector.getFocusY());
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            if (pinching) {
                pinching = false;
                listener.onPinchCancel(event.getX(), event.getY());
            } else {
                listener.onGestureCancel();
            }
        }
        boolean handled = pinches.onTouchEvent(event);
        if (!pinches.isInProgress()) {
            handled |= gestures.onTouchEvent(event);
        }
        return handled;
    }
}
