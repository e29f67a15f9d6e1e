/*
 * Builds the currency and locale DAOs of the site database for one session. Each is made from a
 * clone of the shared config with an identity scope of the requested type, and each is registered
 * under its entity class.
 */
package com.ctrip.ibu.localization.site.dao;

import com.ctrip.ibu.localization.site.model.IBUCurrency;
import com.ctrip.ibu.localization.site.model.IBULocale;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * DAOs of the site database i18n-db.
 */
public class SiteDaoSession extends AbstractDaoSession {

    private final IBUCurrencyDao iBUCurrencyDao;
    private final IBULocaleDao iBULocaleDao;

    public SiteDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The clone keeps this session's identity scope apart from other sessions. A DAO class
        // absent from the map makes clone throw a NullPointerException.
        DaoConfig iBUCurrencyDaoConfig = daoConfigMap.get(IBUCurrencyDao.class).clone();
        iBUCurrencyDaoConfig.initIdentityScope(type);
        iBUCurrencyDao = new IBUCurrencyDao(iBUCurrencyDaoConfig, this);
        registerDao(IBUCurrency.class, iBUCurrencyDao);
        DaoConfig iBULocaleDaoConfig = daoConfigMap.get(IBULocaleDao.class).clone();
        iBULocaleDaoConfig.initIdentityScope(type);
        iBULocaleDao = new IBULocaleDao(iBULocaleDaoConfig, this);
        registerDao(IBULocale.class, iBULocaleDao);
    }

    public IBUCurrencyDao getIBUCurrencyDao() {
        return iBUCurrencyDao;
    }

    public IBULocaleDao getIBULocaleDao() {
        return iBULocaleDao;
    }
}
