/*
 * A RelativeLayout whose children, in order, are the template's picture cells. replaceItemBitmap
 * stores a picture in the item and shows it in the matching cell.
 */
package com.melbera.camera.ui.image.magazine;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import defaultpackage.MagazineItem;

/**
 * A magazine template over the picture: each child is one picture cell.
 */
public class EditMagazineCollageRelativeLayout extends RelativeLayout {

    public EditMagazineCollageRelativeLayout(Context context) {
        super(context);
    }

    public EditMagazineCollageRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Puts a dragged picture into cell index; percent is how far the drag has come (0 to 1) and
     * is shown as the cell's opacity until the drop.
     */
    public void replaceItemBitmap(float percent, int index, MagazineItem item, Bitmap bitmap) {
        // The item gets the bitmap even when there is no ImageView cell at that index.
        item.bitmap = bitmap;
        // An index past the last child gives no cell, so nothing is shown.
        View cell = index < getChildCount() ? getChildAt(index) : null;
        if (cell instanceof ImageView) {
            ((ImageView) cell).setImageBitmap(bitmap);
            // Clamped to the 0 to 1 range: percent 1.4 shows fully opaque, -0.2 fully clear, and
            // 0.5 half.
            cell.setAlpha(Math.max(0f, Math.min(1f, percent)));
        }
    }
}
