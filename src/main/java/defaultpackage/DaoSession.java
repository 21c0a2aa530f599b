/*
 * Creates one greenDAO DAO per table over a single database and registers each under its entity
 * class, so the session's generic entity calls find the DAO by type. createAllTables is the
 * matching schema step, which DbManager runs when the database is first created. Adding a table
 * takes a DAO field, its construction and registerDao here, a createTable line and a getter.
 */
package defaultpackage;

import com.melbera.camera.db.BackgroundBean;
import com.melbera.camera.db.BackgroundBeanDao;
import com.melbera.camera.db.BackgroundCategoryBean;
import com.melbera.camera.db.BackgroundCategoryBeanDao;
import com.melbera.camera.db.CameraSizeBeanDao;
import com.melbera.camera.db.ExtraBean;
import com.melbera.camera.db.ExtraBeanDao;
import com.melbera.camera.db.FilterBean;
import com.melbera.camera.db.FilterBeanDao;
import com.melbera.camera.db.FilterCategoryBean;
import com.melbera.camera.db.FilterCategoryBeanDao;
import com.melbera.camera.db.MagazineBean;
import com.melbera.camera.db.MagazineBeanDao;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The app's greenDAO session: one DAO per table. No identity scope, so every query hands back
 * fresh entities.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each DAO is built once in the constructor and shared by every caller of the session's
     * getters.
     */
    private final FilterBeanDao filterBeanDao;
    private final FilterCategoryBeanDao filterCategoryBeanDao;
    private final ExtraBeanDao extraBeanDao;
    private final CameraSizeBeanDao cameraSizeBeanDao;
    private final MagazineBeanDao magazineBeanDao;
    private final BackgroundBeanDao backgroundBeanDao;
    private final BackgroundCategoryBeanDao backgroundCategoryBeanDao;

    public DaoSession(Database db) {
        super(db);
        // Each DaoConfig reads its table name and columns from the DAO class; the session is
        // passed so each DAO can reach it.
        filterBeanDao = new FilterBeanDao(new DaoConfig(db, FilterBeanDao.class), this);
        filterCategoryBeanDao = new FilterCategoryBeanDao(new DaoConfig(db, FilterCategoryBeanDao.class), this);
        extraBeanDao = new ExtraBeanDao(new DaoConfig(db, ExtraBeanDao.class), this);
        cameraSizeBeanDao = new CameraSizeBeanDao(new DaoConfig(db, CameraSizeBeanDao.class), this);
        magazineBeanDao = new MagazineBeanDao(new DaoConfig(db, MagazineBeanDao.class), this);
        backgroundBeanDao = new BackgroundBeanDao(new DaoConfig(db, BackgroundBeanDao.class), this);
        backgroundCategoryBeanDao = new BackgroundCategoryBeanDao(new DaoConfig(db, BackgroundCategoryBeanDao.class), this);
        // Registration maps the entity class to its DAO; AbstractDaoSession's insert, load and
        // query methods look the DAO up by the entity's class and fail for a class never
        // registered.
        registerDao(FilterBean.class, filterBeanDao);
        registerDao(FilterCategoryBean.class, filterCategoryBeanDao);
        registerDao(ExtraBean.class, extraBeanDao);
        registerDao(CameraSizeBean.class, cameraSizeBeanDao);
        registerDao(MagazineBean.class, magazineBeanDao);
        registerDao(BackgroundBean.class, backgroundBeanDao);
        registerDao(BackgroundCategoryBean.class, backgroundCategoryBeanDao);
    }

    /** Creates every table that does not exist yet. */
    public static void createAllTables(Database db) {
        // true makes each statement create the table only if it does not exist, so running this on
        // a database that already has some tables only adds the missing ones and drops no data.
        FilterBeanDao.createTable(db, true);
        FilterCategoryBeanDao.createTable(db, true);
        ExtraBeanDao.createTable(db, true);
        CameraSizeBeanDao.createTable(db, true);
        MagazineBeanDao.createTable(db, true);
        BackgroundBeanDao.createTable(db, true);
        BackgroundCategoryBeanDao.createTable(db, true);
    }

    public FilterBeanDao getFilterBeanDao() {
        return filterBeanDao;
    }

    public FilterCategoryBeanDao getFilterCategoryBeanDao() {
        return filterCategoryBeanDao;
    }

    public ExtraBeanDao getExtraBeanDao() {
        return extraBeanDao;
    }

    public CameraSizeBeanDao getCameraSizeBeanDao() {
        return cameraSizeBeanDao;
    }

    public MagazineBeanDao getMagazineBeanDao() {
        return magazineBeanDao;
    }

    public BackgroundBeanDao getBackgroundBeanDao() {
        return backgroundBeanDao;
    }

    public BackgroundCategoryBeanDao getBackgroundCategoryBeanDao() {
        return backgroundCategoryBeanDao;
    }
}
