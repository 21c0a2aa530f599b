/*
 * Checks that the passed path is a file and shows a downsampled preview. On upload, the file goes
 * to the configured server on a background task; the screen closes on success and re-enables the
 * button on failure. The upload is a single POST of the raw bytes, with the topic, file name and
 * description in the query string.
 */
package com.melbera.camera.ui.community;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.util.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import defaultpackage.PreferenceHelper;

/**
 * The publish screen: shows the picture or clip to post to a topic of the community, takes a
 * description, and uploads both to the community server. The server address is a setting
 * (COMMUNITY_SERVER_URL); by default it is a server on this machine.
 */
public class ConfirmUploadActivity extends XActivity implements View.OnClickListener {
    /**
     * Read at every upload, so a changed setting applies to the next post without restarting.
     */
    public static final String KEY_SERVER_URL = "COMMUNITY_SERVER_URL";
    private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8787/";
    private static final String EXTRA_PATH = "com.melbera.camera.extra.UPLOAD_PATH";
    private static final String EXTRA_TOPIC_ID = "com.melbera.camera.extra.TOPIC_ID";

    private String path;
    private int topicId;
    private EditText descriptionEdit;
    private View uploadButton;

    public static void start(Activity activity, String path, int topicId) {
        Intent intent = new Intent(activity, ConfirmUploadActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_TOPIC_ID, topicId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra(EXTRA_PATH);
        topicId = getIntent().getIntExtra(EXTRA_TOPIC_ID, 0);
        // A missing or non-file path closes the screen before any layout, so upload always gets an
        // existing file.
        if (path == null || !new File(path).isFile()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_confirm_upload);
        ImageView preview = (ImageView) findViewById(R.id.preview);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of the width and height, a sixteenth of the pixels; a file
        // BitmapFactory cannot decode leaves the preview empty.
        options.inSampleSize = 4;
        preview.setImageBitmap(BitmapFactory.decodeFile(path, options));
        descriptionEdit = (EditText) findViewById(R.id.description);
        uploadButton = findViewById(R.id.upload);
        uploadButton.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.upload) {
            // Disabled until the task ends, so a second tap cannot start a second upload.
            uploadButton.setEnabled(false);
            // Read on the main thread, because the background task must not touch views.
            final String description = descriptionEdit.getText().toString();
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    return upload(new File(path), topicId, description);
                }

                @Override
                protected void onPostExecute(Boolean ok) {
                    Toast.makeText(getApplicationContext(), ok ? R.string.upload_success : R.string.upload_fail,
                            Toast.LENGTH_SHORT).show();
                    if (ok) {
                        finish();
                    } else {
                        uploadButton.setEnabled(true);
                    }
                }
            }.execute();
        }
    }

    /** Posts the file's bytes to upload?topic=..&description=..; true on an HTTP 2xx answer. */
    static boolean upload(File file, int topicId, String description) {
        HttpURLConnection connection = null;
        try {
            String base = PreferenceHelper.getInstance().getString(KEY_SERVER_URL, DEFAULT_SERVER_URL);
            // Uri.encode percent-escapes the name and description, so spaces or & in them cannot
            // break the query; the topic is a plain int.
            String query = "upload?topic=" + topicId + "&name=" + Uri.encode(file.getName())
                    + "&description=" + Uri.encode(description);
            // The base and query are joined as they are, so the setting needs a trailing slash for
            // the path to land under it.
            connection = (HttpURLConnection) new URL(base + query).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            // The file size is sent as the fixed Content-Length, so the body streams out instead
            // of being buffered whole in memory.
            connection.setFixedLengthStreamingMode(file.length());
            InputStream in = new FileInputStream(file);
            OutputStream out = connection.getOutputStream();
            try {
                byte[] buffer = new byte[16384];
                int n;
                // Copies in 16 KB chunks until read reports the end of the file.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            // getResponseCode waits for the server's answer; 201 counts as success, 302 or 500 do
            // not.
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        } finally {
            // Runs on every path, success or failure, once a connection was opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
