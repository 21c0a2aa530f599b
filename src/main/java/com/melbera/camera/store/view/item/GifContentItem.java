/*
 * Places two GIF results side by side in one horizontal row, giving each cell a width set by its
 * result's width-to-height ratio so the pair fits the screen. bind works out a shared cell height
 * and shrinks it until the row fits. It then replaces the children with two new GifItems, each
 * getting the title, its result's URL and the listener. The spacing values are static and shared
 * by all instances, and every constructor rewrites maxRowWidth.
 */
package com.melbera.camera.store.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melbera.camera.gif.bean.TenorResult;

import defaultpackage.DensityUtil;
import defaultpackage.StoreItemListener;

public class GifContentItem extends LinearLayout {

    private static float maxRowWidth;
    private static int itemSpacing = DensityUtil.dpToPx(8.0f);
    private static int shrinkStep = DensityUtil.dpToPx(4.0f);
    private static int screenWidth =  DensityUtil.getScreenWidth();

    private float itemSize;

    private TenorResult firstResult;
    private TenorResult secondResult;
    private StoreItemListener clickListener;

    /**
     * Set this before bind, because bind passes the current value to the GifItems it creates and
     * later changes do not reach them.
     */
    public void setIDownClickListener(StoreItemListener listener) {
        clickListener = listener;
    }

    public GifContentItem(Context context) {
        this(context, null);
    }

    public GifContentItem(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GifContentItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.HORIZONTAL);
        itemSize = (screenWidth - 3 * itemSpacing) * 0.5f;
        maxRowWidth = screenWidth - 3 * itemSpacing;
    }

    public void bind(TenorResult result1, TenorResult result2, String title) {
        // Rebinding is skipped only when both results are the same object references as last time;
        // the title is not compared.
        if (firstResult == result1 && secondResult == result2){
            return;
        }

        firstResult = result1;
        secondResult = result2;
        itemSize = (screenWidth - 3 * itemSpacing) * 0.5f;

        float ratio1 = firstResult.getDimensions()[0] * 1.0f / firstResult.getDimensions()[1];
        float ratio2 = secondResult.getDimensions()[0] * 1.0f / secondResult.getDimensions()[1];

        // Shrink both items until the row fits into the available width
        float rowWidth;
        // rowWidth is measured before itemSize drops, so itemSize ends one shrinkStep below the
        // size that fitted. Example with a 1080 screen, itemSpacing 24 and shrinkStep 12: itemSize
        // starts at 504 and maxRowWidth is 1008. Ratios 1.5 and 1.0 give 1260, and nine shrinks
        // later 396 gives 990, leaving itemSize at 384.
        do {
            rowWidth = itemSize * ratio1 + itemSize * ratio2;
            itemSize -= shrinkStep;
        } while (rowWidth > maxRowWidth);
        removeAllViews();
        // The leftover width is split into thirds. With rowWidth 990, each outer margin is 30 and
        // each inner margin is 15, because the int cast happens before halving.
        float marginSize = (screenWidth - rowWidth) / 3;

        LayoutParams params1 = new LayoutParams((int) (ratio1 * itemSize), (int) itemSize);
        params1.leftMargin = (int) marginSize;
        params1.rightMargin = (int) marginSize / 2;
        GifItem gifItem1 = new GifItem(getContext());
        gifItem1.bind(title, result1.getUrl(), clickListener);
        addView(gifItem1, params1);

        LayoutParams params2 = new LayoutParams((int) (ratio2 * itemSize), (int) itemSize);
        params2.rightMargin = (int) marginSize;
        params2.leftMargin = (int) marginSize / 2;
        GifItem gifItem2 = new GifItem(getContext());
        gifItem2.bind(title, result2.getUrl(), clickListener);
        addView(gifItem2, params2);
    }
}
