/*
 * Edits one TextItem on an overlay. bindTextData shows the view and the keyboard, then loads the
 * item's text, color, background style and font into the EditText and the controls. commitText
 * writes color, style and text back, hands the item to the ContainerView, and hides the view and
 * the keyboard. In between, the color group, the style button and the font list each change the
 * EditText directly through the shared color, styleIndex and fontPkgName fields, and font picks
 * are also stored on the item at once. initViews has to run first, since the other methods use the
 * views it looks up, and the TextEditListener hears when editing starts and finishes.
 */
package com.melbera.camera.ui.stash.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ox.component.ui.widget.ripple.RippleImageView;
import com.ox.graffiti.ColorRadioButton;
import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.image.edit.TextBarView;
import com.melbera.camera.ui.stash.container.ContainerView;
import com.melbera.camera.ui.stash.view.AnimatedRadioGroup;
import com.melbera.camera.widget.HRecyclerView;
import com.melbera.camera.widget.MultiToggleImageButton;

import defaultpackage.Analytics;
import defaultpackage.AppContext;
import defaultpackage.DensityUtil;
import defaultpackage.DownloadManager;
import defaultpackage.FontListAdapter;
import defaultpackage.FontManager;
import defaultpackage.ItemClickHelper;
import defaultpackage.KeyboardUtil;
import defaultpackage.TextItem;

import java.lang.reflect.Field;
import java.util.List;

public class TextEditView extends RelativeLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ItemClickHelper.OnItemClickListener {

    private ContainerView containerView;
    private RippleImageView finishButton;
    private EditText editText;
    /**
     * Item being edited. bindTextData sets it and commitText resets it to null, so a non-null
     * value means an edit is in progress.
     */
    private TextItem textData;

    private AnimatedRadioGroup colorGroup;
    private RelativeLayout topLine;
    private MultiToggleImageButton styleButton;

    private Drawable textBackground;
    private boolean hasBackground = false;
    private boolean isBoldStyle = false;
    /**
     * Currently chosen text color as an ARGB int, taken from the item or from the checked
     * ColorRadioButton.
     */
    private int color;
    /**
     * Background style from 0 to 3, matching the four style button images: 0 has no background, 1
     * has a background in the text color, 2 a gray background and 3 a black background.
     */
    private int styleIndex = 0;

    /**
     * Chooses the alternate icon set in updateIcons; it only takes effect on the next
     * bindTextData.
     */
    private boolean updateIcon;
    private String fontPkgName;
    private HRecyclerView fontList;
    private FontListAdapter fontAdapter;

    private TextEditListener listener;

    private final String[] colorPalette = new String[]{
            "#bb0000",
            "#e93f2d",
            "#ff6e3f",
            "#ffb939",
            "#fdff2b",
            "#c4ff30",
            "#77e118",
            "#00b300",
            "#00d47f",
            "#00f3d4",
            "#00b2f4",
            "#0078f2",
            "#0035c3",
            "#00238c",
            "#4c4eff",
            "#965aff",
            "#d181ff",
            "#ff9eff",
            "#ff6c97",
            "#e73f57",
            "#60608c",
            "#000000",
            "#3c3c3c",
            "#999999",
            "#ffffff",
            "#feff9d"
    };
    public void setContainerView(ContainerView containerView) {
        this.containerView = containerView;
    }
    public TextEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Defaults to 3 and is only read when the view itself is clicked.
     */
    private int sourceType=3;
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public TextEditView(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Must be called once after inflation and before bindTextData, because onFinishInflate does
     * not look up the child views.
     */
    public void initViews() {
        editText = (EditText) findViewById(R.id.et_text);
        finishButton = (RippleImageView) findViewById(R.id.riv_text_finish);
        finishButton.setOnClickListener(this);
        colorGroup = (AnimatedRadioGroup) findViewById(R.id.stash_text_colors_gp);
        colorGroup.setOnCheckedChangeListener(this);
        topLine = (RelativeLayout) findViewById(R.id.rl_top_line);
        styleButton = (MultiToggleImageButton) findViewById(R.id.text_style);
        // The order of these images is the order of styleIndex values, since applyStyle passes
        // styleIndex straight to setState.
        styleButton.setStateImages(new int[]{
                R.drawable.hold_review_icon_normal,
                R.drawable.hold_review_icon_whitebg,
                R.drawable.hold_review_icon_graybg,
                R.drawable.hold_review_icon_black
        });
        styleButton.setOnClickListener(this);
        // Clicks on the view itself, outside its child controls, reach the last branch of onClick
        // and commit the text.
        setOnClickListener(this);
        // One shared background drawable; each style branch retints it with a color filter before
        // setting it on the EditText.
        textBackground = ContextCompat.getDrawable(getContext(), R.drawable.add_text_style_1);

        fontList= (HRecyclerView) findViewById(R.id.fontlistview);
        fontAdapter=new FontListAdapter();
        fontAdapter.setSelectable(true);
        fontAdapter.setFonts(FontManager.getInstance().getFontList());
        fontList.setAdapter(fontAdapter);
        // The click helper routes taps on font list items to onItemClick, and the adapter keeps a
        // reference to it as well.
        ItemClickHelper fontListclickHelper=new ItemClickHelper(fontList,fontAdapter);
        fontListclickHelper.setOnItemClickListener(this);
        fontAdapter.setItemClickHelper(fontListclickHelper);
    }

    /**
     * Opens the editor for data: shows the view and the keyboard, fills the EditText and places
     * the cursor after the last character.
     */
    public void bindTextData(TextItem data) {

        KeyboardUtil.showKeyboard(AppContext.getContext(), editText);
        setVisibility(VISIBLE);
        editText.requestFocus();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setText(data.getText());
        editText.setSelection(editText.getText().length());

        color = data.getColor();
        editText.setTextColor(color);
        // Checks the color button whose color equals the item's color. If none matches, no button
        // is checked, but the text still uses the item's color.
        for (int i = 0; i < colorGroup.getChildCount(); i++) {
            if (((ColorRadioButton) colorGroup.getChildAt(i)).getColor() == color) {
                // Checking fires onCheckedChanged, which still sees the styleIndex left from the
                // previous edit, so applyStyle below must run afterwards to set the right colors
                // for this item.
                colorGroup.check(colorGroup.getChildAt(i).getId());
                // Scrolls the color strip so the matched button sits 8dp from its left edge. For a
                // button whose left is 300px where 8dp is 24px, scrollX becomes 276.
                findViewById(R.id.stash_text_colors).setScrollX(colorGroup.getChildAt(i).getLeft() - DensityUtil.dpToPx(getContext(), 8.0f));
                break;
            }
        }

        hasBackground = data.isShadow();
        applyBoldTypeface();

        isBoldStyle = data.isBold();
        onStyleChanged();

        styleIndex = data.getFontIndex();
        // Applies the background, text color and cursor color for this item's style.
        applyStyle();

        updateIcons();

        // textData is set only after the controls are loaded, and then the listener is told that
        // editing has begun.
        textData = data;
        if (listener != null) {
            listener.onEditStarted();
        }

        fontPkgName=data.getFontPkgName();
        // Font selection runs last, so the item's typeface replaces the bold default set by
        // applyBoldTypeface.
        selectFont();
    }

    /**
     * Sets the style button state and the EditText look for styleIndex. It does nothing before
     * initViews, while styleButton is still null, and values outside 0 to 3 change only the button
     * state.
     */
    private void applyStyle() {
        if (styleButton != null) {
            styleButton.setState(styleIndex);
            switch (styleIndex) {
                case 0:
                    editText.setBackground(null);
                    editText.setTextColor(color);
                    tintCursor(editText, color);
                    break;
                case 1:
                    textBackground.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    editText.setBackground(textBackground);
                    // A background tinted white would hide white text, so a white pick gets black
                    // text and every other color gets white text.
                    if (color == Color.WHITE) {
                        editText.setTextColor(Color.BLACK);
                        tintCursor(editText, Color.BLACK);
                    } else {
                        editText.setTextColor(Color.WHITE);
                        tintCursor(editText, Color.WHITE);
                    }
                    break;
                case 2:
                    // Styles 2 and 3 use fixed gray or black backgrounds, so the chosen color
                    // stays on the text.
                    textBackground.setColorFilter(getResources().getColor(R.color.text_bg_color_gray), PorterDuff.Mode.SRC_IN);
                    editText.setBackground(textBackground);
                    editText.setTextColor(color);
                    tintCursor(editText, color);
                    break;
                case 3:
                    textBackground.setColorFilter(getResources().getColor(R.color.text_bg_color_black), PorterDuff.Mode.SRC_IN);
                    editText.setBackground(textBackground);
                    editText.setTextColor(color);
                    tintCursor(editText, color);
                    break;
            }
        }
    }

    private void applyBoldTypeface() {
        editText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    private void onStyleChanged() {
    }

    /**
     * Swaps the finish icon and the style images between two sets. The image order is the same in
     * both, so each styleIndex keeps its style, and the top line is recolored only in the
     * updateIcon branch.
     */
    private void updateIcons() {
        if (updateIcon) {
            topLine.setBackgroundColor(Color.WHITE);
            finishButton.setImageResource(R.drawable.edit_icon_done_on);
            styleButton.setStateImages(new int[]{
                    R.drawable.white_hold_review_icon_normal,
                    R.drawable.white_hold_review_icon_whitebg,
                    R.drawable.hold_review_icon_graybg,
                    R.drawable.hold_review_icon_black
            });
        } else {
            finishButton.setImageResource(R.drawable.hold_review_icon_done);
            styleButton.setStateImages(new int[]{
                    R.drawable.hold_review_icon_normal,
                    R.drawable.hold_review_icon_whitebg,
                    R.drawable.hold_review_icon_graybg,
                    R.drawable.hold_review_icon_black
            });
        }
    }


    /**
     * Finds the item's font in the adapter list by package name and applies it. An empty or
     * unmatched name falls back to index 0, so the list must hold at least one font.
     */
    private void selectFont(){
        int selectIndex=0;
        Typeface typeface;
        List<StoreOnlineBean> fonts=fontAdapter.getFonts();
        if (!TextUtils.isEmpty(fontPkgName)) {
            for (int i = 0; i < fonts.size(); i++) {
                StoreOnlineBean item = fonts.get(i);
                if (fontPkgName.equals(item.getPkgName())) {
                    selectIndex = i;
                    break;
                }
            }
        }
        typeface=FontManager.getTypeface(fonts.get(selectIndex));

        editText.setTypeface(typeface);
        // Moves the list position and the adapter's highlight to the same index.
        fontList.setSelectionNoAni(selectIndex);
        fontAdapter.setSelected(selectIndex,null);
    }


    /**
     * Saves and closes the editor. Empty text leaves the item as it was, but the editor still
     * closes and the listener still gets onEditFinished.
     */
    public void commitText() {
        String text = editText.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            if (textData != null) {
                // Only color, style and text are written here, because onItemClick already stored
                // the font on the item.
                textData.update(color, styleIndex, text);
                containerView.updateText(textData);
            }
        }
        // Clearing textData ends the edit, so later font clicks no longer change any item.
        textData = null;
        setVisibility(GONE);
        KeyboardUtil.hideKeyboard(AppContext.getContext(), editText);
        if (listener != null) {
            listener.onEditFinished();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.riv_text_finish) {
            commitText();
        } else if (v.getId() == R.id.text_style) {
            // Cycles 0, 1, 2, 3 and back to 0: from 3, the increment gives 4, and 4 % 4 is 0.
            styleIndex = (++styleIndex) % 4;
            applyStyle();
        } else {
            // Any other click, such as one on the view's own background, commits just like the
            // finish button.
            commitText();
            if(sourceType==3){
                Analytics.logEvent(" temp_text_done_click");
            }else{
                Analytics.logEvent(" temp_text_done_click");
            }

        }
    }

    /**
     * Called through AnimatedRadioGroup's forwarded listener when a color button is checked. It
     * updates the shared color and recolors the EditText for the current style.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        ColorRadioButton rb = (ColorRadioButton) colorGroup.findViewById(checkedId);
        if (rb != null) {
            color = rb.getColor();
            tintCursor(editText, color);
            // Style 1 tints the background itself with the new color, so the text and cursor
            // switch between black and white as in applyStyle.
            if (styleIndex == 1) {
                textBackground.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                editText.setBackground(textBackground);
                if (color == Color.WHITE) {
                    editText.setTextColor(Color.BLACK);
                    tintCursor(editText, Color.BLACK);
                } else {
                    editText.setTextColor(Color.WHITE);
                    tintCursor(editText, Color.WHITE);
                }
            } else {
                // For the other styles only the text color changes; the gray and black backgrounds
                // stay as they are.
                editText.setTextColor(color);
            }
        }
    }

    /**
     * Recolors the text cursor by reading TextView's private cursor resource field and editor
     * field through reflection. It tints the cursor drawable and stores it twice in the editor's
     * two-element cursor drawable array. Any exception from the lookup or access is swallowed,
     * which leaves the cursor as it was.
     */
    public static void tintCursor(EditText editText, int color) {
        try {
            Field fCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            fCursorDrawableRes.setAccessible(true);
            int mCursorDrawableRes = fCursorDrawableRes.getInt(editText);
            Field fEditor = TextView.class.getDeclaredField("mEditor");
            fEditor.setAccessible(true);
            Object editor = fEditor.get(editText);
            Drawable drawable = ContextCompat.getDrawable(editText.getContext(), mCursorDrawableRes);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            Drawable[] drawables = {drawable, drawable};
            Field fCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
            fCursorDrawable.setAccessible(true);
            fCursorDrawable.set(editor, drawables);
        } catch (Exception ignored) {
        }
    }

    /**
     * Read by updateIcons during bindTextData, so set it before opening the editor.
     */
    public void setUpdateIcon(boolean updateIcon) {
        this.updateIcon = updateIcon;
    }

    public void setTextViewListener(TextEditListener listener) {
        this.listener = listener;
    }

    /**
     * Handles a tap on a font. While an edit is in progress, a downloaded font is applied to the
     * EditText and to the item at once. A font that is not yet downloaded is queued with
     * DownloadManager instead. A downloaded font tapped while no edit is in progress does nothing.
     */
    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        StoreOnlineBean selected= (StoreOnlineBean) fontAdapter.getFonts().get(position);
        if(selected!=null) {
            Analytics.logEvent("edit_font_click", "click", selected.getPkgName());
            if (FontManager.isDownloaded(selected)&&textData!=null) {
                Typeface typeface = FontManager.getTypeface(selected);
                editText.setTypeface(typeface);
                fontPkgName = selected.getPkgName();
                fontAdapter.setSelected(position,view);
                textData.setTypeface(typeface,fontPkgName);
                // Briefly scales the tapped list item up to 1.1 as feedback.
                new AnimatedRadioGroup.ScaleAnimator(view,1.1f).start();
            } else if (!TextBarView.isFontDownloaded(selected)) {
                //try download
                DownloadManager.getInstance().download(selected, 4008);
                Analytics.logEvent("edit_font_download", "click", selected.getPkgName());
            }
        }
    }

    /**
     * Callbacks fired by bindTextData and commitText around each edit.
     */
    public interface TextEditListener {
        void onEditStarted();

        void onEditFinished();
    }
}
