/*
 * Builds the in-memory translation cache for a locale while holding a lock. setupCache loads
 * database rows for the locale's language code and passes them to buildI18nTranslationCache. That
 * method hands the rows to CacheProvider, applies increments for the current locale and, in debug
 * builds, makes a debug copy.
 */
package com.ctrip.ibu.localization.shark.component

import com.ctrip.ibu.localization.Shark
import com.ctrip.ibu.localization.shark.dao.shark.MultiLanguage
import com.ctrip.ibu.localization.shark.datasource.CacheProvider
import com.ctrip.ibu.localization.shark.datasource.DBProvider
import com.ctrip.ibu.localization.shark.datasource.TempCacheProvider
import com.ctrip.ibu.localization.shark.util.LocaleUtil
import com.ctrip.ibu.localization.site.IBULocaleManager
import java.util.concurrent.locks.ReentrantLock

class SharkCacheComponent {

  /**
   * Held per instance, so only setupCache calls on the same SharkCacheComponent are serialized.
   */
  private val mCacheBuildProcessLock = ReentrantLock()

  private fun buildI18nTranslationCache(multiLanguages: List<MultiLanguage>?) {

    CacheProvider.setup(multiLanguages)
    val localeManager = IBULocaleManager.getInstance()
    val currentLocale = localeManager.currentLocale
    val locale = currentLocale.locale
    // Uses the locale manager's current locale, not the locale given to setupCache, so increments
    // can target a locale other than the one whose rows were loaded.
    CacheProvider.cacheIncrementTranslation(locale)

    if (Shark.getConfiguration().isDebug) {
      TempCacheProvider.cacheDBTranslationForDebug()
    }
  }

  /**
   * init cache, must be thread safe
   */
  fun setupCache(locale: String) {
    try {
      mCacheBuildProcessLock.lock()
      // Keeps only the first element of the split, the language code.
      val lanCode = LocaleUtil.getLanCodeAndCountry(locale)[0]
      val multiLanguages = DBProvider.getMultiLanguagesByLangCodeSafely(lanCode, 1)
      buildI18nTranslationCache(multiLanguages)

    } finally {
      mCacheBuildProcessLock.unlock()
    }
  }

}
