/*
 * Downloads translations per locale from the Shark service and stores them.
 * downloadLocaleListTranslations calls startUpdateTranslationTask for each locale. That method
 * posts the app id, stored action version, locale and head through the configured network proxy.
 * On success, updateLanguage refreshes the cache when the locale is the current one, then a
 * background thread writes the rows to the database and records the new version. Each outcome is
 * traced through the configured log.
 */
package com.ctrip.ibu.localization.shark.component

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.ctrip.ibu.localization.Shark
import com.ctrip.ibu.localization.network.NetworkCallBack
import com.ctrip.ibu.localization.network.SharkHeadHelper
import com.ctrip.ibu.localization.network.SharkUrls
import com.ctrip.ibu.localization.shark.component.entity.Translation
import com.ctrip.ibu.localization.shark.component.entity.TranslationContentResponse
import com.ctrip.ibu.localization.shark.datasource.CacheProvider
import com.ctrip.ibu.localization.shark.datasource.DBProvider
import com.ctrip.ibu.localization.shark.util.LocaleUtil
import com.ctrip.ibu.localization.site.IBULocaleManager
import com.ctrip.ibu.localization.site.service.ModuleUpdateService
import com.ctrip.ibu.localization.util.LocalizationJsonUtil
import org.json.JSONException
import org.json.JSONObject

class UpdateComponent {

  private val TAG = UpdateComponent::class.java.simpleName
  private val sModuleUpdateDaoLock = Any()
  private val SharkBatchUpdateTag = "ibu.l10n.shark.batch.update"
  private var sModuleUpdateService: ModuleUpdateService? = null

  /**
   * sModuleUpdateService is an instance field, so it is always null at this point and each
   * UpdateComponent creates its own ModuleUpdateService.
   */
  init {
    synchronized(sModuleUpdateDaoLock) {
      if (sModuleUpdateService == null) {
        sModuleUpdateService = ModuleUpdateService()
      }
    }
  }

  private fun startUpdateTranslationTask(appid: String, locale: String) {
    try {
      // Null when there is no service or it returns no stored version for this locale.
      val actionVersion = getActionVersion(locale)
      val map: MutableMap<String, Any?> = HashMap()
      map["appID"] = appid
      map["actionVersion"] = actionVersion
      map["locale"] = locale
      map["head"] = SharkHeadHelper.getJsonHead()

      val bodyJson = JSONObject(map)

      val uri = Uri.parse(SharkUrls.getTranslationUrl)
      val serviceKey: MutableMap<String, String> = HashMap()
      serviceKey["serviceCode"] = SharkUrls.sharkServiceCode
      serviceKey["businessKey"] = SharkUrls.getTranslationBusinessKey
      Shark.getConfiguration().networkProxy.postRequest(bodyJson, uri, object : NetworkCallBack {
        override fun onResult(isSuccess: Boolean, result: JSONObject) {
          val businessMap: MutableMap<String, Any> = HashMap()
          // If the parsed response or its translationList is null, nothing is updated and the
          // trace below carries an empty map.
          if (isSuccess) {
            val response = LocalizationJsonUtil.fromJson(result.toString(), TranslationContentResponse::class.java)
            if (response != null && response.translationList != null) {
              updateLanguage(response.translationList, locale, response.newActionVersion)
              businessMap["result"] = "success"
              // Holds one entry, for example "en-US" to the server's new action version.
              val versionInfos: MutableMap<String, String> = HashMap()
              versionInfos[locale] = response.newActionVersion
              val contentInfos = ArrayList<Map<String, Any?>>()
              // Two translations with appids "a" and "b", holding 3 and 5 contents, give
              // [{appid=a, countOfKeys=3}, {appid=b, countOfKeys=5}].
              for (translation in response.translationList) {
                val contentInfo: MutableMap<String, Any?> = HashMap()
                if (translation.appid != null) {
                  contentInfo["appid"] = translation.appid!!
                }
                if (translation.contentList != null) {
                  contentInfo["countOfKeys"] = translation.contentList!!.size
                }
                contentInfos.add(contentInfo)
              }
              businessMap["contentInfos"] = contentInfos
              businessMap["versionInfos"] = versionInfos
            }
          } else {
            businessMap["result"] = "failed"
          }
          Shark.getConfiguration().log.trace("ibu.l10n.shark.content.fetcher", businessMap)
        }
      }, serviceKey)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Locks on the instance, so concurrent callbacks update the cache one at a time. The database
   * write runs on another thread outside this lock.
   */
  @Synchronized
  private fun updateLanguage(translations: List<Translation>, locale: String, newActionVersion: String) {
    val businessMap: MutableMap<String, String> = HashMap()
    try {
      if (translations.isNotEmpty()) {
        // The cache is touched only when the trimmed ISO form equals the current locale.
        // Translations for other locales reach only the database.
        val isoLocale = LocaleUtil.getISOLocale(locale).trim { it <= ' ' }
        val localeManager = IBULocaleManager.getInstance()
        val currentLocale = localeManager.currentLocale
        if (TextUtils.equals(isoLocale, currentLocale.locale)) {
          CacheProvider.product(isoLocale, translations)
          CacheProvider.cacheIncrementTranslation(isoLocale)
        }
      }
      // Runs even for an empty list, so the stored version still advances to newActionVersion.
      Thread(Runnable {
        DBProvider.addMultiLanguage(translations)
        val service = sModuleUpdateService
        service?.updateLocaleVersion(locale, newActionVersion)
        object : HashMap<String, String>() {
          init {
            put(locale, newActionVersion)
          }
        }

        // Success is traced only after the database write and version update finish on this
        // thread.
        businessMap["result"] = "success"
        Shark.getConfiguration().log.trace(SharkBatchUpdateTag, businessMap)
      }).start()
    } catch (e: Exception) {
      Log.e(TAG, "update download data to language db fail")
      businessMap["result"] = "failed"
      businessMap["error"] = e.toString()
      Shark.getConfiguration().log.report(SharkBatchUpdateTag, e, businessMap)
      Shark.getConfiguration().log.trace(SharkBatchUpdateTag, businessMap)
    }
  }

  fun downloadLocaleListTranslations(appid: String, localeList: List<String>) {
    // Locks on the caller's list object, so two calls that pass the same list run their loops one
    // after the other.
    synchronized(localeList) {
      if (localeList.isNotEmpty()) {
        for (locale in localeList) {
          startUpdateTranslationTask(appid, locale)
        }
      }
    }
  }

  fun getActionVersion(localeName: String): String? {
    val service = sModuleUpdateService
    return service?.getLocaleVersion(localeName)
  }

}
