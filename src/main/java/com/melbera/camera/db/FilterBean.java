package com.melbera.camera.db;

/**
 * A filter of the content database: its name, its package, its type (1 built-in lookup table,
 * 3 plugin package, 4 none) and the plugin's file.
 */
public class FilterBean {
    private String name;
    private String packageName;
    private int type;
    private String apkUri;

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getApkUri() {
        return apkUri;
    }
}
