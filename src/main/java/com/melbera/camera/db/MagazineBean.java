/*
 * Holds one magazine entry as a plain Serializable bean. Every field is private and is read and
 * written only through its matching getter and setter, which do no checks and have no side
 * effects. Three constructors fill it: an empty one, one that sets all twenty-two fields, and a
 * short one that sets ten fields and leaves the rest at their defaults. No field is computed from
 * another, so callers may set fields in any order.
 */
package com.melbera.camera.db;

import java.io.Serializable;

public class MagazineBean implements Serializable {
    /**
     * Java compares this value when reading a serialized stream, so a stream written with a
     * different value fails with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * A boxed Long, so it can hold null; the empty and the short constructor both leave it null.
     */
    private Long id;
    private String name;
    private int type;
    private boolean unLock;
    private String color;
    private int status;
    private int localIndex;
    private String imageUrl;
    private String packageName;
    private String downloadUrl;
    private String size;
    private String apkUrl;
    private String moduleId;
    private String story;
    private String icon;
    private String preview;
    private String lastupdate;
    /**
     * The field initializer runs before every constructor body, so the empty and short
     * constructors keep 1; only the full constructor or setVersionCode replaces it.
     */
    private int versionCode = 1;
    private String author;
    private String authorUrl;
    private int srcImageNum;
    private boolean supportVideo;

    /**
     * Leaves every field at its Java default except versionCode, which is 1; objects built this
     * way are filled through the setters.
     */
    public MagazineBean() {
    }

    /**
     * Copies each argument into the field of the same name, including id and versionCode; nothing
     * is checked, so null strings and any int are stored as given.
     */
    public MagazineBean(Long id, String name, int type, boolean unLock, String color, int status,
                        int localIndex, String imageUrl, String packageName, String downloadUrl,
                        String size, String apkUrl, String moduleId, String story, String icon,
                        String preview, String lastupdate, int versionCode, String author,
                        String authorUrl, int srcImageNum, boolean supportVideo) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.unLock = unLock;
        this.color = color;
        this.status = status;
        this.localIndex = localIndex;
        this.imageUrl = imageUrl;
        this.packageName = packageName;
        this.downloadUrl = downloadUrl;
        this.size = size;
        this.apkUrl = apkUrl;
        this.moduleId = moduleId;
        this.story = story;
        this.icon = icon;
        this.preview = preview;
        this.lastupdate = lastupdate;
        this.versionCode = versionCode;
        this.author = author;
        this.authorUrl = authorUrl;
        this.srcImageNum = srcImageNum;
        this.supportVideo = supportVideo;
    }

    /**
     * Leaves id, color, imageUrl, downloadUrl, size, moduleId, story, preview, lastupdate, author
     * and authorUrl null, and versionCode at 1.
     */
    public MagazineBean(String name, int type, boolean unLock, int status, int localIndex,
                        String packageName, String apkUrl, String icon, int srcImageNum, boolean
                                supportVideo) {
        this.name = name;
        this.type = type;
        this.unLock = unLock;
        this.status = status;
        this.localIndex = localIndex;
        this.packageName = packageName;
        this.apkUrl = apkUrl;
        this.icon = icon;
        this.srcImageNum = srcImageNum;
        this.supportVideo = supportVideo;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getUnLock() {
        return unLock;
    }

    public void setUnLock(boolean unLock) {
        this.unLock = unLock;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLocalIndex() {
        return localIndex;
    }

    public void setLocalIndex(int localIndex) {
        this.localIndex = localIndex;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getLastupdate() {
        return lastupdate;
    }

    public void setLastupdate(String lastupdate) {
        this.lastupdate = lastupdate;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorUrl() {
        return authorUrl;
    }

    public void setAuthorUrl(String authorUrl) {
        this.authorUrl = authorUrl;
    }

    public int getSrcImageNum() {
        return srcImageNum;
    }

    public void setSrcImageNum(int srcImageNum) {
        this.srcImageNum = srcImageNum;
    }

    public boolean getSupportVideo() {
        return supportVideo;
    }

    public void setSupportVideo(boolean supportVideo) {
        this.supportVideo = supportVideo;
    }
}
