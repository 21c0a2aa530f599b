/*
 * Builds a grid of gallery folder tiles and supports selecting several folders at once. getView
 * sizes each tile from the screen width, fills in the folder name, image count and cover, and sets
 * the click handlers. A long press starts selection mode, unless the activity is in gallery mode.
 * In selection mode a tap toggles the folder; otherwise the tap is passed to ModeChangeListener
 * with mode 1 and the position. Selection is kept in two places, each FolderItem's selected flag
 * and the selectedFolders list. MyArrayList reports every change in that list's size to the
 * BoolSetter so the host screen can update.
 */
package com.melbera.camera.ui.gallery;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.melbera.camera.R;

import defaultpackage.BoolSetter;
import defaultpackage.DensityUtil;
import defaultpackage.FolderItem;
import defaultpackage.FontHelper;
import defaultpackage.ImageLoader;
import defaultpackage.ImageLoader3;
import defaultpackage.ModeChangeListener;
import defaultpackage.ScreenUtils;
import defaultpackage.UrlUtils;

import java.util.ArrayList;

public class FolderListAdapter extends ArrayAdapter {
    private ArrayList<FolderItem> folders;
    private LayoutInflater inflater;
    private boolean selectionMode;
    private int columnCount;
    private int itemWidth;
    private int labelHeight;
    private GalleryActivity activity;
    private BoolSetter selectionListener;
    /**
     * A MyArrayList, so add, remove and clear also notify selectionListener. It must be kept in
     * step with each FolderItem's isSelected flag.
     */
    private ArrayList<FolderItem> selectedFolders;
    private Drawable itemBackground;
    private int horizontalSpacing;
    private ModeChangeListener clickListener;
    private int leftMargin;

    public FolderListAdapter(GalleryActivity activity, ArrayList<FolderItem> folders, int columnCount) {
        super(activity, 0, folders);
        this.activity = activity;
        this.folders = folders;
        inflater = LayoutInflater.from(this.activity);
        this.selectedFolders = new MyArrayList<>();
        this.selectionMode = false;
        this.columnCount = columnCount;
        Resources res = activity.getResources();
        horizontalSpacing = res.getDimensionPixelSize(R.dimen.gallery_distance);
        leftMargin = res.getDimensionPixelSize(R.dimen.gallery_left_margin);
        // Tile width: the screen width minus the gaps between columns and both side margins, split
        // among the columns. For example, with width 1080, 3 columns, spacing 10 and margin 20:
        // (1080 - 2*10 - 40) / 3 = 340. Integer division drops any remainder.
        itemWidth = (ScreenUtils.screenWidth - (this.columnCount - 1) * (horizontalSpacing) - leftMargin * 2) / this.columnCount;
        // Height of the name and count row below the square image; each tile is itemWidth +
        // labelHeight tall.
        labelHeight = DensityUtil.dip2px(this.activity, 40.5f);
        itemBackground = res.getDrawable(R.drawable.gallery_floder_bg_shape);
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public boolean isEmpty() {
        // A null list counts as empty here.
        return folders == null || folders.size() == 0;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    /**
     * Returns null for a position past the end; a negative position still reaches ArrayList.get
     * and throws.
     */
    public FolderItem getFolder(int position) {
        if (position < folders.size()) {
            return folders.get(position);
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        return getFolder(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A holder is made only when a view is inflated; recycled views reuse the holder stored in
        // their tag. Because the view is inflated with no parent, its layout params are set
        // explicitly.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.folder_item, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth + labelHeight));
            holder.imageLayout = convertView.findViewById(R.id.image_layout);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv);
            holder.maskView = (ImageView) convertView.findViewById(R.id.mask);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.numView = (TextView) convertView.findViewById(R.id.num);
            FontHelper.applyTo(holder.nameView, holder.numView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FolderItem folder = folders.get(position);

        // The handlers are set again on every call, because a recycled view must capture the
        // current folder and position.
        holder.imageLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press is consumed but does nothing in gallery mode or while already
                // selecting. Otherwise the pressed folder is marked and added before selection
                // mode is switched on, so it starts out selected. Returning true keeps the tap
                // handler from also firing.
                if (activity.isGalleryMode()) {
                    return true;
                }
                if (selectionMode) {
                    return true;
                }
                folder.setSelected(!selectionMode);
                selectedFolders.add(folder);
                setSelectionMode(!selectionMode);
                return true;
            }
        });

        holder.imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap in selection mode updates the checkbox and mask on the tapped view
                // directly, instead of redrawing the whole grid.
                if (selectionMode) {
                    folder.setSelected(!folder.isSelected());
                    CheckBox checkBox = (CheckBox) v.findViewById(R.id.check_box);
                    checkBox.setVisibility(View.VISIBLE);
                    checkBox.setChecked(folder.isSelected());

                    View mask = v.findViewById(R.id.mask);
                    mask.setVisibility(folder.isSelected() ? View.VISIBLE : View.GONE);

                    if (folder.isSelected()) {
                        selectedFolders.add(folder);
                    } else {
                        selectedFolders.remove(folder);
                    }

                } else {
                    clickListener.onModeChange(1, position);
                }
            }
        });

        // A recycled view may still show another folder's check state, so the checkbox and mask
        // are reset on every bind.
        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            boolean selected = folder.isSelected();
            holder.checkBox.setChecked(selected);
            holder.maskView.setVisibility(selected ? View.VISIBLE : View.GONE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.maskView.setVisibility(View.GONE);
        }
        holder.nameView.setText(folder.getName());
        holder.numView.setText("(" + folder.getCount() + ")");
        String path = folder.getCover().getPath();
        // Remote covers are loaded from their path as it is. Local paths are first passed through
        // Uri.parse and then loaded into the same view by both ImageLoader and ImageLoader3.
        if (UrlUtils.parse(path) != null && UrlUtils.isRemote(UrlUtils.parse(path).remote)) {
            ImageLoader.with((Activity) getContext()).load(path).apply(RequestOptions.placeholderOf(R.drawable.default_image)).into(holder.imageView);
        } else {
            ImageLoader.with((Activity) getContext()).asBitmap().load(Uri.parse(path).toString()).apply(RequestOptions.placeholderOf(R.drawable.default_image)).into(holder.imageView);
            ImageLoader3.display((Activity) getContext(), Uri.parse(path).toString(), R.drawable.default_image, holder.imageView);
        }
        return convertView;
    }

    public void setFolders(ArrayList<FolderItem> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    /**
     * Does nothing when the mode is unchanged. Leaving selection mode clears every selection. The
     * new mode is reported to the listener through setAllowed, and then the grid is redrawn.
     */
    public void setSelectionMode(boolean mode) {
        if (mode != selectionMode) {
            selectionMode = mode;
            if (!selectionMode) {
                clearSelection();
            }
            if (selectionListener != null) {
                selectionListener.setAllowed(selectionMode);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Clears each folder's flag first, then empties the list; the list's clear reports a size of 0
     * to the listener.
     */
    public void clearSelection() {
        int length = selectedFolders.size();
        for (int i = 0; i < length; i++) {
            FolderItem folder = selectedFolders.get(i);
            folder.setSelected(false);
        }
        selectedFolders.clear();
    }

    public void setSelectionListener(BoolSetter listener) {
        selectionListener = listener;
    }

    public void setClickListener(ModeChangeListener clickListener) {
        this.clickListener = clickListener;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Returns a new list, so callers can iterate over it while the selection keeps changing.
     */
    public ArrayList<FolderItem> getSelectedFolders() {
        ArrayList<FolderItem> result = new ArrayList<>();
        int length = selectedFolders.size();
        for (int i = 0; i < length; i++) {
            result.add(selectedFolders.get(i));
        }
        return result;
    }

    /**
     * With true, only folders that are not yet selected are added, so selectedFolders never holds
     * the same folder twice. Each add reports its size, and the add that brings the count up to
     * the number of folders also calls setVisible(true). With false, the selection is cleared.
     */
    public void selectAll(boolean action) {
        if (folders != null) {
            if (action) {
                int size = folders.size();
                for (int i = 0; i < size; i++) {
                    FolderItem folder = folders.get(i);
                    if (!folder.isSelected()) {
                        folder.setSelected(true);
                        selectedFolders.add(folder);
                    }
                }
            } else {
                clearSelection();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * An inner class, so it can read the adapter's selectionListener and folders. Every change
     * reports setVisibleForLevel(false, size). For example, with 5 folders, the fifth add also
     * calls setVisible(true).
     */
    class MyArrayList<T> extends ArrayList<T> {
        @Override
        public boolean remove(Object object) {
            boolean result = super.remove(object);
            if (selectionListener != null) {
                selectionListener.setVisibleForLevel(false, this.size());
            }
            return result;
        }

        @Override
        public boolean add(T t) {
            boolean result = super.add(t);
            if (selectionListener != null) {
                selectionListener.setVisibleForLevel(false, this.size());
                if (this.size() == folders.size()) {
                    selectionListener.setVisible(true);
                }
            }
            return result;
        }

        @Override
        public void clear() {
            super.clear();
            if (selectionListener != null) {
                selectionListener.setVisibleForLevel(false, this.size());
            }
        }

        /**
         * Empties the list like clear(), but reports to the listener only when force is true.
         */
        public void clear(boolean force) {
            super.clear();
            if (force) {
                if (selectionListener != null) {
                    selectionListener.setVisibleForLevel(false, this.size());
                }
            }
        }
    }

    public static class ViewHolder {
        View imageLayout;
        ImageView imageView;
        CheckBox checkBox;
        TextView nameView;
        TextView numView;
        ImageView maskView;
    }
}
