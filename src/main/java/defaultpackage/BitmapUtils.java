/*
 * Bitmap helpers for aspect-ratio cropping, sampled decoding from bytes or files, JPEG and PNG
 * encoding and saving, and stamping image or text watermarks sized to the picture. Cropping works
 * in two layers: the compute methods only derive a Rect from a full-image rect and a target
 * width-over-height ratio, and the crop methods cut that Rect out with Bitmap.createBitmap and
 * recycle the input when a new bitmap comes back. The decoders read bounds first, choose a sample
 * size, then decode again from a fresh stream over the same bytes. Watermark sizing uses the
 * square root of the target area over a fixed base area, so the mark grows in step with the
 * image's side length. Many failures are logged or printed and surface as a null or unchanged
 * result instead of an exception.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ox.component.log.DLog;
import com.melbera.camera.ui.image.watermark.Watermark;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    private final static String TAG = BitmapUtils.class.getSimpleName();

    /**
     * Crops centrally to ratio; a null source returns null, and when a new bitmap is made the
     * source is recycled, so callers must treat the argument as consumed and use only the return
     * value.
     */
    public static Bitmap cropToRatio(Bitmap source, float ratio) {
        if (source == null)
            return null;

        int w = source.getWidth();
        int h = source.getHeight();

        Rect outRect = computeCropRect(new Rect(0, 0, w, h), ratio);

        // When the rect already covers the whole bitmap no copy is made and the source is returned
        // untouched.
        if (outRect.width() != w || outRect.height() != h) {
            Bitmap result = Bitmap.createBitmap(source, outRect.left, outRect.top, outRect.width(), outRect.height());
            // The source is recycled only once a replacement exists, so a null from createBitmap
            // still leaves a usable bitmap to return.
            if (result != null) {
                source.recycle();
                source = result;
            }
        }

        return source;
    }

    /** 按比例裁剪，偏移量按屏幕高度换算
     * @param offset 裁剪区域的偏移量
     */
    public static Bitmap cropToRatioWithOffset(Bitmap source, float ratio, int offset) {
        // Same cut-and-recycle flow as cropToRatio, but the rect comes from computeScaledCropRect,
        // which anchors the crop at the top or left edge plus an offset given in screen pixels
        // instead of centering it.
        if (source == null)
            return null;

        int w = source.getWidth();
        int h = source.getHeight();

        Rect outRect = computeScaledCropRect(new Rect(0, 0, w, h), ratio, offset);

        if (outRect.width() != w || outRect.height() != h) {
            Bitmap result = Bitmap.createBitmap(source, outRect.left, outRect.top, outRect.width(), outRect.height());
            if (result != null) {
                source.recycle();
                source = result;
            }
        }

        return source;
    }

    /**
     * Same cut-and-recycle flow, with the rect from computeRotatedCropRect; the offset is scaled
     * by the caller's sourceHeight, and degrees picks which edge the crop hangs from.
     */
    public static Bitmap cropToRatioRotated(Bitmap source, float ratio, int offset, int degrees, int sourceHeight) {
        if (source == null)
            return null;

        int w = source.getWidth();
        int h = source.getHeight();

        Rect outRect = computeRotatedCropRect(new Rect(0, 0, w, h), ratio, offset, degrees, sourceHeight);

        if (outRect.width() != w || outRect.height() != h) {
            Bitmap result = Bitmap.createBitmap(source, outRect.left, outRect.top, outRect.width(), outRect.height());
            if (result != null) {
                source.recycle();
                source = result;
            }
        }

        return source;
    }

    /**
     * Returns a centered sub-rect with the given ratio: for 4000x3000 and ratio 1.0 the width is
     * too large, off = (4000 - 3000) / 2 = 500, giving 500,0,3500,3000.
     */
    public static Rect computeCropRect(Rect rect, float ratio) {
        if (rect == null)
            return null;

        float inW = rect.width(), inH = rect.height();
        float rectRatio = inW / inH;

        // Exact float equality; ratios that differ only by rounding fall through, where the offset
        // usually truncates to 0 and yields a same-sized rect.
        if (rectRatio == ratio)
            return rect;

        // Too tall for the ratio: trim top and bottom equally. For 4000x3000 and ratio 16/9, off =
        // (3000 - 2250) / 2 = 375, giving 0,375,4000,2625.
        if (rectRatio < ratio) {
            int off = (int) ((inH - inW / ratio) / 2);
            return new Rect(rect.left, rect.top + off, rect.right, rect.bottom - off);
        } else {
            int off = (int) ((inW - inH * ratio) / 2);
            return new Rect(rect.left + off, rect.top, rect.right - off, rect.bottom);
        }
    }

    /**
     * Like computeCropRect, but in the too-tall case the centered band is shifted down by offset
     * image pixels; the too-wide case ignores offset.
     */
    public static Rect computeCropRectWithOffset(Rect rect, float ratio, int offset) {
        if (rect == null)
            return null;

        float inW = rect.width(), inH = rect.height();
        float rectRatio = inW / inH;

        if (rectRatio == ratio)
            return rect;

        if (rectRatio < ratio) {
            int off = (int) ((inH - inW / ratio) / 2);
            return new Rect(rect.left, rect.top + off + offset, rect.right, rect.bottom - off + offset);
        } else {
            int off = (int) ((inW - inH * ratio) / 2);
            return new Rect(rect.left + off, rect.top, rect.right - off, rect.bottom);
        }
    }

    /**
     * Instead of centering, the kept band starts at the top or left edge moved by offset, which is
     * first converted from screen pixels to image pixels through the screen height from
     * DimensionUtils.
     */
    public static Rect computeScaledCropRect(Rect rect, float ratio, int offset) {
        if (rect == null)
            return null;

        float inW = rect.width(), inH = rect.height();
        float rectRatio = inW / inH;

        if (rectRatio == ratio)
            return rect;

        if (rectRatio < ratio) {
            // For a 3000-high image on a 2000-pixel-high screen, offset 100 becomes off = 150.
            int off = (int) (offset * inH / DimensionUtils.getScreenHeight(AppContext.getContext()));
            // Top moves down by off while bottom is pulled in by the whole excess height minus
            // off, so the band keeps height inW / ratio: for 4000x3000 at 16/9 the result is
            // 0,150,4000,2400.
            return new Rect(rect.left, rect.top + off, rect.right, rect.bottom - (int) (inH - inW / ratio) + off);
        } else {
            // The horizontal case scales the offset by inW over the same screen height and keeps
            // width inH * ratio starting at left + off.
            int off = (int) (offset * inW / DimensionUtils.getScreenHeight(AppContext.getContext()));
            return new Rect(rect.left + off, rect.top, rect.right - (int)(inW - inH * ratio) + off, rect.bottom);
        }
    }

    /**
     * Same band sizes as computeScaledCropRect, but the offset is scaled by sourceHeight, and for
     * 180 degrees in the tall case or 90 degrees in the wide case the band hangs from the bottom
     * or right edge with the offset subtracted.
     */
    public static Rect computeRotatedCropRect(Rect rect, float ratio, int offset, int degrees, int sourceHeight) {
        if (rect == null)
            return null;

        float inW = rect.width(), inH = rect.height();
        float rectRatio = inW / inH;

        if (rectRatio == ratio)
            return rect;

        if (rectRatio < ratio) {
            if (degrees == 180) {
                int off = (int) (offset * inH / sourceHeight);
                // Top = excess height - off, bottom = bottom - off: the band is bottom-aligned and
                // moved up by off.
                return new Rect(rect.left, (int) (inH - inW/ratio) + rect.top - off, rect.right, rect.bottom - off);
            } else {
                int off = (int) (offset * inH / sourceHeight);
                return new Rect(rect.left, rect.top + off, rect.right, rect.bottom - (int) (inH - inW/ratio) + off);
            }
        } else {
            if (degrees == 90) {
                int off = (int) (offset * inW / sourceHeight);
                // Left = excess width - off, right = right - off: the band is right-aligned and
                // moved left by off.
                return new Rect((int) (inW - inH*ratio) + rect.left - off, rect.top, rect.right - off, rect.bottom);
            } else {
                int off = (int) (offset * inW / sourceHeight);
                return new Rect(rect.left + off, rect.top, rect.right - (int) (inW - inH*ratio) + off, rect.bottom);
            }
        }
    }

    /**
     * Decodes JPEG-style bytes shrunk by a factor from ImageSizeUtils, combining a power-of-two
     * sample size with density scaling; returns null if the bounds are unreadable or decoding
     * throws.
     */
    public static Bitmap decodeSampled(byte[] data) {
        Bitmap bmp = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inSampleSize = 1;

            // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, opt);
            // A cancelled or zero-sized bounds read skips decoding, so bmp stays null.
            if (!opt.mCancel && opt.outWidth > 0 && opt.outHeight > 0) {
            float inputSize = ImageSizeUtils.getImageSize(opt.outWidth, opt.outHeight);
            float bitmapSize = ImageSizeUtils.getScaleFactor(opt.outWidth, opt.outHeight, inputSize);
            float needSize = bitmapSize;

            // needSize is divided by i squared, so it is handled as an area factor: i doubles
            // while the remaining factor is above 1, then steps back once. For needSize 10: 1 to 2
            // to 4, 10 / 16 stops the loop, and i ends at 2.
            int i = 1;
            while (needSize / Math.pow(i, 2) > 1) {
                i *= 2;
            }
            if (i != 1){
                i = i / 2;
            }
            DisplayMetrics dm = AppContext.getContext().getResources().getDisplayMetrics();
            // The leftover area factor becomes a linear one via the square root: for needSize 10
            // and i 2, sqrt(2.5) is about 1.58, so inDensity is about 1.58 times the screen dpi
            // plus 1.
            opt.inDensity = (int) (Math.sqrt(needSize/Math.pow(i, 2)) * dm.densityDpi + 1);
            opt.inTargetDensity = (int) (dm.densityDpi );

            // With inDensity above inTargetDensity, inScaled makes the decoder shrink the sampled
            // image by their ratio, covering what power-of-two sampling left over.
            opt.inScaled = true;

            opt.inSampleSize = i;

            opt.inJustDecodeBounds = false;
            opt.inDither = false;
            opt.inMutable = true;
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // A new stream is needed because the bounds pass consumed the first one.
            bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, opt);
            }

        } catch (Throwable e) {
            // Throwable also catches OutOfMemoryError, so a failed decode yields null.
            DLog.e(TAG, "", e);
        }

        return bmp;
    }

    /**
     * Two-pass decode with the sample size taken from ImageSizeUtils.getSampleSize; returns null
     * on unreadable bounds or any thrown error.
     */
    public static Bitmap decodeRotated(byte[] data, int degrees) {
        Bitmap bmp = null;

        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inSampleSize = 1;

            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, opt);
            if (!opt.mCancel && opt.outWidth > 0 && opt.outHeight > 0) {
                int srcW = opt.outWidth;
                int srcH = opt.outHeight;
                int outW = srcW, outH = srcH;
                // For degrees 90 or 360 the width and height are swapped before the sample size is
                // requested; every other value keeps them as decoded.
                if (degrees == 90 || degrees == 360){
                    outW = srcH;
                    outH = srcW;
                }

                opt.inSampleSize = ImageSizeUtils.getSampleSize(outW, outH);
                opt.inJustDecodeBounds = false;
                opt.inDither = false;
                opt.inMutable = true;
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, opt);
            }
        } catch (Throwable e) {
            DLog.e(TAG, "", e);
        }

        return bmp;
    }

    /**
     * @param needRecycle 是否回收
     */
    public static byte[] toJpegBytes(Bitmap bitmap,boolean needRecycle) {
        // Compresses at quality 100 into memory; with needRecycle the bitmap is recycled right
        // after compress, when the bytes are already in baos, so it must not be used afterwards.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // compress Bitmap
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (needRecycle){
            bitmap.recycle();
        }
        // Get the byte array
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same as toJpegBytes with a caller-chosen JPEG quality, 0 to 100 as Bitmap.compress takes it.
     */
    public static byte[] toJpegBytesQuality(Bitmap bitmap, int quality,boolean needRecycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // compress Bitmap
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        if (needRecycle){
            bitmap.recycle();
        }
        // Get the byte array
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Computes where an image watermark goes inside screenRect, scaled by area and pinned to the
     * bottom-right corner.
     */
    public static RectF computeWatermarkRect(Context context, RectF screenRect, Watermark watermark)
    {
        // 重建 watermark 大小
        float base = 1.458E06F;
        float area = screenRect.width() * screenRect.height();

        // The scale grows with the square root of the area: an area four times base gives ratio 2,
        // doubling the watermark's width and height.
        float ratio = (float)Math.sqrt(area / base);
        float height = watermark.getHeight() * ratio;
        float width = watermark.getWidth() * ratio;

        // 右下角固定距离
        float offsetRight = 0.0f;
        float offsetBottom = 0.0f;
        // Type -1 gets a margin of 40 scaled pixels from the right and bottom; other types sit
        // flush in the corner.
        if (watermark.getType() == -1) {
            offsetBottom = ratio * 40;
            offsetRight = offsetBottom;
        }

        // Corners are measured from screenRect's own left and top, so the rect lands correctly for
        // a screenRect that does not start at 0,0.
        RectF rect = new RectF(
                screenRect.left + screenRect.width() - width - offsetRight,
                screenRect.top + screenRect.height() - height - offsetBottom,
                screenRect.left + screenRect.width() - offsetRight,
                screenRect.top + screenRect.height() - offsetBottom);

        return rect;
    }

    /**
     * Returns a new ARGB_8888 copy of bitmap with the current watermark drawn bottom-right; the
     * input is neither changed nor recycled, and the result is null if rendering gives null or
     * anything throws.
     */
    public static Bitmap drawWatermark(Context context, Bitmap bitmap, WatermarkManager manager)
    {
        Bitmap result = null;

        Watermark watermark = manager.getCurrentWatermark();
        try {
            // 渲染 watermark
            Bitmap bmpWatermark = manager.renderWatermark(watermark);
            if (bmpWatermark != null) {

                // draw bitmap
                result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                canvas.drawColor(Color.TRANSPARENT);
                Paint paint = new Paint();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

                // 重建 watermark 大小
                Rect screenRect = canvas.getClipBounds();
                // A canvas over a fresh bitmap clips to its full 0,0,w,h area, so the rect below
                // needs no left or top term.
                float base = 1.458E06F;
                float area = screenRect.width() * screenRect.height();

                float ratio = (float)Math.sqrt(area / base);
                float height = watermark.getHeight() * ratio;
                float width = watermark.getWidth() * ratio;

                // 右下角固定距离
                float offsetRight = 0.0f;
                float offsetBottom = 0.0f;
                if (watermark.getType() == -1) {
                    offsetBottom = ratio * 40;
                    offsetRight = offsetBottom;
                }

                RectF rect = new RectF(
                        screenRect.width() - width - offsetRight,
                        screenRect.height() - height - offsetBottom,
                        screenRect.width() - offsetRight,
                        screenRect.height() - offsetBottom);
                // Source first, then the watermark on top, stretched into rect.
                canvas.drawBitmap(bitmap, 0, 0, paint);
                canvas.drawBitmap(bmpWatermark, null, rect, paint);
            }
        } catch (Throwable e) {
            DLog.e(TAG, "", e);
        }

        return result;
    }

    /**
     * Draws the current watermark straight onto the caller's canvas using the same sizing as
     * drawWatermark.
     */
    public static Bitmap drawWatermarkOnCanvas(Context context, Canvas canvas, WatermarkManager manager)
    {
        Watermark watermark = manager.getCurrentWatermark();

        Bitmap bmpWatermark = null;
        try {
            // 渲染 watermark
            bmpWatermark = manager.renderWatermark(watermark);
            if (bmpWatermark != null) {
                Paint paint = new Paint();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

                // 重建 watermark 大小
                Rect screenRect = canvas.getClipBounds();
                // Both scale and placement come from the canvas clip bounds, so a clip set by the
                // caller changes the watermark's size and position.
                float base = 1.458E06F;
                float area = screenRect.width() * screenRect.height();

                float ratio = (float)Math.sqrt(area / base);
                float height = watermark.getHeight() * ratio;
                float width = watermark.getWidth() * ratio;

                // 右下角固定距离
                float offsetRight = 0.0f;
                float offsetBottom = 0.0f;
                if (watermark.getType() == -1) {
                    offsetBottom = ratio * 40;
                    offsetRight = offsetBottom;
                }

                RectF rect = new RectF(
                        screenRect.width() - width - offsetRight,
                        screenRect.height() - height - offsetBottom,
                        screenRect.width() - offsetRight,
                        screenRect.height() - offsetBottom);
                canvas.drawBitmap(bmpWatermark, null, rect, paint);
                // Every path returns null; the effect is the drawing on the caller's canvas.
                return null;
            }
        } catch (Throwable e) {
            DLog.e(TAG, "", e);
            return null;
        } finally {
            // The rendered watermark is owned here and recycled on every exit, success or failure.
            if (bmpWatermark != null && !bmpWatermark.isRecycled()) {
                bmpWatermark.recycle();
            }
        }

        return null;
    }

    /**
     * Returns a copy of src with white, shadowed text in one corner, chosen by degree and rotated
     * to match; empty text returns null, and an error after the copy is made still returns that
     * copy.
     */
    public static Bitmap drawTextWatermark(Bitmap src, String text, int degree)
    {
        Bitmap result = null;

        if (TextUtils.isEmpty(text)) {
            return null;
        }

        try {
            // Folds negative angles into 0 to 359: -90 becomes 270, 450 becomes 90.
            degree = (degree + 360) % 360;

            // draw bitmap
            result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

            // 重建 watermark 大小
            Rect screenRect = canvas.getClipBounds();
            // Font size and margins scale with the square root of area over this base: an area
            // four times base gives a 60-pixel font and 60-pixel margins.
            float base = 1.273356E06F;
            float area = screenRect.width() * screenRect.height();

            float ratio = (float) Math.sqrt(area / base);
            float fontSize = 30.0f * ratio;

            TextPaint mPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            mPaint.setTextSize(fontSize);
            mPaint.setColor(0xFFFFFFFF);
            mPaint.setShadowLayer(3.0f * ratio, 0.0f, 0.0f, 0x66000000);

            float desiredWidth = StaticLayout.getDesiredWidth(text, mPaint);
            // The layout width is the measured text width rounded up, so the text lays out on one
            // line; END truncation applies only beyond that width.
            int textWidth = (int) (1 + desiredWidth);
            StaticLayout lay = new StaticLayout(text, 0, text.length(), mPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false, TextUtils.TruncateAt.END, textWidth);
            int textHeight = lay.getHeight();

            // 距离边缘的间距
            float offsetRight = 30.0f * ratio;
            float offsetBottom = 30.0f * ratio;

            RectF rect = new RectF();
            // Placement: 90 goes top-right, 180 top-left, 270 bottom-left, and every other value
            // bottom-right.
            if (degree == 90) {
                rect.set(
                        screenRect.width() - desiredWidth - offsetRight,
                        offsetBottom,
                        screenRect.width() - offsetRight,
                        textHeight + offsetBottom);
            } else if (degree == 180) {
                rect.set(
                        offsetRight,
                        offsetBottom,
                        desiredWidth + offsetRight,
                        textHeight + offsetBottom);
            } else if (degree == 270) {
                rect.set(
                        offsetRight,
                        screenRect.height() - textHeight - offsetBottom,
                        desiredWidth + offsetRight,
                        screenRect.height() - offsetBottom);
            } else {
                rect.set(
                        screenRect.width() - desiredWidth - offsetRight,
                        screenRect.height() - textHeight - offsetBottom,
                        screenRect.width() - offsetRight,
                        screenRect.height() - offsetBottom);
            }

            canvas.drawBitmap(src, 0, 0, paint);

            //draw text
            canvas.save();
            // The canvas is rotated by the negative angle around a point in rect, then moved to
            // rect's corner so the layout draws from its own origin.
            if (degree == 90) {
                canvas.rotate(-degree, rect.left + rect.width() - rect.height() / 2, rect.centerY());
                canvas.translate(rect.left, rect.top);
            } else if (degree == 180) {
                canvas.rotate(-degree, rect.centerX(), rect.centerY());
                canvas.translate(rect.left, rect.top);
            } else if (degree == 270) {
                // 270 is built as -90 about the rect's left square center followed by -180 about
                // its center.
                canvas.rotate(-90, rect.left + rect.height() / 2, rect.centerY());
                canvas.rotate(-180, rect.centerX(), rect.centerY());
                canvas.translate(rect.left, rect.top);
            } else {
                canvas.translate(rect.left, rect.top);
            }

            lay.draw(canvas);
            // restore undoes the rotate and translate so later drawing on this canvas is
            // unaffected.
            canvas.restore();
        } catch (Throwable e) {
            DLog.e(TAG, "", e);
        }

        return result;
    }

    /**
     * Mutating form of computeCropRect: trims rect in place to a centered band of the given ratio;
     * null or an already equal ratio leaves it unchanged.
     */
    public static void cropRectInPlace(Rect rect, float ratio)
    {
        if (rect == null)
            return;

        float inW = rect.width(), inH = rect.height();
        float rectRatio = inW / inH;

        if (rectRatio == ratio)
            return;

        if (rectRatio < ratio) {
            // The excess is truncated to int before halving, so an odd excess drops a pixel: 751
            // gives 375.
            int off = (int) (inH - inW / ratio) / 2;
            rect.set(rect.left, rect.top + off, rect.right, rect.bottom - off);
        } else {
            int off = (int) (inW - inH * ratio) / 2;
            rect.set(rect.left + off, rect.top, rect.right - off, rect.bottom);
        }
    }

    /**
     * 计算缩放比例
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // The else belongs to the inner if, so it runs only when a side exceeds the request;
        // landscape images divide height by reqHeight, others width by reqWidth, e.g. 4000x3000 at
        // 1000x1000 gives round(3.0) = 3.
        if (height > reqHeight || width > reqWidth) if (width > height) inSampleSize = Math.round((float) height / (float) reqHeight);
        else inSampleSize = Math.round((float) width / (float) reqWidth);
        return inSampleSize;
    }

    /**
     * 按指定大小加载图片
     */
    public static Bitmap decodeFileSampled(String pathName, int reqWidth, int reqHeight) {
        // 首次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass to read the file's dimensions before choosing the sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        // 计算压缩比例
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // 在次解析
        options.inJustDecodeBounds = false;
        // Second pass decodes pixels with the computed sample size; a missing or unreadable file
        // gives null.
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Writes bm as JPEG to the file at filePathStr, deleting any existing file first; failures are
     * only printed, so the caller cannot tell whether the file was written.
     */
    public static void saveJpeg(Bitmap bm, String filePathStr, int quality) {
        File dir = new File(filePathStr);
        if (dir.exists()) {
            dir.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(dir);
            bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PNG version of saveJpeg; PNG compression is lossless and ignores the quality value.
     */
    public static void savePng(Bitmap bm, String filePathStr, int quality) {
        File dir = new File(filePathStr);
        if (dir.exists()) {
            dir.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(dir);
            bm.compress(Bitmap.CompressFormat.PNG, quality, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the EXIF width and length tags of an existing image file; an IOException is
     * printed and the file is left as it was.
     */
    public static void writeImageSize(String filePath, int width, int height) {
        try {
            ExifInterface exif = new ExifInterface(filePath);
            exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(width));
            exif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(height));
            exif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Round-trips the bitmap through a temporary JPEG file and returns the decoded copy; the
     * source is not recycled.
     */
    public static Bitmap saveAndReload(Bitmap source)
    {
        Bitmap bitmap = null;
        if (source == null) {
            return null;
        }

        // 先写入本地文件，再从本地文件重新加载；失败时返回原图
        try {
            // The temporary file always has the same name, tmp.jpg, inside a directory obtained
            // from FileUtils2.
            String folder = FileUtils2.getDirectory(AppContext.getContext(), "tmp", true);
            String path = folder + File.separator + "tmp.jpg";
            saveJpeg(source, path, 100);

            // If the file cannot be decoded without throwing, bitmap stays null and null is
            // returned.
            bitmap = BitmapFactory.decodeFile(path);

            // 删除临时文件
            FileUtils2.delete(new File(path));
        } catch (Exception e) {
            // Only an exception falls back to the source, and only when nothing was decoded before
            // it was thrown.
            if (bitmap == null) {
                bitmap = source;
            }
        }

        return bitmap;
    }


}
