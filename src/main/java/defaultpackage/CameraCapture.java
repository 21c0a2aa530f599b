/*
 * An eagerly built singleton with one bitmap slot. Each set replaces the previous bitmap without
 * recycling it, and the bitmap stays referenced until it is replaced.
 */
package defaultpackage;

import android.graphics.Bitmap;

/**
 * Holds the picture the camera took last, for the screen that opens right after the capture
 * without a file.
 */
public class CameraCapture {
    private static final CameraCapture instance = new CameraCapture();
    private Bitmap capturedBitmap;

    public static CameraCapture getInstance() {
        return instance;
    }

    public Bitmap getCapturedBitmap() {
        return capturedBitmap;
    }

    public void setCapturedBitmap(Bitmap bitmap) {
        capturedBitmap = bitmap;
    }
}
