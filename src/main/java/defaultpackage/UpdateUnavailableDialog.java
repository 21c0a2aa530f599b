package defaultpackage;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melbera.camera.R;

/**
 * Dialog that shows a message in a text view and has an OK button that dismisses it. Its views are
 * looked up in onCreateContent, which must run before setContent is used.
 */
public class UpdateUnavailableDialog extends BaseDialog {

    private TextView contentView;
    private TextView okButton;

    public UpdateUnavailableDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreateContent(Context context) {
        // The parent's setup runs first, before this dialog sets its own layout.
        super.onCreateContent(context);
        setContentView(R.layout.update_unavaliable_laout);
        // rootView is inherited from BaseDialog; here it is set to this layout's root view.
        rootView = findViewById(R.id.updata_unavalible_root);
        contentView = findViewById(R.id.update_content);
        okButton = findViewById(R.id.update_ok);
        // The button only dismisses the dialog and does nothing else.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Valid only after onCreateContent has run; before that contentView is null and this throws.
     */
    public void setContent(int resId) {
        contentView.setText(resId);
    }
}
