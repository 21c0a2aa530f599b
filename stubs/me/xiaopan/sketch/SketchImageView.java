// Stand-in for the image-loading library me.xiaopan.sketch, which no registry serves: an ImageView
// that shows an image from a URI, loaded here with Glide (a GIF animates when the view's options
// ask for it, otherwise its first frame shows).
package me.xiaopan.sketch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import me.xiaopan.sketch.request.DisplayOptions;

public class SketchImageView extends ImageView {
    private final DisplayOptions options = new DisplayOptions();

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisplayOptions getOptions() {
        return options;
    }

    public void displayImage(String uri) {
        if (options.isDecodeGif()) {
            Glide.with(getContext()).load(uri).into(this);
        } else {
            Glide.with(getContext()).asBitmap().load(uri).into(this);
        }
    }
}
