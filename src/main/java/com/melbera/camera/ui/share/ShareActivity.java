/*
 * start puts the media URI, a type code and an optional extra bundle into an explicit intent, and
 * onCreate reads them back. It closes at once when there is no URI and shows a preview only for
 * pictures. The share button sends buildShareIntent through the system chooser, and any other
 * clicked view closes the screen.
 */
package com.melbera.camera.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melbera.camera.R;

/**
 * The screen after a save: shows what was saved and hands it to another app through the system's
 * share chooser.
 */
public class ShareActivity extends Activity implements View.OnClickListener {
    public static final String EXTRA_URI = "com.melbera.camera.extra.SHARE_URI";
    public static final String EXTRA_TYPE = "com.melbera.camera.extra.SHARE_TYPE";
    /**
     * Put into the intent only when the caller passes a bundle; this class never reads it back.
     */
    public static final String EXTRA_BUNDLE = "INTENT_RATE_EFFECT_BUNDLE";
    /** Media types: 1 a picture, 2 a video, anything else a GIF. */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private Uri uri;
    private int type;

    public static void start(Context context, Uri uri, int type, Bundle extras) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(EXTRA_URI, uri);
        intent.putExtra(EXTRA_TYPE, type);
        if (extras != null) {
            intent.putExtra(EXTRA_BUNDLE, extras);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uri = getIntent().getParcelableExtra(EXTRA_URI);
        // A missing type counts as a picture.
        type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_IMAGE);
        // Leaving before setContentView means no view or listener is ever set up for this
        // instance.
        if (uri == null) {
            finish();
            return;
        }
        setContentView(R.layout.collage_share);
        ImageView preview = (ImageView) findViewById(R.id.share_preview);
        // Videos and GIFs get no preview, so the image view stays as the layout left it.
        if (type == TYPE_IMAGE) {
            preview.setImageURI(uri);
        }
        findViewById(R.id.share_button).setOnClickListener(this);
        findViewById(R.id.share_done).setOnClickListener(this);
    }

    /** The send intent for the saved media. */
    public Intent buildShareIntent() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(type == TYPE_IMAGE ? "image/*" : type == TYPE_VIDEO ? "video/*" : "image/gif");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the app picked in the chooser read the content URI it receives.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return send;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_button) {
            startActivity(Intent.createChooser(buildShareIntent(), getString(R.string.share_to)));
        } else {
            finish();
        }
    }
}
