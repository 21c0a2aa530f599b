/*
 * Hosts an ImagePreviewView and drives it through the activity lifecycle. onCreate picks a
 * constructor by the entrance mode and the bucket extra. onResume plays the current page, onPause
 * pauses everything, and onDestroy releases the view. The two start helpers build the intents that
 * set the mode. Single-item mode reads the item's media info on a background executor and hands a
 * one-element list to the view. Edits and deletes raise a refresh flag that is kept as the
 * activity's result.
 */
package com.melbera.camera.ui.image;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.melbera.camera.app.XActivity;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.util.AsyncTask;

import defaultpackage.MediaInfoReader;
import defaultpackage.MediaTypeUtil;

import java.util.ArrayList;

/**
 * The picture preview: swipes through the pictures and videos (all of them, one folder's, or a
 * single one), with share, edit, delete, GIF making and the way back to the gallery or camera.
 * <p>
 * Its mode tells where it was opened from: 0 all media (the default, and after an edit), 1 one
 * item, 2 the gallery's photos page, 4 a gallery folder (extra "bucket_id"); deleting in mode 2
 * moves it to 4, and in 4 to 3. The result tells the gallery what to reload ("need_refresh": 1
 * after an edit, 3 after a delete).
 */
public class PicturePreviewActivity extends XActivity {
    /** The box a picture is fitted into (the screen), set when the preview starts. */
    public static int maxWidth;
    public static int maxHeight;

    /**
     * Request codes for activities started for a result; onActivityResult branches on which one
     * comes back.
     */
    private static final int REQUEST_EDIT = 256;
    private static final int REQUEST_GALLERY = 257;
    private static final int REQUEST_EDIT_PREVIEW = 258;

    private ImagePreviewView previewView;
    private int mode;
    private int refreshFlag;

    /** Previews the one item. */
    public static void startPreview(Activity activity, Uri uri) {
        Intent intent = new Intent(activity, PicturePreviewActivity.class);
        intent.setData(uri);
        // Mode 1 makes onCreate read the one item from the intent data instead of paging a list.
        intent.putExtra("entrance", 1);
        activity.startActivity(intent);
    }

    /** Previews all media from the newest, the item just saved; rateBundle may be null. */
    public static void start(Activity activity, Uri uri, Bundle rateBundle, String entrance) {
        Intent intent = new Intent(activity, PicturePreviewActivity.class);
        intent.setData(uri);
        intent.putExtra("entrance", 0);
        // Position 0 is the newest item, so the pager opens on the item just saved.
        intent.putExtra("position", 0);
        if (rateBundle != null) {
            intent.putExtra("INTENT_RATE_EFFECT_BUNDLE", rateBundle);
        }
        intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", entrance);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra gives mode 0, all media.
        mode = intent.getIntExtra("entrance", 0);
        int position = intent.getIntExtra("position", 0);
        if (mode == 1) {
            // The view is set as content before loadSingle starts, because onPostExecute calls
            // setData on it.
            previewView = new ImagePreviewView(this, false, false, false);
            setContentView(previewView);
            loadSingle(intent.getData());
        } else if (intent.getStringExtra("bucket_id") != null) {
            previewView = new ImagePreviewView(this, false, position, true);
            setContentView(previewView);
        } else {
            previewView = new ImagePreviewView(this, false, position);
            setContentView(previewView);
        }
    }

    private void loadSingle(final Uri uri) {
        new AsyncTask<Void, Void, BitmapBean>() {
            @Override
            protected BitmapBean doInBackground(Void... params) {
                // Runs off the main thread; a null result is handled in onPostExecute.
                return MediaInfoReader.readMediaInfo(PicturePreviewActivity.this, uri);
            }

            @Override
            protected void onPostExecute(BitmapBean bean) {
                ArrayList<BitmapBean> list = new ArrayList<>();
                // An unreadable item gives an empty list rather than null, so setData always
                // receives a list.
                if (bean != null) {
                    list.add(bean);
                }
                previewView.setData(list);
            }
        }.executeOnExecutor(AsyncTask.DATABASE_THREAD_EXECUTOR);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Opened to pick: the preview then offers no actions. */
    public boolean isPickMode() {
        // Judged from the launching intent's action on each call; no separate flag is kept.
        return Intent.ACTION_PICK.equals(getIntent().getAction());
    }

    /** Sends the item to another app through the system share sheet. */
    public void shareBitmap(View anchor, BitmapBean bean) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, bean.uri);
        // The video wildcard is used for videos and the image wildcard otherwise, so the chooser
        // lists apps for that kind of media.
        intent.setType(MediaTypeUtil.isVideo(bean.type) ? "video/*" : "image/*");
        // Receivers get read access to the content URI for this share.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(Intent.createChooser(intent, null));
        } catch (ActivityNotFoundException ignored) {
            // nothing can take it
        }
    }

    public void onEditStarted() {
        markRefresh(1);
    }

    public void onItemDeleted() {
        markRefresh(3);
    }

    private void markRefresh(int flag) {
        // Keeping the maximum means a delete (3) is never lowered by a later edit (1). An edit
        // then a delete gives 3, and a delete then an edit also stays 3.
        refreshFlag = Math.max(refreshFlag, flag);
        // The result is set again on every change, so it carries the current flag whenever the
        // activity finishes.
        setResult(RESULT_OK, new Intent().putExtra("need_refresh", refreshFlag));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the editor that carries a URI adds the new picture to the pager;
        // other results are ignored.
        if (requestCode == REQUEST_EDIT) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                previewView.insertBitmap(data.getData());
            }
        } else if (requestCode == REQUEST_GALLERY) {
            // Reloads at the current position whatever the result code.
            previewView.loadData(previewView.selectedPosition, false);
        } else if (requestCode == REQUEST_EDIT_PREVIEW && resultCode == RESULT_OK) {
            // A successful edit preview closes this preview as well.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback resumes on the current page, and onPause pauses every page, so nothing plays
        // while the activity is hidden.
        previewView.playCurrent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        previewView.pauseAll();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The preview view gets the key first; the activity handles it only if the view returns
        // false.
        return previewView.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every branch of onCreate assigns previewView, so it is set here.
        previewView.release();
    }
}
