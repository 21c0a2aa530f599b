/*
 * Builds the dialog from its layout, wires the confirm and cancel buttons to onClick and passes
 * the typed text to the TextConfirmListener.
 */
package defaultpackage;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.melbera.camera.R;

/**
 * The dialog in which the user types the text of the custom text watermark; confirming hands
 * the text to the listener.
 */
public class CustomTextDialog extends Dialog implements View.OnClickListener {

    public interface TextConfirmListener {
        void onTextConfirmed(String text);
    }

    private final EditText editText;
    private TextConfirmListener listener;

    public CustomTextDialog(Context context) {
        super(context);
        // The content must be set before the findViewById calls below, which would otherwise find
        // nothing and return null.
        setContentView(R.layout.custom_text_dialog);
        editText = (EditText) findViewById(R.id.edit_text);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    public void setTextConfirmListener(TextConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * text must not be null; the cursor is placed after its last character.
     */
    public void setText(String text) {
        editText.setText(text);
        editText.setSelection(text.length());
    }

    @Override
    public void onClick(View v) {
        // With a listener set, confirm hands over the text and leaves the dialog open; cancel, or
        // confirm without a listener, dismisses it.
        if (v.getId() == R.id.confirm && listener != null) {
            listener.onTextConfirmed(editText.getText().toString());
        } else {
            dismiss();
        }
    }
}
