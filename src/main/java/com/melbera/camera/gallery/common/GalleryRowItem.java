/*
 * Lays out one gallery list row: either a section separator with a title and check box (type 1),
 * or a horizontal run of GalleryCellItem cells (type 2). bindItems and bindSeparator record the
 * row's type, pick mode, row index and content, create child views only when needed, and reuse
 * them on later binds. refresh reapplies the stored state to the existing children. The row is the
 * CellItemListener of every cell it creates, turns cell events into RowItemListener calls that
 * carry the row's index, and answers getItemRect and getItemBitmap for a given thumbnail.
 */
package com.melbera.camera.gallery.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.model.ThumbnailBean;

import defaultpackage.ScreenUtils;
import defaultpackage.ThumbnailLoader;
import defaultpackage.SectionItem;
import defaultpackage.FontHelper;

import java.util.ArrayList;
import java.util.List;

public class GalleryRowItem extends LinearLayout implements GalleryCellItem.CellItemListener {

    /**
     * The cols constructor sets this before initSize; the AttributeSet constructor keeps
     * COLS_DEFAULT.
     */
    private int columns = COLS_DEFAULT;

    private int cellSize;
    private int separatorHeight;
    /**
     * The isSelected flag from bindItems, passed to each cell's bind as its isPicked argument so
     * that pick numbers show.
     */
    private boolean selectMode = false;

    private ImageView separatorCheckbox;
    private TextView separatorText;
    private SectionItem separator;
    private List items;
    private RowItemListener listener;
    // 1: separator row, 2: row of thumbnail cells
    private int itemType;
    private int index;
    /**
     * Holds the pickMode flag from either bind method or from setCheckStatus. It controls whether
     * the separator check box is visible and how a play-icon tap is reported.
     */
    private boolean checked;
    private int itemGap;

    private static final int COLS_DEFAULT = 4;

    public abstract static class RowItemListener {
        public abstract void onRowPressed(GalleryRowItem v);

        public abstract void onRowReleased(GalleryRowItem v);

        /**
         * clickIndex is the row index from the last bind and is shared by every cell in the row,
         * so thumb tells which cell was hit.
         */
        public abstract void onItemClick(GalleryRowItem rowItem, ThumbnailBean thumb, int clickIndex);

        public abstract void onItemIconClick(GalleryRowItem rowItem, ThumbnailBean thumb, int clickIndex);

        public abstract void onItemLongClick(GalleryRowItem rowItem, ThumbnailBean thumb, int clickIndex);

        public abstract void onSeparatorClick(GalleryRowItem rowItem, SectionItem section, int clickIndex);
    }

    public GalleryRowItem(Context context, int cols) {
        super(context);
        setWillNotDraw(false);
        columns = cols;
        initSize();
    }

    public GalleryRowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        initSize();
    }

/**
 * Cells share the screen width left after two side margins and one gap between each pair. For
 * example, width 1080, gap 6, margin 10 and 4 columns give (1080 - 18 - 20) / 4 = 260 after
 * integer division. columns must be set before this runs, and a value of 0 makes the division
 * throw ArithmeticException.
 */
private void initSize() {
    Resources res = getResources();
    itemGap = res.getDimensionPixelSize(R.dimen.gallery_distance);
    int leftMargin = res.getDimensionPixelSize(R.dimen.gallery_left_margin);
    cellSize = (ScreenUtils.screenWidth - itemGap * (columns - 1) - leftMargin * 2) / columns;
    separatorHeight = res.getDimensionPixelOffset(R.dimen.gallery_separator_height);
    checked = false;
}

    public int getType() {
        return itemType;
    }

    /**
     * Binds a cell row when type is 2. Cells are added whenever the list has more entries than
     * the row has cells, so a later, longer list shows all of its entries.
     */
    public void bindItems(int type, ArrayList<Object> thumbItems, boolean pickMode, int itemIndex, boolean isSelected) {
        itemType = type;
        checked = pickMode;
        index = itemIndex;
        selectMode = isSelected;
        items = thumbItems;
        separator = null;

        if (itemType == 2 && thumbItems != null) {
            final int entryCount = thumbItems.size();
            if (getChildCount() < entryCount) {
                for (int i = getChildCount(); i < entryCount; i++) {
                    setOrientation(HORIZONTAL);
                    GalleryCellItem cell = new GalleryCellItem(getContext());
                    // Each new cell is a cellSize square with itemGap as its left margin.
                    LayoutParams params = new LayoutParams(cellSize, cellSize);
                    params.leftMargin = itemGap;
                    addView(cell, params);

                    cell.setOnItemListener(this);
                }
            }

            // Cells beyond the list are made INVISIBLE rather than removed, so they keep their
            // space and a later bind can reuse them. Every child is cast to GalleryCellItem, so a
            // row whose children came from bindSeparator must not be bound as type 2.
            for (int i = 0; i < getChildCount(); i++) {
                GalleryCellItem cell = (GalleryCellItem) getChildAt(i);
                if (i < entryCount) {
                    cell.setVisibility(VISIBLE);
                    cell.bind(thumbItems.get(i), selectMode);
                } else {
                    cell.setVisibility(INVISIBLE);
                }
            }
        }
    }

    public void bindSeparator(int type, SectionItem entry, boolean pickMode, int itemIndex) {
        itemType = type;
        checked = pickMode;
        index = itemIndex;
        separator = entry;
        items = null;

        if (itemType == 1 && entry != null) {
            // Inflates only when the row has no children, so the separator views are built once
            // and then reused. A row must stay a separator row: one that already holds cells skips
            // this step and has no separator views.
            if (getChildCount() == 0) {
                inflate(getContext(), R.layout.layout_gallery_separator, this);
                separatorText = (TextView) findViewById(R.id.separator_text);
                separatorCheckbox = (ImageView) findViewById(R.id.separator_checkbox);

                FontHelper.applyFont(separatorText);

                separatorCheckbox.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifySeparatorClick();
                    }
                });
            }

            separatorCheckbox.setSelected(entry.isChecked());
            // The check box appears only in pick mode, and its selected state mirrors the
            // section's checked flag.
            separatorCheckbox.setVisibility(checked ? VISIBLE : INVISIBLE);

            separatorText.setText(entry.getTitle());
        }
    }

    /**
     * Updates the existing children from the stored separator or items without creating views, so
     * a setCheckStatus change shows only after this call. Only one branch applies, because each
     * bind method clears the other one's field.
     */
    public void refresh() {
        if (separatorCheckbox != null && separator != null) {
            separatorCheckbox.setSelected(separator.isChecked());
            separatorCheckbox.setVisibility(checked ? VISIBLE : INVISIBLE);
        }

        if (items != null) {
            final int entryCount = items.size();
            for (int i = 0; i < getChildCount(); i++) {
                GalleryCellItem cell = (GalleryCellItem) getChildAt(i);
                if (i < entryCount) {
                    cell.setVisibility(VISIBLE);
                    cell.bind(items.get(i), selectMode);
                } else {
                    cell.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * Returns 0 for a row that is not yet bound or is bound with another type.
     */
    public int getItemHeight() {
        if (itemType == 2) {
            return cellSize;
        } else if (itemType == 1) {
            return separatorHeight;
        }
        return 0;
    }

    public void setListener(RowItemListener listener) {
        this.listener = listener;
    }

    /**
     * Matches by reference, not by equals, and returns -1 when no child shows the item.
     */
    private int indexOfItem(ThumbnailBean item) {
        int index = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof GalleryCellItem) {
                GalleryCellItem cell = (GalleryCellItem) view;
                if (item == cell.getData()) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Changes only the field; the views follow on the next refresh or bind.
     */
    public void setCheckStatus(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void onPlayIconClick(GalleryCellItem item, ThumbnailBean thumb) {
        // In pick mode, a play-icon tap counts as an ordinary item click; otherwise it is reported
        // as an icon click.
        if (itemType == 2) {
            if (checked) {
                if (listener != null) {
                    listener.onItemClick(GalleryRowItem.this, thumb, index);
                }
            } else {
                if (listener != null) {
                    listener.onItemIconClick(GalleryRowItem.this, thumb, index);
                }
            }
        }
    }

    private void notifySeparatorClick() {
        if (listener != null) {
            listener.onSeparatorClick(GalleryRowItem.this, separator, index);
        }
    }

    @Override
    public void onThumbnailClick(GalleryCellItem item, ThumbnailBean thumb) {
        if (itemType == 2 && listener != null) {
            listener.onItemClick(GalleryRowItem.this, thumb, index);
        }
    }

    @Override
    public void onTouchPressed(GalleryCellItem item, ThumbnailBean thumb) {
        // Press and release are reported for the whole row, with no type check.
        if (listener != null) {
            listener.onRowPressed(GalleryRowItem.this);
        }
    }

    @Override
    public void onTouchReleased(GalleryCellItem item, ThumbnailBean thumb) {
        if (listener != null) {
            listener.onRowReleased(GalleryRowItem.this);
        }
    }

    @Override
    public void onThumbnailLongClick(GalleryCellItem item, ThumbnailBean thumb) {
        // Forwards only while one of this row's cells still shows the thumb.
        if (itemType == 2 && indexOfItem(thumb) != -1 && listener != null) {
            listener.onItemLongClick(GalleryRowItem.this, thumb, index);
        }
    }

    /**
     * Returns an empty RectF when the row is not a cell row or no cell shows the item.
     */
    public RectF getItemRect(ThumbnailBean item) {
        if (itemType == 2) {
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                if (view instanceof GalleryCellItem) {
                    GalleryCellItem cell = (GalleryCellItem) view;
                    if (item == cell.getData()) {
                        // The rectangle is in this row's coordinates with top 0 and the bottom at
                        // this row's height.
                        return new RectF(view.getLeft(), 0, view.getRight(), getHeight());
                    }
                }
            }
        }
        return new RectF();
    }

    /**
     * Returns the bitmap the matching cell shows. In a cell row where the item is missing or its
     * cell has no bitmap yet, it requests a load and returns null; other row types return null
     * without a request.
     */
    public Bitmap getItemBitmap(ThumbnailBean item) {
        if (itemType == 2) {
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                if (view instanceof GalleryCellItem) {
                    GalleryCellItem cell = (GalleryCellItem) view;
                    if (item == cell.getData()) {
                        Bitmap bm = cell.getThumbnail();
                        if (bm != null) {
                            return bm;
                        }
                        break;
                    }
                }
            }
            // no thumbnail shown yet: request it to be loaded
            ThumbnailLoader.requestLoad(ThumbnailLoader.uriOf(item));
        }

        return null;
    }

}
