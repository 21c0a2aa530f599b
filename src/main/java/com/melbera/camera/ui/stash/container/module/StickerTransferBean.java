/*
 * Carries one sticker's data as a Parcelable so it can pass between Android components. Each
 * public constructor sets type, rect and scale plus one group of payload: an emoji, a text, offset
 * and anchor values, or crop values. Fields outside that group keep Java defaults of null or zero.
 * Serialization writes every field in a fixed order, and the Parcel constructor reads them back in
 * that same order.
 */
package com.melbera.camera.ui.stash.container.module;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.melbera.camera.model.EmojiBean;

/**
 * View传递过来的携带Sticker行为的一个代表性数据Bean
 */
public class StickerTransferBean implements Parcelable {
    private String text;
    private EmojiBean emoji;
    private RectF rect;
    private float scale;
    private int type;

    private int offsetX;
    private int offsetY;
    private int anchorX;
    private int anchorY;

    private int cropX;
    private int cropY;
    private int cropWidth;

    public StickerTransferBean(int type, EmojiBean emoji, RectF rect, float scale) {
        this.type = type;
        this.emoji = emoji;
        this.rect = rect;
        this.scale = scale;
    }

    public StickerTransferBean(int type, String string, RectF rect, float scale) {
        this.rect = rect;
        this.scale = scale;
        this.type = type;
        this.text = string;
    }

    /**
     * Offset and anchor variant; emoji and text stay null, and the crop values stay zero.
     */
    public StickerTransferBean(int type,RectF rect,float scale,int offsetX,int offsetY,int anchorX,int anchorY){
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.rect = rect;
        this.scale = scale;
        this.type = type;

    }
    /**
     * Crop variant holds a start point and a width only; no crop height is stored.
     */
    public StickerTransferBean(int type,RectF rect,float scale,int cropX,int cropY,int cropWidth){
        this.cropX = cropX;
        this.cropY = cropY;
        this.cropWidth = cropWidth;
        this.rect = rect;
        this.scale = scale;
        this.type = type;
    }

    /**
     * Reads must match writeToParcel field for field and in the same order; inserting a field in
     * only one of the two shifts every later value.
     */
    protected StickerTransferBean(Parcel in) {
        emoji = in.readParcelable(EmojiBean.class.getClassLoader());
        rect = in.readParcelable(RectF.class.getClassLoader());
        scale = in.readFloat();
        type = in.readInt();
        text = in.readString();
        offsetX = in.readInt();
        offsetY = in.readInt();
        anchorX = in.readInt();
        anchorY = in.readInt();
        cropX = in.readInt();
        cropY = in.readInt();
        cropWidth = in.readInt();
    }
    public int getCropX() {
        return cropX;
    }

    public int getCropY() {
        return cropY;
    }

    public int getCropWidth() {
        return cropWidth;
    }
    public int getOffsetX() {
        return offsetX;
    }
    public int getOffsetY() {
        return offsetY;
    }
    public int getAnchorX() {
        return anchorX;
    }
    public int getAnchorY() {
        return anchorY;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public EmojiBean getEmoji() {
        return emoji;
    }

    /**
     * Returns the stored RectF itself, so a caller that changes it also changes this bean.
     */
    public RectF getRect() {
        return rect;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Android looks up this static CREATOR to rebuild beans from a Parcel.
     */
    public static final Creator<StickerTransferBean> CREATOR = new Creator<StickerTransferBean>() {
        @Override
        public StickerTransferBean createFromParcel(Parcel in) {
            return new StickerTransferBean(in);
        }

        @Override
        public StickerTransferBean[] newArray(int size) {
            return new StickerTransferBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the contents carry no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null emoji or rect is written as a null marker and read back as null.
        dest.writeParcelable(emoji, flags);
        dest.writeParcelable(rect, flags);
        dest.writeFloat(scale);
        dest.writeInt(type);
        dest.writeString(text);
        dest.writeInt(offsetX);
        dest.writeInt(offsetY);
        dest.writeInt(anchorX);
        dest.writeInt(anchorY);
        dest.writeInt(cropX);
        dest.writeInt(cropY);
        dest.writeInt(cropWidth);
    }
}
