/*
 * greenDAO access object for camera size rows. It maps the six columns by ordinal and leaves
 * binding, reading and keys to EntityDao. Unlike the background-category DAO, it does not override
 * attachEntity.
 */
package com.melbera.camera.db;

import defaultpackage.CameraSizeBean;
import defaultpackage.DaoSession;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CAMERA_SIZE_BEAN".
 */
public class CameraSizeBeanDao extends EntityDao<CameraSizeBean> {

    public static final String TABLENAME = "CAMERA_SIZE_BEAN";

    public static class Properties {
        /**
         * Ordinal 0 is the Long key. The others must keep their positions in values and fill.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property groupId = new Property(1, Integer.class, "groupId", false, "GROUP_ID");
        public final static Property type = new Property(2, Integer.class, "type", false, "TYPE");
        public final static Property width = new Property(3, Integer.class, "width", false, "WIDTH");
        public final static Property height = new Property(4, Integer.class, "height", false, "HEIGHT");
        public final static Property name = new Property(5, String.class, "name", false, "NAME");
    }

    public CameraSizeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected Object[] values(CameraSizeBean e) {
        // Example: id null, groupId 2, width 1280, height 720 binds _id as NULL (left unbound) and
        // the numbers as longs in positions 2 to 5.
        return new Object[]{e.getId(), e.getGroupId(), e.getType(), e.getWidth(), e.getHeight(), e.getName()};
    }

    @Override
    protected void fill(CameraSizeBean e, Object[] r) {
        e.setId((Long) r[0]);
        // toInt turns a NULL column into 0, so the bean cannot tell "unset" apart from zero.
        e.setGroupId(toInt(r[1]));
        e.setType(toInt(r[2]));
        e.setWidth(toInt(r[3]));
        e.setHeight(toInt(r[4]));
        e.setName((String) r[5]);
    }

    @Override
    protected CameraSizeBean newEntity() {
        // Blank entity used by readEntity.
        return new CameraSizeBean();
    }
}
