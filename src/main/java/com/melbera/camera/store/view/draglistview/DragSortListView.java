/*
 * Turns a long press on a row into a drag that onTouchEvent then follows itself. Moves slide the
 * pressed row sideways and scroll the list near its edges; the lift reports either a removal or a
 * move. startDrag, onTouchEvent and endDrag share the drag state (dragFrom, dragView, the press
 * point); startDrag opens it and endDrag always clears it. The listeners receive only positions,
 * so reordering the adapter data is up to them.
 */
package com.melbera.camera.store.view.draglistview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * List whose rows can be reordered by dragging: a long press picks a row up, moving the finger
 * follows it (the list scrolls when the finger nears its top or bottom edge), and lifting it drops
 * the row at the row under the finger. A row dragged sideways past half the list's width is
 * removed instead.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    /** Scroll speed in pixels per millisecond; w is how deep (0..1) the finger is in the edge band. */
    public interface DragScrollProfile {
        float getSpeed(float w, long t);
    }

    /**
     * The share of the height, at the top and at the bottom, in which a drag scrolls the list: on
     * an 800 px list, the top and bottom 200 px.
     */
    private static final float EDGE_BAND = 0.25f;

    private DropListener dropListener;
    private RemoveListener removeListener;
    private DragScrollProfile dragScrollProfile;

    private int dragFrom = INVALID_POSITION;
    private View dragView;
    private float downX;
    private float downY;
    private float lastX;
    private long lastMoveTime;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Returning true consumes the long press, so no item click follows it.
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startDrag(position, view);
                return true;
            }
        });
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    public void setDragScrollProfile(DragScrollProfile profile) {
        dragScrollProfile = profile;
    }

    public boolean isDragging() {
        return dragFrom != INVALID_POSITION;
    }

    private void startDrag(int position, View view) {
        dragFrom = position;
        dragView = view;
        lastMoveTime = SystemClock.uptimeMillis();
        view.setAlpha(0.5f);
        requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // ACTION_DOWN comes before the long press, so downX and downY mark where the drag
            // began. downX is later both the column used to find the drop row and the base for the
            // removal distance.
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDragging()) {
                    lastX = ev.getX();
                    // The row only moves sideways. The finger's y is used only for scrolling and
                    // for finding the drop row.
                    dragView.setTranslationX(lastX - downX);
                    scrollNearEdge(ev.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging()) {
                    endDrag(ev.getX(), ev.getY(), false);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isDragging()) {
                    endDrag(ev.getX(), ev.getY(), true);
                    return true;
                }
                break;
        }
        // Outside a drag, ListView handles the event, so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    private void scrollNearEdge(float y) {
        long now = SystemClock.uptimeMillis();
        // dt is the time since the previous move, or since the drag began. lastMoveTime is updated
        // even without a profile, so the first scroll does not count a long gap.
        long dt = now - lastMoveTime;
        lastMoveTime = now;
        if (dragScrollProfile == null || getHeight() == 0) {
            return;
        }
        float band = getHeight() * EDGE_BAND;
        float w = 0f;
        int direction = 0;
        if (y < band) {
            // Depth grows toward the edge: with a 200 px band, y = 50 gives w = 0.75 upward. A
            // finger above the view gives w over 1, which is capped below.
            w = (band - y) / band;
            direction = -1;
        } else if (y > getHeight() - band) {
            w = (y - (getHeight() - band)) / band;
            direction = 1;
        }
        if (direction != 0) {
            // Distance is speed times elapsed time, capped at one list height per move: 0.5 px/ms
            // over 16 ms scrolls 8 px.
            int dy = (int) (direction * Math.min(dragScrollProfile.getSpeed(Math.min(w, 1f), dt) * dt, getHeight()));
            smoothScrollBy(dy, 0);
        }
    }

    private void endDrag(float x, float y, boolean cancelled) {
        int from = dragFrom;
        // The state is cleared before any listener runs, so listeners see no drag in progress.
        dragFrom = INVALID_POSITION;
        if (dragView != null) {
            dragView.setAlpha(1f);
            dragView.setTranslationX(0f);
            dragView = null;
        }
        if (cancelled) {
            return;
        }
        // Sideways travel past half the width removes the row: on a 1080 px list, more than 540 px
        // either way.
        if (Math.abs(x - downX) > getWidth() / 2f) {
            if (removeListener != null) {
                removeListener.remove(from);
            }
            return;
        }
        int to = pointToPosition((int) downX, (int) y);
        if (to == INVALID_POSITION) {
            // When the finger is over no row, a point above the list (negative y) drops at the
            // first visible row, and any other point drops at the last visible one.
            to = y < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
        }
        if (to != INVALID_POSITION && to != from && dropListener != null) {
            dropListener.drop(from, to);
        }
    }
}
