/*
 * Takes the picked items from the launching intent, decodes them on a background thread with
 * decodeBean, then hands them either to the grid layout or, when a template package name was
 * passed, to the magazine layout. Grid mode also builds one preview button per layout for the
 * picture count and one swatch per colour, and onClick tells these apart by their tags. Seek bars
 * feed spacing and rounding straight to the grid. Drag callbacks from either layout move one
 * shared floating picture, dragCover. Saving renders the visible layout, writes it through
 * saveToGallery and returns its Uri as the OK result.
 */
package com.melbera.camera.ui.collage;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melbera.camera.R;
import com.melbera.camera.db.BackgroundBean;
import com.melbera.camera.db.MagazineBean;
import com.melbera.camera.image.collage.templet.Ratio;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.ui.stash.container.ContainerView;
import com.ox.component.app.BaseActivity;

import defaultpackage.BitmapExchangeListener;
import defaultpackage.CollageChildView;
import defaultpackage.CollageLayout;
import defaultpackage.ResourceManager;
import defaultpackage.Templet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The collage screen: the picked pictures in a grid (layouts for their count, ratio, spacing,
 * rounding, background) or in a magazine template, with pictures moved, zoomed and swapped in their
 * cells, and saved as a picture to the gallery.
 */
public class CollageActivity extends BaseActivity implements BitmapExchangeListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public static final String EXTRA_IMAGES = "com.melbera.camera.extra.COLLAGE_IMAGES";
    /**
     * Its presence alone selects magazine mode; its value is matched against magazine package
     * names once the pictures are loaded.
     */
    public static final String EXTRA_TEMPLATE = "com.melbera.camera.extra.PACKAGE_NAME";
    public static final String EXTRA_BACKGROUND_CATEGORY = "com.melbera.camera.extra.EXTRA_BACKGROUND_CATEGORY_NAME";
    public static final String EXTRA_BACKGROUND_ITEM = "com.melbera.camera.extra.EXTRA_BACKGROUND_ITEM_NAME";
    public static final String EXTRA_ENTRANCE = "EXTRA_MAIN_BTN_ENTRANCE";
    /** Longest side the pictures are loaded at. */
    private static final int MAX_SIDE = 1280;
    /** Background colours offered below the collage. */
    private static final int[] BACKGROUND_COLORS = {Color.WHITE, Color.BLACK, 0xFFFFC0CB, 0xFFFFEB3B, 0xFF8BC34A, 0xFF03A9F4};

    private CollageRelativeLayout gridView;
    private MagazineCollageRelativeLayout magazineView;
    private ImageView dragCover;
    private View progress;
    private TextView ratioButton;
    private ArrayList<BitmapBean> beans;
    /**
     * Stays null until decoding finishes; save does nothing before then.
     */
    private ArrayList<Bitmap> bitmaps;
    private ArrayList<Templet> templets;
    private String templatePackage;
    /**
     * Indexes both Ratio.labels and Ratio.RATIO.values(), starting at the first ratio.
     */
    private int ratioIndex;

    public static void launchWithRequest(Activity activity, ArrayList<BitmapBean> images, int requestCode, String entrance) {
        Intent intent = new Intent(activity, CollageActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_IMAGES, images);
        intent.putExtra(EXTRA_ENTRANCE, entrance);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launchWithTemplate(Activity activity, ArrayList<BitmapBean> images, String templatePackage, int requestCode, String entrance) {
        Intent intent = new Intent(activity, CollageActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_IMAGES, images);
        intent.putExtra(EXTRA_TEMPLATE, templatePackage);
        intent.putExtra(EXTRA_ENTRANCE, entrance);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Only itemName is looked up later, by applyBackgroundExtra, after the pictures are loaded.
     */
    public static void launchWithBackground(Activity activity, ArrayList<BitmapBean> images, String category, String itemName, int requestCode) {
        Intent intent = new Intent(activity, CollageActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_IMAGES, images);
        intent.putExtra(EXTRA_BACKGROUND_CATEGORY, category);
        intent.putExtra(EXTRA_BACKGROUND_ITEM, itemName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beans = getIntent().getParcelableArrayListExtra(EXTRA_IMAGES);
        // A missing or empty list closes the screen before any view is set, so onDestroy has to
        // cope with null views.
        if (beans == null || beans.isEmpty()) {
            finish();
            return;
        }
        templatePackage = getIntent().getStringExtra(EXTRA_TEMPLATE);
        setContentView(R.layout.collage_activity);
        gridView = (CollageRelativeLayout) findViewById(R.id.collage_grid);
        magazineView = (MagazineCollageRelativeLayout) findViewById(R.id.collage_magazine);
        magazineView.setDynamicElementContainer((ContainerView) findViewById(R.id.collage_dynamic_container));
        dragCover = (ImageView) findViewById(R.id.collage_drag_cover);
        progress = findViewById(R.id.collage_progress);
        ratioButton = (TextView) findViewById(R.id.collage_ratio);
        ratioButton.setText(Ratio.labels[ratioIndex]);
        ratioButton.setOnClickListener(this);
        findViewById(R.id.collage_cancel).setOnClickListener(this);
        findViewById(R.id.collage_save).setOnClickListener(this);
        ((SeekBar) findViewById(R.id.collage_spacing)).setOnSeekBarChangeListener(this);
        ((SeekBar) findViewById(R.id.collage_round)).setOnSeekBarChangeListener(this);

        // The mode is fixed for the screen's life; the grid tools are hidden in magazine mode.
        boolean template = templatePackage != null;
        gridView.setVisibility(template ? View.GONE : View.VISIBLE);
        magazineView.setVisibility(template ? View.VISIBLE : View.GONE);
        findViewById(R.id.collage_grid_tools).setVisibility(template ? View.GONE : View.VISIBLE);
        if (!template) {
            // A layout for the picture count is shown straight away, before any picture exists.
            // templets stays null in magazine mode, and its buttons are added only here.
            templets = Templet.forCount(beans.size());
            gridView.setTemplet(templets.get(0));
            addTemplateButtons();
            addColorButtons();
        }
        // Started last because onPicturesLoaded uses the views found above.
        loadPictures();
    }

    /** Loads the pictures off the main thread, then fills the collage. */
    private void loadPictures() {
        progress.setVisibility(View.VISIBLE);
        // The pool executor lets this run beside other AsyncTasks instead of queuing behind them.
        // Items are decoded in list order and decodeBean never returns null, so bitmaps.get(i)
        // always belongs to beans.get(i).
        new AsyncTask<Void, Void, ArrayList<Bitmap>>() {
            @Override
            protected ArrayList<Bitmap> doInBackground(Void... voids) {
                ArrayList<Bitmap> result = new ArrayList<>();
                for (BitmapBean bean : beans) {
                    result.add(decodeBean(bean, MAX_SIDE));
                }
                return result;
            }

            @Override
            protected void onPostExecute(ArrayList<Bitmap> result) {
                onPicturesLoaded(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    void onPicturesLoaded(ArrayList<Bitmap> result) {
        // The task can finish after the user has left; its result is then dropped.
        if (isFinishing()) {
            return;
        }
        bitmaps = result;
        if (templatePackage != null) {
            magazineView.setSourceBitmaps(bitmaps);
            List<MagazineBean> magazines = ResourceManager.getInstance().getMagazinesByType(bitmaps.size(), false);
            // Falls back to the first magazine when the package name matches none or the list is
            // null.
            int position = 0;
            for (int i = 0; magazines != null && i < magazines.size(); i++) {
                if (templatePackage.equals(magazines.get(i).getPackageName())) {
                    position = i;
                    break;
                }
            }
            magazineView.applyMagazineBean(1f, position, null);
            // When magazines exist, the progress is left showing here.
            if (magazines == null || magazines.isEmpty()) {
                hideTopProgress();
            }
        } else {
            // Beans go in before bitmaps, and the store background is applied before the first
            // layout pass.
            gridView.setSourceBitmapBeans(beans);
            gridView.setSourceBitmaps(bitmaps);
            applyBackgroundExtra();
            // When the grid has no size yet, the layout call is skipped here.
            if (gridView.isLayoutReady()) {
                gridView.layoutChildren();
            }
            hideTopProgress();
        }
    }

    /** The background picked in the store, found by its name. */
    private void applyBackgroundExtra() {
        // The first background with the same name wins, and the search stops there even if nothing
        // could be applied. A local file takes precedence over a colour, and a file that fails to
        // decode leaves the background as it was.
        String item = getIntent().getStringExtra(EXTRA_BACKGROUND_ITEM);
        if (item == null) {
            return;
        }
        ArrayList<BackgroundBean> backgrounds = ResourceManager.getInstance().getAllBackgrounds();
        for (int i = 0; backgrounds != null && i < backgrounds.size(); i++) {
            BackgroundBean background = backgrounds.get(i);
            if (item.equals(background.getName())) {
                if (background.getColor() != null && background.getLocalPath() == null) {
                    gridView.setBgColor(background.getColor());
                } else if (background.getLocalPath() != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(background.getLocalPath());
                    if (bitmap != null) {
                        gridView.setBgBitmap(bitmap, null, true);
                    }
                }
                return;
            }
        }
    }

    public void hideTopProgress() {
        progress.setVisibility(View.GONE);
    }

    private void addTemplateButtons() {
        LinearLayout list = (LinearLayout) findViewById(R.id.collage_template_list);
        int size = getResources().getDimensionPixelSize(R.dimen.collage_template_size);
        // Each preview's plain tag is its index into templets, which onClick uses to apply that
        // layout.
        for (int i = 0; i < templets.size(); i++) {
            CollageView preview = new CollageView(this);
            Templet templet = templets.get(i);
            RectF[] cells = new RectF[templet.getCellCount()];
            for (int c = 0; c < cells.length; c++) {
                cells[c] = templet.getRect(c);
            }
            preview.setCollage(new CollageLayout.CollageCells(cells), new CollageLayout(1f));
            preview.setTag(i);
            preview.setOnClickListener(this);
            list.addView(preview, new LinearLayout.LayoutParams(size, size));
        }
    }

    private void addColorButtons() {
        LinearLayout list = (LinearLayout) findViewById(R.id.collage_colors);
        int size = getResources().getDimensionPixelSize(R.dimen.collage_color_size);
        for (int color : BACKGROUND_COLORS) {
            View swatch = new View(this);
            swatch.setBackgroundColor(color);
            // The colour goes under a keyed tag so it can't be mistaken for a template preview's
            // plain Integer tag.
            swatch.setTag(R.id.collage_colors, color);
            swatch.setOnClickListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // The gap is a quarter swatch, e.g. 10 px after a 40 px swatch.
            params.rightMargin = size / 4;
            list.addView(swatch, params);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.collage_cancel) {
            finish();
        } else if (id == R.id.collage_save) {
            save();
        } else if (id == R.id.collage_ratio) {
            // Cycles through the ratios and wraps: with three values the index goes 0, 1, 2, 0.
            ratioIndex = (ratioIndex + 1) % Ratio.RATIO.values().length;
            ratioButton.setText(Ratio.labels[ratioIndex]);
            gridView.setType(Ratio.RATIO.values()[ratioIndex]);
        } else if (v.getTag(R.id.collage_colors) != null) {
            gridView.setBgColor((Integer) v.getTag(R.id.collage_colors));
        } else if (v.getTag() instanceof Integer) {
            gridView.setTemplet(templets.get((Integer) v.getTag()));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        // Any other bar is taken as the rounding bar; changes made in code are applied too, since
        // fromUser is ignored.
        if (seekBar.getId() == R.id.collage_spacing) {
            gridView.setDistanceProgress(value);
        } else {
            gridView.setRoundProgress(value);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /** Renders the collage at full size and saves it; the gallery closes on the OK result. */
    private void save() {
        // There is nothing to render while the pictures are still loading.
        if (bitmaps == null) {
            return;
        }
        Bitmap collage = templatePackage != null ? magazineView.getCollageBitmap() : gridView.getCollageBitmap();
        Uri uri = saveToGallery(this, collage, "collage_" + System.currentTimeMillis());
        // On failure the screen stays open so saving can be tried again.
        if (uri == null) {
            Toast.makeText(this, R.string.collage_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, R.string.image_edit_save_success, Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK, new Intent().setData(uri));
        finish();
    }

    /**
     * Writes the picture as a JPEG to the public pictures folder and adds it to the media store.
     * Returns its media store address (or its file's, when the store does not take it), or null
     * when it can't be written.
     */
    public static Uri saveToGallery(Context context, Bitmap bitmap, String name) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Camera");
        // Returns null when the folder can't be created.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, name + ".jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // JPEG at quality 95 out of 100.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                    return null;
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // A partly written file is removed when writing throws.
            file.delete();
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.WIDTH, bitmap.getWidth());
        values.put(MediaStore.Images.Media.HEIGHT, bitmap.getHeight());
        Uri uri = null;
        try {
            // Insert failures, thrown or null, fall back to a file Uri, so once the file is
            // written the result is never null.
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException ignored) {
        }
        return uri != null ? uri : Uri.fromFile(file);
    }

    /**
     * A picked item as a picture no longer than maxSide: a video's first frame, or the image
     * (a GIF's first frame) turned upright.
     */
    public static Bitmap decodeBean(BitmapBean bean, int maxSide) {
        Bitmap bitmap = null;
        // Type 4 items are read through MediaMetadataRetriever, taking the frame at time 0; any
        // error leaves bitmap null.
        if (bean.type == 4) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(bean.path);
                bitmap = retriever.getFrameAtTime(0);
            } catch (RuntimeException ignored) {
            } finally {
                try {
                    // Release errors are swallowed so they can't discard a frame already taken.
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        } else if (bean.path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the size first, to choose a power-of-two sample size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(bean.path, options);
            int sample = 1;
            // Doubles while the halved long side is still at least maxSide. A 4000 px side with
            // maxSide 1280 gives sample 2 (2000 ≥ 1280, 1000 < 1280), decoding about 2000 px. If
            // the size read fails the dimensions are −1, so sample stays 1 and the decode below
            // returns null.
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(bean.path, options);
        }
        if (bitmap == null) {
            // Any failed item becomes a grey placeholder, so there is still one picture per item.
            // Its sides come from the bean, capped at maxSide, or are maxSide / 2 (640 for 1280)
            // when unknown.
            int w = bean.width > 0 ? Math.min(bean.width, maxSide) : maxSide / 2;
            int h = bean.height > 0 ? Math.min(bean.height, maxSide) : maxSide / 2;
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GRAY);
        }
        // Whole turns such as 0, 360 or −360 are skipped; 90 or 270 swap width and height.
        if (bean.degree % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(bean.degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    // BitmapExchangeListener: the floating picture that follows a drag between cells.

    private void showCover(Bitmap picture, float x, float y) {
        // A null picture shows nothing.
        if (picture == null) {
            return;
        }
        dragCover.setImageBitmap(picture);
        int size = getResources().getDimensionPixelSize(R.dimen.collage_template_size);
        ViewGroup.LayoutParams params = dragCover.getLayoutParams();
        params.width = size;
        params.height = size;
        // The size goes into the layout params because moveDragCover reads them to centre the
        // cover.
        dragCover.setLayoutParams(params);
        dragCover.setVisibility(View.VISIBLE);
        moveDragCover(x, y);
    }

    public void onChildDragStart(CollageChildView child, Bitmap cover, float x, float y) {
        // Without a given cover, the child's picture at time 0 is used.
        showCover(cover != null ? cover : child.getFrameBitmap(0), x, y);
    }

    public void onChildDragStart(CollageChildView child, Bitmap cover, float x, float y, float offsetX, float offsetY) {
        // The offsets are not used; the cover is centred on the touch point.
        onChildDragStart(child, cover, x, y);
    }

    public void onDragMove(float x, float y) {
        moveDragCover(x, y);
    }

    public void onDragEnd() {
        hideCoverView();
    }

    public void onChildPressed(CollageChildView child) {
    }

    public void onSelectionCleared() {
        hideCoverView();
    }

    public void onSwapPrepare() {
        hideCoverView();
    }

    public void onSwapDone() {
    }

    public void onSwapFinish() {
    }

    public void showDragCover(Bitmap cover, MagazineChildRectfView view, float x, float y) {
        showCover(cover != null ? cover : view.getSourceBitmap(), x, y);
    }

    public void showDragCoverOffset(Bitmap cover, MagazineChildRectfView view, float x, float y, float offsetX, float offsetY) {
        showDragCover(cover, view, x, y);
    }

    public void moveDragCover(float x, float y) {
        // Puts the cover's centre on the point: a 100 px cover at x 300 gets translation 250.
        // Layout params are read instead of the measured size, so the position is right even
        // before the next layout pass.
        dragCover.setTranslationX(x - dragCover.getLayoutParams().width / 2f);
        dragCover.setTranslationY(y - dragCover.getLayoutParams().height / 2f);
    }

    public void hideCoverView() {
        dragCover.setVisibility(View.GONE);
        // Drops the reference to the dragged picture.
        dragCover.setImageBitmap(null);
    }

    public void resetCover() {
        hideCoverView();
    }

    public void onChildSelected(MagazineChildRectfView view) {
    }

    public void hidePopMenu() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate finished early on an empty list.
        if (gridView != null) {
            gridView.stopAnimations();
        }
    }
}
