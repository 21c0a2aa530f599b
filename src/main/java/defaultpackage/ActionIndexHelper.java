/*
 * Extracts the pointer index bits from a raw action value.
 */
package defaultpackage;

import android.view.MotionEvent;

/**
 * Reads the parts of a MotionEvent action.
 */
final class ActionIndexHelper {
    private ActionIndexHelper() {
    }

    /** The index of the pointer a POINTER_DOWN or POINTER_UP action is about. */
    static int getPointerIndex(int action) {
        // Example: 0x0105, a POINTER_DOWN for pointer 1, gives (0x0105 & 0xff00) >> 8 = 1.
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
