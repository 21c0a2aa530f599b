/*
 * A fixed set of crop aspect ratios, held as three parallel arrays of icon, numeric ratio and
 * label, plus an enum and a name lookup. Position i in each array and the i-th RATIO constant
 * describe the same ratio, so all four must keep one order.
 */
package com.melbera.camera.image.collage.templet;

import com.melbera.camera.R;

public class Ratio {

    public static final int[] iconIds = {
            R.drawable.crop_icon_ig_1_1,
            R.drawable.crop_icon_ig_4_5,
            R.drawable.crop_icon_fb_4_3,
            R.drawable.crop_icon_twi_2_1,
            R.drawable.crop_icon_pin_2_3,
            R.drawable.crop_icon_fb_820_312_cover,
            R.drawable.crop_icon_youtobe_16_9,
            R.drawable.crop_icon_9_16,
            R.drawable.crop_icon_3_4
    };

    /**
     * Width divided by height, so 4:5 is 0.8 and 16:9 is 1.7777778; the Cover entry 2.628205 is
     * 820 / 312.
     */
    public static final float[] ratios = {
            1.0f,
            0.8f,
            1.3333334f,
            2.0f,
            0.6666667f,
            2.628205f,
            1.7777778f,
            0.5625f,
            0.75f
    };

    public static final String[] labels = {
            "1:1",
            "4:5",
            "4:3",
            "2:1",
            "2:3",
            "Cover",
            "16:9",
            "9:16",
            "3:4"
    };

    /**
     * Maps a ratio to its name string; any constant without a case keeps the "instgram_1_1"
     * default. A null argument throws NullPointerException at the switch.
     */
    public static String getRatioName(RATIO ratio) {
        String result = "instgram_1_1";
        switch (ratio) {
            case RATIO_1_1:
                result = "instgram_1_1";
                break;
            case RATIO_4_5:
                result = "instgram_4_5";
                break;
            case RATIO_4_3:
                result = "facebook_4_3";
                break;
            case RATIO_2_1:
                result = "twitter_2_1";
                break;
            case RATIO_2_3:
                result = "pinterest_2_3";
                break;
            case RATIO_COVER:
                result = "facebook_cover_820_312";
                break;
            case RATIO_16_9:
                result = "youtobe_16_9";
                break;
            case RATIO_9_16:
                result = "9_16";
                break;
            case RATIO_3_4:
                result = "3_4";
                break;
        }
        return result;
    }

    /**
     * Declared in the same order as iconIds, ratios and labels.
     */
    public enum RATIO {
        RATIO_1_1, RATIO_4_5, RATIO_4_3, RATIO_2_1, RATIO_2_3, RATIO_COVER,
        RATIO_16_9, RATIO_9_16, RATIO_3_4
    }
}
