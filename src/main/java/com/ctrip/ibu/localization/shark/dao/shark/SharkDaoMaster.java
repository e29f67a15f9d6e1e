package com.ctrip.ibu.localization.shark.dao.shark;

import android.database.sqlite.SQLiteDatabase;

import com.ctrip.ibu.localization.dbcore.IBUStandardDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Schema owner for the bundled Shark store ctripenglish.db. Its tables come with the bundled file,
 * so nothing is created here; SCHEMA_VERSION follows the version of the copy on the device.
 */
public class SharkDaoMaster extends AbstractDaoMaster {
    public static int SCHEMA_VERSION = 1;

    public SharkDaoMaster(SQLiteDatabase db) {
        this(new IBUStandardDatabase(db));
    }

    public SharkDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MultiLanguageDao.class);
        registerDaoClass(AppLocalesDao.class);
        registerDaoClass(ModuleUpdateDao.class);
    }

    @Override
    public SharkDaoSession newSession() {
        return new SharkDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public SharkDaoSession newSession(IdentityScopeType type) {
        return new SharkDaoSession(db, type, daoConfigMap);
    }
}
