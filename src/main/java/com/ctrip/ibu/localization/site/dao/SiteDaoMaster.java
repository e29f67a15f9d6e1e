package com.ctrip.ibu.localization.site.dao;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ctrip.ibu.localization.dbcore.IBUDatabaseOpenHelper;
import com.ctrip.ibu.localization.dbcore.IBUStandardDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Schema owner for the site database, holding the currency and locale tables.
 */
public class SiteDaoMaster extends AbstractDaoMaster {
    /**
     * Raising this makes OpenHelper.onUpgrade drop and recreate both tables, so all stored locales
     * and currencies are lost.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        IBUCurrencyDao.createTable(db, ifNotExists);
        IBULocaleDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        IBUCurrencyDao.dropTable(db, ifExists);
        IBULocaleDao.dropTable(db, ifExists);
    }


    /**
     * WARNING: Drops all tables on upgrade!
     * Convenience method using an {@link OpenHelper}.
     */
    public static SiteDaoSession newDevSession(Context context, String name) {
        // Unlike SessionManager, this session uses session identity scope, which caches entities.
        Database db = new OpenHelper(context, name).getWritableDb();
        return new SiteDaoMaster(db).newSession();
    }

    /**
     * Returns a new {@link SiteDaoSession} with session identity scope.
     */
    @Override
    public SiteDaoSession newSession() {
        return new SiteDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Returns a new {@link SiteDaoSession} for the given {@link IdentityScopeType}.
     *
     * @param type Identity scope
     * @return a new {@link SiteDaoSession}
     */
    @Override
    public SiteDaoSession newSession(IdentityScopeType type) {
        return new SiteDaoSession(db, type, daoConfigMap);
    }

    public SiteDaoMaster(SQLiteDatabase db) {
        this(new IBUStandardDatabase(db));
    }

    public SiteDaoMaster(Database database) {
        super(database, SCHEMA_VERSION);
        // Each DAO must be registered here, or sessions built from this master cannot serve it.
        registerDaoClass(IBUCurrencyDao.class);
        registerDaoClass(IBULocaleDao.class);
    }

    /**
     * Calls {@link #createAllTables} in {@link OpenHelper#onCreate(Database)} in order to create all tables,
     * as needed at first run.
     */
    public static class OpenHelper extends IBUDatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            this(context, name, null);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            this(context, name, factory, null);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
            super(context, name, factory, SCHEMA_VERSION, errorHandler);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            super.onCreate(db);
        }

        @Override
        public void onCreate(Database db) {
            // Plain CREATE without IF NOT EXISTS. It is only reached for a fresh database or right
            // after every table was dropped.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Existing rows are not carried over. Both tables come back empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
