/*
 * Serializable category entity with plain data fields plus two relations loaded lazily through a
 * DaoSession: the selected BackgroundBean, keyed by selectedId, and the list of BackgroundBean
 * rows whose category id equals this id. __setDaoSession must run before any relation getter or
 * delete, refresh or update, or they throw DaoException. Loaded relation values are cached in
 * fields, and the lock on this object keeps each cache consistent when several threads read it.
 */
package com.melbera.camera.db;

import defaultpackage.DaoSession;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class BackgroundCategoryBean implements Serializable {

    private static final long serialVersionUID = 6337321787950738904L;
    public static final transient int TYPE_ONLINE = 1;
    public static final transient int TYPE_LOCAL = 2;
    public static final transient int TYPE_LOCAL_COLOR = 3;
    public static final transient int TYPE_DOWNLOADED = 4;

    private Long id;
    private Integer serverId;
    private Integer localIndex;
    private String name;
    private String imageUrl;
    private Integer resId;
    private String zipFileUrl;
    private String localPath;
    private String localIconPath;
    private Integer type;
    private Integer color;
    private String pkgName;
    private Integer version = 1;
    /**
     * Key of the selected BackgroundBean; the selectedBackground getter loads by it, and the
     * setter rewrites it from the bean passed in.
     */
    private Long selectedId;

    /**
     * Not transient, so any relation values already cached are written out with the category when
     * it is serialized.
     */
    private BackgroundBean selectedBackground;
    private List<BackgroundBean> backgroundBeanList;

    /**
     * Transient, so it is not serialized and reads back as false after deserialization.
     */
    private transient boolean storeJumpBean;
    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient BackgroundCategoryBeanDao dao;

    /**
     * The selectedId value that selectedBackground was last loaded or set for; null means nothing
     * is cached, and being transient it is null again after deserialization, forcing a reload.
     */
    private transient Long selectedBackgroundId;

    public BackgroundCategoryBean() {
    }

    public BackgroundCategoryBean(Long id, Integer serverId, Integer localIndex, String name,
                                  String imageUrl, Integer resId, String zipFileUrl, String localPath,
                                  String localIconPath, Integer type, Integer color, String pkgName,
                                  Integer version, Long selectedId) {
        this.id = id;
        this.serverId = serverId;
        this.localIndex = localIndex;
        this.name = name;
        this.imageUrl = imageUrl;
        this.resId = resId;
        this.zipFileUrl = zipFileUrl;
        this.localPath = localPath;
        this.localIconPath = localIconPath;
        this.type = type;
        this.color = color;
        this.pkgName = pkgName;
        this.version = version;
        this.selectedId = selectedId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getServerId() {
        return serverId;
    }

    public void setServerId(Integer serverId) {
        this.serverId = serverId;
    }

    public Integer getLocalIndex() {
        return localIndex;
    }

    public void setLocalIndex(Integer localIndex) {
        this.localIndex = localIndex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Integer getResId() {
        return resId;
    }

    public void setResId(Integer resId) {
        this.resId = resId;
    }

    public String getZipFileUrl() {
        return zipFileUrl;
    }

    public void setZipFileUrl(String zipFileUrl) {
        this.zipFileUrl = zipFileUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public Long getSelectedId() {
        return this.selectedId;
    }

    public void setSelectedId(Long selectedId) {
        this.selectedId = selectedId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public BackgroundBean getSelectedBackground() {
        final Long __key = this.selectedId;
        // Loads again whenever selectedId no longer matches the key of the cached bean: after
        // selectedId changes from 3 to 5, the next call loads key 5; while both are null the
        // lookup runs on every call.
        if (selectedBackgroundId == null || !selectedBackgroundId.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BackgroundBeanDao targetDao = daoSession.getBackgroundBeanDao();
            // The database load runs outside the lock; the lock only makes the bean and its key
            // change together, so another thread never sees one without the other.
            BackgroundBean selectedBackgroundNew = targetDao.load(__key);
            synchronized (this) {
                selectedBackground = selectedBackgroundNew;
                selectedBackgroundId = __key;
            }
        }
        return selectedBackground;
    }

    public void setSelectedBackground(BackgroundBean selectedBackground) {
        synchronized (this) {
            this.selectedBackground = selectedBackground;
            // Keeps selectedId in step with the bean and marks the cache as matching, so the next
            // get returns this bean without a database lookup; the new key reaches the database
            // only after update().
            selectedId = selectedBackground == null ? null : selectedBackground.getId();
            selectedBackgroundId = selectedId;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<BackgroundBean> getBackgroundBeanList() {
        if (backgroundBeanList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BackgroundBeanDao targetDao = daoSession.getBackgroundBeanDao();
            // Uses this.id, so an entity that has not been inserted yet passes a null id.
            List<BackgroundBean> backgroundBeanListNew = targetDao.queryByCategoryId(id);
            synchronized (this) {
                // Checked again under the lock because another thread may have filled the list
                // while this one queried; the first stored list wins, and every caller returns
                // that one.
                if (backgroundBeanList == null) {
                    backgroundBeanList = backgroundBeanListNew;
                }
            }
        }
        return backgroundBeanList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetBackgroundBeanList() {
        // Only drops the cached list; the query runs on the next getBackgroundBeanList call.
        backgroundBeanList = null;
    }

    /**
     * Deletes this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void delete() {
        // dao is set only by __setDaoSession, so an entity created with new or deserialized is
        // detached until that runs.
        if (dao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        dao.delete(this);
    }

    /**
     * Reloads this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void refresh() {
        if (dao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        dao.refresh(this);
    }

    /**
     * Updates this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void update() {
        if (dao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        dao.update(this);
    }

    public void setStoreJumpBean(boolean storeJumpBean) {
        this.storeJumpBean = storeJumpBean;
    }

    public boolean isStoreJumpBean() {
        return storeJumpBean;
    }

    public String getLocalIconPath() {
        return localIconPath;
    }

    public void setLocalIconPath(String localIconPath) {
        this.localIconPath = localIconPath;
    }

    public int getVersion() {
        // A null version, which the full constructor or setVersion(Integer) can store, is reported
        // as 1.
        return version != null ? version : 1;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears dao as well, so relation getters and delete, refresh and update all
        // throw until a session is set again.
        dao = daoSession != null ? daoSession.getBackgroundCategoryBeanDao() : null;
    }
}
