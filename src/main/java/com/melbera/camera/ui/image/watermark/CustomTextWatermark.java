/*
 * Watermark variant carrying user-entered text with its font size and font path, plus two values,
 * widthExcludeText and heightExcludeText, which this class only stores. As a Watermark subclass it
 * is Serializable, so these fields travel with it; WatermarkSelectView opens its text dialog only
 * for this type.
 */
package com.melbera.camera.ui.image.watermark;

public class CustomTextWatermark extends Watermark {

    private String customText;
    private int fontSize;
    private String fontPath;
    private int widthExcludeText;
    private int heightExcludeText;

    public int getWidthExcludeText() {
        return widthExcludeText;
    }

    public void setWidthExcludeText(int widthExcludeText) {
        this.widthExcludeText = widthExcludeText;
    }

    public int getHeightExcludeText() {
        return heightExcludeText;
    }

    public void setHeightExcludeText(int heightExcludeText) {
        this.heightExcludeText = heightExcludeText;
    }

    public String getCustomText() {
        return customText;
    }

    public void setCustomText(String customText) {
        this.customText = customText;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

}
