/*
 * Callback for a picked mirror template and a picked aspect ratio; each choice is reported by its
 * own call.
 */
package defaultpackage;

import com.melbera.camera.image.collage.templet.Ratio;

/**
 * Choice of a mirror template and of its aspect ratio.
 */
public interface TempletSelectListener {
    void onTempletSelected(Templet templet);

    void onRatioSelected(Ratio.RATIO ratio);
}
