package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ox.graffiti.ColorRadioButton;
import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.image.compose.CustomizedEditText;
import com.melbera.camera.widget.HRecyclerView;
import com.melbera.camera.widget.MultiToggleImageButton;

import defaultpackage.AppContext;
import defaultpackage.Analytics;
import defaultpackage.DensityUtil;
import defaultpackage.DownloadManager;
import defaultpackage.FontListAdapter;
import defaultpackage.FontManager;
import defaultpackage.ItemClickHelper;
import defaultpackage.KeyboardUtil;

import java.util.List;

public class TextBarView extends RelativeLayout implements RadioGroup.OnCheckedChangeListener, ItemClickHelper.OnItemClickListener {

    private WindowManager windowManager;
    private FrameLayout editorView;
    private WindowManager.LayoutParams layoutParams;
    private HRecyclerView fontList;
    private RadioGroup colorGroup;
    private MultiToggleImageButton styleButton;
    private FontListAdapter fontAdapter;
    private TextStyleListener textStyleListener;
    private ImageView cancelButton;
    private ImageView confirmButton;
    public CustomizedEditText editText;
    private int styleIndex = 0;
    private int selectedColor = -1;
    private final String[] colorPalette = {
            "#bb0000", "#e93f2d", "#ff6e3f", "#ffb939", "#fdff2b",
            "#c4ff30", "#77e118", "#00b300", "#00d47f", "#00f3d4",
            "#00b2f4", "#0078f2", "#0035c3", "#00238c", "#4c4eff",
            "#965aff", "#d181ff", "#ff9eff", "#ff6c97", "#e73f57",
            "#60608c", "#000000", "#3c3c3c", "#999999", "#ffffff", "#feff9d"
    };
    private Context context;

    public TextBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TextBarView(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void init() {
        initViews();
    }

    private void initViews() {
        setBackgroundResource(R.drawable.image_edit_sencond_bg);
        colorGroup = (RadioGroup) findViewById(R.id.graffito_popup_brushes_colors_gp);

        fontList = (HRecyclerView) findViewById(R.id.fontlistview);
        fontAdapter = new FontListAdapter();
        fontAdapter.setFontList(FontManager.getInstance().getFontList());
        fontList.setAdapter(fontAdapter);
        ItemClickHelper lStickerListClickHelper = new ItemClickHelper(fontList, fontAdapter);
        lStickerListClickHelper.setOnItemClickListener(this);
        fontAdapter.setItemClickHelper(lStickerListClickHelper);

        colorGroup.setOnCheckedChangeListener(this);

        styleButton = (MultiToggleImageButton) findViewById(R.id.text_style);
        styleButton.setImageResources(new int[]{R.drawable.white_hold_review_icon_normal,
                R.drawable.white_hold_review_icon_whitebg,
                R.drawable.hold_review_icon_graybg,
                R.drawable.hold_review_icon_black,
        });
        styleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                styleIndex++;
                // Wraps the style back to 0 after 3, so repeated taps cycle through the four
                // images set above; the modulus must match that array's length.
                styleIndex = styleIndex % 4;
                styleButton.setState(styleIndex);

                // Passes -1 as the colour id because only the style changed, not the checked
                // colour.
                notifyTextStyle(-1);
            }
        });
    }

    public void showEditor(String text) {
        if (windowManager == null) {
            windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        }

        // The editor window and its listeners are built once and reused on later calls.
        if (editorView == null) {
            editorView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.picture_text_shade_layout, null, false);
            cancelButton = (ImageView) editorView.findViewById(R.id.cancel);
            confirmButton = (ImageView) editorView.findViewById(R.id.confirm);
            editText = (CustomizedEditText) editorView.findViewById(R.id.edit_text);
            editText.requestFocus();
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);

            OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One listener serves cancel, confirm and taps on the shade itself; only
                    // confirm reports the text, and every path hides the keyboard before removing
                    // the window.
                    if (v.getId() == R.id.cancel) {
                        if (editorView.getParent() != null) {
                            KeyboardUtil.hideKeyboard(AppContext.get(), editText);
                            dismissEditor();
                        }
                    } else if (v.getId() == R.id.confirm) {
                        if (textStyleListener != null) {
                            textStyleListener.onTextConfirmed(editText.getText().toString());
                        }
                        KeyboardUtil.hideKeyboard(AppContext.get(), editText);
                        if (editorView.getParent() != null) {
                            dismissEditor();
                        }
                    } else {
                        if (editorView.getParent() != null) {
                            KeyboardUtil.hideKeyboard(AppContext.get(), editText);
                            dismissEditor();
                        }
                    }
                }
            };
            cancelButton.setOnClickListener(listener);
            confirmButton.setOnClickListener(listener);
            editorView.setOnClickListener(listener);
        }

        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
            //layoutparams的type设置为2，即普通应用窗口
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            //设置window的format为PixelFormat.RGBA_8888(结果为带alpha通道的透明)，这样才能支持透明
            layoutParams.format = PixelFormat.RGBA_8888;
            //窗口外的触摸事件交给后面的窗口处理
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            //从左上角开始放置
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
            layoutParams.alpha = 1f;
            //软键盘弹出时调整布局大小，初始时隐藏软键盘
            layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        }

        // A null text becomes empty so setText and setSelection at the end of the text get a valid
        // length.
        if (text == null) text = "";
        editText.setText(text);
        editText.setSelection(text.length());
        // The shade is added only when it has no parent, so calling showEditor again while it is
        // open reuses the same window instead of adding it twice.
        if (editorView.getParent() == null) {
            windowManager.addView(editorView, layoutParams);
        }
        KeyboardUtil.showKeyboard(AppContext.get(), editText);
    }

    private void dismissEditor() {
        // Removal waits 200 ms, and a failure such as the view already being detached is ignored
        // so a second dismiss does nothing.
        postDelayed(new Runnable() {
            public void run() {
                try {
                    windowManager.removeView(editorView);
                } catch (Exception e) {
                }
            }
        }, 200);
    }

    @Override
    public void onCheckedChanged(RadioGroup rg, int checkedId) {
        // RadioGroup reports -1 when the check is cleared; only a positive id names a
        // ColorRadioButton to read.
        if (checkedId > 0) {
            ColorRadioButton colorRadioButton = (ColorRadioButton) rg.findViewById(checkedId);
            selectedColor = colorRadioButton.getColor();
            notifyTextStyle(checkedId);
        }
    }

    private void notifyTextStyle(int checkedId) {
        int textColor = 0;
        int textBgColor = 0;
        // Style 0 is plain coloured text; 1 puts white text on the chosen colour; 2 and 3 keep the
        // chosen colour on gray or black backgrounds from resources.
        switch (styleIndex) {
            case 0:
                textColor = selectedColor;
                textBgColor = Color.TRANSPARENT;
                break;
            case 1:
                textColor = Color.WHITE;
                // The white-background style uses the chosen colour as background, so when no
                // colour has been picked yet (-1) the text turns black.
                if (selectedColor == -1) {
                    textColor = Color.BLACK;
                }
                textBgColor = selectedColor;
                break;
            case 2:
                textColor = selectedColor;
                textBgColor = AppContext.get().getResources().getColor(R.color.text_bg_color_gray);
                break;
            case 3:
                textColor = selectedColor;
                textBgColor = AppContext.get().getResources().getColor(R.color.text_bg_color_black);
                break;
            default:
        }
        if (textStyleListener != null) {
            textStyleListener.onTextStyleChanged(textColor, textBgColor, checkedId, styleIndex);
        }
    }

    public void setTextBarListener(TextStyleListener listener) {
        textStyleListener = listener;
    }

    public void setVisibilityWithCheck(int visibility, boolean check) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE && check) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (colorGroup != null) {
                        // After a 250 ms delay the second swatch is checked, which fires
                        // onCheckedChanged and pushes a style to the listener.
                        colorGroup.check(colorGroup.getChildAt(1).getId());
                    }
                }
            }, 250);
        }
    }

    public void resetState(boolean defaultSelectWhite) {
        styleIndex = 0;
        if (styleButton != null) {
            styleButton.setState(styleIndex);
        }
        if (colorGroup != null) {
            if (defaultSelectWhite) {
                colorGroup.check(colorGroup.getChildAt(1).getId());
            } else {
                colorGroup.check(colorGroup.getChildAt(0).getId());
            }
        }
        findViewById(R.id.graffito_popup_brushes_colors).setScrollX(0);
        fontList.setSelectionNoAni(0);
        fontAdapter.select(0, null);
    }

    public void resetToDefault() {
        styleIndex = 0;
        if (styleButton != null) {
            styleButton.setState(styleIndex);
        }
        if (colorGroup != null) {
            colorGroup.check(colorGroup.getChildAt(0).getId());
        }
        findViewById(R.id.graffito_popup_brushes_colors).setScrollX(0);
        fontList.setSelectionNoAni(0);
        fontAdapter.select(0, null);
    }

    public void restoreState(int checkedId, int styleIndex, String fontPkg) {
        this.styleIndex = styleIndex;
        if (styleButton != null) {
            styleButton.setState(styleIndex);
        }
        if (checkedId > 0) {
            colorGroup.check(checkedId);
        }
        // The checked id is also used as a 1-based child index to scroll that swatch into view,
        // with 8 dp to its left.
        if (checkedId > 0 && checkedId - 1 < colorGroup.getChildCount()) {
            View child = colorGroup.getChildAt(checkedId - 1);
            findViewById(R.id.graffito_popup_brushes_colors).setScrollX(child.getLeft() - DensityUtil.dip2px(getContext(), 8.0F));
        }
        // A font that is not in the list falls back to index 0.
        if (!TextUtils.isEmpty(fontPkg)) {
            List<StoreOnlineBean> fontlist = fontAdapter.getItems();
            int index = 0;
            for (int i = 0; i < fontlist.size(); i++) {
                if (fontPkg.equals(fontlist.get(i).getPkgName())) {
                    index = i;
                    break;
                }
            }
            fontList.setSelectionNoAni(index);
            fontAdapter.select(index, null);
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, View itemView, final int position, long id) {
        StoreOnlineBean bean = fontAdapter.getItems().get(position);

        if (bean != null) {
            Analytics.logEvent("edit_font_click", "click", bean.getPkgName());
            if (FontManager.isDownloaded(bean)) {
                Typeface typeFace = FontManager.loadTypeface(bean);
                if (textStyleListener != null) {
                    textStyleListener.onFontChanged(typeFace, bean.getPkgName());
                }
                fontAdapter.select(position, itemView);
            } else if (!isFontDownloaded(bean)) {
                DownloadManager.getInstance().download(bean, 4008);
                Analytics.logEvent("edit_font_download", "click", bean.getPkgName());
            }
        }
    }

    /**
     * Only DownloadManager statuses 2 and 3 count as downloaded here.
     */
    public static boolean isFontDownloaded(StoreOnlineBean bean) {
        int status = DownloadManager.getInstance().getStatus(bean.getPkgName());
        switch (status) {
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }

    public interface TextStyleListener {
        void onTextStyleChanged(int textColor, int textBgColor, int colorIndex, int styleIndex);

        void onFontChanged(Typeface typeface, String fontPkg);

        void onTextConfirmed(String textString);
    }
}
