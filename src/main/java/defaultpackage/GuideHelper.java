/*
 * Sets up a full-screen dialog with one text view in the font FontHelper applies, and closes it on
 * any tap on the root.
 */
package defaultpackage;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.melbera.camera.R;

/**
 * The one-time guide dialog of an editor tool: a page per tool (0 stickers, 1 mixer, 2 repair,
 * 3 teeth, 4 bust, 5 hips, 6 hair, 7 lips, 8 taller, 9 smoothing, 10 glow, 11 eyes). A tap closes it.
 */
public class GuideHelper extends Dialog {
    private final TextView textView;

    public GuideHelper(Activity activity) {
        super(activity, R.style.Dialog_Fullscreen);
        setContentView(R.layout.image_edit_guide_dialog);
        textView = (TextView) findViewById(R.id.guide_text);
        FontHelper.applyFont(textView);
        findViewById(R.id.guide_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showGuide(int index) {
        // The texts are read from resources on every call, so they follow the current
        // configuration.
        String[] texts = getContext().getResources().getStringArray(R.array.image_edit_guide_texts);
        // The index is clamped to the array: with 12 texts, -3 shows text 0 and 20 shows text 11.
        textView.setText(texts[Math.max(0, Math.min(index, texts.length - 1))]);
        show();
    }
}
