/*
 * Installs createRequestOptions as Glide's default for every request in the app; the method is
 * public and static, so callers can also build the same options directly.
 */
package com.melbera.camera.imageloader;

import android.content.Context;
import android.os.Build;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

public final class GlideAPPModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDefaultRequestOptions(createRequestOptions());
    }

    /**
     * Decodes to ARGB_8888 and does not animate; centerInside comes after dontTransform, so it is
     * the only transformation applied.
     */
    public static RequestOptions createRequestOptions() {
        RequestOptions requestOptions = new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .dontAnimate()
                .dontTransform()
                .centerInside();

        // On API 26 and later, hardware bitmaps are turned off, so decoded pixels stay in ordinary
        // memory where they can be read or drawn on a software canvas.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return requestOptions.disallowHardwareConfig();
        }
        return requestOptions;
    }

}
