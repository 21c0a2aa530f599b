// Stand-in for the image-loading library me.xiaopan.sketch, which no registry serves: an ImageView
// that later callers hand images to.
package me.xiaopan.sketch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SketchImageView extends ImageView {

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
