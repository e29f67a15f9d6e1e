package com.ctrip.ibu.localization.shark.datasource

import com.ctrip.ibu.localization.shark.SharkDataModel
import com.ctrip.ibu.localization.shark.SharkDescription

/**
 * A source of translations for one lookup, keyed by app id, locale and key; null when it has none.
 */
interface ISharkDataSource {
    fun getDataSource(model: SharkDataModel): Map<SharkDescription, String>?
}
