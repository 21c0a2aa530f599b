/*
 * Container that keeps single selection among its children: when a finger lifts over a child
 * implementing SelectListener, or when setSelectView names a child, the previously selected child
 * is switched off and the new one on. selectedItem holds the current choice and is shared by both
 * paths.
 */
package com.melbera.camera.ui.image.watermark;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class WatermarkLinearLayout extends LinearLayout {

    public interface SelectListener {
        void setItemSelected(boolean selected);
    }

    private SelectListener selectedItem;

    public WatermarkLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public WatermarkLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WatermarkLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    void init(Context context) {
        //do nothing
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only the lift of a touch selects. Raw touch coordinates are compared with each child's
        // global visible rect and the first match wins; re-tapping the selected child calls
        // setItemSelected(true) on it again without deselecting it.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View item = getChildAt(i);
                if (item != null) {
                    Rect rect = new Rect();
                    item.getGlobalVisibleRect(rect);
                    if (item instanceof SelectListener) {
                        if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                            SelectListener s = (SelectListener) item;
                            if (selectedItem != null && selectedItem != s) {
                                selectedItem.setItemSelected(false);
                            }
                            s.setItemSelected(true);
                            selectedItem = s;
                            break;
                        }
                    }
                }
            }
        }

        // The event always goes on to normal dispatch, so children still receive the touch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only a direct child is selected and any other view is ignored; a matching child must
     * implement SelectListener or the cast throws ClassCastException.
     */
    public void setSelectView(View view) {
        int i = 0;
        View select = null;
        while (i < getChildCount()) {
            if (getChildAt(i) == view) {
                select = view;
                break;
            }
            i++;
        }
        if (select != null) {
            SelectListener s = (SelectListener) select;
            if (selectedItem != null && selectedItem != s) {
                selectedItem.setItemSelected(false);
            }
            s.setItemSelected(true);
            selectedItem = s;
        }
    }
}
