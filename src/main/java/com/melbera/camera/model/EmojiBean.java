/*
 * A sticker or emoji entry, built from a url or from a drawable name resolved in a package, and
 * passed between components as a Parcelable. Selection is an index in which -1 means not selected.
 * The attached BaseSticker holder is not parcelled, so it is always null on a copy read from a
 * Parcel.
 */
package com.melbera.camera.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import defaultpackage.BaseSticker;

public class EmojiBean implements Parcelable {

    private int resId;

    private String name;

    private int type;

    private String packageName;

    private int heightValue;
    private int widthValue;
    private boolean enabled;
    private String tag;

    /**
     * -1 means not selected; isSelected tests only for this value.
     */
    private int selectedIndex = -1;

    /**
     * Not written by writeToParcel, so it is lost on a parcel round trip.
     */
    private BaseSticker holder;

    /**
     * For remote entries: the url goes into packageName, type is always 1 and enabled always
     * starts false.
     */
    public EmojiBean(String url, int resId, String name, int heightValue, int widthValue, String tag) {
        this.resId = resId;
        this.name = name;
        this.type = 1;
        this.packageName = url;
        this.heightValue = heightValue;
        this.widthValue = widthValue;
        this.enabled = false;
        this.tag = tag;
    }

    /**
     * Looks up resId by drawable name in packageName through getIdentifier, which returns 0 when
     * no drawable matches, so a bad name leaves resId at 0 without an error.
     */
    public EmojiBean(Resources res, String name, String packageName, int type, int maskId, int usage, boolean enabled, String tag) {
        this.name = name;
        this.type = type;
        this.resId = res.getIdentifier(name, "drawable", packageName);
        this.packageName = packageName;
        this.heightValue = maskId;
        this.widthValue = usage;
        this.enabled = enabled;
        this.tag = tag;
    }

    /**
     * Must read in the order writeToParcel writes: resId, name, packageName, heightValue,
     * widthValue, enabled as a byte, tag, type, then selectedIndex.
     */
    protected EmojiBean(Parcel in) {
        resId = in.readInt();
        name = in.readString();
        packageName = in.readString();
        heightValue = in.readInt();
        widthValue = in.readInt();
        enabled = in.readByte() != 0;
        tag = in.readString();
        type = in.readInt();
        selectedIndex = in.readInt();
    }

    public static final Creator<EmojiBean> CREATOR = new Creator<EmojiBean>() {
        @Override
        public EmojiBean createFromParcel(Parcel in) {
            return new EmojiBean(in);
        }

        @Override
        public EmojiBean[] newArray(int size) {
            return new EmojiBean[size];
        }
    };

    public int getResId() {
        return resId;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Callers test the kind by value, so for example the url constructor's entries answer true to
     * isType(1).
     */
    public boolean isType(int type) {
        return this.type == type;
    }

    public int getWidthValue() {
        return widthValue;
    }

    public int getHeightValue() {
        return heightValue;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getTag() {
        return tag;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public boolean isSelected() {
        return selectedIndex != -1;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public BaseSticker getHolder() {
        return holder;
    }

    public void setHolder(BaseSticker holder) {
        this.holder = holder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resId);
        dest.writeString(name);
        dest.writeString(packageName);
        dest.writeInt(heightValue);
        dest.writeInt(widthValue);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(tag);
        dest.writeInt(type);
        dest.writeInt(selectedIndex);
    }
}
