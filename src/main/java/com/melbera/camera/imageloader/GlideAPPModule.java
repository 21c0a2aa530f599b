package com.melbera.camera.imageloader;

import android.content.Context;
import android.os.Build;

import com.bumptech.glide.load.DecodeFormat;

import defaultpackage.DiskCachePolicy;
import defaultpackage.ImageAppModule;
import defaultpackage.ImageLoaderBuilder;
import defaultpackage.ImageRequestOptions;

public final class GlideAPPModule extends ImageAppModule {

    @Override
    public void configure(Context context, ImageLoaderBuilder builder) {
        builder.setDefaultRequestOptions(createRequestOptions());
    }

    public static ImageRequestOptions createRequestOptions() {
        ImageRequestOptions requestOptions = new ImageRequestOptions()
                .decodeFormat(DecodeFormat.PREFER_ARGB_8888)
                .diskCachePolicy(DiskCachePolicy.PRESET)
                .skipAnimation()
                .skipTransform()
                .fitInside();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return requestOptions.disallowHardwareBitmaps();
        }
        return requestOptions;
    }

}
