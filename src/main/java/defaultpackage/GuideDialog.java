/*
 * Keeps the resource ids and the picture source given to one of two public constructors: a
 * drawable with a log id, or a file path without one. These are applied when the dialog is
 * created. The button runs the caller's listener first and then dismisses the dialog. refresh
 * reloads only the picture, and does nothing until onCreate has found the image view.
 */
package defaultpackage;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbera.camera.R;
import com.ox.component.log.DLog;

/**
 * A one-time guide: a picture (a drawable or a downloaded file), a title, a text and one button
 * that closes the dialog after running its listener (which may be null). A guide with an id logs
 * its showing under that id.
 */
public class GuideDialog extends Dialog {
    private final int titleId;
    private final int contentId;
    private final int buttonId;
    private final int imageId;
    private final String imagePath;
    private final String guideId;
    private final View.OnClickListener listener;
    private ImageView imageView;

    public GuideDialog(Activity activity, int titleId, int contentId, int buttonId, int imageId,
            String guideId, View.OnClickListener listener) {
        this(activity, titleId, contentId, buttonId, imageId, null, guideId, listener);
    }

    public GuideDialog(Activity activity, int titleId, int contentId, int buttonId, String imagePath,
            View.OnClickListener listener) {
        this(activity, titleId, contentId, buttonId, 0, imagePath, null, listener);
    }

    private GuideDialog(Activity activity, int titleId, int contentId, int buttonId, int imageId,
            String imagePath, String guideId, View.OnClickListener listener) {
        super(activity);
        this.titleId = titleId;
        this.contentId = contentId;
        this.buttonId = buttonId;
        this.imageId = imageId;
        // Null when the picture comes from imageId. refresh uses the path when both are set.
        this.imagePath = imagePath;
        this.guideId = guideId;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since the platform refuses window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_guide);
        imageView = (ImageView) findViewById(R.id.guide_image);
        ((TextView) findViewById(R.id.guide_title)).setText(titleId);
        ((TextView) findViewById(R.id.guide_content)).setText(contentId);
        TextView button = (TextView) findViewById(R.id.guide_button);
        button.setText(buttonId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it still sees the dialog showing.
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
        // Loads the picture now that imageView exists. Calls made before this point return early.
        refresh();
        if (guideId != null) {
            // Only the drawable constructor can pass a guideId, so only those dialogs are logged.
            DLog.d("GuideDialog", "guide " + guideId + " shown");
        }
    }

    /** Shows the picture again, as after the screen came back. */
    public void refresh() {
        if (imageView == null) {
            return;
        }
        if (imagePath != null) {
            ImageLoader3.display(getContext(), imagePath, 0, imageView);
        } else if (imageId != 0) {
            // An imageId of 0 means no drawable, which leaves whatever the layout shows.
            imageView.setImageResource(imageId);
        }
    }
}
