/*
 * greenDAO access object for the extra packages table. It maps ExtraBean fields by ordinal and
 * relies on EntityDao for SQL, binding and keys. Two columns are Boolean, stored as INTEGER 1/0
 * and read back as nonzero-is-true.
 */
package com.melbera.camera.db;

import defaultpackage.DaoSession;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "EXTRA_BEAN".
 */
public class ExtraBeanDao extends EntityDao<ExtraBean> {

    public static final String TABLENAME = "EXTRA_BEAN";

    /**
     * The ordinals must stay unbroken from 0. Positions in values and fill follow them.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property pkgName = new Property(2, String.class, "pkgName", false, "PKG_NAME");
        public final static Property type = new Property(3, Integer.class, "type", false, "TYPE");
        public final static Property localIndex = new Property(4, Integer.class, "localIndex", false, "LOCAL_INDEX");
        public final static Property version = new Property(5, Integer.class, "version", false, "VERSION");
        /**
         * Boolean.class makes readEntity read this column as a short compared with 0.
         */
        public final static Property isBuy = new Property(6, Boolean.class, "isBuy", false, "IS_BUY");
        public final static Property resType = new Property(7, Integer.class, "resType", false, "RES_TYPE");
        public final static Property zipPath = new Property(8, String.class, "zipPath", false, "ZIP_PATH");
        /**
         * Ordinal 9 is the last column, so values and fill both have ten slots.
         */
        public final static Property downloadOnGP = new Property(9, Boolean.class, "downloadOnGP", false, "DOWNLOAD_ON_GP");
    }

    public ExtraBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected Object[] values(ExtraBean e) {
        // isBuy and isDownloadOnGP supply Booleans, which bindValues stores as 1/0. The ints are
        // boxed as Integer.
        return new Object[]{e.getId(), e.getName(), e.getPkgName(), e.getType(), e.getLocalIndex(),
                e.getVersion(), e.isBuy(), e.getResType(), e.getZipPath(), e.isDownloadOnGP()};
    }

    @Override
    protected void fill(ExtraBean e, Object[] r) {
        // Only the id may stay null. The other numeric and Boolean slots go through toInt or
        // toBool, so NULL becomes 0 or false.
        e.setId((Long) r[0]);
        e.setName((String) r[1]);
        e.setPkgName((String) r[2]);
        e.setType(toInt(r[3]));
        e.setLocalIndex(toInt(r[4]));
        e.setVersion(toInt(r[5]));
        // Example: a stored 1 is read as true, and NULL gives false.
        e.setBuy(toBool(r[6]));
        e.setResType(toInt(r[7]));
        e.setZipPath((String) r[8]);
        e.setDownloadOnGP(toBool(r[9]));
    }

    @Override
    protected ExtraBean newEntity() {
        // Blank entity for readEntity to fill.
        return new ExtraBean();
    }
}
