package defaultpackage;

import android.graphics.Outline;

class OvalOutlineProvider extends BaseShapeDrawable {
    OvalOutlineProvider() {
    }

    @Override
    public void getOutline(Outline outline) {
        copyBounds(this.bounds);
        outline.setOval(this.bounds);
    }
}
