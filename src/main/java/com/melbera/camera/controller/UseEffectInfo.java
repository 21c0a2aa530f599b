package com.melbera.camera.controller;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The effects (filters, stickers...) used on a picture or video, in the order they were used.
 */
public class UseEffectInfo implements Serializable {
    private final ArrayList<EffectBean> effects = new ArrayList<>();

    public ArrayList<EffectBean> getEffects() {
        return effects;
    }

    /** One used effect; needRate marks one from a separate package that asks for a rating. */
    public static class EffectBean implements Serializable {
        public String packageName;
        public String effectName;
        public String effectType;
        public boolean needRate;

        @Override
        public String toString() {
            return "EffectBean{" + packageName + ", " + effectName + ", " + effectType + ", needRate=" + needRate + "}";
        }
    }
}
