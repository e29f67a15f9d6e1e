/*
 * Contract for reading and setting the current locale, listing the stored locales, looking one up
 * by its string name or by the system setting, and managing change listeners.
 */
package com.ctrip.ibu.localization.site;

import com.ctrip.ibu.localization.site.exception.LocaleLoadException;
import com.ctrip.ibu.localization.site.model.IBULocale;

import java.util.List;

/**
 * Current locale, stored locales and change listeners, as IBULocaleManager offers them.
 */
public interface ILocaleService {

    interface LocaleChangeListener {
        void onLocaleChange(IBULocale locale);
    }

    IBULocale getCurrentLocale();

    void setCurrentLocale(IBULocale currentLocale);

    /**
     * Throws LocaleLoadException when the stored list cannot be read.
     */
    List<IBULocale> getAllLocale() throws LocaleLoadException;

    IBULocale getIBULocale(String locale);

    void removeAllListener();

    IBULocale getIBULocaleBySysSetting();

    void registerLocaleChangeListener(LocaleChangeListener listener);

    void unRegisterLocaleChangeListener(LocaleChangeListener listener);
}
