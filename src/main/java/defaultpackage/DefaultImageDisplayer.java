package defaultpackage;

import android.graphics.drawable.Drawable;

/**
 * 默认图片设置器
 *
 */

public class DefaultImageDisplayer implements ImageDisplayer {

    @Override
    public void display(DisplayTargetView imageAware, Drawable drawable) {
        if (drawable != null) {
            imageAware.clearAnimation();
            imageAware.setImageDrawable(drawable);
        }
    }

    @Override
    public boolean isAnimationEnabled() {
        return false;
    }

    @Override
    public String getName() {
        return "DefaultImageDisplayer";
    }
}
