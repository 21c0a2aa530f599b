/*
 * One watermark tile that reacts to selection from WatermarkLinearLayout: selection draws a
 * highlight background and, for a custom-text watermark, shows a mask. Tapping a selected
 * custom-text tile again opens a CustomTextDialog prefilled with its current text, and confirming
 * passes the text to WatermarkManager. setWatermarkData must be called before the dialog can open.
 */
package com.melbera.camera.ui.image.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melbera.camera.R;

import defaultpackage.Analytics;
import defaultpackage.CustomTextDialog;
import defaultpackage.WatermarkManager;

public class WatermarkSelectView extends FrameLayout implements WatermarkLinearLayout.SelectListener, CustomTextDialog.TextConfirmListener {

    private Context context;
    private ImageView imageView;
    private ImageView maskView;
    private ImageView bgImageView;
    private boolean selected;
    private Watermark watermark;
    private WatermarkManager textEditor;
    private CustomTextDialog textDialog;

    public WatermarkSelectView(Context context) {
        super(context);
        init(context);
    }

    public WatermarkSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WatermarkSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout inflates into this frame itself, and the mask starts invisible until a
     * custom-text watermark is selected.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.watermark_select_view, this, true);
        imageView = (ImageView) findViewById(R.id.image_view);
        maskView = (ImageView) findViewById(R.id.image_mask);
        bgImageView = (ImageView) findViewById(R.id.bg_image_view);
        maskView.setVisibility(INVISIBLE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setImageResource(int key) {
        imageView.setImageResource(key);
    }

    public void setWatermarkData(WatermarkManager textEditor, Watermark watermark) {
        this.textEditor = textEditor;
        this.watermark = watermark;
    }

    @Override
    public void setItemSelected(boolean value) {
        if (value) {
            // a second tap on an already selected item opens the text dialog
            if (selected && textDialog == null) {
                // selected still holds the previous state here, as it is set true only at the end,
                // so the first tap just highlights; the dialog is built once and then reused.
                textDialog = new CustomTextDialog(context);
                textDialog.setTextConfirmListener(this);
            }

            // textDialog cannot be null here, since selected being true made the block above
            // create it; a dialog already showing is not reopened.
            if (selected && !textDialog.isShowing() && watermark != null && textEditor != null) {
                if(watermark instanceof CustomTextWatermark){
                    String text = ((CustomTextWatermark) watermark).getCustomText();
                    // An empty stored text leaves the dialog's text as it was.
                    if(!TextUtils.equals(text, "")){
                        textDialog.setText(text);
                    }

                    textDialog.show();

                    Analytics.logEvent("temp_watermark_custom_click");
                }
            }
            if (watermark != null && watermark instanceof CustomTextWatermark) {
                maskView.setVisibility(VISIBLE);
            }
            bgImageView.setBackgroundResource(R.drawable.watermark_selected_bg);
            selected = true;
        } else {
            // Deselection clears the highlight and hides the mask for every watermark type.
            bgImageView.setBackground(null);
            maskView.setVisibility(INVISIBLE);
            selected = false;
        }
    }

    @Override
    public void onTextConfirmed(String text) {
        // The dialog closes before the text is applied. The cast below holds because the dialog
        // only opens for a CustomTextWatermark, and nothing is applied without setWatermarkData.
        if (textDialog != null && textDialog.isShowing()) {
            textDialog.dismiss();
        }
        if (watermark != null && textEditor != null) {
            CustomTextWatermark customWatermark = (CustomTextWatermark) watermark;
            textEditor.applyCustomText(customWatermark, text);
        }
    }

}
