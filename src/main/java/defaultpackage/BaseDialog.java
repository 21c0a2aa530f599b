/*
 * A dialog base with no title whose constructor first drops the title feature and then calls
 * onCreateContent, so subclasses build their views during construction. requestFeature adds window
 * flags later, only when a window exists.
 */
package defaultpackage;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A dialog without a title whose content is built as it is made: subclasses set their content in
 * {@link #onCreateContent(Context)}.
 */
public class BaseDialog extends Dialog {
    /** The content's root view, as a subclass looks it up. */
    protected View rootView;

    public BaseDialog(Context context) {
        super(context);
        // The title must be dropped before any content is set, so this call comes before
        // onCreateContent.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        onCreateContent(context);
    }

    /** Builds the content; called from the constructor. */
    public void onCreateContent(Context context) {
    }

    /** Adds window flags (WindowManager.LayoutParams.FLAG_*). */
    public void requestFeature(int flags) {
        Window window = getWindow();
        if (window != null) {
            window.addFlags(flags);
        }
    }
}
