// Stand-in for the image-loading library me.xiaopan.sketch, which no registry serves: an ImageView
// that shows an image by its URI. Here Glide (served) loads it; the display listener hears how
// the load went, and GIFs play only when the options ask for it.
package me.xiaopan.sketch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

import defaultpackage.DisplayListener;
import defaultpackage.ImageInfo;
import defaultpackage.ImageRequest;
import me.xiaopan.sketch.request.DisplayOptions;
import me.xiaopan.sketch.request.ErrorCause;
import me.xiaopan.sketch.request.ImageFrom;

public class SketchImageView extends ImageView {
    private final DisplayOptions options = new DisplayOptions();
    private DisplayListener displayListener;
    private ImageRequest displayRequest;

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisplayOptions getOptions() {
        return options;
    }

    public void setDisplayListener(DisplayListener listener) {
        this.displayListener = listener;
    }

    public DisplayListener getDisplayListener() {
        return displayListener;
    }

    public ImageRequest getDisplayRequest() {
        return displayRequest;
    }

    public void setImageUrl(String uri) {
        displayImage(uri);
    }

    /** Loads and shows the image at the URI (a web address or a file). */
    public void displayImage(String uri) {
        if (displayListener != null) {
            displayListener.onStarted();
        }
        RequestBuilder<Drawable> builder = Glide.with(this).load(uri);
        if (!options.isDecodeGif()) {
            builder = builder.apply(new RequestOptions().dontAnimate());
        }
        ViewTarget<ImageView, Drawable> target = builder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (displayListener != null) {
                    displayListener.onError(ErrorCause.DOWNLOAD_FAILED);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (displayListener != null) {
                    ImageFrom from = dataSource == DataSource.MEMORY_CACHE ? ImageFrom.MEMORY_CACHE
                            : dataSource == DataSource.LOCAL ? ImageFrom.LOCAL
                            : dataSource == DataSource.REMOTE ? ImageFrom.NETWORK : ImageFrom.DISK_CACHE;
                    displayListener.onCompleted(resource, from, new ImageInfo(resource.getIntrinsicWidth(), resource.getIntrinsicHeight()));
                }
                return false;
            }
        }).into(this);
        displayRequest = new ImageRequest(this, target.getRequest());
    }
}
