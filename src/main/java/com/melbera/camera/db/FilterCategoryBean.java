/*
 * Holds one filter category as a serializable bean with a getter and setter for each field.
 * FilterCategoryBeanDao copies the stored fields to and from table rows by position. The two
 * transient fields are left out of both the row and Java serialization.
 */
package com.melbera.camera.db;

import java.io.Serializable;

/**
 * One filter category (row of FILTER_CATEGORY_BEAN), ordered by localIndex. The icon resource and
 * the selected filter are kept for display only and are not stored.
 */
public class FilterCategoryBean implements Serializable {

    /**
     * A serialized copy is read back only into a class with the same value; otherwise
     * deserialization throws InvalidClassException. Fixing it at 1 keeps old copies readable
     * across compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed so it can be null; it is the value of the _id primary key column, ordinal 0 in the
     * DAO.
     */
    private Long id;
    private String categoryId;
    private String name;
    private int type;
    private String pkgName;
    private String iconUrl;
    private String previewUrl;
    private String downloadUrl;
    /**
     * Stored as an int column, whereas MagazineBeanDao keeps its color as a String.
     */
    private int color;
    private String story;
    private String author;
    private String version;
    private String firstFilterId;
    private boolean builtIn;
    /**
     * Sort position, stored in the LOCAL_INDEX column.
     */
    private int localIndex;
    /**
     * Not a constructor parameter, so a freshly constructed bean has false here until
     * setDownloadOnGP runs; the DAO still reads and writes it as column 15.
     */
    private boolean downloadOnGP;

    /**
     * Being transient, it is dropped by Java serialization, so a deserialized copy has null here
     * until a caller sets it again; it is boxed so it can hold null.
     */
    private transient Integer iconResId;
    /**
     * Also transient, so a serialized copy loses the selected FilterBean and comes back with null.
     */
    private transient FilterBean selFilterBean;

    /**
     * Used by FilterCategoryBeanDao.newEntity, which then fills every field through the setters.
     */
    public FilterCategoryBean() {
    }

    /**
     * Sets every stored field except downloadOnGP; the transient fields stay null.
     */
    public FilterCategoryBean(Long id, String categoryId, String name, int type, String pkgName,
                              String iconUrl, String previewUrl, String downloadUrl, int color,
                              String story, String author, String version, String firstFilterId,
                              boolean builtIn, int localIndex) {
        this.id = id;
        this.categoryId = categoryId;
        this.name = name;
        this.type = type;
        this.pkgName = pkgName;
        this.iconUrl = iconUrl;
        this.previewUrl = previewUrl;
        this.downloadUrl = downloadUrl;
        this.color = color;
        this.story = story;
        this.author = author;
        this.version = version;
        this.firstFilterId = firstFilterId;
        this.builtIn = builtIn;
        this.localIndex = localIndex;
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

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFirstFilterId() {
        return firstFilterId;
    }

    public void setFirstFilterId(String firstFilterId) {
        this.firstFilterId = firstFilterId;
    }

    public boolean isBuiltIn() {
        return builtIn;
    }

    public void setBuiltIn(boolean builtIn) {
        this.builtIn = builtIn;
    }

    public int getLocalIndex() {
        return localIndex;
    }

    public void setLocalIndex(int localIndex) {
        this.localIndex = localIndex;
    }

    public boolean isDownloadOnGP() {
        return downloadOnGP;
    }

    public void setDownloadOnGP(boolean downloadOnGP) {
        this.downloadOnGP = downloadOnGP;
    }

    public Integer getIconResId() {
        return iconResId;
    }

    public void setIconResId(Integer iconResId) {
        this.iconResId = iconResId;
    }

    public FilterBean getSelFilterBean() {
        return selFilterBean;
    }

    public void setSelFilterBean(FilterBean selFilterBean) {
        this.selFilterBean = selFilterBean;
    }
}
