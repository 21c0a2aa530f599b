/*
 * BitmapDrawable kept as a distinct type, built the same way from resources and a bitmap.
 */
package com.melbera.camera.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * The drawable of the picture being edited; getBitmap gives the bitmap it shows.
 */
public class CameraDrawable extends BitmapDrawable {
    public CameraDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
