/*
 * Base of the gallery pages that the gallery activity drives through a fixed set of calls:
 * loading, preview, selection bar clicks, back and key handling, and visibility. Subclasses load
 * only when canLoad is set and data is missing or dirty; refreshOnStart and onShow both route to
 * loadData, so a page that is not attached to an activity never loads. The BoolSetter and
 * GalleryCallback are handed in by the creator and may be null.
 */
package defaultpackage;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.melbera.camera.model.ThumbnailBean;
import com.melbera.camera.ui.gallery.ListGridAdapter;

/**
 * A page of the gallery (the photos page, the folders page): what the gallery activity asks of
 * it. dirty marks data to load again; canLoad is set once the page's views exist.
 */
public abstract class GalleryBaseFragment extends Fragment {
    protected BoolSetter boolSetter;
    protected GalleryCallback callback;
    /**
     * Starts true so the first loadData after the views exist always loads.
     */
    protected boolean dirty = true;
    /**
     * Stays false until a subclass has its views, so loads asked for earlier are ignored.
     */
    protected boolean canLoad = false;

    /** Loads the page's data when nothing is loaded yet or it is dirty. */
    public abstract void loadData();

    /** Loads the page's data again. */
    public abstract void reloadData();

    /** The adapter of the page's photo list, or null before it is loaded. */
    public abstract ListGridAdapter getPhotoAdapter();

    /** How many items the page shows. */
    public abstract int getItemCount();

    /** Opens the picture preview on the item; the result comes back with requestCode. */
    public abstract void openPreview(ThumbnailBean bean, int requestCode);

    /** Leaves selection mode. */
    public abstract void refreshGallery();

    public abstract void onShareClick(View view);

    public abstract void onDeleteClick(View view);

    /**
     * Only marks the data; nothing loads until loadData or reloadData is called.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** The cancel button of the selection bar leaves selection mode. */
    public void onCancelClick(View view) {
        refreshGallery();
    }

    /** Brings the page up to date when the gallery comes back. */
    public void refreshOnStart() {
        // isAdded is false before attach and after detach, when there is no activity to load for.
        if (isAdded()) {
            loadData();
        }
    }

    /** True when the page took the back press itself. */
    public boolean onBackPressed(View view) {
        // The default false lets the activity handle the back press.
        return false;
    }

    /**
     * The no-op defaults below leave these events to the activity unless a page overrides them.
     */
    public void onBackClick(View view) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public void onNewIntent(Intent intent) {
    }

    /** The page became the visible one. */
    public void onShow() {
        if (isAdded()) {
            loadData();
        }
    }
}
