/*
 * Builds the SharkUsage and SenderStatistic DAOs for one session. Each is made from a clone of the
 * master's config with its own identity scope of the requested type, and each is registered under
 * its entity class for the session's generic methods.
 */
package com.ctrip.ibu.localization.shark.dao.usage;


import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * DAOs of SharkUsage.db.
 */
public class UsageDaoSession extends AbstractDaoSession {

    private final SharkUsageDao sharkUsageDao;
    private final SenderStatisticDao senderStatisticDao;

    public UsageDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloning keeps the identity scope per session. A DAO class missing from the map makes get
        // return null and clone throw.
        DaoConfig sharkUsageDaoConfig = daoConfigMap.get(SharkUsageDao.class).clone();
        sharkUsageDaoConfig.initIdentityScope(type);
        sharkUsageDao = new SharkUsageDao(sharkUsageDaoConfig, this);
        registerDao(SharkUsage.class, sharkUsageDao);
        DaoConfig senderStatisticDaoConfig = daoConfigMap.get(SenderStatisticDao.class).clone();
        senderStatisticDaoConfig.initIdentityScope(type);
        senderStatisticDao = new SenderStatisticDao(senderStatisticDaoConfig, this);
        registerDao(SenderStatistic.class, senderStatisticDao);
    }

    public SharkUsageDao getSharkUsageDao() {
        return sharkUsageDao;
    }

    public SenderStatisticDao getSenderStatisticDao() {
        return senderStatisticDao;
    }
}
