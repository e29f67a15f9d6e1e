/*
 * Builds one DAO per table of the Shark store for a session. For each DAO class it copies the
 * shared config from the master's map, gives the copy its own identity scope of the requested
 * type, and registers the DAO under its entity class so the session's generic methods can find it.
 * The getters hand back these per-session DAOs.
 */
package com.ctrip.ibu.localization.shark.dao.shark;

import com.ctrip.ibu.localization.site.model.ModuleUpdate;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * DAOs of the Shark store ctripenglish.db.
 */
public class SharkDaoSession extends AbstractDaoSession {

    private final MultiLanguageDao multiLanguageDao;
    private final AppLocalesDao appLocalesDao;
    private final ModuleUpdateDao moduleUpdateDao;

    public SharkDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloned so that the identity scope set on the next line belongs to this session only. If
        // the master never registered the DAO class, get returns null and clone throws a
        // NullPointerException here.
        DaoConfig multiLanguageDaoConfig = daoConfigMap.get(MultiLanguageDao.class).clone();
        multiLanguageDaoConfig.initIdentityScope(type);
        multiLanguageDao = new MultiLanguageDao(multiLanguageDaoConfig, this);
        registerDao(MultiLanguage.class, multiLanguageDao);
        DaoConfig appLocalesDaoConfig = daoConfigMap.get(AppLocalesDao.class).clone();
        appLocalesDaoConfig.initIdentityScope(type);
        appLocalesDao = new AppLocalesDao(appLocalesDaoConfig, this);
        registerDao(AppLocales.class, appLocalesDao);
        DaoConfig moduleUpdateDaoConfig = daoConfigMap.get(ModuleUpdateDao.class).clone();
        moduleUpdateDaoConfig.initIdentityScope(type);
        moduleUpdateDao = new ModuleUpdateDao(moduleUpdateDaoConfig, this);
        registerDao(ModuleUpdate.class, moduleUpdateDao);
    }

    public MultiLanguageDao getMultiLanguageDao() {
        return multiLanguageDao;
    }

    public AppLocalesDao getAppLocalesDao() {
        return appLocalesDao;
    }

    public ModuleUpdateDao getModuleUpdateDao() {
        return moduleUpdateDao;
    }
}
