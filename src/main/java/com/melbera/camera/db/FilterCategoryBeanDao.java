/*
 * Maps FilterCategoryBean to the FILTER_CATEGORY_BEAN table for the EntityDao base class.
 * Properties lists each column with its ordinal, Java type, property name, key flag and column
 * name. values turns a bean into an array in that ordinal order, and fill writes such an array
 * back into a bean made by newEntity. Adding or moving a column means changing Properties, values
 * and fill together so the indices stay aligned.
 */
package com.melbera.camera.db;

import defaultpackage.DaoSession;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FILTER_CATEGORY_BEAN".
 */
public class FilterCategoryBeanDao extends EntityDao<FilterCategoryBean> {

    public static final String TABLENAME = "FILTER_CATEGORY_BEAN";

    /**
     * Ordinals 0 to 15 equal the array indices used by values and fill. Primitive int and boolean
     * fields are declared with their boxed types, Integer and Boolean. Only id has the key flag
     * set, and it maps to the _id column.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property categoryId = new Property(1, String.class, "categoryId", false, "CATEGORY_ID");
        public final static Property name = new Property(2, String.class, "name", false, "NAME");
        public final static Property type = new Property(3, Integer.class, "type", false, "TYPE");
        public final static Property pkgName = new Property(4, String.class, "pkgName", false, "PKG_NAME");
        public final static Property iconUrl = new Property(5, String.class, "iconUrl", false, "ICON_URL");
        public final static Property previewUrl = new Property(6, String.class, "previewUrl", false, "PREVIEW_URL");
        public final static Property downloadUrl = new Property(7, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property color = new Property(8, Integer.class, "color", false, "COLOR");
        public final static Property story = new Property(9, String.class, "story", false, "STORY");
        public final static Property author = new Property(10, String.class, "author", false, "AUTHOR");
        public final static Property version = new Property(11, String.class, "version", false, "VERSION");
        public final static Property firstFilterId = new Property(12, String.class, "firstFilterId", false, "FIRST_FILTER_ID");
        public final static Property builtIn = new Property(13, Boolean.class, "builtIn", false, "BUILT_IN");
        public final static Property localIndex = new Property(14, Integer.class, "localIndex", false, "LOCAL_INDEX");
        public final static Property downloadOnGP = new Property(15, Boolean.class, "downloadOnGP", false, "DOWNLOAD_ON_GP");
    }

    public FilterCategoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Both table helpers pass TABLENAME on to the EntityDao statics of the same name; createTable
     * also passes Properties, the column list.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected Object[] values(FilterCategoryBean e) {
        // Primitive getters such as getType and isBuiltIn are autoboxed here, so those slots are
        // never null, while id and the String slots may be.
        return new Object[]{e.getId(), e.getCategoryId(), e.getName(), e.getType(), e.getPkgName(),
                e.getIconUrl(), e.getPreviewUrl(), e.getDownloadUrl(), e.getColor(), e.getStory(),
                e.getAuthor(), e.getVersion(), e.getFirstFilterId(), e.isBuiltIn(), e.getLocalIndex(),
                e.isDownloadOnGP()};
    }

    @Override
    protected void fill(FilterCategoryBean e, Object[] r) {
        // id is cast directly, so a null stays null; the int and boolean slots go through toInt
        // and toBool instead of a cast.
        e.setId((Long) r[0]);
        e.setCategoryId((String) r[1]);
        e.setName((String) r[2]);
        e.setType(toInt(r[3]));
        e.setPkgName((String) r[4]);
        e.setIconUrl((String) r[5]);
        e.setPreviewUrl((String) r[6]);
        e.setDownloadUrl((String) r[7]);
        e.setColor(toInt(r[8]));
        e.setStory((String) r[9]);
        e.setAuthor((String) r[10]);
        e.setVersion((String) r[11]);
        e.setFirstFilterId((String) r[12]);
        e.setBuiltIn(toBool(r[13]));
        e.setLocalIndex(toInt(r[14]));
        e.setDownloadOnGP(toBool(r[15]));
    }

    @Override
    protected FilterCategoryBean newEntity() {
        return new FilterCategoryBean();
    }
}
