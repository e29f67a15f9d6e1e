/*
 * Keeps one version string per locale in the shark database's ModuleUpdate table. Each method
 * fetches the DAO again from SessionManager. Both the lookup and the update pass the locale name
 * through LocaleUtil.wrapLocaleToSharkLang, so reads and writes use the same stored key form.
 */
package com.ctrip.ibu.localization.site.service;

import android.util.Log;

import com.ctrip.ibu.localization.Shark;
import com.ctrip.ibu.localization.shark.dao.shark.ModuleUpdateDao;
import com.ctrip.ibu.localization.shark.util.LocaleUtil;
import com.ctrip.ibu.localization.site.dao.SessionManager;
import com.ctrip.ibu.localization.site.model.ModuleUpdate;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.Query;

/**
 * 负责模块级别的语言数据的版本号更新
 */

public class ModuleUpdateService {

    public List<ModuleUpdate> getAllLocationVersion() {
        // Returns every stored row, with no filter or ordering.
        return SessionManager.obtainSharkDaoSession(Shark.getContext()).getModuleUpdateDao().queryBuilder().list();
    }

    public String getLocaleVersion(String localeName) {
        Query<ModuleUpdate> query = SessionManager.obtainSharkDaoSession(Shark.getContext()).getModuleUpdateDao().queryBuilder()
                .where(ModuleUpdateDao.Properties.LocaleName.eq(LocaleUtil.wrapLocaleToSharkLang(localeName))).build();
        List<ModuleUpdate> localeList = query.list();
        if (localeList != null && !localeList.isEmpty()) {
            // Takes the version from the first matching row; null means no version is stored for
            // that locale.
            return localeList.get(0).getLocaleVersion();
        }

        return null;
    }

    public boolean updateLocaleVersion(String localeName, String localeVersion) {
        boolean isSuccess = false;
        Database database = SessionManager.obtainSharkDaoSession(Shark.getContext()).getModuleUpdateDao().getDatabase();

        try {
            // The delete and the insert run in one transaction, so a failure leaves the previous
            // version row intact.
            database.beginTransaction();

            Query<ModuleUpdate> query = SessionManager.obtainSharkDaoSession(Shark.getContext()).getModuleUpdateDao()
                    .queryBuilder().where(ModuleUpdateDao.Properties.LocaleName.eq(LocaleUtil.wrapLocaleToSharkLang(localeName))).build();
            List<ModuleUpdate> moduleUpdates = query.list();
            // Only the first matching row is removed before the new row is inserted, which
            // replaces the stored version for this key.
            if (moduleUpdates != null && !moduleUpdates.isEmpty()) {
                SessionManager.obtainSharkDaoSession(Shark.getContext()).getModuleUpdateDao().delete(moduleUpdates.get(0));
            }

            ModuleUpdate update = new ModuleUpdate();
            update.setLocaleName(LocaleUtil.wrapLocaleToSharkLang(localeName));
            update.setLocaleVersion(localeVersion);
            SessionManager.obtainSharkDaoSession(Shark.getContext()).getModuleUpdateDao().insert(update);

            database.setTransactionSuccessful();

            isSuccess = true;
        } catch (Exception e) {
            // Unlike the insert services there is no retry: the failure is logged and reported
            // with the raw locale name, and the method returns false.
            Log.e("ModuleUpdateService", "update locale version fail");
            HashMap<String, Object> map = new HashMap<>();
            map.put("locale", localeName);
            Shark.getConfiguration().getLog().report("ibu.l10n.site.locale.version.update.fail", e, map);
        } finally {
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
        }

        return isSuccess;
    }

}
