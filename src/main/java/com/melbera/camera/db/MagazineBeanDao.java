package com.melbera.camera.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MAGAZINE_BEAN" (greenDAO): the magazine templates, one row a template.
 */
public class MagazineBeanDao extends AbstractDao<MagazineBean, Long> {

    public static final String TABLENAME = "MAGAZINE_BEAN";

    /** Columns in table order; the ordinal is the cursor offset and, plus one, the bind index. */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property unLock = new Property(3, boolean.class, "unLock", false, "UN_LOCK");
        public final static Property color = new Property(4, String.class, "color", false, "COLOR");
        public final static Property status = new Property(5, int.class, "status", false, "STATUS");
        public final static Property localIndex = new Property(6, int.class, "localIndex", false, "LOCAL_INDEX");
        public final static Property imageUrl = new Property(7, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property packageName = new Property(8, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property downloadUrl = new Property(9, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property size = new Property(10, String.class, "size", false, "SIZE");
        public final static Property apkUrl = new Property(11, String.class, "apkUrl", false, "APK_URL");
        public final static Property moduleId = new Property(12, String.class, "moduleId", false, "MODULE_ID");
        public final static Property story = new Property(13, String.class, "story", false, "STORY");
        public final static Property icon = new Property(14, String.class, "icon", false, "ICON");
        public final static Property preview = new Property(15, String.class, "preview", false, "PREVIEW");
        public final static Property lastupdate = new Property(16, String.class, "lastupdate", false, "LASTUPDATE");
        public final static Property versionCode = new Property(17, int.class, "versionCode", false, "VERSION_CODE");
        public final static Property author = new Property(18, String.class, "author", false, "AUTHOR");
        public final static Property authorUrl = new Property(19, String.class, "authorUrl", false, "AUTHOR_URL");
        public final static Property srcImageNum = new Property(20, int.class, "srcImageNum", false, "SRC_IMAGE_NUM");
        public final static Property supportVideo = new Property(21, boolean.class, "supportVideo", false, "SUPPORT_VIDEO");
    }

    public MagazineBeanDao(DaoConfig config) {
        super(config);
    }

    public MagazineBeanDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MAGAZINE_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"NAME\" TEXT,\"TYPE\" INTEGER NOT NULL ," +
                "\"UN_LOCK\" INTEGER NOT NULL ,\"COLOR\" TEXT,\"STATUS\" INTEGER NOT NULL ," +
                "\"LOCAL_INDEX\" INTEGER NOT NULL ,\"IMAGE_URL\" TEXT,\"PACKAGE_NAME\" TEXT," +
                "\"DOWNLOAD_URL\" TEXT,\"SIZE\" TEXT,\"APK_URL\" TEXT,\"MODULE_ID\" TEXT,\"STORY\" TEXT," +
                "\"ICON\" TEXT,\"PREVIEW\" TEXT,\"LASTUPDATE\" TEXT,\"VERSION_CODE\" INTEGER NOT NULL ," +
                "\"AUTHOR\" TEXT,\"AUTHOR_URL\" TEXT,\"SRC_IMAGE_NUM\" INTEGER NOT NULL ," +
                "\"SUPPORT_VIDEO\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAGAZINE_BEAN\"");
    }

    /** The entity's column values in table order; booleans as 0 or 1. */
    private static Object[] values(MagazineBean e) {
        return new Object[]{e.getId(), e.getName(), (long) e.getType(), e.getUnLock() ? 1L : 0L, e.getColor(),
                (long) e.getStatus(), (long) e.getLocalIndex(), e.getImageUrl(), e.getPackageName(),
                e.getDownloadUrl(), e.getSize(), e.getApkUrl(), e.getModuleId(), e.getStory(), e.getIcon(),
                e.getPreview(), e.getLastupdate(), (long) e.getVersionCode(), e.getAuthor(), e.getAuthorUrl(),
                (long) e.getSrcImageNum(), e.getSupportVideo() ? 1L : 0L};
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MagazineBean entity) {
        stmt.clearBindings();
        Object[] values = values(entity);
        for (int i = 0; i < values.length; i++) {
            if (values[i] instanceof Long) {
                stmt.bindLong(i + 1, (Long) values[i]);
            } else if (values[i] instanceof String) {
                stmt.bindString(i + 1, (String) values[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MagazineBean entity) {
        stmt.clearBindings();
        Object[] values = values(entity);
        for (int i = 0; i < values.length; i++) {
            if (values[i] instanceof Long) {
                stmt.bindLong(i + 1, (Long) values[i]);
            } else if (values[i] instanceof String) {
                stmt.bindString(i + 1, (String) values[i]);
            }
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    private static String text(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    public MagazineBean readEntity(Cursor cursor, int offset) {
        MagazineBean entity = new MagazineBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MagazineBean entity, int offset) {
        entity.setId(readKey(cursor, offset));
        entity.setName(text(cursor, offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setUnLock(cursor.getShort(offset + 3) != 0);
        entity.setColor(text(cursor, offset + 4));
        entity.setStatus(cursor.getInt(offset + 5));
        entity.setLocalIndex(cursor.getInt(offset + 6));
        entity.setImageUrl(text(cursor, offset + 7));
        entity.setPackageName(text(cursor, offset + 8));
        entity.setDownloadUrl(text(cursor, offset + 9));
        entity.setSize(text(cursor, offset + 10));
        entity.setApkUrl(text(cursor, offset + 11));
        entity.setModuleId(text(cursor, offset + 12));
        entity.setStory(text(cursor, offset + 13));
        entity.setIcon(text(cursor, offset + 14));
        entity.setPreview(text(cursor, offset + 15));
        entity.setLastupdate(text(cursor, offset + 16));
        entity.setVersionCode(cursor.getInt(offset + 17));
        entity.setAuthor(text(cursor, offset + 18));
        entity.setAuthorUrl(text(cursor, offset + 19));
        entity.setSrcImageNum(cursor.getInt(offset + 20));
        entity.setSupportVideo(cursor.getShort(offset + 21) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(MagazineBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MagazineBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MagazineBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
