/*
 * Shows one GIF from a URL, with a loading overlay and an optional tap target. initView inflates
 * the layout into this view and keeps its children. bind wires the selector to the listener, shows
 * the overlay with a running spinner, and starts loading with GIF decoding on. A display listener
 * hides the overlay once the image is shown and sets the loop count on the animated drawable.
 */
package com.melbera.camera.store.view.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melbera.camera.R;
import com.melbera.camera.ui.RoundSketchImageView;
import com.rey.material.widget.ProgressView;

import defaultpackage.AnimatedDrawable;
import defaultpackage.AppContext;
import defaultpackage.DisplayListener;
import defaultpackage.DrawableUnwrapper;
import defaultpackage.ImageInfo;
import defaultpackage.StoreItemListener;

import me.xiaopan.sketch.request.CancelCause;
import me.xiaopan.sketch.request.ErrorCause;
import me.xiaopan.sketch.request.ImageFrom;

public class GifItem extends RelativeLayout {

    RoundSketchImageView gifImage;
    ImageView selectorImage;
    ProgressView loadingProgress;
    View loadingLayout;

    public GifItem(Context context) {
        this(context, null);
    }

    public GifItem(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GifItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Runs once from the constructor, so every field is set before bind can be called. The
     * inflated layout must contain all four ids with the cast types.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_store_gif, this);
        gifImage = (RoundSketchImageView) view.findViewById(R.id.iv_gif);
        selectorImage = (ImageView) view.findViewById(R.id.iv_gif_selector);
        loadingProgress = (ProgressView) view.findViewById(R.id.loading_progress);
        loadingLayout = view.findViewById(R.id.loading_layout);
        gifImage.setRadius(getResources().getDimensionPixelOffset(R.dimen.store_radius));
        loadingLayout.setBackground(AppContext.get().getResources().getDrawable(R.drawable.shape_gif_tab_bg));
    }

    public void bind(final String title, final String url, final StoreItemListener listener) {
        if (listener != null){
            selectorImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap reports the title and URL captured at bind time, with an empty string
                    // and -1 as the other arguments.
                    listener.onExtraChanged(title, url, "", -1);
                }
            });
        } else {
            // Without a listener the selector is hidden, so the item has no tap target.
            selectorImage.setVisibility(GONE);
        }
        // The overlay and spinner are shown before the request starts, so they cover the cell
        // until loading completes.
        loadingLayout.setVisibility(VISIBLE);
        loadingProgress.start();
        gifImage.setDisplayListener(new DisplayListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onCompleted(Drawable drawable, ImageFrom from, ImageInfo imageInfo) {
                // Only a completed load hides the overlay and stops the spinner; onError and
                // onCancelled leave both in place.
                loadingLayout.setVisibility(GONE);
                loadingProgress.stop();

                // The shown drawable may be wrapped, so it is unwrapped before the check for an
                // animated drawable.
                Drawable d = DrawableUnwrapper.unwrap(gifImage.getDrawable());
                if (d != null && d instanceof AnimatedDrawable) {
                    ((AnimatedDrawable) d).setLoopCount(0xFFFF);
                }
            }

            @Override
            public void onError(ErrorCause cause) {

            }

            @Override
            public void onCancelled(CancelCause cause) {

            }
        });
        // GIF decoding is set on the view's options before displayImage starts the request that
        // uses them.
        gifImage.getOptions().setDecodeGif(true);
        gifImage.displayImage(url);
    }
}
