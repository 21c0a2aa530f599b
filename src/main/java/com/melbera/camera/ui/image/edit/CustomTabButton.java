/*
 * A checkable tab made of an icon and a label inside a ripple layout, swapping between a normal
 * and a checked icon and text color as its state flips. Either constructor inflates a layout and
 * binds the two child views; the attribute constructor also reads icons, text, colors and flags
 * from the CustomRaidoTabButton styleable. A click handler installed in init toggles the state and
 * then forwards to the listener given to setOnClickListener, while setChecked repaints through
 * refreshState and informs up to two change listeners, guarded against re-entry.
 */
package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ox.component.ui.widget.ripple.RippleLinearLayout;
import com.melbera.camera.R;

import defaultpackage.FontHelper;

/**
 * 自定义图片tab button，能够切换图标，和切换字符串的颜色。
 * 切换图标需要两个图标，逻辑是：
 * 没有选中，就用默认的；选中后，就用被选中的。
 */
public class CustomTabButton  extends RippleLinearLayout implements Checkable {

    /**
     * 选中状态变化的监听器，比如单个tab的被选中或反选。
     */
    public static interface CheckedChangeListener {
        /**
         * @param button   The button view whose state has changed.
         * @param isChecked The new checked state of buttonView. 
         */
        void onCheckedChanged(CustomTabButton button, boolean isChecked);
    }

    /**
     * the checked-state of this button 
     */
    private boolean checked = false;


    /**
     * 观察者接口
     */
    private CheckedChangeListener checkedChangeListener;
    
    /**
     * 是否已经在通知了，用于防止重复调用。
     */
    private boolean notifying;

    /**
     * icon imageview
     */
    private ImageView iconView;
    /**
     * text textview
     */
    private TextView labelView;


    /** the icon image resource when check false*/
    private int imageResId;
    /** the icon image resource when check true */
    private int checkedImageResId;

    /**
     * Zero means no color was given: refreshState and setTextColors then leave the label color
     * untouched, so fully transparent black cannot be chosen.
     */
    private int textColor = 0;
    private int checkedTextColor = 0;

    /**
     * 要求是可以取消的
     */
    private boolean allowUncheck = true;

    /**
     * 监听是否有效
     */
    private boolean notifyEnabled = true;

    /**
     * Builds the tab in code with the default layout; no attributes are read, so the icon ids keep
     * their default of 0 until setImageResIds is called, the colors stay 0, and allowUncheck and
     * notifyEnabled stay true.
     */
    public CustomTabButton(Context context) {
        super(context);
        init(context);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_radio_tab_button_layout, this, true);
        iconView = (ImageView) findViewById(R.id.image);
        labelView = (TextView) findViewById(R.id.text);
        FontHelper.applyFont(labelView);
    }
    public CustomTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
        applyAttributes(attrs);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        // Registered through super, so the overridden setOnClickListener below cannot replace it.
        // A click toggles unless the tab is checked and allowUncheck is false, and only a click
        // that toggles reaches the outside listener.
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isChecked() || allowUncheck) {
                    toggle();
                    if (clickListener != null) {
                        clickListener.onClick(view);
                    }
                }
            }
        });
    }

    private void applyAttributes(AttributeSet attrs) {
        // The indexes read below are positions in the CustomRaidoTabButton styleable array, so
        // reordering its attributes changes what each read returns.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomRaidoTabButton);
        int layoutBaseId = a.getResourceId(0, R.layout.custom_radio_tab_button_layout);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(layoutBaseId, this, true);

        iconView = (ImageView) findViewById(R.id.image);
        labelView = (TextView) findViewById(R.id.text);
        FontHelper.applyFont(labelView);

        // -1 marks a missing icon and is the value refreshState checks for.
        imageResId = a.getResourceId(2, -1);
        checkedImageResId = a.getResourceId(3, -1);


        if (imageResId!=-1) {
            iconView.setImageResource(imageResId);
        }

        String text = a.getString(4);
        if (text != null) {
            labelView.setText(text);
        }


        textColor = a.getColor(5, 0);
        checkedTextColor = a.getColor(6, 0);
        // checked is still false here because setChecked runs only further down, so this branch
        // always applies the normal color; a true checked attribute then swaps in the checked icon
        // and color through refreshState.
        if (!checked) {
            if (textColor!=0) {
                labelView.setTextColor(textColor);
            }
        } else {
            if (checkedTextColor!=0) {
                labelView.setTextColor(checkedTextColor);
            }
        }


        // Runs before allowUncheck and notifyEnabled are read, so both still hold their defaults;
        // no listener can be attached yet during construction.
        setChecked(a.getBoolean(8, false));
        allowUncheck = a.getBoolean(9, true);

        notifyEnabled = a.getBoolean(10, true);

        // Returns the TypedArray for reuse; it must not be read after this.
        a.recycle();
    }

    /**
     * 设置未选中时的图片
     * @param resId
     */
    private void setImage(int resId){
        imageResId = resId;
    }
    /**
     * 把checked时的图片设置
     * @param resId
     */
    private void setCheckedImage(int resId){
        checkedImageResId = resId;
    }

    public void setText(CharSequence text){
        labelView.setText(text);
    }

    public void setImageResIds(int image, int checkedImage) {
        imageResId = image;
        checkedImageResId = checkedImage;
        refreshState();
    }

    public void setTextColors(int textColor, int checkedTextColor) {
        // The normal color is applied at once, while the checked color is only stored and shows at
        // the next refreshState; a zero argument keeps the previous value.
        if (textColor!=0) {
            this.textColor = textColor;
            labelView.setTextColor(textColor);
        }
        if (checkedTextColor!=0) {
            this.checkedTextColor = checkedTextColor;
        }
    }

    /**
     * recall state. 
     * 根据选中状态刷新图标和文字颜色。
     */
    private void refreshState() {
        // Each part is swapped only when a value was given, so a tab whose checked icon is -1
        // keeps its normal icon while checked.
        if (checked) {
            if (checkedImageResId!=-1) {
                iconView.setImageResource(checkedImageResId);
            }
            if (checkedTextColor!=0) {
                labelView.setTextColor(checkedTextColor);
            }
        } else {
            if (imageResId!=-1) {
                iconView.setImageResource(imageResId);
            }
            if (textColor!=0) {
                labelView.setTextColor(textColor);
            }
        }


        // notify to repaint
        invalidate();
    }

    /**
     * hook OnClickListener.
     */
    private View.OnClickListener clickListener;
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.clickListener = l;
    }

    /**
     * 返回当前状态
     * @return
     */
    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * 设置图标和文字的A值
     * @param a 透明度。取值为：0~255
     */
    public void setAlpha(int a){
        // An int overload separate from View.setAlpha(float). It fades the icon and rebuilds the
        // label color with the new alpha, e.g. a=128 on 0xFF336699 gives 0x80336699. A later
        // refreshState with a non-zero stored color replaces this faded color.
        iconView.setAlpha(a);

        // apply alpha to text
        int color = labelView.getTextColors().getDefaultColor();
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        labelView.setTextColor(Color.argb(a, r, g, b));
    }

    /**
     * 设置tab的选中状态。
     */
    @Override
    public void setChecked(boolean checked) {
        // An unchanged state returns here, so repeated calls neither repaint nor notify.
        if (this.checked != checked) {
            this.checked = checked;
            refreshState();

            // notifying blocks nested notifications: if a listener sets this tab again, state and
            // look still change but no second round of callbacks starts. notifyEnabled false
            // silences both listeners.
            if (!notifying && notifyEnabled) {
                notifying = true;
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(this, this.checked);
                }
                if (widgetCheckedChangeListener!=null) {
                    widgetCheckedChangeListener.onCheckedChanged(this, this.checked);
                }
                notifying = false;
            }
        }
    }

    /**
     * 切换tab的选中状态。
     */
    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /**
     * set checked change listener.
     * @param checkedChangeListener
     */
    public void setOnCheckedChangeListener(CheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    /**
     * 包内部使用的selected listener
     */
    private CheckedChangeListener widgetCheckedChangeListener;
    /**
     * Package-private second listener, called after the public one on each notified change.
     */
    void setOnCheckedChangeWidgetListener(CheckedChangeListener listener) {
        this.widgetCheckedChangeListener = listener;
    }

}
