/*
 * Lazily creates one DAO session per database and caches it in a static field, with each guarded
 * by its own lock. The shark session opens ctripenglish.db directly; if opening throws, it runs
 * the corruption handler and reopens once. The site session opens i18n-db through
 * SiteDaoMaster.OpenHelper. Both sessions use IdentityScopeType.None, so greenDAO keeps no
 * per-session entity cache. releaseSharkSession drops the cached shark session, so the next obtain
 * call opens a new one.
 */
package com.ctrip.ibu.localization.site.dao;

import android.content.Context;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ctrip.ibu.localization.Shark;
import com.ctrip.ibu.localization.dbcore.IBUSharkDatabaseErrorHandler;
import com.ctrip.ibu.localization.shark.dao.shark.SharkDaoMaster;
import com.ctrip.ibu.localization.shark.dao.shark.SharkDaoSession;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Holds separate DAO sessions for the shark and i18n databases.
 */
public class SessionManager {
    private static final String I18N_DB = "i18n-db";
    private static SharkDaoSession sharkDaoSession;
    private static SiteDaoSession siteDaoSession;
    /**
     * Separate locks let one database open without blocking the other; SHARK_LOCK is also handed
     * to the shark error handler.
     */
    private final static Object SHARK_LOCK = new Object();
    private static final Object SITE_LOCK = new Object();

    public static SharkDaoSession obtainSharkDaoSession(Context context) {
        synchronized (SHARK_LOCK) {
            if (sharkDaoSession == null) {
                IBUSharkDatabaseErrorHandler databaseErrorHandler = new IBUSharkDatabaseErrorHandler(SHARK_LOCK);
                try {
                    // The path comes from Shark.getContext(), not the context argument. The flags
                    // open the file read-write without CREATE_IF_NECESSARY, so a missing file also
                    // throws and lands in the catch.
                    SQLiteDatabase db = SQLiteDatabase.openDatabase(Shark.getContext().getDatabasePath("ctripenglish.db").toString(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS, databaseErrorHandler);
                    SharkDaoMaster sharkDaoMaster = new SharkDaoMaster(db);
                    sharkDaoSession = sharkDaoMaster.newSession(IdentityScopeType.None);
                    Log.d("SharkDB", "get writable database success");
                } catch (Exception e) {
                    Shark.getConfiguration().getLog().trace("key.shark.db.getwritable.error", null);
                    Log.e("SharkDB", "get writable database error");
                    // The handler runs with a null database before the single retry; if the retry
                    // throws too, the exception reaches the caller and the session stays null.
                    databaseErrorHandler.handleCorruption(null);
                    // reopen after the corrupted database was reset
                    SQLiteDatabase db = SQLiteDatabase.openDatabase(Shark.getContext().getDatabasePath("ctripenglish.db").toString(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS, databaseErrorHandler);
                    SharkDaoMaster sharkDaoMaster = new SharkDaoMaster(db);
                    sharkDaoSession = sharkDaoMaster.newSession(IdentityScopeType.None);
                    Shark.getConfiguration().getLog().trace("key.shark.db.getwritable.retry.success", null);
                    Log.i("SharkDB", "get writable db retry after db corrupted success");
                }
            }
            return sharkDaoSession;
        }
    }

    public static SiteDaoSession obtainSiteDaoSession(Context context) {
        synchronized (SITE_LOCK) {
            if (siteDaoSession == null) {

                // Android's DefaultDatabaseErrorHandler deletes the database file when it reports
                // corruption.
                SiteDaoMaster.OpenHelper helper = new SiteDaoMaster.OpenHelper(context,
                        I18N_DB, null, new DefaultDatabaseErrorHandler());
                // Opening the writable database here lets the helper create tables on first use,
                // before the session is built on it.
                SQLiteDatabase writableDb = helper.getWritableDatabase();
                siteDaoSession = new SiteDaoMaster(writableDb).newSession(IdentityScopeType.None);
            }
            return siteDaoSession;
        }
    }

    /**
     * Runs outside SHARK_LOCK and only drops the reference without closing the database; the next
     * obtainSharkDaoSession call opens a new one.
     */
    public static void releaseSharkSession() {
        if (sharkDaoSession != null) {
            sharkDaoSession = null;
        }
    }
}
