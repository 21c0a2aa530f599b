/*
 * Serializable data holder for one background entry: an id, a category id, a server id, display
 * and download data, local paths, a resource id, a color and a version, all exposed through plain
 * getters and setters. BackgroundBeanDao in the same package reads and writes it column by column,
 * and getVersion turns a missing version into 1.
 */
package com.melbera.camera.db;

import java.io.Serializable;

public class BackgroundBean implements Serializable {

    /**
     * Fixed stream identifier; keeping it unchanged lets instances serialized earlier still
     * deserialize after fields change, while changing it makes those streams fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 2059199384077910731L;
    public static final transient int TYPE_ONLINE = 1;
    public static final transient int TYPE_LOCAL = 2;
    public static final transient int TYPE_LOCAL_COLOR = 3;
    public static final transient int TYPE_DOWNLOADED = 4;

    private Long id;
    private Long categoryId;
    private Integer serverId;
    private String name;
    private String zipFileUrl;
    private Integer type;
    private String imageUrl;
    private String localPath;
    private String localIconPath;
    private Integer resId;
    private Integer color;
    /**
     * Defaults to 1 for the no-argument constructor, but the full constructor and
     * setVersion(Integer) can store null, which getVersion hides.
     */
    private Integer version = 1;

    public BackgroundBean() {
    }

    /**
     * Parameter order matches column order 0 to 11 of the table, which
     * BackgroundBeanDao.readEntity relies on when it passes cursor values by position.
     */
    public BackgroundBean(Long id, Long categoryId, Integer serverId, String name, String zipFileUrl,
                          Integer type, String imageUrl, String localPath, String localIconPath,
                          Integer resId, Integer color, Integer version) {
        this.id = id;
        this.categoryId = categoryId;
        this.serverId = serverId;
        this.name = name;
        this.zipFileUrl = zipFileUrl;
        this.type = type;
        this.imageUrl = imageUrl;
        this.localPath = localPath;
        this.localIconPath = localIconPath;
        this.resId = resId;
        this.color = color;
        this.version = version;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getServerId() {
        return serverId;
    }

    public void setServerId(Integer serverId) {
        this.serverId = serverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZipFileUrl() {
        return zipFileUrl;
    }

    public void setZipFileUrl(String zipFileUrl) {
        this.zipFileUrl = zipFileUrl;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalIconPath() {
        return localIconPath;
    }

    public void setLocalIconPath(String localIconPath) {
        this.localIconPath = localIconPath;
    }

    public Integer getResId() {
        return resId;
    }

    public void setResId(Integer resId) {
        this.resId = resId;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public int getVersion() {
        // Reports 1 whenever the field is null, so callers and the DAO always get a number; for
        // example a row with a NULL VERSION column reads back as version 1.
        return version != null ? version : 1;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}
