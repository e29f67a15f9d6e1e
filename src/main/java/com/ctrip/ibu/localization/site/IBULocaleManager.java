/*
 * Keeps the app's current locale through a singleton created on first use and a public static
 * cache. The locale is resolved from the saved locale name (or a migrated legacy object) and
 * swapped for a same-language locale in the user's country when one exists. Otherwise it is
 * derived from the system locale and then saved. setCurrentLocale saves the locale name and
 * updates the cache, the app Configuration and the Shark string cache, then notifies listeners on
 * the main thread. Locale lists come from IBULocaleService. The final listener list serves as its
 * own lock for registering, unregistering, clearing and notifying.
 */
package com.ctrip.ibu.localization.site;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ctrip.ibu.localization.Shark;
import com.ctrip.ibu.localization.shark.util.LocaleUtil;
import com.ctrip.ibu.localization.site.exception.LocaleLoadException;
import com.ctrip.ibu.localization.site.model.IBULocale;
import com.ctrip.ibu.localization.site.service.IBULocaleService;
import com.ctrip.ibu.localization.site.util.SiteSPUtil;
import com.ctrip.ibu.localization.util.AppConfigurationManager;
import com.google.gson.JsonSyntaxException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class IBULocaleManager implements ILocaleService {

    private static final String TAG = IBULocaleManager.class.getSimpleName();
    /**
     * Public and static. It is null until getCurrentLocale or setCurrentLocale fills it.
     */
    public static IBULocale currentLocale = null;
    private static IBULocaleManager instance;
    private final List<LocaleChangeListener> listenerList = new ArrayList<>();
    private IBULocaleService localeDao;

    private IBULocaleManager() {
        localeDao = new IBULocaleService();
    }

    public static IBULocaleManager getInstance() {
        if (instance == null) {
            instance = new IBULocaleManager();
        }
        return instance;
    }

    /**
     * Only the length is checked, so "" or "419" becomes "US", while "DE" (or any other
     * two-character value) is kept unchanged.
     */
    private static String filterSystemCountryCode(String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "US";
        } else if (countryCode.length() != 2) {
            countryCode = "US";
        }

        return countryCode;
    }

    @Override
    public IBULocale getCurrentLocale() {
        if (currentLocale == null) {
            currentLocale = getLocaleInSP();
        }

        if (currentLocale == null) {
            // The locale derived from the system is saved, so the next start reads it from
            // preferences. getIBULocaleBySysSetting throws if no locale can be found.
            currentLocale = getIBULocaleBySysSetting();
            SiteSPUtil.setLocale(Shark.getContext(), currentLocale.getLocale());
        }

        return currentLocale;
    }

    @Override
    public void setCurrentLocale(final IBULocale currentLocale) {
        //保存到shark的缓存当中
        SiteSPUtil.setLocale(Shark.getContext(), currentLocale.getLocale());

        IBULocaleManager.currentLocale = currentLocale;
        // The split result is read at indexes 0 and 1, so the locale name must split into a
        // language and a country.
        String[] sepResult = LocaleUtil.getLanCodeAndCountry(currentLocale.getLocale());

        Locale newLocale = new Locale(sepResult[0], sepResult[1]);
        AppConfigurationManager.updateConfiguration(Shark.getContext(), newLocale);

        changeI18nLanguage(currentLocale.getLocale());

        // Off the main thread, notification runs inside an Observable subscribed on the
        // main-thread scheduler, and subscribe() starts it. That Observable never emits; the
        // callback itself does the work. On the main thread, listeners are called synchronously.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> e) throws Exception {
                    notifyLocaleChange(currentLocale);
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
        } else {
            notifyLocaleChange(currentLocale);
        }
    }

    @Override
    public List<IBULocale> getAllLocale() throws LocaleLoadException {
        // A null result from the service is turned into LocaleLoadException, while an empty list
        // is returned as is.
        List<IBULocale> localeList = localeDao.queryForAllLocale();
        if (localeList == null) {
            throw new LocaleLoadException();
        } else {
            return localeList;
        }
    }

    /**
     * 根据locale 字符串找出locale对象
     * 该方法可能返回null
     *
     * @param locale
     * @return
     */
    @Override
    public IBULocale getIBULocale(String locale) {
        // Null or empty input throws. Otherwise the first locale whose name equals the argument
        // exactly (case-sensitive) is returned. A load failure is logged and gives null.
        if (TextUtils.isEmpty(locale)) {
            throw new NullPointerException("locale string can not be null");
        }

        IBULocale targetIBULocale = null;

        try {
            List<IBULocale> localeList = getAllLocale();
            for (IBULocale iBULocale : localeList) {
                if (locale.equals(iBULocale.getLocale())) {
                    targetIBULocale = iBULocale;
                    break;
                }
            }
        } catch (LocaleLoadException ex) {
            Shark.getConfiguration().getLog().boom(TAG, ex);
        }

        return targetIBULocale;
    }

    @Override
    public void removeAllListener() {
        synchronized (listenerList) {
            listenerList.clear();
        }
    }

    public IBULocale getIBULocaleSafely(String locale) {
        // Any name that is not found falls back to the system-derived locale. Empty input still
        // throws inside getIBULocale, and the fallback throws when nothing matches.
        IBULocale iBULocale = getIBULocale(locale);
        if (iBULocale == null) {
            iBULocale = getIBULocaleBySysSetting();
        }
        return iBULocale;
    }

    /**
     * 根据系统设置找到locale对象，找不到时依次回退到 zh_HK、en_US 和按语言匹配的locale，都找不到则抛出异常
     *
     * @return
     */
    @Override
    public IBULocale getIBULocaleBySysSetting() {
        IBULocale currentIBULocale = null;
        Locale systemLocale = LocaleUtil.getSystemLocale();
        if (systemLocale != null) {
            String locale = systemLocale.toString();
            currentIBULocale = localeDao.queryIBULocalByLocaleName(locale);
        }

        // The zh_HK step applies only when the system language equals Locale.CHINA's language. For
        // example, an unstored zh_TW system locale resolves to zh_HK. A null system locale skips
        // both of the first two steps.
        if (systemLocale != null && currentIBULocale == null) {
            String language = systemLocale.getLanguage();
            IBULocale defaultLocale = language.equals(Locale.CHINA.getLanguage()) ?
                    localeDao.queryIBULocalByLocaleName("zh_HK") : null;
            currentIBULocale = defaultLocale;
        }

        if (currentIBULocale == null) {
            currentIBULocale = localeDao.queryIBULocalByLocaleName("en_US");
        }

        if (currentIBULocale == null) {
            String matchedLocaleString = getMatchedLocaleString();
            currentIBULocale = localeDao.queryIBULocalByLocaleName(matchedLocaleString);
        }

        if (currentIBULocale == null) {
            throw new NullPointerException("locale string can not be null");
        }

        return currentIBULocale;
    }

    @Override
    public void registerLocaleChangeListener(LocaleChangeListener listener) {
        // Null is ignored. Duplicates are kept and each one is notified.
        synchronized (listenerList) {
            if (listener != null) {
                listenerList.add(listener);
            }
        }
    }

    @Override
    public void unRegisterLocaleChangeListener(LocaleChangeListener listener) {
        // Removes every registration of this exact instance, compared by identity, and logs every
        // listener it visits, not only the ones that match.
        if (listener != null) {
            List<LocaleChangeListener> removeList = new ArrayList<>();
            synchronized (listenerList) {
                for (LocaleChangeListener localListener : listenerList) {
                    if (localListener != null) {
                        if (localListener == listener) {
                            removeList.add(localListener);
                        }
                    }
                    Log.d("IBULocaleManager", "remove listener:" + localListener);
                }
                listenerList.removeAll(removeList);
            }
        }
    }

    public String getUserSettingCountry(Context context) {
        // A saved user country wins. Otherwise the country of the primary system locale, read from
        // Shark's context rather than the argument, is normalised by filterSystemCountryCode.
        String countryCode = SiteSPUtil.getUserCountryCode(context);
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = getSystemLocale(Shark.getContext()).getCountry();
            countryCode = filterSystemCountryCode(countryCode);
        }
        return countryCode;
    }

    public void setUserSettingCountry(Context context, String country) {
        SiteSPUtil.setUserCountryCode(context, country);
    }

    /**
     * Example: en_US with countryCode "GB" forms "en_GB". If that locale exists, it is returned
     * and a trace event logs the migration. Otherwise, or when the locale list fails to load, the
     * input locale is returned unchanged.
     */
    public IBULocale convertedLocaleFromIllegalLocaleIfNeeded(IBULocale locale, String countryCode) {
        try {
            String formattedLocale = String.format("%s_%s", locale.getLauangeCode(), countryCode);
            List<IBULocale> localeList = getAllLocale();
            for (IBULocale ibuLocale : localeList) {
                if (formattedLocale.equals(ibuLocale.getLocale())) {
                    Map<String, Object> paramMap = new HashMap<>();
                    paramMap.put("newLocale", ibuLocale.getLocale());
                    paramMap.put("countryCode", countryCode);
                    paramMap.put("oldLocale", locale.getLocale());
                    Shark.getConfiguration().getLog().trace("ibu.l10.illegal.locale.countrycode.combination.migrate", paramMap);
                    return ibuLocale;
                }
            }
        } catch (LocaleLoadException e) {
            e.printStackTrace();
        }

        return locale;
    }

    private IBULocale getLocaleInSP() {
        IBULocale sharkLocale = null;
        //sharkLocale 存的内容的值只是locale name,例如 zh-CN ---- zh_CN
        String sharkLocaleName = SiteSPUtil.getLocale(Shark.getContext());
        // When the new preference is empty, a legacy stored locale is read and, if present, its
        // name is written to the new preference. A JSON syntax failure is logged and gives null.
        if (TextUtils.isEmpty(sharkLocaleName)) {
            try {
                sharkLocale = SiteSPUtil.getOldUserLocaleStore(Shark.getContext());
                if (sharkLocale != null) {
                    SiteSPUtil.setLocale(Shark.getContext(), sharkLocale.getLocale());
                }
                Log.d(TAG, "get current locale from old sp and refresh new sp");
            } catch (JsonSyntaxException e) {
                Shark.getConfiguration().getLog().boom("ibu.l10n.site.locale.current.objget.error", e);
            }
        } else {
            sharkLocale = localeDao.queryIBULocalByLocaleName(sharkLocaleName);
            // A saved name that the database no longer knows is cleared, so getCurrentLocale falls
            // back to the system locale and saves that instead.
            if (sharkLocale == null) {
                SiteSPUtil.setLocale(Shark.getContext(), null);
            } else {
                Log.d(TAG, "get current locale from new sp");
            }
        }

        // Every locale loaded from preferences is matched to the user's country before it is
        // returned.
        if (sharkLocale != null) {
            String countryCode = getUserSettingCountry(Shark.getContext());
            return convertedLocaleFromIllegalLocaleIfNeeded(sharkLocale, countryCode);
        }

        return sharkLocale;

    }

    public boolean saveLocalesInDB(List<IBULocale> locales) {
        return localeDao.insertLocales(locales);
    }

    private void notifyLocaleChange(IBULocale locale) {
        // Callbacks run on a copy while the lock is held. A listener may therefore unregister
        // itself on the same thread, because the lock is reentrant, but other threads that
        // register or unregister wait until notification ends.
        synchronized (listenerList) {
            if (!listenerList.isEmpty()) {
                for (LocaleChangeListener listener : new ArrayList<>(listenerList)) {
                    if (listener != null) {
                        listener.onLocaleChange(locale);
                    }
                }
            }
        }
    }

    private void changeI18nLanguage(String Locale) {
        // Rebuilds the Shark string cache for the new locale name, such as "zh_CN".
        Shark.getSharkCacheComponent().setupCache(Locale);
    }

    private Locale getSystemLocale(Context context) {
        //LocaleList 从 API 24 才提供，低版本使用 configuration.locale
        Locale locale;
        // On API 24 and above, the first entry of the LocaleList, the user's top-priority locale,
        // is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        return locale;
    }

    private String getMatchedLocaleString() {
        // Language is checked before country, so Chinese in Singapore gives zh_HK, while English
        // or any other unlisted language there gives en_SG. For example, "ja" gives ja_JP, and an
        // unlisted language outside Singapore gives en_US.
        String language = LocaleUtil.getSystemLocale().getLanguage();
        if (language.equalsIgnoreCase("ja") || language.equalsIgnoreCase("jp")) {
            return "ja_JP";
        } else if (language.equalsIgnoreCase("ko") || language.equalsIgnoreCase("kr")) {
            return "ko_KR";
        } else if (language.equalsIgnoreCase("fr")) {
            return "fr_FR";
        } else if (language.equalsIgnoreCase("de")) {
            return "de_DE";
        } else if (language.equalsIgnoreCase("es")) {
            return "es_ES";
        } else if (language.equalsIgnoreCase("ru")) {
            return "ru_RU";
        } else if (language.equalsIgnoreCase("zh") || language.equalsIgnoreCase("TC")) {//需要考虑台湾地区，zh-TC
            return "zh_HK";
        } else if ("SG".equalsIgnoreCase(LocaleUtil.getSystemLocale().getCountry())) {
            return "en_SG";
        } else {
            return "en_US";
        }
    }
}
