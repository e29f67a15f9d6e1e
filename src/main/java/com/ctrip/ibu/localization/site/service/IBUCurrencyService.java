/*
 * Stores currency records in the site database through a greenDAO DAO that each service instance
 * obtains once. insertCurrencyList replaces the whole table inside one transaction and retries on
 * failure. The query methods read rows back, either all of them unordered or by name.
 */
package com.ctrip.ibu.localization.site.service;

import com.ctrip.ibu.localization.Shark;
import com.ctrip.ibu.localization.site.dao.IBUCurrencyDao;
import com.ctrip.ibu.localization.site.dao.SessionManager;
import com.ctrip.ibu.localization.site.model.IBUCurrency;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.Query;

public class IBUCurrencyService {
    private IBUCurrencyDao mDao;

    public IBUCurrencyService() {
        mDao = SessionManager.obtainSiteDaoSession(Shark.getContext()).getIBUCurrencyDao();
    }

    private boolean insertCurrencyList(List<IBUCurrency> currencyList, int retryCount) {
        // One transaction covers the delete and the inserts, so a failure part way rolls back and
        // leaves the old rows in place.
        Database database = mDao.getDatabase();
        boolean insertDbSuc = false;
        try {
            database.beginTransaction();

            // Deleting every current row first means the table holds only the new list once the
            // transaction commits.
            List<IBUCurrency> currencies = mDao.queryBuilder().list();
            if (currencies != null && !currencies.isEmpty()) {
                for (IBUCurrency currency : currencies) {
                    mDao.delete(currency);
                }

                currencies.clear();
            }

            for (IBUCurrency currency : currencyList) {
                mDao.insert(currency);
            }

            database.setTransactionSuccessful();
            insertDbSuc = true;
        } catch (Exception e) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("retryCount", retryCount);
            Shark.getConfiguration().getLog().report("ibu.l10n.site.currency.insert.db.fail", e, map);
            // Ends the failed transaction before recursing so the retry can begin a new one; the
            // inTransaction check in finally then skips a second end.
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }

            // Attempts run with retryCount 0, 1, 2 and 3, so there are at most four tries, and
            // each failure is reported with its count.
            if (retryCount < 3) {
                insertDbSuc = insertCurrencyList(currencyList, retryCount + 1);
            }
        } finally {
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
        }

        return insertDbSuc;
    }

    public boolean insertCurrencyList(List<IBUCurrency> currencyList) {
        return insertCurrencyList(currencyList, 0);
    }

    public List<IBUCurrency> queryAllCurrency() {
        return mDao.queryBuilder().list();
    }

    public IBUCurrency queryCurrencyByCode(String code) {
        // Compares the given code against the name column and returns the first match, or null
        // when there is none.
        Query<IBUCurrency> query = mDao.queryBuilder().where(IBUCurrencyDao.Properties.Name.eq(code)).build();

        List<IBUCurrency> currencyList = query.list();
        if (currencyList != null && !currencyList.isEmpty()) {
            return currencyList.get(0);
        }

        return null;
    }
}
