/*
 * Lazy singleton: the first getInstance opens or creates camera.db through AppContext, which must
 * already be set, and wraps the writable database in one DaoSession that is kept from then on.
 */
package defaultpackage;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

/**
 * Opens the app's content database ("camera.db") on first use and holds its session.
 */
public class DbManager {
    private static final String DB_NAME = "camera.db";
    private static final int DB_VERSION = 1;
    private static DbManager instance;

    private final DaoSession daoSession;

    private DbManager() {
        // onCreate runs only when the database file is first created, and builds every table.
        DatabaseOpenHelper helper = new DatabaseOpenHelper(AppContext.getContext(), DB_NAME, DB_VERSION) {
            @Override
            public void onCreate(Database db) {
                DaoSession.createAllTables(db);
            }
        };
        // The database is opened here, so the first getInstance call does disk work on the calling
        // thread.
        daoSession = new DaoSession(helper.getWritableDb());
    }

    /**
     * synchronized so two threads cannot both see null and open the database twice.
     */
    public static synchronized DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager();
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
