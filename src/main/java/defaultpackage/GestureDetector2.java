/*
 * Wraps the platform GestureDetector and ScaleGestureDetector and forwards their events as
 * coordinates to one OnGestureListener. The GestureCallback constructor adapts that listener to
 * the collage callback and also sets the callback field, which switches on the long-press drag
 * tracking in onTouchEvent. Each touch event first updates that tracking and cancel handling, then
 * goes to the scale detector, and to the plain detector only while no pinch is in progress.
 */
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

    /**
     * The collage layouts' view of the same gestures, in view coordinates. A long press starts a
     * drag (onGestureDown) that later moves keep following through onChildMove (current point,
     * down point, scroll distance), and lifting the finger ends it (onGestureUp).
     */
    public interface GestureCallback {
        boolean onDownAccepted(float x, float y);

        boolean onSingleTap(float x, float y);

        /** A double tap. */
        boolean onFlingRejected(float x, float y);

        boolean onChildMove(float x, float y, float downX, float downY, float distanceX, float distanceY);

        /** A fling. */
        boolean onGestureBegin(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        /** A pinch starts about (x, y). */
        boolean onGestureCheck(float x, float y);

        boolean onChildScale(float focusX, float focusY, float scale);

        /** A pinch ends. */
        void onGestureEnd();

        boolean onGestureAccepted();

        boolean onChildZoom(float scale);

        void onPressCancelled();

        void onLongPressMove(float x, float y);

        void onGestureUp(float x, float y);

        void onGestureDown(float x, float y);
    }

    private final OnGestureListener listener;
    private final GestureDetector gestures;
    private final ScaleGestureDetector pinches;
    private boolean pinching;
    private GestureCallback callback;
    private boolean longPressed;
    private float downX, downY, lastX, lastY;

    public GestureDetector2(Context context, final GestureCallback callback) {
        // Maps each event to the callback: double taps go to onFlingRejected, flings to
        // onGestureBegin, long presses to onGestureAccepted, pinch start to onGestureCheck, and
        // both pinch end and pinch cancel to onGestureEnd; confirmed single taps return false and
        // show-press does nothing.
        this(context, new OnGestureListener() {
            public boolean onDown(float x, float y) { return callback.onDownAccepted(x, y); }
            public boolean onSingleTapUp(float x, float y) { return callback.onSingleTap(x, y); }
            public boolean onSingleTapConfirmed(float x, float y) { return false; }
            public boolean onScroll(float e1x, float e1y, float e2x, float e2y, float distanceX, float distanceY) {
                // Arguments are reordered so the current point comes first and the down point
                // second.
                return callback.onChildMove(e2x, e2y, e1x, e1y, distanceX, distanceY);
            }
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return callback.onGestureBegin(e1, e2, velocityX, velocityY);
            }
            public boolean onDoubleTap(float x, float y) { return callback.onFlingRejected(x, y); }
            public boolean onScale(float focusX, float focusY, float scale) { return callback.onChildScale(focusX, focusY, scale); }
            public void onShowPress() { }
            public boolean onLongPress() { return callback.onGestureAccepted(); }
            public boolean onZoom(float scale) { return callback.onChildZoom(scale); }
            public void onGestureCancel() { callback.onPressCancelled(); }
            public void onPinchStart(float focusX, float focusY) { callback.onGestureCheck(focusX, focusY); }
            public void onPinchEnd(float focusX, float focusY) { callback.onGestureEnd(); }
            public void onPinchCancel(float focusX, float focusY) { callback.onGestureEnd(); }
        });
        // Only this constructor sets the field, so with a plain OnGestureListener no drag tracking
        // or onGestureDown happens.
        this.callback = callback;
    }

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
                // When the first event is null, the down point falls back to the current one.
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
                // longPressed is set only when a collage callback exists, since only onTouchEvent
                // with that callback reads it.
                if (callback != null) {
                    longPressed = true;
                    callback.onGestureDown(e.getX(), e.getY());
                }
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
        // Runs before the detectors see the event, so the drag callbacks come before any detector
        // results for the same event.
        if (callback != null) {
            // After a long press the platform detector reports no more scrolls, so the drag it
            // started is followed here, and the lift is reported for every gesture.
            float x = event.getX(), y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Each new gesture starts with no long press, so a drag from an earlier press
                    // never carries over.
                    longPressed = false;
                    downX = x;
                    downY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (longPressed) {
                        callback.onLongPressMove(x, y);
                        // The distance is previous minus current, the same sense as the platform's
                        // scroll distances; for example moving from x 100 to 110 gives distanceX
                        // -10.
                        callback.onChildMove(x, y, downX, downY, lastX - x, lastY - y);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The lift is reported whether or not a long press happened.
                    callback.onGestureUp(x, y);
                    break;
                default:
                    break;
            }
            // Updated on every event, including the down, so the first move's distance is measured
            // from the down point.
            lastX = x;
            lastY = y;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // A cancel ends an active pinch through onPinchCancel, otherwise the gesture through
            // onGestureCancel; pinching is cleared so the pinch is not cancelled twice.
            if (pinching) {
                pinching = false;
                listener.onPinchCancel(event.getX(), event.getY());
            } else {
                listener.onGestureCancel();
            }
        }
        // The scale detector always sees the event; while it reports a pinch in progress the plain
        // detector is skipped, so two fingers produce no taps or scrolls, and the result is true
        // if either detector handled it.
        boolean handled = pinches.onTouchEvent(event);
        if (!pinches.isInProgress()) {
            handled |= gestures.onTouchEvent(event);
        }
        return handled;
    }
}
