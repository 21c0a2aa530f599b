/*
 * Serializable bean for one filter row, stored through FilterBeanDao. Type selects where the
 * filter's data comes from and status whether it is shown. Everything is plain getters and
 * setters; the full constructor builds a row with no id yet. Only iconResId is a boxed Integer, so
 * it alone can hold "no value".
 */
package com.melbera.camera.db;

import java.io.Serializable;

/**
 * One filter (row of FILTER_BEAN). Type 1 is a built-in LUT, 3 a plugin package whose apk sits at
 * apkUri, 4 the original (no filter). Status 1 is visible.
 */
public class FilterBean implements Serializable {

    /**
     * Fixed so that serialised copies stay readable while the field set is unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until insert. EntityDao then writes the new row id back here.
     */
    private Long id;
    private String categoryId;
    private String name;
    private int type;
    private int status;
    private int color;
    /**
     * A new FilterBean() starts at 1. A row read with a NULL VERSION_CODE gets 0 from toInt.
     */
    private int versionCode = 1;
    private int localIndex;
    /**
     * Boxed so that it can be null. The DAO reads it with a plain cast, so NULL stays null.
     */
    private Integer iconResId;
    private String packageName;
    /**
     * The class comment gives this as the apk location for type 3 plugin filters.
     */
    private String apkUri;
    private String icon;
    private String downloadUrl;

    public FilterBean() {
    }

    /**
     * The id is not set, so inserting this object adds a new row.
     */
    public FilterBean(String categoryId, String name, int type, int status, int color, int versionCode,
                      int localIndex, Integer iconResId, String packageName, String apkUri, String icon,
                      String downloadUrl) {
        this.categoryId = categoryId;
        this.name = name;
        this.type = type;
        this.status = status;
        this.color = color;
        this.versionCode = versionCode;
        this.localIndex = localIndex;
        this.iconResId = iconResId;
        this.packageName = packageName;
        this.apkUri = apkUri;
        this.icon = icon;
        this.downloadUrl = downloadUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getLocalIndex() {
        return localIndex;
    }

    public void setLocalIndex(int localIndex) {
        this.localIndex = localIndex;
    }

    public Integer getIconResId() {
        return iconResId;
    }

    public void setIconResId(Integer iconResId) {
        this.iconResId = iconResId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getApkUri() {
        return apkUri;
    }

    public void setApkUri(String apkUri) {
        this.apkUri = apkUri;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
