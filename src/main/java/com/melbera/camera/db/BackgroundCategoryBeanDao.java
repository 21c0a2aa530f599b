/*
 * greenDAO access object for background categories. It supplies only the column list, the value
 * order and the entity factory. EntityDao does all binding, reading and key handling. Each value
 * must sit at its Property's ordinal in both values and fill, because EntityDao reads and binds by
 * position. Entities passed through attachEntity also get the session, so their own session-backed
 * calls work.
 */
package com.melbera.camera.db;

import defaultpackage.DaoSession;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BACKGROUND_CATEGORY_BEAN". Loaded and inserted categories are attached to the
 * session, so their relations resolve and update/refresh/delete work on them.
 */
public class BackgroundCategoryBeanDao extends EntityDao<BackgroundCategoryBean> {

    public static final String TABLENAME = "BACKGROUND_CATEGORY_BEAN";

    /**
     * Ordinals 0 to 13 must be distinct and unbroken. createTable sizes its array from the number
     * of public fields and places each one by ordinal.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the Long key. EntityDao treats position 0 as the key everywhere.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property serverId = new Property(1, Integer.class, "serverId", false, "SERVER_ID");
        public final static Property localIndex = new Property(2, Integer.class, "localIndex", false, "LOCAL_INDEX");
        public final static Property name = new Property(3, String.class, "name", false, "NAME");
        public final static Property imageUrl = new Property(4, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property resId = new Property(5, Integer.class, "resId", false, "RES_ID");
        public final static Property zipFileUrl = new Property(6, String.class, "zipFileUrl", false, "ZIP_FILE_URL");
        public final static Property localPath = new Property(7, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property localIconPath = new Property(8, String.class, "localIconPath", false, "LOCAL_ICON_PATH");
        public final static Property type = new Property(9, Integer.class, "type", false, "TYPE");
        public final static Property color = new Property(10, Integer.class, "color", false, "COLOR");
        public final static Property pkgName = new Property(11, String.class, "pkgName", false, "PKG_NAME");
        public final static Property version = new Property(12, Integer.class, "version", false, "VERSION");
        /**
         * Long.class, so readEntity reads this column with getLong, not getInt.
         */
        public final static Property selectedId = new Property(13, Long.class, "selectedId", false, "SELECTED_ID");
    }

    /**
     * Kept here because attachEntity hands it to each entity.
     */
    private final DaoSession daoSession;

    public BackgroundCategoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // Builds CREATE TABLE from the Properties fields. Example: the "_id" column becomes
        // INTEGER PRIMARY KEY AUTOINCREMENT, and NAME becomes TEXT.
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected final void attachEntity(BackgroundCategoryBean entity) {
        // The base class attaches first. The session is then set on the entity.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected Object[] values(BackgroundCategoryBean e) {
        // The array order must match Properties exactly. Moving an element would bind it to the
        // wrong column.
        return new Object[]{e.getId(), e.getServerId(), e.getLocalIndex(), e.getName(), e.getImageUrl(),
                e.getResId(), e.getZipFileUrl(), e.getLocalPath(), e.getLocalIconPath(), e.getType(),
                e.getColor(), e.getPkgName(), e.getVersion(), e.getSelectedId()};
    }

    @Override
    protected void fill(BackgroundCategoryBean e, Object[] r) {
        // Casts assume the types readEntity produces: Long for Long properties, Integer for
        // Integer properties, String for text. NULL columns arrive as null and are passed through
        // unchanged.
        e.setId((Long) r[0]);
        e.setServerId((Integer) r[1]);
        e.setLocalIndex((Integer) r[2]);
        e.setName((String) r[3]);
        e.setImageUrl((String) r[4]);
        e.setResId((Integer) r[5]);
        e.setZipFileUrl((String) r[6]);
        e.setLocalPath((String) r[7]);
        e.setLocalIconPath((String) r[8]);
        e.setType((Integer) r[9]);
        e.setColor((Integer) r[10]);
        e.setPkgName((String) r[11]);
        e.setVersion((Integer) r[12]);
        e.setSelectedId((Long) r[13]);
    }

    @Override
    protected BackgroundCategoryBean newEntity() {
        // readEntity uses this to get a blank object before filling it.
        return new BackgroundCategoryBean();
    }
}
