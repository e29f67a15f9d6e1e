/*
 * Keeps an in-memory map from SharkDescription (app id, ISO locale, key) to translated text and
 * serves it as a data source. setup builds the map from MultiLanguage rows. Increment translations
 * are staged per locale by product in an I18nTranslationCache and merged into the map later by
 * cacheIncrementTranslation. updateTranslationCacheForRelease writes single entries. Both merging
 * and single updates do nothing while the map is null, so setup must first run with a non-empty
 * list. In debug configuration, a locale that is not in ISO format throws IllegalStateException.
 */
package com.ctrip.ibu.localization.shark.datasource

import android.util.Log
import com.ctrip.ibu.localization.Shark
import com.ctrip.ibu.localization.shark.SharkDataModel
import com.ctrip.ibu.localization.shark.SharkDescription
import com.ctrip.ibu.localization.shark.component.entity.Translation
import com.ctrip.ibu.localization.shark.dao.shark.MultiLanguage
import com.ctrip.ibu.localization.shark.util.I18nTranslationCache
import com.ctrip.ibu.localization.shark.util.LocaleUtil
import java.util.concurrent.ConcurrentHashMap

object CacheProvider : ISharkDataSource {
    /**
     * Stays null until setup receives a non-empty list, and getDataSource returns null until then.
     */
    private var translations: ConcurrentHashMap<SharkDescription, String>? = null
    private val TAG = "SharkCache"
    /**
     * Holds increment translations staged by product until cacheIncrementTranslation reads them.
     */
    private var sI18nIncrementTranslations: I18nTranslationCache? = null

    @JvmStatic
    fun setup(language: List<MultiLanguage>?) {
        Log.i(TAG, "i18n开始缓存release DB翻译")
        // An empty or null list leaves any existing map unchanged.
        if (language == null || language.isEmpty())
            Log.i(TAG, "需要缓存的翻译列表为空，不需要缓存")
        else {
            // Each call with a non-empty list replaces the whole map, which drops entries merged
            // earlier.
            translations = ConcurrentHashMap<SharkDescription, String>(language.size, 0.75f)
            for (item in language) {
                // The app id passes through toInt(), so the key holds the integer's decimal text,
                // and the language is converted to ISO form so lookups match the ISO locales that
                // the other methods enforce.
                translations!![SharkDescription(item.sharkApplicationId.toInt().toString(), LocaleUtil.getISOLocale(item.language), item.key)] = item.value
            }
            Log.i(TAG, String.format("i18n缓存DB翻译完成，当前共有%s条release翻译缓存", translations!!.size))
        }
    }

    @JvmStatic
    fun cacheIncrementTranslation(locale: String) {
        if (Shark.getConfiguration().isDebug && !LocaleUtil.isISOLocaleFormat(locale)) {
            throw IllegalStateException(
                String.format(
                    "cacheIncrementTranslation locale[%s] must be ISOLocaleFormat",
                    locale
                )
            )
        }
        Log.i(TAG, "i18n开始缓存release增量翻译")
        if (sI18nIncrementTranslations == null) {
            Log.i(TAG, "增量翻译为null，不需要缓")
            return
        }
        // Reads the translations staged for this locale from the increment cache.
        val translationList = sI18nIncrementTranslations!!.consume(locale)
        if (translationList == null || translationList.isEmpty()) {
            Log.i(TAG, "增量翻译内容为空，不需要缓存")
            return
        }
        for (translation in translationList) {
            val translationContentList = translation.contentList
            // skips translations without content
            if (translationContentList == null || translationContentList.isEmpty()) {
                continue
            }
            for (translationContent in translationContentList) {
                var contentLocale: String? = translationContent.language
                // A language not in ISO format is converted first, so only entries whose trimmed
                // ISO locale equals the requested locale are merged, and entries for other locales
                // are skipped.
                if (!LocaleUtil.isISOLocaleFormat(translationContent.language)) {
                    contentLocale = LocaleUtil.getISOLocale(translationContent.language)
                }
                if (translations != null && contentLocale != null && contentLocale.trim()
                        .equals(locale)
                ) {
                    // A null appid, content key or content value throws NullPointerException here.
                    translations!![SharkDescription(
                        translation.appid!!,
                        locale,
                        translationContent.translationContentKey!!
                    )] = translationContent.translationContentValue!!
                }
            }
        }
    }

    /**
     * Returns the live map itself, ignoring model, so later merges and updates are visible through
     * it.
     */
    override fun getDataSource(model: SharkDataModel): Map<SharkDescription, String>? {
        return translations
    }

    @JvmStatic
    @Synchronized
    fun updateTranslationCacheForRelease(key: SharkDescription?, value: String?) {
        // A null key or value is ignored silently.
        if (key == null || value == null) {
            return
        }
        if (Shark.getConfiguration().isDebug && !LocaleUtil.isISOLocaleFormat(key.locale)) {
            throw IllegalStateException(
                String.format(
                    "updateTranslationCacheForRelease translationKey locale[%s] must be ISOLocaleFormat",
                    key.locale
                )
            )
        }

        // Updates are dropped when setup has not yet built the map.
        if (translations != null) {
            translations!![key] = value
            Log.i(
                TAG,
                String.format("更新release单条翻译缓存，KEY:%s, VALUE:%s", key, value)
            )
        }
    }

    @JvmStatic
    fun product(locale: String?, translations: List<Translation>?) {
        if (Shark.getConfiguration().isDebug && !LocaleUtil.isISOLocaleFormat(
                locale
            )
        ) {
            throw IllegalStateException(
                String.format(
                    "IncrementTraslation product locale[%s] must be ISOLocaleFormat",
                    locale
                )
            )
        }
        // The staging cache is created on first use, so product must run before
        // cacheIncrementTranslation has anything to merge.
        if (sI18nIncrementTranslations == null) {
            sI18nIncrementTranslations = I18nTranslationCache()
        }
        sI18nIncrementTranslations!!.product(locale, translations)
        Log.i(
            TAG,
            String.format(
                "获取到增量更新，保存到增量更新临时缓存中，当前增量更新内容:%s",
                sI18nIncrementTranslations
            )
        )
    }
}
