package defaultpackage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melbera.camera.model.EmojiBean;
import com.melbera.camera.ui.image.emoji.EmojiItem;
import com.melbera.camera.widget.CheckableImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * The sticker pictures of the editor: decoded once, from the sticker's package resources or its
 * file, and kept until reset.
 */
public class EditState {
    private static EditState instance;
    private final Map<String, Bitmap> bitmaps = new HashMap<>();

    public static synchronized EditState getInstance() {
        if (instance == null) {
            instance = new EditState();
        }
        return instance;
    }

    /** The sticker's picture, or null when it cannot be read. */
    public Bitmap getEmojiBitmap(EmojiBean bean) {
        String key = bean.getPackageName() + "/" + bean.getResId() + "/" + bean.getName();
        Bitmap bitmap = bitmaps.get(key);
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        if (bean.getResId() != 0) {
            bitmap = BitmapFactory.decodeResource(resourcesOf(bean.getPackageName()), bean.getResId());
        } else if (bean.getPackageName() != null) {
            bitmap = BitmapFactory.decodeFile(bean.getPackageName());
        }
        if (bitmap != null) {
            bitmaps.put(key, bitmap);
        }
        return bitmap;
    }

    public void bind(EmojiItem item, EmojiBean bean) {
        item.setIconBitmap(getEmojiBitmap(bean));
    }

    /** Shows a sticker package's icon; nothing changes when the package is not installed. */
    public void loadIcon(String packageName, CheckableImageView view) {
        try {
            view.setImageDrawable(AppContext.getContext().getPackageManager().getApplicationIcon(packageName));
        } catch (PackageManager.NameNotFoundException e) {
            // not installed: the view keeps its icon
        }
    }

    public void reset() {
        bitmaps.clear();
    }

    private static Resources resourcesOf(String packageName) {
        Context context = AppContext.getContext();
        if (packageName != null && !packageName.equals(context.getPackageName())) {
            try {
                return context.createPackageContext(packageName, 0).getResources();
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                // not a package name: the app's own resources
            }
        }
        return context.getResources();
    }
}
