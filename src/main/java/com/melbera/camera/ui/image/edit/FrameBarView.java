/*
 * Inflated frame tool bar: it finds its horizontal template list after inflation and passes
 * template visibility requests on to a FrameBarListener when one is set.
 */
package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.melbera.camera.R;
import com.melbera.camera.widget.HorizontalListView;

import defaultpackage.FrameBarListener;

public class FrameBarView extends FrameLayout {

    private HorizontalListView templateList;
    private FrameBarListener listener;

    public FrameBarView(Context context) {
        this(context, null);
    }

    public FrameBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        templateList = (HorizontalListView) findViewById(R.id.frame_template_list);
    }

    /**
     * With no listener set, this call does nothing.
     */
    public void setShowTemplates(boolean showTemplates) {
        if (listener != null) {
            listener.setShowTemplates(showTemplates);
        }
    }

}
