/*
 * Maps BackgroundBean objects to the BACKGROUND_BEAN SQLite table for greenDAO, with one column
 * per bean field. Each field has a fixed ordinal that serves as its Property index, its column
 * position in createTable and its cursor offset in readEntity, and is one less than its parameter
 * index in bindValues, so all four must change together. greenDAO inserts and updates by calling
 * bindValues, builds objects with readEntity, and after an insert passes the new row id to
 * updateKeyAfterInsert. queryByCategoryId lists the beans of one category from a query compiled
 * once and kept in categoryQuery.
 */
package com.melbera.camera.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import defaultpackage.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "BACKGROUND_BEAN".
 */
public class BackgroundBeanDao extends AbstractDao<BackgroundBean, Long> {

    /**
     * createTable and dropTable spell the table name out in their SQL instead of using this
     * constant, so a rename must touch all three.
     */
    public static final String TABLENAME = "BACKGROUND_BEAN";

    /**
     * Properties of entity BackgroundBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The boolean marks the primary key; only id sets it, and its column is named _id rather
         * than ID.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property categoryId = new Property(1, Long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property serverId = new Property(2, Integer.class, "serverId", false, "SERVER_ID");
        public final static Property name = new Property(3, String.class, "name", false, "NAME");
        public final static Property zipFileUrl = new Property(4, String.class, "zipFileUrl", false, "ZIP_FILE_URL");
        public final static Property type = new Property(5, Integer.class, "type", false, "TYPE");
        public final static Property imageUrl = new Property(6, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property localPath = new Property(7, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property localIconPath = new Property(8, String.class, "localIconPath", false, "LOCAL_ICON_PATH");
        public final static Property resId = new Property(9, Integer.class, "resId", false, "RES_ID");
        public final static Property color = new Property(10, Integer.class, "color", false, "COLOR");
        public final static Property version = new Property(11, Integer.class, "version", false, "VERSION");
    }

    /**
     * Compiled on the first queryByCategoryId call and reused afterwards; it is assigned only
     * while holding this DAO's lock.
     */
    private Query<BackgroundBean> categoryQuery;

    public BackgroundBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table is already there; with false an existing table makes execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only _id is constrained; every other column accepts NULL, which bindValues produces for
        // any null field, and SQLite picks the key when _id is bound as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BACKGROUND_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CATEGORY_ID\" INTEGER," + // 1: categoryId
                "\"SERVER_ID\" INTEGER," + // 2: serverId
                "\"NAME\" TEXT," + // 3: name
                "\"ZIP_FILE_URL\" TEXT," + // 4: zipFileUrl
                "\"TYPE\" INTEGER," + // 5: type
                "\"IMAGE_URL\" TEXT," + // 6: imageUrl
                "\"LOCAL_PATH\" TEXT," + // 7: localPath
                "\"LOCAL_ICON_PATH\" TEXT," + // 8: localIconPath
                "\"RES_ID\" INTEGER," + // 9: resId
                "\"COLOR\" INTEGER," + // 10: color
                "\"VERSION\" INTEGER);"); // 11: version
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BACKGROUND_BEAN\"";
        db.execSQL(sql);
    }

    protected final void bindValues(DatabaseStatement stmt, BackgroundBean entity) {
        // Clearing first matters because each field is bound only when it is non-null: without it,
        // a skipped parameter would keep the value bound for an earlier entity if the same
        // statement runs again, instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so on insert SQLite assigns the key and
        // updateKeyAfterInsert copies it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(2, categoryId);
        }

        Integer serverId = entity.getServerId();
        if (serverId != null) {
            // The Integer is widened to long for binding; readEntity reads it back with getInt,
            // which fits since it started as an int.
            stmt.bindLong(3, serverId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String zipFileUrl = entity.getZipFileUrl();
        if (zipFileUrl != null) {
            stmt.bindString(5, zipFileUrl);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(6, type);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(7, imageUrl);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(8, localPath);
        }

        String localIconPath = entity.getLocalIconPath();
        if (localIconPath != null) {
            stmt.bindString(9, localIconPath);
        }

        Integer resId = entity.getResId();
        if (resId != null) {
            stmt.bindLong(10, resId);
        }

        Integer color = entity.getColor();
        if (color != null) {
            stmt.bindLong(11, color);
        }

        // getVersion returns an int, so this boxed value is never null and parameter 12 is always
        // bound; a bean whose version field is null is stored with VERSION 1.
        Integer version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(12, version);
        }
    }

    /**
     * Same binding order as the DatabaseStatement overload; the two must change together.
     */
    protected final void bindValues(SQLiteStatement stmt, BackgroundBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(2, categoryId);
        }

        Integer serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(3, serverId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String zipFileUrl = entity.getZipFileUrl();
        if (zipFileUrl != null) {
            stmt.bindString(5, zipFileUrl);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(6, type);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(7, imageUrl);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(8, localPath);
        }

        String localIconPath = entity.getLocalIconPath();
        if (localIconPath != null) {
            stmt.bindString(9, localIconPath);
        }

        Integer resId = entity.getResId();
        if (resId != null) {
            stmt.bindLong(10, resId);
        }

        Integer color = entity.getColor();
        if (color != null) {
            stmt.bindLong(11, color);
        }

        Integer version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(12, version);
        }
    }

    /**
     * offset is the cursor column where this entity's columns begin, so the key sits at offset +
     * 0; a NULL _id gives null rather than the 0 that getLong would return.
     */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    public BackgroundBean readEntity(Cursor cursor, int offset) {
        // The values go by position into the twelve-argument BackgroundBean constructor, so their
        // order must match its parameters; each isNull check keeps SQL NULL as null, since getInt
        // and getLong would turn it into 0.
        BackgroundBean entity = new BackgroundBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // categoryId
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // serverId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // zipFileUrl
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // type
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imageUrl
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // localPath
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // localIconPath
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // resId
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // color
                cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11) // version
        );
        return entity;
    }

    /**
     * Same column mapping as the other readEntity, but it overwrites the fields of an existing
     * object instead of creating one, which greenDAO uses when refreshing an entity.
     */
    public void readEntity(Cursor cursor, BackgroundBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setServerId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setZipFileUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setImageUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLocalPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLocalIconPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setResId(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setColor(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        // The conditional has type Integer, so the Integer overload of setVersion is chosen and a
        // NULL column stores null; getVersion then reports 1.
        entity.setVersion(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
    }

    protected final Long updateKeyAfterInsert(BackgroundBean entity, long rowId) {
        // Copies the generated key into the bean so later updates and deletes find the row; after
        // an insert that got row id 42, getId returns 42.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A null entity yields null instead of an exception.
     */
    public Long getKey(BackgroundBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean hasKey(BackgroundBean entity) {
        // Unlike getKey, this dereferences entity, so it needs a non-null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Internal query to resolve the "backgroundBeanList" to-many relationship of BackgroundCategoryBean.
     */
    public List<BackgroundBean> queryByCategoryId(Long categoryId) {
        // The lock stops two threads from building the shared query at the same time; running it
        // below is outside the lock because each call works on its own copy from forCurrentThread().
        synchronized (this) {
            if (categoryQuery == null) {
                QueryBuilder<BackgroundBean> queryBuilder = queryBuilder();
                // eq(null) only reserves a placeholder, parameter 0, in CATEGORY_ID = ?; the real
                // value is set on each call below.
                queryBuilder.where(Properties.categoryId.eq(null));
                categoryQuery = queryBuilder.build();
            }
        }
        // setParameter changes only this thread's copy, so concurrent calls with different
        // category ids do not see each other's value.
        Query<BackgroundBean> query = categoryQuery.forCurrentThread();
        query.setParameter(0, categoryId);
        // Runs the query and returns every row whose CATEGORY_ID equals the argument, for example
        // all beans with category id 7 when called with 7.
        return query.list();
    }

}
