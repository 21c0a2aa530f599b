/*
 * Works on one activity's window. setTintEnabled toggles the translucent status flag and lazily
 * adds a colour view to the decor view, and setTintColor paints that view. Config reads the system
 * bar heights from platform dimension resources and inspects the window flags.
 * setTintEnabled(true) must run before setTintColor, which does nothing while no tint view exists.
 */
package defaultpackage;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Tints the status bar of an activity on API 19 and 20, where the window can only make the bar
 * translucent: a view of the bar's height at the top of the decor view carries the colour. It also
 * tells the bar sizes and whether the window draws under the bars.
 */
public class StatusBarController {
    private final Activity activity;
    private View tintView;

    public StatusBarController(Activity activity) {
        this.activity = activity;
    }

    /** Makes the status bar translucent and shows the tint view under it. */
    public void setTintEnabled(boolean enabled) {
        Window window = activity.getWindow();
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older systems skip the flag but
        // still get the tint view.
        if (Build.VERSION.SDK_INT >= 19) {
            if (enabled) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        // The view is created once, sized to the status bar and pinned to the top. Later calls
        // only show or hide it and never remove it.
        if (enabled && tintView == null) {
            tintView = new View(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getConfig().getStatusBarHeight(), Gravity.TOP);
            ((ViewGroup) window.getDecorView()).addView(tintView, params);
        }
        if (tintView != null) {
            tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setTintColor(int color) {
        if (tintView != null) {
            tintView.setBackground(new ColorDrawable(color));
        }
    }

    public Config getConfig() {
        // Returns a fresh Config on each call; Config caches nothing, so it reflects the current
        // window.
        return new Config(activity);
    }

    /** Sizes of the system bars and how the window lays out under them. */
    public static class Config {
        private final Activity activity;

        Config(Activity activity) {
            this.activity = activity;
        }

        public int getStatusBarHeight() {
            return dimen("status_bar_height");
        }

        public int getNavigationBarHeight() {
            return dimen("navigation_bar_height");
        }

        /** Whether content is drawn under the status bar (translucent or laid out full screen). */
        public boolean isTranslucent() {
            Window window = activity.getWindow();
            int flags = window.getAttributes().flags;
            int ui = window.getDecorView().getSystemUiVisibility();
            // The translucent flag counts only from API 19, while the layout-fullscreen UI flag
            // counts on any level.
            return (Build.VERSION.SDK_INT >= 19 && (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0)
                    || (ui & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
        }

        private int dimen(String name) {
            Resources res = activity.getResources();
            int id = res.getIdentifier(name, "dimen", "android");
            // getIdentifier returns 0 when the system has no such dimension, which gives a height
            // of 0.
            return id > 0 ? res.getDimensionPixelSize(id) : 0;
        }
    }
}
