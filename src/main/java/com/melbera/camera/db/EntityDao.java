/*
 * Generic greenDAO base for DAOs that have a Long key at ordinal 0. Subclasses only convert an
 * entity to and from an Object array in Properties order. From that array, this class binds
 * statements, reads cursor rows, builds CREATE TABLE SQL by reflection and handles the key. Key
 * logic always reads or writes position 0 of values, so that slot must hold the entity's id.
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

import java.lang.reflect.Field;

/**
 * Shared body of the hand-written DAOs whose key is a Long "_id" column: columns are bound and
 * read in the order of the DAO's Properties (index 0 is the key), values as Long, Integer,
 * Boolean (0/1) or String.
 */
abstract class EntityDao<T> extends AbstractDao<T, Long> {

    /**
     * Package-private: only DAOs in this package extend it.
     */
    EntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** The entity's column values in Properties order. */
    protected abstract Object[] values(T entity);

    /** Sets the entity's fields from a row read in Properties order. */
    protected abstract void fill(T entity, Object[] row);

    protected abstract T newEntity();

    /** CREATE TABLE for the Property fields of a Properties class; ordinal 0 is the autoincrement key. */
    static void createTable(Database db, boolean ifNotExists, String table, Class<?> propertiesClass) {
        // The array length is the number of public fields. Each field must be a Property whose
        // ordinal lies in 0..n-1; otherwise an index error or a null slot follows.
        Property[] properties = new Property[propertiesClass.getFields().length];
        try {
            for (Field field : propertiesClass.getFields()) {
                // The fields are static, so get takes null as the instance.
                Property p = (Property) field.get(null);
                properties[p.ordinal] = p;
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // Example for CAMERA_SIZE_BEAN with ifNotExists: CREATE TABLE IF NOT EXISTS
        // "CAMERA_SIZE_BEAN" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT,"GROUP_ID"
        // INTEGER,...,"NAME" TEXT);
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(ifNotExists ? "IF NOT EXISTS " : "")
                .append('"').append(table).append("\" (");
        for (int i = 0; i < properties.length; i++) {
            Property p = properties[i];
            // Only String maps to TEXT. Long, Integer and Boolean all become INTEGER.
            sql.append(i > 0 ? "," : "").append('"').append(p.columnName).append("\" ")
                    .append(p.type == String.class ? "TEXT" : "INTEGER")
                    .append(p.primaryKey ? " PRIMARY KEY AUTOINCREMENT" : "");
        }
        db.execSQL(sql.append(");").toString());
    }

    static void dropTable(Database db, boolean ifExists, String table) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + table + "\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, T entity) {
        // Clearing first means a null value, which is skipped below, stays NULL instead of keeping
        // a previous binding.
        stmt.clearBindings();
        Object[] values = values(entity);
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (v instanceof String) {
                // Bind indexes start at 1, so element i goes to parameter i + 1.
                stmt.bindString(i + 1, (String) v);
            } else if (v instanceof Boolean) {
                // Booleans are stored as 1 or 0. readEntity turns nonzero back into true.
                stmt.bindLong(i + 1, (Boolean) v ? 1 : 0);
            } else if (v != null) {
                // Any other non-null value must be a Number. Long and Integer both go in as longs.
                stmt.bindLong(i + 1, ((Number) v).longValue());
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, T entity) {
        // Same binding as the DatabaseStatement overload, for the plain SQLite statement path.
        stmt.clearBindings();
        Object[] values = values(entity);
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (v instanceof String) {
                stmt.bindString(i + 1, (String) v);
            } else if (v instanceof Boolean) {
                stmt.bindLong(i + 1, (Boolean) v ? 1 : 0);
            } else if (v != null) {
                stmt.bindLong(i + 1, ((Number) v).longValue());
            }
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column gives null, not 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public T readEntity(Cursor cursor, int offset) {
        T entity = newEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, T entity, int offset) {
        // Assumes getProperties lists properties in ordinal order, the same order fill expects.
        Property[] properties = getProperties();
        Object[] row = new Object[properties.length];
        for (int i = 0; i < row.length; i++) {
            int c = offset + i;
            Class<?> type = properties[i].type;
            if (cursor.isNull(c)) {
                row[i] = null;
            } else if (type == String.class) {
                row[i] = cursor.getString(c);
            } else if (type == Long.class) {
                // Long properties need getLong. getInt would cut large ids down to 32 bits.
                row[i] = cursor.getLong(c);
            } else if (type == Boolean.class) {
                // Nonzero means true, which mirrors the 1/0 binding.
                row[i] = cursor.getShort(c) != 0;
            } else {
                // Every remaining type, meaning Integer, is read with getInt and boxed as Integer.
                row[i] = cursor.getInt(c);
            }
        }
        fill(entity, row);
    }

    @Override
    protected final Long updateKeyAfterInsert(T entity, long rowId) {
        // Writes the new row id into slot 0 of a fresh values array and fills it back, so the
        // entity's id is set. Other fields are set again to their current values.
        fill(entity, withKey(values(entity), rowId));
        return rowId;
    }

    private static Object[] withKey(Object[] values, long key) {
        values[0] = key;
        return values;
    }

    @Override
    public Long getKey(T entity) {
        // The key is derived from values, so the cost is building the whole array.
        return entity != null ? (Long) values(entity)[0] : null;
    }

    @Override
    protected boolean hasKey(T entity) {
        // A null id means the entity has not been inserted yet.
        return values(entity)[0] != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Entities can be updated in place, so the DAO may refresh existing objects.
        return true;
    }

    static int toInt(Object v) {
        // Null becomes 0. Any non-null value must be an Integer, or the cast fails.
        return v != null ? (Integer) v : 0;
    }

    static boolean toBool(Object v) {
        // Null becomes false.
        return v != null && (Boolean) v;
    }
}
