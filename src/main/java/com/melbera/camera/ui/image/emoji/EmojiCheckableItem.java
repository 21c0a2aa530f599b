/*
 * Shows one tab entry in the sticker category bar. It inflates a layout holding a
 * CheckableImageView and forwards the icons and the checked state to that view. Setting the
 * package name also hands the name and the view to the EditState singleton's loadIcon.
 */
package com.melbera.camera.ui.image.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.melbera.camera.R;
import com.melbera.camera.widget.CheckableImageView;

import defaultpackage.EditState;

/**
 * @Description 贴纸的栏目项。
 */
public class EmojiCheckableItem extends RelativeLayout {

    private String           packageName;

    private CheckableImageView checkableImageView;

    public EmojiCheckableItem(Context context) {
        super(context);
        initView();
    }

    /**
     * With attachToRoot true the layout becomes this item's child, so findViewById can reach the
     * button straight away.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.emoji_checkable_item, this, true);
        checkableImageView = (CheckableImageView) findViewById(R.id.emoji_button);
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * The image view is set in the constructor, so it already exists when it is passed to
     * EditState here.
     */
    public void setPackageName(String pkg) {
        packageName = pkg;
        EditState.getInstance().loadIcon(packageName, checkableImageView);
    }

    public void setIcons(Drawable normal, Drawable pressed){
        checkableImageView.setIcons(normal, pressed);
    }

    public void setChecked(boolean checked) {
        checkableImageView.setChecked(checked);
    }

}
