/*
 * greenDAO access object for filters. It lists the thirteen columns and maps FilterBean to and
 * from ordered arrays, while EntityDao does binding, reading, table SQL and key handling. Numeric
 * primitives go through toInt on read. The nullable icon resource id is cast directly so it keeps
 * null.
 */
package com.melbera.camera.db;

import defaultpackage.DaoSession;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FILTER_BEAN".
 */
public class FilterBeanDao extends EntityDao<FilterBean> {

    public static final String TABLENAME = "FILTER_BEAN";

    /**
     * The ordinals must run unbroken from 0 to 12 and match the array positions in values and
     * fill.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property categoryId = new Property(1, String.class, "categoryId", false, "CATEGORY_ID");
        public final static Property name = new Property(2, String.class, "name", false, "NAME");
        public final static Property type = new Property(3, Integer.class, "type", false, "TYPE");
        public final static Property status = new Property(4, Integer.class, "status", false, "STATUS");
        public final static Property color = new Property(5, Integer.class, "color", false, "COLOR");
        public final static Property versionCode = new Property(6, Integer.class, "versionCode", false, "VERSION_CODE");
        public final static Property localIndex = new Property(7, Integer.class, "localIndex", false, "LOCAL_INDEX");
        /**
         * Integer.class, so it is read with getInt, or left null for NULL.
         */
        public final static Property iconResId = new Property(8, Integer.class, "iconResId", false, "ICON_RES_ID");
        public final static Property packageName = new Property(9, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property apkUri = new Property(10, String.class, "apkUri", false, "APK_URI");
        public final static Property icon = new Property(11, String.class, "icon", false, "ICON");
        public final static Property downloadUrl = new Property(12, String.class, "downloadUrl", false, "DOWNLOAD_URL");
    }

    public FilterBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected Object[] values(FilterBean e) {
        // The array order must match Properties. A null String or Integer here leaves that column
        // unbound, so it is stored as NULL.
        return new Object[]{e.getId(), e.getCategoryId(), e.getName(), e.getType(), e.getStatus(),
                e.getColor(), e.getVersionCode(), e.getLocalIndex(), e.getIconResId(), e.getPackageName(),
                e.getApkUri(), e.getIcon(), e.getDownloadUrl()};
    }

    @Override
    protected void fill(FilterBean e, Object[] r) {
        e.setId((Long) r[0]);
        e.setCategoryId((String) r[1]);
        e.setName((String) r[2]);
        // NULL numeric columns become 0 through toInt.
        e.setType(toInt(r[3]));
        e.setStatus(toInt(r[4]));
        e.setColor(toInt(r[5]));
        e.setVersionCode(toInt(r[6]));
        e.setLocalIndex(toInt(r[7]));
        // A plain cast keeps null, so a missing icon resource stays null instead of 0.
        e.setIconResId((Integer) r[8]);
        e.setPackageName((String) r[9]);
        e.setApkUri((String) r[10]);
        e.setIcon((String) r[11]);
        e.setDownloadUrl((String) r[12]);
    }

    @Override
    protected FilterBean newEntity() {
        // Blank entity for readEntity to fill.
        return new FilterBean();
    }
}
