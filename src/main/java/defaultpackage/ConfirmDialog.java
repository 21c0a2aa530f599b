/*
 * The builders only record texts and listeners; create copies them into a new ConfirmDialog, whose
 * constructor is private, so the builders are the only way to make one. Each create or show call
 * makes a separate dialog from the same stored values.
 */
package defaultpackage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A confirm dialog: title, message, and a positive and a negative button, on the platform
 * AlertDialog. Build it with {@link DialogBuilder} (or {@link Builder}); a button that was not
 * set is not shown, and a button click runs its listener and then closes the dialog. The
 * message can be changed later with {@link #setMessage(CharSequence)}.
 */
public class ConfirmDialog extends AlertDialog {

    /**
     * Private so instances come only from DialogBuilder.create.
     */
    private ConfirmDialog(Context context) {
        super(context);
    }

    /**
     * Collects the dialog's texts and listeners; {@link #create()} makes the dialog and
     * {@link #show()} makes and shows it.
     */
    public static class DialogBuilder {
        /**
         * Resolves each resource id to its text at the moment the setter is called, not when the
         * dialog is made.
         */
        private final Context context;
        /**
         * Title and message stay null until set and are then passed to the dialog as null.
         */
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * getText keeps any styling in the string resource.
         */
        public DialogBuilder setTitle(int titleId) {
            title = context.getText(titleId);
            return this;
        }

        public DialogBuilder setMessage(int messageId) {
            // Resolves the id and stores the text through the CharSequence overload, so both paths
            // end in the same field.
            return setMessage(context.getText(messageId));
        }

        public DialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * The listener may be null; the button is still shown, because only the text decides that.
         */
        public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            positiveText = context.getText(textId);
            positiveListener = listener;
            return this;
        }

        public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            negativeText = context.getText(textId);
            negativeListener = listener;
            return this;
        }

        /** Makes the dialog without showing it. */
        public ConfirmDialog create() {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            // A button is added only when its text was set; this is what hides unset buttons.
            if (positiveText != null) {
                // BUTTON_POSITIVE is the platform DialogInterface constant reached through
                // AlertDialog.
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            return dialog;
        }

        /** Makes the dialog and shows it. */
        public ConfirmDialog show() {
            // A new dialog on every call, so calling show twice on one builder opens two dialogs.
            ConfirmDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

    /** The same builder under its other name. */
    public static class Builder extends DialogBuilder {
        /**
         * Setters called on a Builder are inherited and return the DialogBuilder type, so a chain
         * started here continues as DialogBuilder.
         */
        public Builder(Context context) {
            super(context);
        }
    }
}
