/*
 * Holds the shared lookup the access models build on. It tries a mock source, then the cache, then
 * the database for the exact description. If all three miss, it retries the cache and the database
 * under a base locale.
 */
package com.ctrip.ibu.localization.shark.model

import com.ctrip.ibu.localization.shark.SharkDataModel
import com.ctrip.ibu.localization.shark.SharkDescription
import com.ctrip.ibu.localization.shark.datasource.CacheProvider
import com.ctrip.ibu.localization.shark.datasource.DBProvider
import com.ctrip.ibu.localization.shark.datasource.MockProvider
import com.ctrip.ibu.localization.shark.util.SharkTrace

interface SharkAccessModel {
    var sharkDataModel: SharkDataModel


    fun getSharkValue(desc: SharkDescription): Pair<String, SharkDescription>? {
        // Keys without the "key." prefix are not looked up. The key itself comes back as a
        // non-null value, which ends any caller's fallbacks.
        if (!desc.key.startsWith("key.")) {
            SharkTrace.trace("ibu.l10n.shark.get.content.illegal.key", desc.appId, desc.key, desc.locale)
            return Pair(desc.key, desc)
        }
        sharkDataModel.locale = desc.locale

        val mockDataSource = MockProvider.getDataSource(sharkDataModel)
        val cacheDataSource = CacheProvider.getDataSource(sharkDataModel)
        // This source is lazy, so the database is queried only when both the mock source and the
        // cache miss.
        val dbDataSource = lazy { DBProvider.getDataSource(sharkDataModel) }
        var value = getValue(mockDataSource, desc)
        if (value == null) {
            value = getValue(cacheDataSource, desc)
        }
        if (value == null) {
            value = getValue(dbDataSource.value, desc)
        }

        if (value == null) { //try base locale
            // baseLocale maps the requested locale to a fallback locale, or to null to skip this
            // step. The mock source is not retried.
            val baseLanguage = sharkDataModel.config.baseLocale.invoke(desc.locale)
            val baseLocale = lazyOf(baseLanguage).value

            baseLocale?.let {
                val baseDbDataSource = lazy { DBProvider.getDataSource(sharkDataModel) }
                sharkDataModel.locale = baseLocale
                value = getValue(cacheDataSource, SharkDescription(desc.appId, baseLocale, desc.key))
                if (value == null) {
                    value = getValue(baseDbDataSource.value, SharkDescription(desc.appId, baseLocale, desc.key))
                }
            }
        }
        return value
    }

    /**
     * Returns null when either argument is null or the map has no entry. Otherwise it pairs the
     * text with the description that found it.
     */
    fun getValue(data: Map<SharkDescription, String>?, desc: SharkDescription?): Pair<String, SharkDescription>? {
        return data?.run {
            desc?.run {
                data[desc]?.let {
                    Pair(it, desc)
                }
            }
        }
    }


}
