/*
 * Looks up a string for a plain key by layering fallbacks over the shared lookup in
 * SharkAccessModel. Each step runs only when the previous ones returned null, so the first hit
 * wins and keeps its own SharkDescription.
 */
package com.ctrip.ibu.localization.shark.model

import com.ctrip.ibu.localization.Shark
import com.ctrip.ibu.localization.shark.SharkDataModel
import com.ctrip.ibu.localization.shark.SharkDescription
import com.ctrip.ibu.localization.shark.datasource.TempCacheProvider
import com.ctrip.ibu.localization.shark.util.I18nConstant

class NormalAccessModel(override var sharkDataModel: SharkDataModel) : SharkAccessModel {
    override fun getSharkValue(desc: SharkDescription): Pair<String, SharkDescription>? {
        //从cacheprovider、dbprovider 正常取数据
        var value = super.getSharkValue(desc)

        //未取到时按默认语言再取一次
        if (value == null) {
            // Keys not starting with "key." never reach this retry, because the shared lookup
            // returns the key itself for them.
            val defaultDesc = SharkDescription(desc.appId, sharkDataModel.config.defaultLocale, desc.key)
            value = super.getSharkValue(defaultDesc)
        }

        //debug 模式下从 TempCacheProvider 中取
        if (value == null && Shark.getConfiguration().isDebug) {
            val description = SharkDescription(I18nConstant.defaultSharkID, desc.locale, desc.key)
            value = super.getValue(TempCacheProvider.getDataSource(sharkDataModel), description)
        }
        return value
    }
}
