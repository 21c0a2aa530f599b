/*
 * Shows one sticker cell. The constructor inflates the layout, sets a selector drawable as the
 * cell background and sizes the inner icon to the given width and height in pixels. setItemData
 * keeps the EmojiBean for getItemData and passes this cell and the bean to EditState.bind.
 */
package com.melbera.camera.ui.image.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melbera.camera.R;
import com.melbera.camera.model.EmojiBean;

import defaultpackage.EditState;

public class EmojiItem extends RelativeLayout {

    public  ImageView iconView;
    private EmojiBean itemData;

    public EmojiItem(Context context, int width, int height) {
        super(context);
        setupLayout(width, height);
    }

    private void setupLayout(int width, int height){
        LayoutInflater.from(getContext()).inflate(R.layout.emoji_item, this, true);
        setBackgroundResource(R.drawable.emoji_item_selector);
        iconView = (ImageView) findViewById(R.id.emoji);
        // The cast only works if the icon's parent in emoji_item is a RelativeLayout; only width
        // and height are changed, so the other layout rules stay as declared in XML.
        RelativeLayout.LayoutParams param = (LayoutParams) iconView.getLayoutParams();
        param.width = width;
        param.height = height;
        iconView.setLayoutParams(param);
    }

    public EmojiBean getItemData() {
        return itemData;
    }

    /**
     * The bean is stored before bind runs, so getItemData already returns the new bean during and
     * after binding.
     */
    public void setItemData(EmojiBean bean) {
        this.itemData = bean;
        EditState.getInstance().bind(this, bean);
    }

    public void setIconBitmap(Bitmap bitmap){
        iconView.setImageBitmap(bitmap);
    }
}
