/*
 * Stores the locale list in the site database through a greenDAO DAO held per instance.
 * insertLocales swaps the whole table inside a transaction, with retries, and prints the time it
 * took. The queries return every row, either ordered by rank or unordered, or the first row that
 * matches a locale string.
 */
package com.ctrip.ibu.localization.site.service;

import com.ctrip.ibu.localization.Shark;
import com.ctrip.ibu.localization.site.dao.IBULocaleDao;
import com.ctrip.ibu.localization.site.dao.SessionManager;
import com.ctrip.ibu.localization.site.model.IBULocale;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.Query;

public class IBULocaleService {
    private IBULocaleDao mDao;

    public IBULocaleService() {
        mDao = SessionManager.obtainSiteDaoSession(Shark.getContext()).getIBULocaleDao();
    }

    private boolean insertLocales(List<IBULocale> localeList, int retryCount) {
        long start = System.currentTimeMillis();
        Database database = mDao.getDatabase();
        boolean insertDbSuc = false;
        try {
            database.beginTransaction();

            // Reads the old rows without ordering because they are only going to be deleted;
            // deleteInTx then removes them in one batch call.
            List<IBULocale> localeCache = queryForAllLocaleWithoutRank();
            if (localeCache != null && !localeCache.isEmpty()) {
                mDao.deleteInTx(localeCache);

                localeCache.clear();
            }

            for (IBULocale locale : localeList) {
                mDao.insert(locale);
            }

            database.setTransactionSuccessful();
            insertDbSuc = true;
        } catch (Exception e) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("retryCount", retryCount);
            Shark.getConfiguration().getLog().report("ibu.l10n.site.locale.insert.db.fail", e, map);

            // Closes the failed transaction so the recursive attempt can start its own; finally
            // skips it once inTransaction is false.
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }

            // The counter is raised before the check, so attempts run with 0, 1 and 2, which
            // allows at most three tries.
            retryCount++;
            if (retryCount < 3) {
                insertDbSuc = insertLocales(localeList, retryCount);
            }
        } finally {
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
        }

        long end = System.currentTimeMillis();
        // Prints the total time of all attempts in milliseconds to standard output, with no
        // trailing newline.
        System.out.print("TimeCount:" + (end - start));
        return insertDbSuc;
    }

    public boolean insertLocales(List<IBULocale> localeList) {
        return insertLocales(localeList, 0);
    }

    public List<IBULocale> queryForAllLocale() {
        return mDao.queryBuilder().orderAsc(IBULocaleDao.Properties.Rank).list();
    }

    public List<IBULocale> queryForAllLocaleWithoutRank() {
        return mDao.queryBuilder().list();
    }

    public IBULocale queryIBULocalByLocaleName(String localeName) {
        // The argument is compared against the Locale column, which holds values like "en_US", and
        // the first match or null is returned.
        Query<IBULocale> query = mDao.queryBuilder().where(IBULocaleDao.Properties.Locale.eq(localeName)).build();

        List<IBULocale> localeList = query.list();
        if (localeList != null && !localeList.isEmpty()) {
            return localeList.get(0);
        }

        return null;
    }
}
