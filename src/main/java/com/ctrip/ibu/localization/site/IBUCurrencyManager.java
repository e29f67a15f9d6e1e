/*
 * Keeps the app's selected currency through a singleton created on first use and a static cache.
 * The currency is resolved in order from the cache, then the saved currency name (or a legacy
 * stored object, which is migrated), then a default chosen from the system country through a fixed
 * country-to-currency map, with USD as the last choice. Currency lists come from
 * IBUCurrencyService and are reordered so the current locale's top currencies come first.
 * setCurrency saves the name, updates the cache and tells listeners the new and old values.
 * onCurrencyDataChanged switches to the default when a refreshed list drops the current currency,
 * and records that in CurrencyDelConst.
 */
package com.ctrip.ibu.localization.site;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ctrip.ibu.localization.Shark;
import com.ctrip.ibu.localization.shark.util.LocaleUtil;
import com.ctrip.ibu.localization.site.model.IBUCurrency;
import com.ctrip.ibu.localization.site.model.IBULocale;
import com.ctrip.ibu.localization.site.service.IBUCurrencyService;
import com.ctrip.ibu.localization.site.util.SiteSPUtil;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IBUCurrencyManager implements ICurrencyService {
    /**
     * Keyed by the two-letter code that Locale.getCountry returns, matched exactly and
     * case-sensitively. The "OTHER" entry is the USD fallback for any country not listed.
     */
    private static final Map<String, String> defaultCurrencyMap;

    /**
     * A static cache shared by every caller. Null means not yet resolved, and getCurrentCurrency
     * fills it on first read.
     */
    private static IBUCurrency currentCurrency = null;

    private static IBUCurrencyManager instance;

    private IBUCurrencyService mCurrencyDao;

    /**
     * Created on the first registration, so it stays null until then. notifyCurrencyChange and
     * unregistering both accept the null.
     */
    public List<CurrencyChangeListener> listenerList = null;

    private IBUCurrencyManager() {
        mCurrencyDao = new IBUCurrencyService();
    }

    static {
        defaultCurrencyMap = new HashMap<>();
        defaultCurrencyMap.put("GB", "GBP");
        defaultCurrencyMap.put("JE", "GBP");
        defaultCurrencyMap.put("GG", "GBP");
        defaultCurrencyMap.put("IM", "GBP");
        defaultCurrencyMap.put("GS", "GBP");

        defaultCurrencyMap.put("RU", "RUB");

        defaultCurrencyMap.put("AU", "AUD");
        defaultCurrencyMap.put("CX", "AUD");
        defaultCurrencyMap.put("CC", "AUD");
        defaultCurrencyMap.put("KI", "AUD");
        defaultCurrencyMap.put("NR", "AUD");
        defaultCurrencyMap.put("TV", "AUD");

        defaultCurrencyMap.put("CA", "CAD");
        defaultCurrencyMap.put("TH", "THB");
        defaultCurrencyMap.put("BR", "BRL");
        defaultCurrencyMap.put("IN", "INR");
        defaultCurrencyMap.put("PL", "PLN");
        defaultCurrencyMap.put("MY", "MYR");
        defaultCurrencyMap.put("ID", "IDR");
        defaultCurrencyMap.put("PH", "PHP");

        defaultCurrencyMap.put("NZ", "NZD");
        defaultCurrencyMap.put("CK", "NZD");
        defaultCurrencyMap.put("NU", "NZD");
        defaultCurrencyMap.put("AQ", "NZD");
        defaultCurrencyMap.put("TK", "NZD");
        defaultCurrencyMap.put("PN", "NZD");

        defaultCurrencyMap.put("CH", "CHF");
        defaultCurrencyMap.put("LI", "CHF");

        defaultCurrencyMap.put("TR", "TRY");
        defaultCurrencyMap.put("CN", "CNY");
        defaultCurrencyMap.put("TW", "TWD");
        defaultCurrencyMap.put("HK", "HKD");
        defaultCurrencyMap.put("MO", "HKD");
        defaultCurrencyMap.put("SG", "SGD");
        defaultCurrencyMap.put("BN", "SGD");
        defaultCurrencyMap.put("KR", "KRW");
        defaultCurrencyMap.put("JP", "JPY");
        // Europe countries
        defaultCurrencyMap.put("AT", "EUR");
        defaultCurrencyMap.put("BE", "EUR");
        defaultCurrencyMap.put("CY", "EUR");
        defaultCurrencyMap.put("EE", "EUR");
        defaultCurrencyMap.put("FI", "EUR");
        defaultCurrencyMap.put("FR", "EUR");
        defaultCurrencyMap.put("DE", "EUR");
        defaultCurrencyMap.put("GR", "EUR");
        defaultCurrencyMap.put("IE", "EUR");
        defaultCurrencyMap.put("IT", "EUR");
        defaultCurrencyMap.put("LV", "EUR");
        defaultCurrencyMap.put("LT", "EUR");
        defaultCurrencyMap.put("LU", "EUR");
        defaultCurrencyMap.put("MT", "EUR");
        defaultCurrencyMap.put("NL", "EUR");
        defaultCurrencyMap.put("PT", "EUR");
        defaultCurrencyMap.put("SK", "EUR");
        defaultCurrencyMap.put("SI", "EUR");
        defaultCurrencyMap.put("ES", "EUR");
        defaultCurrencyMap.put("AD", "EUR");
        defaultCurrencyMap.put("MC", "EUR");
        defaultCurrencyMap.put("SM", "EUR");
        defaultCurrencyMap.put("VA", "EUR");
        defaultCurrencyMap.put("TF", "EUR");
        defaultCurrencyMap.put("PM", "EUR");
        defaultCurrencyMap.put("BL", "EUR");
        // USD
        defaultCurrencyMap.put("OTHER", "USD");
    }

    /**
     * Builds the manager, and with it the currency service, on the first call, then returns that
     * same instance.
     */
    public static IBUCurrencyManager getInstance() {
        if (instance == null) {
            instance = new IBUCurrencyManager();
        }
        return instance;
    }


    @Override
    public List<IBUCurrency> getAllCurrency() {
        return getAllCurrencyByLocale(IBULocaleManager.getInstance().getCurrentLocale());
    }

    /**
     * Get all currencies on the Top of list in order
     *
     * @return List<IBUCurrency>
     */
    @NonNull
    public List<IBUCurrency> getTopCurrency() {
        return getTopCurrencyByLocale(IBULocaleManager.getInstance().getCurrentLocale());
    }

    public List<IBUCurrency> getTopCurrencyByLocale(IBULocale targetLocale) {
        // The result follows the order of the locale's top list and can hold null entries for
        // names that the stored currencies lack.
        return wrapperTopCurrency(getCurrencies(), targetLocale.getTopCurrency());
    }

    /**
     * Example: the cache holds EUR and the refreshed list has no EUR, so the flags are set, EUR is
     * recorded as removed, and listeners get (default, EUR). This reads the static cache directly,
     * so nothing happens when no currency has been resolved yet.
     */
    public void onCurrencyDataChanged(@Nullable List<IBUCurrency> currencies) {
        if (checkCurrentRemoved(currencies)) {
            IBUCurrency currentCurrency = IBUCurrencyManager.currentCurrency;
            CurrencyDelConst.currency_isDelete = true;
            CurrencyDelConst.removedCurrency = currentCurrency;
            setCurrency(getDefaultCurrency(), currentCurrency);
        }
    }

    /**
     * Returns true only when a currency is cached and no entry matches its name
     * case-insensitively. A null or empty list therefore counts as removing any cached currency.
     */
    private boolean checkCurrentRemoved(@Nullable List<IBUCurrency> currencies) {
        if (currencies == null || currencies.isEmpty()) {
            return currentCurrency != null;
        }
        for (IBUCurrency currency : currencies) {
            if (currentCurrency != null && currency.getName().equalsIgnoreCase(currentCurrency.getName())) {
                return false;
            }
        }
        return currentCurrency != null;
    }

    /**
     * 获取币种列表
     *
     * @param targetLocale
     * @return
     */
    public List<IBUCurrency> getAllCurrencyByLocale(IBULocale targetLocale) {
        // Returns every stored currency with the locale's top currencies first, in their
        // configured order.
        return sortCurrencyByTopCurrency(getCurrencies(), targetLocale.getTopCurrency());
    }

    /**
     * 获取币种列表
     *
     * @return List<IBUCurrency>
     */
    public List<IBUCurrency> getCurrencies() {
        return mCurrencyDao.queryAllCurrency();
    }

    /**
     * 获取币种
     *
     * @return IBUCurrency
     */
    @Override
    public IBUCurrency getCurrentCurrency() {
        // Tries the saved preference first. If that gives nothing, getDefaultCurrency is used,
        // which throws when neither the country's currency nor USD is in the database.
        if (currentCurrency == null) {
            currentCurrency = getCurrencyInSp();
        }
        if (currentCurrency == null) {
            currentCurrency = getDefaultCurrency();
        }
        return currentCurrency;
    }

    /**
     * Trims the stored name but not the argument and compares case-sensitively, so " EUR" stored
     * matches "EUR" but not "eur". The first match wins, and null means no match.
     */
    public IBUCurrency getIBUCurrencyByName(List<IBUCurrency> allCurrencies, String currencyName) {
        for (IBUCurrency e : allCurrencies) {
            if (e.getName().trim().equals(currencyName)) {
                return e;
            }
        }
        return null;
    }

    @Override
    public int indexOfCurrency(IBUCurrency targetCurrency) {
        if (targetCurrency == null) {
            return -1;
        }

        List<IBUCurrency> allCurrencys = getAllCurrencyByLocale(IBULocaleManager.getInstance().getCurrentLocale());
        if (allCurrencys == null || allCurrencys.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < allCurrencys.size(); i++) {
            IBUCurrency c = allCurrencys.get(i);
            if (targetCurrency.getName().trim().equals(c.getName().trim())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void registerCurrencyChangeListener(CurrencyChangeListener listener) {
        if (listenerList == null) {
            listenerList = new ArrayList<>();
        }
        // Null listeners are ignored, but duplicates are kept, so a listener registered twice is
        // called twice per change.
        if (listener != null) {
            listenerList.add(listener);
        }
    }

    @Override
    public void unRegisterCurrencyChangerListener(CurrencyChangeListener listener) {
        // Removes every registration of this exact instance, compared by identity. Matches are
        // collected first and removed afterwards, so the list is not changed while it is being
        // iterated.
        if (listener != null && listenerList != null) {
            synchronized (listenerList) {
                List<CurrencyChangeListener> removeList = new ArrayList<>();
                for (CurrencyChangeListener currencyListener : listenerList) {
                    if (currencyListener != null && currencyListener == listener) {
                        removeList.add(currencyListener);
                    }
                }
                listenerList.removeAll(removeList);
            }
        }
    }

    @Override
    public void setCurrency(IBUCurrency newCurrency, IBUCurrency oldCurrency) {
        // A null newCurrency does nothing at all: nothing is saved and no one is notified. The
        // value is saved and cached before notifying, so listeners that call getCurrentCurrency
        // already see the new value.
        if (newCurrency != null) {
            SiteSPUtil.setCurrency(Shark.getContext(), newCurrency.getName());
            currentCurrency = newCurrency;
            notifyCurrencyChange(currentCurrency, oldCurrency);
        }
    }

    private void notifyCurrencyChange(final IBUCurrency newCurrency, final IBUCurrency oldCurrency) {
        if (listenerList == null || listenerList.isEmpty()) {
            return;
        }
        // Iterates over a copy, so a listener may unregister itself during its callback without
        // breaking the loop.
        for (CurrencyChangeListener listener : new ArrayList<>(listenerList)) {
            if (listener != null) {
                listener.onCurrencyChange(newCurrency, oldCurrency);
            }
        }
    }

    /**
     * 获取当前用户商城下的可选的币种列表，按照top currency的顺序放在最前面，剩下的币种按照默认顺序展示
     *
     * @param allCurrencys
     * @return List<IBUCurrency>
     */
    private List<IBUCurrency> sortCurrencyByTopCurrency(List<IBUCurrency> allCurrencys, List<String> topCurrencyList) {
        // Example: all currencies [USD, EUR, GBP, JPY] with top list [GBP, USD] give [GBP, USD,
        // EUR, JPY]. Top names with no stored currency are skipped. The matched entries are
        // removed from the list passed in.
        List<IBUCurrency> sortedCurrency = new ArrayList<>();
        List<IBUCurrency> topCurrencies = new ArrayList<>();
        if (topCurrencyList == null || topCurrencyList.isEmpty()) {
            sortedCurrency.addAll(allCurrencys);
            return sortedCurrency;
        }
        for (String currencyName : topCurrencyList) {
            IBUCurrency topCurrency = getIBUCurrencyByName(allCurrencys, currencyName);
            if (topCurrency != null) {
                topCurrencies.add(topCurrency);
            }
        }
        // Removing the top entries here keeps them from appearing twice once the rest of the list
        // is appended.
        allCurrencys.removeAll(topCurrencies);

        sortedCurrency.addAll(topCurrencies);
        sortedCurrency.addAll(allCurrencys);

        return sortedCurrency;
    }

    /**
     * Unlike sortCurrencyByTopCurrency, this adds null for unmatched names, so a non-empty result
     * always has one entry per top name. Returns an empty list when either input is null or empty.
     */
    private List<IBUCurrency> wrapperTopCurrency(List<IBUCurrency> allCurrencys, List<String> topCurrencyList) {
        List<IBUCurrency> topCurrencies = new ArrayList<>();
        if (allCurrencys == null || allCurrencys.isEmpty() || topCurrencyList == null || topCurrencyList.isEmpty()) {
            return topCurrencies;
        }
        for (String currencyName : topCurrencyList) {
            topCurrencies.add(getIBUCurrencyByName(allCurrencys, currencyName));
        }
        return topCurrencies;
    }

    /**
     * With no saved name, this reads the legacy stored object and, if one is found, writes its
     * name to the new preference so later reads use the name lookup. A JSON parse failure is
     * logged and null is returned. With a saved name, the currency is looked up in the database
     * and may be null.
     */
    private IBUCurrency getCurrencyInSp() {
        IBUCurrency currency = null;
        String currencyName = SiteSPUtil.getCurrency(Shark.getContext());

        if (TextUtils.isEmpty(currencyName)) {
            try {
                currency = SiteSPUtil.getOldCurrency(Shark.getContext());
                if (currency != null) {
                    SiteSPUtil.setCurrency(Shark.getContext(), currency.getName());
                }
                return currency;
            } catch (JsonParseException e) {
                Shark.getConfiguration().getLog().boom("ibu.l10n.site.currency.current.objget.error", e);
            }
        } else {
            currency = mCurrencyDao.queryCurrencyByCode(currencyName);
        }
        return currency;
    }

    /**
     * Get default currency for first use locale, falling back to USD
     **/
    @NonNull
    private IBUCurrency getDefaultCurrency() {
        // Throws NullPointerException only when both the country-mapped code and USD are missing
        // from the database, so the result is never null.
        IBUCurrency defaultCurrency = getPreDefaultCurrency();
        if (defaultCurrency == null) {
            defaultCurrency = mCurrencyDao.queryCurrencyByCode("USD");
        }
        if (defaultCurrency == null) {
            throw new NullPointerException("default currency can not be null");
        }
        return defaultCurrency;
    }

    /**
     * Get the currency mapped to the system country, USD for unmapped countries
     **/
    private IBUCurrency getPreDefaultCurrency() {
        // Example: country "DE" maps to EUR and gives EUR. "US" is not a key, so it falls to OTHER
        // and gives USD, as does an empty country. Returns null when the database lacks the chosen
        // code.
        String countryCode = LocaleUtil.getSystemLocale().getCountry();
        String currencyCode;
        if (TextUtils.isEmpty(countryCode) || !defaultCurrencyMap.containsKey(countryCode)) {
            currencyCode = defaultCurrencyMap.get("OTHER");
        } else {
            currencyCode = defaultCurrencyMap.get(countryCode);
        }
        return mCurrencyDao.queryCurrencyByCode(currencyCode);
    }

    /**
     * 保存币种列表到数据库
     *
     * @param currencies 币种列表
     * @return 保存成功返回true,保存失败返回false
     */
    public boolean saveCurrencyListInDB(List<IBUCurrency> currencies) {
        // Passes the list straight to the currency service and returns its success flag.
        return mCurrencyDao.insertCurrencyList(currencies);
    }

}
