/*
 * Loads translations from the asset dev/dev_multi_language_key.xml into a map, but only when the
 * Shark configuration is in debug mode. cacheDBTranslationForDebug builds the map, and
 * getDataSource returns that whole map for any request.
 */
package com.ctrip.ibu.localization.shark.datasource

import android.util.Log
import com.ctrip.ibu.localization.Shark
import com.ctrip.ibu.localization.shark.SharkDataModel
import com.ctrip.ibu.localization.shark.SharkDescription
import com.ctrip.ibu.localization.shark.util.I18nConstant
import com.ctrip.ibu.localization.site.IBULocaleManager
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

internal object TempCacheProvider : ISharkDataSource {
    private val MULTI_LANGUAGE_DEV_STRING_XML = "dev" + File.separator + "dev_multi_language_key.xml"

    /**
     * Replaced by a fresh map on each debug load; outside debug it is emptied, so getDataSource
     * returns an empty map.
     */
    private var sI18nDebugTranslations: MutableMap<SharkDescription, String> = ConcurrentHashMap()

    @JvmStatic
    fun cacheDBTranslationForDebug() {
        // Empties the map outside debug, and in debug too when it already holds entries; an empty
        // map in debug is left alone and replaced below anyway.
        if (!Shark.getConfiguration().isDebug || sI18nDebugTranslations.isNotEmpty()) {
            sI18nDebugTranslations.clear()
        }
        if (!Shark.getConfiguration().isDebug) return

        try {
            Log.i("SharkCache", "i18n开始缓存debug临时翻译")
            val documentBuilderFactory = DocumentBuilderFactory.newInstance()

            // If parsing fails midway, the entries read before the error stay in this new map.
            sI18nDebugTranslations = ConcurrentHashMap()

            val document = Shark.getContext().assets.open(MULTI_LANGUAGE_DEV_STRING_XML)
                    .use { documentBuilderFactory.newDocumentBuilder().parse(it) }
            val node = document.documentElement.getElementsByTagName("string")
            val nodeLength = node.length
            for (i in 0 until nodeLength) {
                val element = node.item(i) as Element
                val key = element.getAttribute("name")
                var value = element.getAttribute("value")
                // Turns the two characters backslash and n into a real newline.
                value = value.replace("\\n", "\n")
                // Every entry uses the default Shark id and the locale current at load time, so a
                // later locale change does not re-key them until this method runs again.
                sI18nDebugTranslations[SharkDescription(I18nConstant.defaultSharkID, IBULocaleManager.getInstance().currentLocale.locale, key)] = value
            }
        } catch (e: Exception) {
            Log.e("SharkCache", "TempCacheProvider", e)
        }
        Log.i("SharkCache", String.format("i18n缓存了%s条debug临时翻译", sI18nDebugTranslations.size))
    }

    override fun getDataSource(model: SharkDataModel): Map<SharkDescription, String>? {
        // The model is ignored; the live map itself is returned, never null.
        return sI18nDebugTranslations
    }
}
