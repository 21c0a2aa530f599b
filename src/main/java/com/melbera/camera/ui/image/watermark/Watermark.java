/*
 * Serializable description of one watermark: resource ids, a type, size, file path and a statistic
 * name, plus an id derived by generateId. Apart from generateId, every member just stores or
 * returns a field.
 */
package com.melbera.camera.ui.image.watermark;

import java.io.Serializable;

public class Watermark implements Serializable{

    //正常的
    public static final int TYPE_NORMAL = -1;
    //社交工具的
    public static final int TYPE_SOCIAL = -2;
    //搞笑的
    public static final int TYPE_FUNNY = -3;

    private int watermarkId;

    private int demoResId;

    private int resId;

    private int type;

    private int width;

    private int height;

    private String filePath;

    private String statisticName;

    /**
     * Call after resId, type and filePath are set; until then, or until setId, getId returns 0. A
     * nonzero resId becomes the id; otherwise the id is the negated hash of type and filePath
     * joined as text, e.g. type -1 and path a.png give the string -1a.png. A null filePath joins
     * as the text null rather than throwing, and negating Integer.MIN_VALUE leaves it unchanged.
     */
    public void generateId() {
        if (resId != 0) {
            watermarkId = resId;
        } else {
            watermarkId = -(type + filePath).hashCode();
        }
    }

    public int getId() {
        return watermarkId;
    }

    public void setId(int watermarkId) {
        this.watermarkId = watermarkId;
    }

    public int getDemoResId() {
        return demoResId;
    }

    public void setDemoResId(int demoResId) {
        this.demoResId = demoResId;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }


    public String getStatisticName() {
        return statisticName;
    }

    public void setStatisticName(String statisticName) {
        this.statisticName = statisticName;
    }
}
