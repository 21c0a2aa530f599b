/*
 * Builds the list of watermark choices once in the constructor, keeps the selected one, and turns
 * a choice into a bitmap. The list holds bundled images and a custom-text watermark whose text and
 * size persist per id. When they are found on external storage, it also holds a Messenger code
 * image and the newest square Snapchat photo. The selection is restored from default shared
 * preferences and written back only by saveCurrentWatermark. applyCustomText resizes a text
 * watermark and saves its text, and renderWatermark draws that text under the image.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.melbera.camera.R;
import com.melbera.camera.ui.image.watermark.CustomTextWatermark;
import com.melbera.camera.ui.image.watermark.Watermark;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WatermarkManager {

    private Context context;
    private List<Watermark> watermarks;
    private Watermark currentWatermark;
    /**
     * Set through setListener and null until then, so changes made during construction notify no
     * one.
     */
    private WatermarkChangeListener listener;

    /**
     * Fixed file checked at construction. When it exists it becomes a file-based watermark sized
     * 196 by 196.
     */
    private static final String messengerPath = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            .getAbsolutePath() + File.separator + "Messenger" + File.separator
            + "messenger-code.jpg";
    /**
     * Directory scanned at construction for the newest square Snapchat-*.jpg photo.
     */
    private static final String snapchatDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "Snapchat";
    /**
     * resIds, demoResIds and sizes are parallel arrays: index i gives the cut image, the preview
     * image and the {width, height} of the i-th bundled watermark.
     */
    private static final int[] resIds = {R.drawable.no_watermark, R.drawable.watermark_cut_2,
            R.drawable.watermark_cut_1, R.drawable.watermark_cut_3};
    private static final int[] demoResIds = {R.drawable.no_watermark, R.drawable.watermark_show_2,
            R.drawable.watermark_show_1, R.drawable.watermark_show_3};
    private static final int[][] sizes = {
            {196, 140},
            {196, 95}, {196, 147}, {196, 147}};

    public WatermarkManager(Context context) {
        this.context = context;
        loadWatermarks();
    }

    private void loadWatermarks() {
        watermarks = new ArrayList<>();
        Watermark watermark;
        // Index 1 is the custom-text entry, and the file-based entries are added right after it.
        // The list order is therefore: none, custom text, Messenger if present, Snapchat if found,
        // then the last two bundled images. That fixed position makes watermarks.get(1) always the
        // text watermark.
        for (int i = 0; i < resIds.length; i++) {
            if (i == 1) {
                watermark = new CustomTextWatermark();
                watermark.setDemoResId(demoResIds[i]);
                watermark.setResId(resIds[i]);
                watermark.setType(-1);
                watermark.setWidth(sizes[i][0]);
                watermark.setHeight(sizes[i][1]);
                (((CustomTextWatermark) watermark)).setWidthExcludeText(sizes[i][0]);
                (((CustomTextWatermark) watermark)).setHeightExcludeText(sizes[i][1]);
                // The bundled size was also stored as the text-free size just above, so
                // applyCustomText can grow from it and shrink back when the text is cleared.
                watermark.setStatisticName("picview_editor_watermark_watermark_basic_" + (i + 1));
                // The id must exist before the preference key is built from it below.
                watermark.generateId();
                (((CustomTextWatermark) watermark)).setFontSize(45);
                (((CustomTextWatermark) watermark)).setFontPath("fonts/Amatic-Bold.ttf");
                // Restores this watermark's saved text. An empty string keeps the bundled size.
                applyCustomText(((CustomTextWatermark) watermark), PreferenceHelper.getInstance()
                        .getString(
                                "WATER_MARK_CUSTOM_TEXT_KEY"
                                        + watermark.getId(),
                                        ""));
                watermarks.add(watermark);

                if (ApkFileUtils.exists(messengerPath)) {
                    watermark = new Watermark();
                    watermark.setDemoResId(R.drawable.watermark_show_message);
                    watermark.setWidth(196);
                    watermark.setHeight(196);
                    // Type -2 is given to each file-based entry and -1 to each resource-based one.
                    watermark.setType(-2);
                    watermark.setFilePath(messengerPath);
                    watermark.setStatisticName("picview_editor_watermark_watermark_sns_messenger");
                    watermark.generateId();
                    watermarks.add(watermark);
                }

                if (ApkFileUtils.exists(snapchatDir)) {
                    File dir = new File(snapchatDir);
                    if (dir.isDirectory()) {
                        // latestIndex stays -1 when no file qualifies. Because latestTime starts
                        // at 0, files whose modification time is 0 are also skipped.
                        int latestIndex = -1;
                        long latestTime = 0;
                        int j;
                        String fileName;
                        String width;
                        String height;
                        File[] files = dir.listFiles();
                        for (j = 0; j < files.length; j++) {
                            File file = files[j];
                            if (file == null) {
                                continue;
                            }
                            fileName = file.getName();
                            // Only names of the form Snapchat-*.jpg are considered.
                            if (TextUtils.isEmpty(fileName) || !fileName.startsWith("Snapchat-")
                                    || !fileName.endsWith(".jpg")) {
                                continue;
                            }
                            width = null;
                            height = null;
                            ExifInterface exifInterface;

                            // If the EXIF data cannot be read, width and height stay null and the
                            // check below skips the file.
                            try {
                                exifInterface = new ExifInterface(file.getAbsolutePath());
                                width = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                                height = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Keeps only square photos: height must be non-empty and equal to
                            // width. For example, 1080 by 1080 passes while 1080 by 1920 is
                            // skipped.
                            if (TextUtils.isEmpty(height)
                                    || !TextUtils.equals(width, height)) {
                                continue;
                            }
                            long modTime = file.lastModified();
                            // The comparison is strictly greater, so among files with equal times
                            // the earliest one listed wins.
                            if (modTime > latestTime) {
                                latestTime = modTime;
                                latestIndex = j;
                            }
                        }
                        if (latestIndex != -1) {
                            watermark = new Watermark();
                            watermark.setWidth(196);
                            watermark.setHeight(196);
                            watermark.setDemoResId(R.drawable.watermark_show_snapchat);
                            watermark.setType(-2);
                            watermark.setFilePath(files[latestIndex].getAbsolutePath());
                            watermark
                                    .setStatisticName("picview_editor_watermark_watermark_sns_snapchat");
                            watermark.generateId();
                            watermarks.add(watermark);
                        }
                    }
                }
            } else {
                watermark = new Watermark();
                watermark.setDemoResId(demoResIds[i]);
                watermark.setResId(resIds[i]);
                watermark.setType(-1);
                watermark.setWidth(sizes[i][0]);
                watermark.setHeight(sizes[i][1]);
                watermark.setStatisticName("picview_editor_watermark_watermark_basic_" + (i + 1));
                watermark.generateId();
                watermarks.add(watermark);
            }
        }

        // Falls back to index 1, the custom-text watermark, when no saved id matches.
        currentWatermark = findSavedWatermark();

        if (currentWatermark == null) {
            currentWatermark = watermarks.get(1);
        }
    }

    public List<Watermark> getWatermarks() {
        return watermarks;
    }

    private Watermark findSavedWatermark() {
        // The default value is a resource id, while saved values come from getId. Whether the
        // default matches any entry depends on generateId.
        int watermarkId = PreferenceManager.getDefaultSharedPreferences(context).getInt(
                "pref_watermark_id",
                R.drawable.watermark_cut_2);
        for (Watermark watermark : watermarks) {
            if (watermark.getId() == watermarkId) {
                return watermark;
            }
        }
        return null;
    }

    public void saveCurrentWatermark() {
        // Requires a non-null current watermark. apply writes the id asynchronously.
        int id = currentWatermark.getId();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("pref_watermark_id", id).apply();
    }

    public boolean isNoWatermark(Watermark watermark) {
        // A null watermark also counts as no watermark.
        return watermark == null || watermark.getResId() == R.drawable.no_watermark;
    }

    public boolean hasWatermark() {
        return !isNoWatermark(currentWatermark);
    }

    public Watermark getCurrentWatermark() {
        return currentWatermark;
    }

    public void setCurrentWatermark(Watermark watermark) {
        currentWatermark = watermark;
    }

    public Bitmap renderWatermark(Watermark watermark) {
        if (watermark == null) {
            return null;
        }
        Bitmap cookie;
        // The image source is chosen in order: a bundled resource first, then an existing file
        // decoded sampled to the watermark's width and height, otherwise null.
        if (watermark.getResId() != 0) {
            cookie = BitmapFactory.decodeResource(context.getResources(), watermark.getResId());
        } else if (ApkFileUtils.exists(watermark.getFilePath())) {
            cookie = BitmapUtils.decodeFileSampled(watermark.getFilePath(), watermark.getWidth(),
                    watermark.getHeight());
        } else {
            return null;
        }
        if (cookie == null) {
            return null;
        }
        // Only text watermarks that have text get a larger canvas. All others, and empty text,
        // return the decoded image unchanged.
        if (watermark instanceof CustomTextWatermark) {
            if (TextUtils.isEmpty(((CustomTextWatermark) watermark).getCustomText())) {
                return cookie;
            }
            // ratio maps the design size onto the decoded image. A 392-pixel-wide image with
            // widthExcludeText 196 gives 2, so a 196 by 155 watermark becomes a 392 by 310 canvas
            // and the font size doubles.
            float ratio = (float) (cookie.getWidth() * 1.0 / ((CustomTextWatermark) watermark)
                    .getWidthExcludeText());
            int w = (int) (watermark.getWidth() * ratio);
            int h = (int) (watermark.getHeight() * ratio);
            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), ((CustomTextWatermark) watermark)
                    .getFontPath()));
            paint.setTextSize(((CustomTextWatermark) watermark).getFontSize() * ratio);
            paint.setColor(Color.WHITE);
            // The text is filled white with a 2dp shadow, offset 2 pixels down, in
            // half-transparent black.
            paint.setShadowLayer(DensityUtil.dp(AppContext.getContext(), 2), 0, 2, 0x80000000);
            canvas.drawBitmap(cookie, (w - cookie.getWidth()) / 2, 0, paint);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            int textW = ((int) paint.measureText(((CustomTextWatermark) watermark).getCustomText()));
            // The text is centred horizontally. Its baseline sits below the image, at (h minus
            // image height)/2 plus half of (ascent magnitude minus descent), less 2dp.
            canvas.drawText(((CustomTextWatermark) watermark).getCustomText(), (w - textW) / 2,
                    (h - cookie.getHeight()) / 2 + cookie.getHeight()
                            + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2
                            - DensityUtil.dp(AppContext.getContext(), 2), paint);
            return result;
        }
        return cookie;
    }

    /**
     * Empty text shrinks the watermark back to its text-free size, and other text grows it to fit.
     * In both cases the text is then saved under a key built from the id and the listener is told.
     */
    public void applyCustomText(CustomTextWatermark watermark, String customText) {
        if (watermark == null) {
            return;
        }
        if (TextUtils.isEmpty(customText)) {
            watermark.setWidth(watermark.getWidthExcludeText());
            watermark.setHeight(watermark.getHeightExcludeText());
        } else {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), watermark.getFontPath()));
            paint.setTextSize(watermark.getFontSize());
            int h = measureTextHeight(paint);
            int w = ((int) paint.measureText(customText));
            int oh = watermark.getHeightExcludeText();
            // A zero text-free size falls back to the current size and is saved back, so later
            // calls start from it.
            if (oh == 0) {
                oh = watermark.getHeight();
            }
            int ow = watermark.getWidthExcludeText();
            if (ow == 0) {
                ow = watermark.getWidth();
            }
            watermark.setHeightExcludeText(oh);
            watermark.setWidthExcludeText(ow);
            // Width is the wider of image and text plus a tenth of the image width, and height is
            // the image plus one text line. For example, a 196 by 95 image with text 300 wide and
            // 60 high gives 319 by 155.
            int paddingWidth = ow / 10;
            watermark.setWidth(Math.max(ow, w) + paddingWidth);
            watermark.setHeight(oh + h);
        }
        watermark.setCustomText(customText);
        PreferenceHelper.getInstance()
                .putString(
                        "WATER_MARK_CUSTOM_TEXT_KEY"
                                + watermark.getId(),
                        customText);
        if (listener != null) {
            listener.onWatermarkChanged();
        }
    }

    /**
     * Line height is bottom minus top of the font metrics, rounded up. A null paint gives 0.
     */
    private int measureTextHeight(Paint paint) {
        if (paint == null) {
            return 0;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
    }

    public void setListener(WatermarkChangeListener listener) {
        this.listener = listener;
    }

    public interface WatermarkChangeListener {
        void onWatermarkChanged();
    }
}
