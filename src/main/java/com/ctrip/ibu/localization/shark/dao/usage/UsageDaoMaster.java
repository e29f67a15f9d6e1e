/*
 * Ties together the SHARK_USAGE and SENDER_STATISTIC tables of SharkUsage.db. The static methods
 * create or drop both tables, the constructors register both DAO classes with the schema version,
 * and newSession builds a UsageDaoSession over the shared database and config map. The open
 * helpers plug table creation into Android's open and upgrade cycle.
 */
package com.ctrip.ibu.localization.shark.dao.usage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ctrip.ibu.localization.dbcore.IBUStandardDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Schema owner for SharkUsage.db, the key usage records and the last report time.
 */
public class UsageDaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the master and the open helper. Raising it makes DevOpenHelper drop and
     * recreate both tables on the next open.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        SharkUsageDao.createTable(db, ifNotExists);
        SenderStatisticDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        SharkUsageDao.dropTable(db, ifExists);
        SenderStatisticDao.dropTable(db, ifExists);
    }

    public UsageDaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in IBUStandardDatabase so that the Database constructor
        // below can be used.
        this(new IBUStandardDatabase(db));
    }

    public UsageDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(SharkUsageDao.class);
        registerDaoClass(SenderStatisticDao.class);
    }

    @Override
    public UsageDaoSession newSession() {
        // Session scope gives each session its own identity cache of loaded entities.
        return new UsageDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public UsageDaoSession newSession(IdentityScopeType type) {
        return new UsageDaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables on first use.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false means a plain CREATE TABLE, which fails if a table already exists. onCreate
            // only runs for a newly created database file.
            createAllTables(db, false);
        }
    }

    /**
     * WARNING: drops all tables on upgrade; usage records are only a buffer for the next report.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
