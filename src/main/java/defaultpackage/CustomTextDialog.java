package defaultpackage;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Asks for a line of text and hands it to its listener when confirmed.
 */
public class CustomTextDialog extends Dialog {

    public interface TextConfirmListener {
        void onTextConfirmed(String text);
    }

    private final EditText editText;
    private TextConfirmListener listener;

    public CustomTextDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        layout.addView(editText);
        Button confirm = new Button(context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTextConfirmed(editText.getText().toString());
                }
            }
        });
        layout.addView(confirm);
        setContentView(layout);
    }

    public void setText(String text) {
        editText.setText(text);
        editText.setSelection(editText.length());
    }

    public void setTextConfirmListener(TextConfirmListener listener) {
        this.listener = listener;
    }
}
