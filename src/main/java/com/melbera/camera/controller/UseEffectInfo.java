/*
 * Parcelable list of the effects applied to one result, kept in application order. Filters come
 * from addFilter and setFilterCategory, and stickers from addSticker and addItem. An identity map
 * connects each placed sticker object to its own entry so removeItem can drop that exact entry.
 * Only the ordered list goes into a Parcel. The item map is not written, so a copy rebuilt from a
 * Parcel cannot remove items.
 */
package com.melbera.camera.controller;

import android.os.Parcel;
import android.os.Parcelable;

import com.melbera.camera.db.FilterCategoryBean;
import com.melbera.camera.model.EmojiBean;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The effects (filters, stickers) used on one picture or video, in the order they were applied;
 * passed on with the result so the rate prompt can ask about the package an effect came from.
 */
public class UseEffectInfo implements Parcelable {
    /**
     * The order here is the application order. getEffects hands out this same list, not a copy.
     */
    private final ArrayList<EffectBean> effects = new ArrayList<EffectBean>();
    /**
     * Keyed by object identity, so two equal-looking stickers still map to separate entries. The
     * map is not written to the Parcel.
     */
    private final transient Map<Object, EffectBean> itemEffects = new IdentityHashMap<Object, EffectBean>();

    public UseEffectInfo() {
    }

    public void addFilter(FilterCategoryBean category) {
        if (category != null) {
            effects.add(new EffectBean("filter", category.getCategoryId(), category.getName()));
        }
    }

    /** Replaces the filter effect recorded so far by this category's. */
    public void setFilterCategory(FilterCategoryBean category) {
        // Iterates backwards so that removing at index i does not shift entries still to be
        // checked. Every "filter" entry is removed, not only the last one.
        for (int i = effects.size() - 1; i >= 0; i--) {
            if ("filter".equals(effects.get(i).effectType)) {
                effects.remove(i);
            }
        }
        // With a null category, every filter entry is removed and nothing is added.
        addFilter(category);
    }

    public void addSticker(EmojiBean emoji) {
        if (emoji != null) {
            effects.add(new EffectBean("sticker", emoji.getPackageName(), emoji.getName()));
        }
    }

    /** Records a sticker placed on a video; removeItem forgets it again. */
    public void addItem(Object sticker) {
        // The entry has a null package, so its needRate is false.
        EffectBean bean = new EffectBean("sticker", null, null);
        itemEffects.put(sticker, bean);
        effects.add(bean);
    }

    public void removeItem(Object sticker) {
        // If the object was never added, or was already removed, the map returns null and nothing
        // changes.
        EffectBean bean = itemEffects.remove(sticker);
        if (bean != null) {
            // EffectBean does not override equals, so this removes the very instance stored for
            // the sticker.
            effects.remove(bean);
        }
    }

    public ArrayList<EffectBean> getEffects() {
        return effects;
    }

    /**
     * Mutable entry. Any field may be null except effectType.
     */
    public static class EffectBean {
        public String effectType;
        public String packageName;
        public String effectName;
        /** Only effects from an installed package are worth a rate prompt. */
        public boolean needRate;

        EffectBean(String effectType, String packageName, String effectName) {
            this.effectType = effectType;
            this.packageName = packageName;
            this.effectName = effectName;
            // Example: package "com.x.pack" contains a dot, so needRate is true. A category id
            // such as "12" has no dot, so needRate is false, and a null package also gives false.
            this.needRate = packageName != null && packageName.contains(".");
        }

        @Override
        public String toString() {
            return effectType + ":" + packageName + ":" + effectName + ":" + needRate;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. The stored needRate then
     * overrides the value the constructor computed.
     */
    protected UseEffectInfo(Parcel in) {
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            EffectBean bean = new EffectBean(in.readString(), in.readString(), in.readString());
            bean.needRate = in.readByte() != 0;
            effects.add(bean);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count goes first so the reader knows how many four-field records follow.
        dest.writeInt(effects.size());
        for (EffectBean bean : effects) {
            dest.writeString(bean.effectType);
            dest.writeString(bean.packageName);
            dest.writeString(bean.effectName);
            dest.writeByte((byte) (bean.needRate ? 1 : 0));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UseEffectInfo> CREATOR = new Creator<UseEffectInfo>() {
        @Override
        public UseEffectInfo createFromParcel(Parcel in) {
            return new UseEffectInfo(in);
        }

        @Override
        public UseEffectInfo[] newArray(int size) {
            return new UseEffectInfo[size];
        }
    };
}
