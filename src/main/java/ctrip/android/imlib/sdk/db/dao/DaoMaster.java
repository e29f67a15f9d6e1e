/*
 * Defines schema version 6 of the chat store over one SQLite database and hands out sessions for
 * it. The static create and drop helpers go through the same eight DAOs in the same order, and
 * each DAO runs its own CREATE or DROP statement. The constructor registers those eight DAO
 * classes with the base class, which fills the config map that every new DaoSession clones from.
 */
package ctrip.android.imlib.sdk.db.dao;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** The chat store's schema (version 6): its eight tables, and sessions over one database. */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Handed to the base class in the constructor as this database's schema version.
     */
    public static final int SCHEMA_VERSION = 6;

    /**
     * With ifNotExists set, each CREATE gets IF NOT EXISTS, so a second call on a database that
     * already has the tables does nothing instead of failing.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        MessageDao.createTable(db, ifNotExists);
        ConversationDao.createTable(db, ifNotExists);
        GroupInfoDao.createTable(db, ifNotExists);
        GroupMemberDao.createTable(db, ifNotExists);
        ThreadDao.createTable(db, ifNotExists);
        UserInfoDao.createTable(db, ifNotExists);
        SyncFlagDao.createTable(db, ifNotExists);
        ContactInfoDao.createTable(db, ifNotExists);
    }

    /**
     * With ifExists set, each DROP gets IF EXISTS, so dropping tables that are already gone does
     * not fail.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        MessageDao.dropTable(db, ifExists);
        ConversationDao.dropTable(db, ifExists);
        GroupInfoDao.dropTable(db, ifExists);
        GroupMemberDao.dropTable(db, ifExists);
        ThreadDao.dropTable(db, ifExists);
        UserInfoDao.dropTable(db, ifExists);
        SyncFlagDao.dropTable(db, ifExists);
        ContactInfoDao.dropTable(db, ifExists);
    }

    /**
     * Wraps a raw Android database in StandardDatabase, so both constructors end in the same
     * registration.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MessageDao.class);
        registerDaoClass(ConversationDao.class);
        registerDaoClass(GroupInfoDao.class);
        registerDaoClass(GroupMemberDao.class);
        registerDaoClass(ThreadDao.class);
        registerDaoClass(UserInfoDao.class);
        registerDaoClass(SyncFlagDao.class);
        registerDaoClass(ContactInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
