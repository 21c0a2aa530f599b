/*
 * Measures the keyboard as the part of the window below the visible display frame. It rechecks
 * this on every global layout of the decor view and reports only changes to the listener.
 */
package defaultpackage;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a screen for the soft keyboard: its height while it shows and the moment it hides.
 */
public final class StickerListenerRegistry {
    public interface EditEventListener {
        void onKeyboardHeightChanged(int keyboardHeight);

        void onKeyboardHidden(int keyboardHeight);
    }

    private StickerListenerRegistry() {
    }

    /** Starts watching the activity's window; the listener hears every change of the height. */
    public static void register(Activity activity, final EditEventListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                // Example: a root 1920 px tall with the visible frame ending at 1100 gives 820.
                int height = root.getRootView().getHeight() - visible.bottom;
                // Below a sixth of the screen the difference is the navigation bar, not a keyboard.
                int keyboard = height > root.getRootView().getHeight() / 6 ? height : 0;
                // Layouts that keep the same height are ignored. lastHeight starts at 0, so a
                // first layout with no keyboard reports nothing.
                if (keyboard != lastHeight) {
                    if (keyboard > 0) {
                        listener.onKeyboardHeightChanged(keyboard);
                    } else {
                        // Passes the height the keyboard had before it hid, not the new 0.
                        listener.onKeyboardHidden(lastHeight);
                    }
                    lastHeight = keyboard;
                }
            }
        });
    }
}
