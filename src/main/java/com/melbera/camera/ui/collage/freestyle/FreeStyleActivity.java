/*
 * Takes the picked pictures from the intent and waits for the sheet's first real layout to place
 * each one as a movable item in the container. On save, the container is drawn onto a white bitmap
 * of the sheet's size and stored in the gallery. The saved picture's URI goes back to the caller
 * as the result; cancel, or an empty list, just finishes.
 */
package com.melbera.camera.ui.collage.freestyle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.melbera.camera.R;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.ui.collage.CollageActivity;
import com.melbera.camera.ui.stash.container.ContainerView;
import com.ox.component.app.BaseActivity;

import defaultpackage.CropView;
import defaultpackage.StillElement;
import defaultpackage.ViewBounds;

import java.util.ArrayList;

/**
 * The freestyle collage: the picked pictures lie loose on a white sheet, each one moved, turned and
 * scaled by hand, and the sheet is saved as a picture to the gallery.
 */
public class FreeStyleActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_IMAGES = "com.melbera.camera.extra.COLLAGE_IMAGES";
    public static final String EXTRA_ENTRANCE = "EXTRA_MAIN_BTN_ENTRANCE";
    private static final int MAX_SIDE = 1024;

    private ArrayList<BitmapBean> beans;
    private ContainerView container;
    private View sheet;
    /**
     * Set on the first layout with a non-empty size, so pictures are placed once and not again on
     * every later layout change.
     */
    private boolean placed;

    public static void start(Activity activity, ArrayList<BitmapBean> images, int requestCode, String entrance) {
        Intent intent = new Intent(activity, FreeStyleActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_IMAGES, images);
        intent.putExtra(EXTRA_ENTRANCE, entrance);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beans = getIntent().getParcelableArrayListExtra(EXTRA_IMAGES);
        // With nothing to lay out, the screen closes before inflating its layout.
        if (beans == null || beans.isEmpty()) {
            finish();
            return;
        }
        setContentView(R.layout.collage_freestyle);
        sheet = findViewById(R.id.freestyle_sheet);
        container = (ContainerView) findViewById(R.id.freestyle_container);
        findViewById(R.id.collage_cancel).setOnClickListener(this);
        findViewById(R.id.collage_save).setOnClickListener(this);
        sheet.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Sizes are zero before the first layout pass; placing then would give zero-sized
                // cells.
                if (!placed && right > left && bottom > top) {
                    placed = true;
                    placePictures();
                }
            }
        });
    }

    /** Lays the pictures out in a loose grid over the sheet, each a third of its width at most. */
    private void placePictures() {
        RectF bounds = ViewBounds.getBounds(sheet);
        container.setBoundRect(bounds);
        // One picture gets the whole width; any more share two columns over as many rows as
        // needed, so five pictures fill rows 0, 1 and 2.
        int columns = beans.size() == 1 ? 1 : 2;
        float cell = bounds.width() / columns;
        for (int i = 0; i < beans.size(); i++) {
            Bitmap picture = CollageActivity.decodeBean(beans.get(i), MAX_SIDE);
            // Fits the picture in 80% of a square cell, keeping its aspect: a 500 cell and a
            // 1024x768 picture give min(400/1024, 400/768) ≈ 0.39, about 400x300.
            float scale = Math.min(cell * 0.8f / picture.getWidth(), cell * 0.8f / picture.getHeight());
            float w = picture.getWidth() * scale;
            float h = picture.getHeight() * scale;
            // Column is i % columns and row is i / columns, rows being one cell tall; on a
            // 1000-wide sheet, picture 3 is centred 750, 750 from the sheet's top left.
            float cx = bounds.left + cell * (i % columns) + cell / 2f;
            float cy = bounds.top + cell * (i / columns) + cell / 2f;
            RectF rect = new RectF(cx - w / 2f, cy - h / 2f, cx + w / 2f, cy + h / 2f);
            // Each item starts unrotated and keeps its bean's path.
            container.addItem(new CropView(new StillElement(picture), rect, 0f, beans.get(i).path));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.collage_save) {
            save();
        } else {
            finish();
        }
    }

    private void save() {
        // Math.max(1, ...) keeps the bitmap size valid if the sheet has no size yet.
        Bitmap page = Bitmap.createBitmap(Math.max(1, sheet.getWidth()), Math.max(1, sheet.getHeight()), Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        Bitmap result = container.composeBitmap(page, 1f, 0);
        Uri uri = CollageActivity.saveToGallery(this, result, "freestyle_" + System.currentTimeMillis());
        // A null URI means the gallery save failed; the screen stays open so the user can try
        // again.
        if (uri == null) {
            Toast.makeText(this, R.string.collage_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, R.string.image_edit_save_success, Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK, new Intent().setData(uri));
        finish();
    }
}
