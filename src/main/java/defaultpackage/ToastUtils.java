/*
 * Shows a short toast from a string resource or from text, using the application context so no
 * activity is needed.
 */
package defaultpackage;

import android.widget.Toast;

/**
 * Short toasts on the application context.
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void showToast(int resId) {
        // Toasts must be made on a thread with a Looper, normally the main thread.
        Toast.makeText(AppContext.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(CharSequence text) {
        Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
