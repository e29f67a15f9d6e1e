/*
 * Serves as the app-wide Shark configuration, built from the local locale table and the locale
 * manager. On first access it reads every AppLocales row through the DAO session, and it keeps an
 * ISO-form copy of their locale codes as the supported list. Calls for the current locale and for
 * default attributes are passed through to the locale manager each time. Base-locale lookups
 * search the loaded rows.
 */
package com.ctrip.ibu.localization.shark

import com.ctrip.ibu.localization.Shark
import com.ctrip.ibu.localization.shark.dao.shark.AppLocales
import com.ctrip.ibu.localization.shark.util.LocaleUtil
import com.ctrip.ibu.localization.site.IBULocaleManager
import com.ctrip.ibu.localization.site.dao.SessionManager

object SharkDelegation : ISharkConfiguration {
    /**
     * Runs once, when the object is initialised, so Shark.getContext() must be ready before the
     * object is first used.
     */
    private val allLocales: List<AppLocales> = SessionManager.obtainSharkDaoSession(
            Shark.getContext()).appLocalesDao.queryBuilder().build().list()
    private val isoAllLocales: List<String> = allLocales.map {
        LocaleUtil.getISOLocale(it.locale)
    }

    override fun getCurrentLocale(): String {
        return IBULocaleManager.getInstance().currentLocale.locale
    }

    override val defaultLocale: String
        get() = super.defaultLocale

    override fun getDefaultAppId(): String {
        return super.getDefaultAppId()
    }

    /**
     * A new map is built on each call, so the Locale entry follows whatever the locale manager
     * reports at that moment.
     */
    override fun getDefaultAttributes(): Map<SharkAttributesKey, Any> = mapOf(
            SharkAttributesKey.Locale to getCurrentLocale(),
            SharkAttributesKey.AppID to getDefaultAppId()
    )

    /**
     * Converts the input to the table's locale form and finds the matching row. It returns that
     * row's baseLocale in ISO form, or null when there is no matching row or no base locale.
     */
    override val baseLocale: ((String) -> String?) = {
        val locale = LocaleUtil.wrapLocaleToSharkLang(it)
        allLocales.firstOrNull { it.locale == locale }?.baseLocale?.let { LocaleUtil.getISOLocale(it) }
    }

    override val supportedLocale: List<String> = isoAllLocales
}
