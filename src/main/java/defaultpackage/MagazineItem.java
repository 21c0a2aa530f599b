/*
 * A mutable holder for the bitmap of one cell; the bitmap is null until a picture is assigned.
 */
package defaultpackage;

import android.graphics.Bitmap;

/**
 * One picture cell of a magazine template and the picture placed in it.
 */
public class MagazineItem {
    public Bitmap bitmap;
}
