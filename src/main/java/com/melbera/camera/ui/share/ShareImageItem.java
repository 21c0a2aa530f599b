/*
 * Builds a vertical, centred cell in code: a square icon above a single-line label. setItemData
 * copies the icon and label of an ItemData into the two child views and keeps the ItemData itself.
 * The package and activity it names can then be read back through getItemData.
 */
package com.melbera.camera.ui.share;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import defaultpackage.DensityUtil;

/**
 * One cell of the share grid: an app's icon and name, and the app activity it stands for.
 */
public class ShareImageItem extends LinearLayout {

    /** A share target: the activity of an app that takes the shared media. */
    public static class ItemData {
        /**
         * The package and activity names together identify the target component; the label and
         * icon are only for display.
         */
        private final String packageName;
        private final String activityName;
        private final CharSequence label;
        private final Drawable icon;

        public ItemData(String packageName, String activityName, CharSequence label, Drawable icon) {
            this.packageName = packageName;
            this.activityName = activityName;
            this.label = label;
            this.icon = icon;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getActivityName() {
            return activityName;
        }

        public CharSequence getLabel() {
            return label;
        }

        public Drawable getIcon() {
            return icon;
        }
    }

    private final ImageView iconView;
    private final TextView labelView;
    /**
     * Null until setItemData is first called.
     */
    private ItemData itemData;

    public ShareImageItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The icon gets a fixed square of 48 dp, converted to pixels with DensityUtil for the
        // screen's density.
        int size = DensityUtil.dpToPx(context, 48);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(size, size));
        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        // A single line means a long app name is cut off instead of adding lines to the cell.
        labelView.setSingleLine(true);
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setItemData(ItemData data) {
        itemData = data;
        // data must not be null, because its getters are called straight away.
        iconView.setImageDrawable(data.getIcon());
        labelView.setText(data.getLabel());
    }

    public ItemData getItemData() {
        return itemData;
    }
}
