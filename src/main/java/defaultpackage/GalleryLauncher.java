/*
 * Starts the downloaded stickers and filters screen for a result, and checks whether the filter
 * store was entered while a downloaded filter category lies empty on disk.
 */
package defaultpackage;

import android.app.Activity;
import android.content.Intent;

import com.melbera.camera.store.activity.MyFilterActivity;

import java.io.File;

/**
 * Opens the screen of downloaded stickers and filters from the store.
 */
public final class GalleryLauncher {

    private GalleryLauncher() {
    }

    /** page 0 shows the stickers, 1 the filters. */
    public static void launchForResult(Activity activity, int page, int storeEntrance, int requestCode) {
        Intent intent = new Intent(activity, MyFilterActivity.class);
        intent.putExtra(MyFilterActivity.EXTRA_PAGE, page);
        // The entrance number travels to the screen unchanged under this key.
        intent.putExtra("extra_store_entrance", storeEntrance);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Whether the store was opened to get filters again because downloaded ones are broken: the
     * entrance is one of the filter screens' (2, 3, 10, 20) and a downloaded filter category's
     * folder under files/store/1 holds no file.
     */
    public enum DamageChecker {
        INSTANCE;

        public boolean isDamaged(int storeEntrance) {
            if (storeEntrance != 2 && storeEntrance != 3 && storeEntrance != 10 && storeEntrance != 20) {
                return false;
            }
            // listFiles returns null when the folder does not exist or cannot be read, which
            // counts as no damage.
            File[] categories = new File(AppContext.getContext().getFilesDir(), "store" + File.separator + "1").listFiles();
            if (categories != null) {
                for (File category : categories) {
                    // A category is damaged only if it is a directory with no entries; plain files
                    // in the store folder are skipped.
                    String[] files = category.list();
                    if (category.isDirectory() && (files == null || files.length == 0)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
