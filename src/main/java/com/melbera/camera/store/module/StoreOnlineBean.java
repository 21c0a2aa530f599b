/*
 * Holds one node of the store content tree as Gson reads it from JSON and writes it back. toJson
 * and parse reverse each other, so a node, with its children and recommends, can be stored as text
 * and restored. The getters return the fields as stored, and removeQueryString cuts a URL down to
 * the part before its first "?".
 */
package com.melbera.camera.store.module;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A node of the store's content tree, as the content config lists it: the root holds modules
 * ("101" filters, "201" stickers, "301" backgrounds, "401" templates); type 2 nodes are groups
 * and type 3 nodes are items. Field names are the config's JSON keys.
 */
public class StoreOnlineBean implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * One Gson instance serves every node. It fills fields by their names, so renaming a field
     * stops it being read from the config.
     */
    private static final Gson GSON = new Gson();

    private String id;
    private String name;
    private int type;
    private String pkgName;
    private String icon;
    private String banner;
    private String preview;
    private String downloadUrl;
    private String param;
    private String style;
    /**
     * Gson builds the node through the implicit no-argument constructor, so this 1 stays when the
     * JSON has no versioncode key.
     */
    private int versioncode = 1;
    private boolean downloadOnGP;
    private String jumpUrl;
    private String rootUrl;
    private String author;
    private String authorUrl;
    private String story;
    private String categoryId;
    private boolean lock;
    private boolean lockMain;
    private int lockPosition;
    /**
     * Both lists are null, not empty, when the JSON lacks their key; each holds further nodes of
     * this class.
     */
    private ArrayList<StoreOnlineBean> recommends;
    private ArrayList<StoreOnlineBean> childModules;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getIcon() {
        return icon;
    }

    public String getBanner() {
        return banner;
    }

    public String getPreview() {
        return preview;
    }

    /** Where the item's payload (a zip) is downloaded from. */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getParam() {
        return param;
    }

    public String getStyle() {
        return style;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public boolean isDownloadOnGP() {
        return downloadOnGP;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getRootUrl() {
        return rootUrl;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorUrl() {
        return authorUrl;
    }

    public String getStory() {
        return story;
    }

    public String getCategoryId() {
        return categoryId;
    }

    /** Whether the item is locked behind a rewarded ad. */
    public boolean isLock() {
        return lock;
    }

    public boolean isLockMain() {
        return lockMain;
    }

    public int getLockPosition() {
        return lockPosition;
    }

    /**
     * Returns the list itself, so a caller's changes to it show in this node.
     */
    public ArrayList<StoreOnlineBean> getRecommends() {
        return recommends;
    }

    public ArrayList<StoreOnlineBean> getChildModules() {
        return childModules;
    }

    public void setChildModules(ArrayList<StoreOnlineBean> childModules) {
        this.childModules = childModules;
    }

    /**
     * Children and recommends are written recursively; with Gson's defaults, null fields are left
     * out.
     */
    public String toJson() {
        return GSON.toJson(this);
    }

    /** The node written by {@link #toJson()}, or null when the text is not such JSON. */
    public static StoreOnlineBean parse(String json) {
        // Only malformed JSON gives null here. Valid JSON whose keys match no field still gives a
        // node, with its fields at their defaults.
        try {
            return GSON.fromJson(json, StoreOnlineBean.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** The URL without its "?query" part; null stays null. */
    public static String removeQueryString(String url) {
        if (url == null) {
            return null;
        }
        // Only the first "?" counts: "a/b.zip?v=2&x=1" becomes "a/b.zip", and a URL without "?"
        // comes back unchanged.
        int index = url.indexOf('?');
        return index >= 0 ? url.substring(0, index) : url;
    }
}
