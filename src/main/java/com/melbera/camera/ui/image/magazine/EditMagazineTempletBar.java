/*
 * Horizontal bar holding the template list for magazine editing; it finds its list child after
 * inflation and keeps a reference to the collage view it works with.
 */
package com.melbera.camera.ui.image.magazine;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melbera.camera.R;
import com.melbera.camera.ui.image.ImageEditActivity;
import com.melbera.camera.widget.HorizontalListView;

public class EditMagazineTempletBar extends LinearLayout {

    public HorizontalListView templetList;

    private EditMagazineCollageRelativeLayout magazineView;

    private int selectedIndex = -1;

    private ImageEditActivity activity;

    /**
     * The context must be an ImageEditActivity, since the cast here throws ClassCastException for
     * any other Context.
     */
    public EditMagazineTempletBar(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        activity = (ImageEditActivity) context;
    }

    public EditMagazineTempletBar(Context context) {
        this(context, null);
    }

    public EditMagazineTempletBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // templetList is assigned only here, so it stays null for a bar built in code rather than
        // inflated from a layout containing this child.
        templetList = (HorizontalListView) findViewById(R.id.edit_magazine_listview);
    }

    public void setMagazineView(EditMagazineCollageRelativeLayout magazineView) {
        this.magazineView = magazineView;
    }


    public void setHighlighted(boolean value) {
    }

}
