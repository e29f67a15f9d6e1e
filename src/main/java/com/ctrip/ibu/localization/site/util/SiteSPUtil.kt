/*
 * Reads and writes site settings in Android SharedPreferences across three files: a migration flag
 * in "site", the user country code in "UserLocale", and the rest in "ctrip.store.main". The rest
 * means the selected locale and currency codes, plus older JSON-encoded locale and currency
 * records. String getters return an empty string when a value is missing. The old-record getters
 * return null when the stored JSON is empty, and otherwise parse it with LocalizationJsonUtil.
 * Writes use apply, so later reads see them at once while the disk write happens in the
 * background.
 */
package com.ctrip.ibu.localization.site.util

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

import com.ctrip.ibu.localization.site.model.IBUCurrency
import com.ctrip.ibu.localization.site.model.IBULocale
import com.ctrip.ibu.localization.util.LocalizationJsonUtil

import kotlin.jvm.JvmStatic

object SiteSPUtil {
    private const val SITE_SP_FILE_NAME = "site"
    private const val SITE_SP_MIGRATE_KEY = "key.site.migrate"

    private const val SITE_SP_SELECT_LOCALE_KEY = "K_Selected_Language"
    private const val SITE_SP_OLD_LOCALE_KEY = "K_Language"

    private const val SELECTED_CURRENCY_KEY = "selected_currency"
    private const val CACHE_KEY = "current_currency"

    private const val USER_COUNTRY_CODE = "UserCountry"

    @JvmStatic
    fun isSiteMigrated(context: Context): Boolean {
        // Defaults to false, so a store that has never been written reads as not migrated.
        return context.getSharedPreferences(SITE_SP_FILE_NAME, Context.MODE_PRIVATE).getBoolean(SITE_SP_MIGRATE_KEY, false)
    }

    @JvmStatic
    fun setSiteMigrateState(context: Context, isMigrate: Boolean) {
        context.getSharedPreferences(SITE_SP_FILE_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(SITE_SP_MIGRATE_KEY, isMigrate).apply()
    }

    @JvmStatic
    fun getOldUserLocaleStore(context: Context): IBULocale? {
        val s = getMainStoreSP(context).getString(SITE_SP_OLD_LOCALE_KEY, "")
        // The old locale sits under a different key from the one getLocale reads, and it is stored
        // as a JSON IBULocale rather than a plain code.
        return if (TextUtils.isEmpty(s)) null else LocalizationJsonUtil.fromJson(s, IBULocale::class.java)
    }

    @JvmStatic
    fun getLocale(context: Context): String {
        // The elvis keeps the result non-null even if the platform call yields null.
        return getMainStoreSP(context).getString(SITE_SP_SELECT_LOCALE_KEY, "") ?: ""
    }

    @JvmStatic
    fun setLocale(context: Context, locale: String?) {
        // Passing null removes the entry, after which getLocale returns an empty string.
        getMainStoreSP(context).edit().putString(SITE_SP_SELECT_LOCALE_KEY, locale).apply()
    }

    @JvmStatic
    fun getOldCurrency(context: Context): IBUCurrency? {
        val json = getMainStoreSP(context).getString(CACHE_KEY, "")
        // The old currency lives under current_currency, apart from the selected_currency code
        // that getCurrency reads.
        return if (TextUtils.isEmpty(json)) null else LocalizationJsonUtil.fromJson(json, IBUCurrency::class.java)
    }

    @JvmStatic
    fun getCurrency(context: Context): String {
        return getMainStoreSP(context).getString(SELECTED_CURRENCY_KEY, "") ?: ""
    }

    @JvmStatic
    fun setCurrency(context: Context, currency: String) {
        getMainStoreSP(context).edit().putString(SELECTED_CURRENCY_KEY, currency).apply()
    }

    @JvmStatic
    fun getUserCountryCode(context: Context): String {
        return getUserCountry(context).getString(USER_COUNTRY_CODE, "") ?: ""
    }

    @JvmStatic
    fun setUserCountryCode(context: Context, countryCode: String) {
        getUserCountry(context).edit().putString(USER_COUNTRY_CODE, countryCode).apply()
    }

    private fun getUserCountry(context: Context): SharedPreferences {
        return context.getSharedPreferences("UserLocale", Context.MODE_PRIVATE)
    }

    private fun getMainStoreSP(context: Context): SharedPreferences {
        return context.getSharedPreferences("ctrip.store.main", Context.MODE_PRIVATE)
    }

}
