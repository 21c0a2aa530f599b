/*
 * Builds a spinner ProgressDialog with a full-screen style, shows it, then swaps in the inflated
 * progress layout hidden, so the dialog covers the screen and takes touches without drawing
 * anything of its own.
 */
package defaultpackage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.melbera.camera.R;

/**
 * The full-screen, non-cancelable progress dialog the editors show while they save; it only
 * blocks input, the visible progress is drawn by the screen itself.
 */
public class DialogFactory {

    /** Creates the dialog and shows it at once. */
    public static ProgressDialog createProgressDialog(Activity activity) {
        View content = activity.getLayoutInflater().inflate(R.layout.progress_bar, null, false);
        ProgressDialog dialog = new ProgressDialog(activity, R.style.Dialog_Fullscreen);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Back and outside touches cannot close it; the caller must dismiss it when saving ends.
        dialog.setCancelable(false);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        // Content is set only after show: the dialog builds its own layout when first shown, which
        // would replace content set earlier.
        dialog.show();
        // Hidden so the dialog itself shows nothing.
        content.setVisibility(View.GONE);
        dialog.setContentView(content, params);
        return dialog;
    }
}
