/*
 * Maps MagazineBean to the MAGAZINE_BEAN table the same way FilterCategoryBeanDao does. Properties
 * names 22 columns with ordinals 0 to 21. values lays a bean out in that order for the EntityDao
 * base class, and fill reads an array with the same layout back into a bean from newEntity. The
 * three lists must change together, because a column's ordinal is its only link to its array slot.
 */
package com.melbera.camera.db;

import defaultpackage.DaoSession;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MAGAZINE_BEAN".
 */
public class MagazineBeanDao extends EntityDao<MagazineBean> {

    public static final String TABLENAME = "MAGAZINE_BEAN";

    /**
     * Unlike the filter category table, color here is a String column. unLock and supportVideo are
     * the Boolean columns; type, status, localIndex, versionCode and srcImageNum are the Integer
     * ones.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property type = new Property(2, Integer.class, "type", false, "TYPE");
        public final static Property unLock = new Property(3, Boolean.class, "unLock", false, "UN_LOCK");
        public final static Property color = new Property(4, String.class, "color", false, "COLOR");
        public final static Property status = new Property(5, Integer.class, "status", false, "STATUS");
        public final static Property localIndex = new Property(6, Integer.class, "localIndex", false, "LOCAL_INDEX");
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
        public final static Property versionCode = new Property(17, Integer.class, "versionCode", false, "VERSION_CODE");
        public final static Property author = new Property(18, String.class, "author", false, "AUTHOR");
        public final static Property authorUrl = new Property(19, String.class, "authorUrl", false, "AUTHOR_URL");
        public final static Property srcImageNum = new Property(20, Integer.class, "srcImageNum", false, "SRC_IMAGE_NUM");
        public final static Property supportVideo = new Property(21, Boolean.class, "supportVideo", false, "SUPPORT_VIDEO");
    }

    public MagazineBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creating and dropping only forward TABLENAME, and for creation the Properties class, to the
     * base class statics.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected Object[] values(MagazineBean e) {
        // Slot i holds the value of the property with ordinal i; for example, slot 11 is apkUrl
        // and slot 21 is supportVideo. A getter placed out of order would store its value under
        // another column.
        return new Object[]{e.getId(), e.getName(), e.getType(), e.getUnLock(), e.getColor(), e.getStatus(),
                e.getLocalIndex(), e.getImageUrl(), e.getPackageName(), e.getDownloadUrl(), e.getSize(),
                e.getApkUrl(), e.getModuleId(), e.getStory(), e.getIcon(), e.getPreview(),
                e.getLastupdate(), e.getVersionCode(), e.getAuthor(), e.getAuthorUrl(),
                e.getSrcImageNum(), e.getSupportVideo()};
    }

    @Override
    protected void fill(MagazineBean e, Object[] r) {
        // Each int column is read through toInt and each boolean through toBool. id and the String
        // slots are plain casts, so a null in the array stays null in the bean.
        e.setId((Long) r[0]);
        e.setName((String) r[1]);
        e.setType(toInt(r[2]));
        e.setUnLock(toBool(r[3]));
        e.setColor((String) r[4]);
        e.setStatus(toInt(r[5]));
        e.setLocalIndex(toInt(r[6]));
        e.setImageUrl((String) r[7]);
        e.setPackageName((String) r[8]);
        e.setDownloadUrl((String) r[9]);
        e.setSize((String) r[10]);
        e.setApkUrl((String) r[11]);
        e.setModuleId((String) r[12]);
        e.setStory((String) r[13]);
        e.setIcon((String) r[14]);
        e.setPreview((String) r[15]);
        e.setLastupdate((String) r[16]);
        e.setVersionCode(toInt(r[17]));
        e.setAuthor((String) r[18]);
        e.setAuthorUrl((String) r[19]);
        e.setSrcImageNum(toInt(r[20]));
        e.setSupportVideo(toBool(r[21]));
    }

    @Override
    protected MagazineBean newEntity() {
        // Gives fill an empty bean to write every column into.
        return new MagazineBean();
    }
}
