/*
 * Glide-backed ImageLoader2.RequestBuilder. Chained calls gather a model, RequestOptions and
 * listeners, and into then starts the Glide request through the manager chosen at construction.
 * Options and listener lists build up on the instance and are never reset after into. Reusing one
 * builder therefore carries them into the next load.
 */
package defaultpackage;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * ImageLoader2's requests, carried out by Glide. Each instance serves one target (a context,
 * activity, fragment or view), whose lifecycle Glide's request follows.
 */
final class ImageLoaderImpl implements ImageLoader2.RequestBuilder {
    private final RequestManager manager;
    /**
     * Each option setter stores the RequestOptions that Glide returns, so the settings build up
     * across calls.
     */
    private RequestOptions options = new RequestOptions();
    private Object model;
    /**
     * Remembered so that clear can cancel the request this builder last started.
     */
    private ImageView lastView;
    private final List<ImageLoader2.RequestListener> listeners = new ArrayList<>();
    private final List<ImageLoader2.RequestListener> errorListeners = new ArrayList<>();

    /** An instance without a target, only for init. */
    ImageLoaderImpl() {
        // With a null manager, only init may be called on this instance.
        manager = null;
    }

    ImageLoaderImpl(Object target) {
        // More specific types are tested first: FragmentActivity before Activity, and the support
        // Fragment before the platform Fragment. This ties the request to the right lifecycle. Any
        // other target must be a Context, or the cast throws ClassCastException.
        manager = target instanceof FragmentActivity ? Glide.with((FragmentActivity) target)
                : target instanceof Activity ? Glide.with((Activity) target)
                : target instanceof android.support.v4.app.Fragment ? Glide.with((android.support.v4.app.Fragment) target)
                : target instanceof Fragment ? Glide.with((Fragment) target)
                : target instanceof View ? Glide.with((View) target)
                : Glide.with((Context) target);
    }

    /** Glide sets itself up on first use, so there is nothing to prepare. */
    void init() {
    }

    /** Drops the request the view holds, so that the next load into it starts afresh. */
    static void loadImage(Context context, ImageView imageView) {
        // Uses the given context's manager, not an instance's. Clearing also cancels any load
        // still running for the view.
        Glide.with(context).clear(imageView);
    }

    @Override
    public ImageLoader2.RequestBuilder load(Object model) {
        // into uses only the last model set.
        this.model = model;
        return this;
    }

    /** Drops the request this builder last made into a view. */
    @Override
    public ImageLoader2.RequestBuilder clear() {
        // Before the first into there is no view, and nothing happens.
        if (lastView != null) {
            manager.clear(lastView);
        }
        return this;
    }

    @Override
    public ImageLoader2.RequestBuilder placeholderResource(int resource) {
        options = options.placeholder(resource);
        return this;
    }

    @Override
    public ImageLoader2.RequestBuilder placeholderDrawable(Drawable drawable) {
        options = options.placeholder(drawable);
        return this;
    }

    @Override
    public ImageLoader2.RequestBuilder errorResource(int resource) {
        options = options.error(resource);
        return this;
    }

    @Override
    public ImageLoader2.RequestBuilder noTransition() {
        options = options.dontAnimate();
        return this;
    }

    @Override
    public <T> ImageLoader2.RequestBuilder addListener(ImageLoader2.RequestListener<T> listener) {
        listeners.add(listener);
        return this;
    }

    @Override
    public <T> ImageLoader2.RequestBuilder addErrorListener(ImageLoader2.RequestListener<T> listener) {
        errorListeners.add(listener);
        return this;
    }

    /**
     * Starts the load into imageView. A listener answering true has dealt with the result itself,
     * and Glide then leaves the view alone.
     */
    @Override
    public ImageLoader2.RequestBuilder into(ImageView imageView) {
        lastView = imageView;
        manager.load(model).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Every error listener is called even after one returns true, because |= does not
                // short-circuit. Each gets the Glide exception and a null second argument.
                boolean handled = false;
                for (ImageLoader2.RequestListener listener : errorListeners) {
                    handled |= listener.onException(e, null);
                }
                return handled;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                boolean handled = false;
                for (ImageLoader2.RequestListener listener : listeners) {
                    // All ready listeners run, and a true from any one of them is enough to count
                    // as handled.
                    handled |= listener.onResourceReady(resource);
                }
                return handled;
            }
        }).into(imageView);
        return this;
    }
}
