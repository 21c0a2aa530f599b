/*
 * Identity fields are fixed at construction, while the count, the loaded items and the dirty and
 * selected flags change. The loaded items stay null until setThumbnails is first called, and
 * setting them clears the dirty flag. A caller marks a folder dirty when its contents change and
 * reloads it while isDirty is true.
 */
package defaultpackage;

import com.melbera.camera.model.ThumbnailBean;

import java.util.ArrayList;

/**
 * One media folder (a MediaStore bucket): its name, directory, item count, cover item and, once
 * opened, its loaded items. A dirty folder is queried again the next time it is opened.
 */
public class FolderItem {
    private final String bucketId;
    private final String name;
    private final String path;
    private final ThumbnailBean cover;
    /**
     * Set at construction and by setCount; it is not tied to the size of the loaded items list.
     */
    private int count;
    private ArrayList<ThumbnailBean> thumbnails;
    private boolean dirty;
    private boolean selected;

    public FolderItem(String bucketId, String name, String path, ThumbnailBean cover, int count) {
        this.bucketId = bucketId;
        this.name = name;
        this.path = path;
        this.cover = cover;
        this.count = count;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getName() {
        return name;
    }

    /** The folder's directory. */
    public String getPath() {
        return path;
    }

    /** The newest item of the folder. */
    public ThumbnailBean getCover() {
        return cover;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<ThumbnailBean> getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(ArrayList<ThumbnailBean> thumbnails) {
        this.thumbnails = thumbnails;
        // Fresh items mean the folder is current again.
        dirty = false;
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Takes the flag as an argument, so a caller can also clear it without reloading.
     */
    public void markDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
