/*
 * Serializable bean for one extra package row, stored through ExtraBeanDao. Plain fields with
 * getters and setters; create builds one that has no id yet. Primitive fields mean a NULL column
 * read from the table comes back as 0 or false.
 */
package com.melbera.camera.db;

import java.io.Serializable;

/**
 * One extra package (row of EXTRA_BEAN): stickers and other add-ons. resType 1 marks a sticker;
 * zipPath is where its unpacked or built-in payload lives.
 */
public class ExtraBean implements Serializable {

    /**
     * Fixed so that serialised copies stay readable while the field set is unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until insert. EntityDao then writes the new row id back here.
     */
    private Long id;
    private String name;
    private String pkgName;
    private int type;
    private int localIndex;
    private int version;
    private boolean isBuy;
    /**
     * Compared through isResType. The class comment gives 1 as the sticker value.
     */
    private int resType;
    private String zipPath;
    private boolean downloadOnGP;

    public ExtraBean() {
    }

    /**
     * The id is left null, so inserting this bean creates a new row.
     */
    public static ExtraBean create(String name, String pkgName, int type, int localIndex, int version,
                                   boolean isBuy, int resType, String zipPath, boolean downloadOnGP) {
        ExtraBean bean = new ExtraBean();
        bean.name = name;
        bean.pkgName = pkgName;
        bean.type = type;
        bean.localIndex = localIndex;
        bean.version = version;
        bean.isBuy = isBuy;
        bean.resType = resType;
        bean.zipPath = zipPath;
        bean.downloadOnGP = downloadOnGP;
        return bean;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLocalIndex() {
        return localIndex;
    }

    public void setLocalIndex(int localIndex) {
        this.localIndex = localIndex;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isBuy() {
        return isBuy;
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    /**
     * Example: with resType 1, isResType(1) is true and isResType(2) is false.
     */
    public boolean isResType(int resType) {
        return this.resType == resType;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    /**
     * Persisted in DOWNLOAD_ON_GP as 1 or 0.
     */
    public boolean isDownloadOnGP() {
        return downloadOnGP;
    }

    public void setDownloadOnGP(boolean downloadOnGP) {
        this.downloadOnGP = downloadOnGP;
    }
}
