package defaultpackage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * A dialog whose subclasses build their content in {@link #onCreateContent(Context)}, run when
 * the dialog is first created; they keep their layout's root in {@link #rootView}.
 */
public class BaseDialog extends Dialog {
    protected View rootView;

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateContent(getContext());
    }

    public void onCreateContent(Context context) {
    }
}
