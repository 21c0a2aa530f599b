/*
 * Every public method funnels into applyStyle with a bold flag. The many alias names differ only
 * in whether they add bold, and the dialog variants reach the window's decor view first.
 * applyStyle walks the given views recursively: it sets the shared typeface on each TextView,
 * descends into each ViewGroup and ignores other views. No state is kept besides the typeface
 * constants.
 */
package defaultpackage;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

/**
 * Sets the app's typeface on text views. A ViewGroup passed in has every TextView inside it
 * set; a dialog has the views of its window set. The app ships no font files, so the system
 * default typeface is used, in bold for titles. The regular variants keep a bold or italic
 * style the view already has.
 */
public final class FontHelper {
    /**
     * All three constants are the same object, so using primary or secondary changes nothing
     * compared with typeface.
     */
    public static final Typeface typeface = Typeface.DEFAULT;
    public static final Typeface primaryTypeface = typeface;
    public static final Typeface secondaryTypeface = typeface;

    private FontHelper() {
    }

    public static void applyFont(View... views) {
        applyStyle(false, views);
    }

    public static void apply(View... views) {
        applyStyle(false, views);
    }

    public static void applyFonts(View... views) {
        applyStyle(false, views);
    }

    public static void applyTo(View... views) {
        applyStyle(false, views);
    }

    public static void applyToView(View... views) {
        applyStyle(false, views);
    }

    public static void applyTypeface(View... views) {
        applyStyle(false, views);
    }

    public static void setTypeface(View... views) {
        applyStyle(false, views);
    }

    public static void applyContentFont(View... views) {
        applyStyle(false, views);
    }

    public static void applyDescFont(View... views) {
        applyStyle(false, views);
    }

    public static void applyMoreFont(View... views) {
        applyStyle(false, views);
    }

    public static void applyErrorFonts(View... views) {
        applyStyle(false, views);
    }

    public static void setErrorFont(View... views) {
        applyStyle(false, views);
    }

    public static void setEditTextFont(View... views) {
        applyStyle(false, views);
    }

    public static void applyTitleFont(View... views) {
        applyStyle(true, views);
    }

    public static void applyBold(View... views) {
        applyStyle(true, views);
    }

    public static void applyBoldFont(View... views) {
        applyStyle(true, views);
    }

    /** Title font on the title view, the "more" font on the other. */
    public static void applyFontPair(View title, View more) {
        applyTitleFont(title);
        // Either view may be a ViewGroup, in which case all the text views inside it are set.
        applyMoreFont(more);
    }

    /**
     * Sets the font on the views of the dialog's window. The views of an AlertDialog exist only
     * once it has been shown, so call this after show().
     */
    public static void apply(Dialog dialog) {
        Window window = dialog != null ? dialog.getWindow() : null;
        // peekDecorView returns null while the window has no decor yet, and a null view is
        // skipped, so calling this too early silently does nothing.
        applyStyle(false, window != null ? window.peekDecorView() : null);
    }

    public static void applyDialogFont(Dialog dialog) {
        apply(dialog);
    }

    public static void applyFontToDialog(Dialog dialog) {
        apply(dialog);
    }

    private static void applyStyle(boolean bold, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                Typeface current = textView.getTypeface();
                // A view without a typeface counts as NORMAL.
                int style = current != null ? current.getStyle() : Typeface.NORMAL;
                // Bold is added with a bitwise OR: NORMAL 0 becomes BOLD 1, ITALIC 2 becomes
                // BOLD_ITALIC 3, and a view that is already bold stays bold.
                textView.setTypeface(typeface, bold ? style | Typeface.BOLD : style);
            } else if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    // Each child is passed as a one-item array, so nested groups are walked to any
                    // depth.
                    applyStyle(bold, group.getChildAt(i));
                }
            }
        }
    }
}
