/*
 * Resolves a localized string for a key. `getString` builds a `SharkDataModel` from the key,
 * attributes and configuration. `coreLogic` chooses a plural or normal access model to look up the
 * raw value. The raw result goes to the trace observer, then through the `SharkFilterManager`
 * request chain, and the filtered value is returned, or else the key.
 */
package com.ctrip.ibu.localization.shark

import com.ctrip.ibu.localization.shark.model.NormalAccessModel
import com.ctrip.ibu.localization.shark.model.PluralAccessModel

object SharkCore {

    interface ISharkCoreObserver {
        fun sharkCoreDidGetValue(rawValue: String?, sharkDescription: SharkDescription)
    }

    private val observer: ISharkCoreObserver = SharkTraceUtil

    /**
     * True for any non-null, non-empty arguments array.
     */
    private fun isPlural(dataModel: SharkDataModel) : Boolean {
        if (dataModel.arguments == null || dataModel.arguments.isEmpty()) {
            return false
        }
        return true
    }

    /**
     * When the access model yields null, the result is a null value paired with a description
     * built from the model's app ID, locale and key.
     */
    internal val coreLogic: (SharkDataModel) -> Pair<String?, SharkDescription> = { dataModel ->
        val accessModel = if (isPlural(dataModel)) {
            PluralAccessModel(dataModel)
        } else {
            NormalAccessModel(dataModel)
        }
        val description = SharkDescription(dataModel.appId, dataModel.locale, dataModel.key)
        accessModel.getSharkValue(description) ?: Pair(null, description)
    }

    @JvmStatic
    @JvmOverloads
    fun getString(key: String?, attributes: Map<SharkAttributesKey, Any> = SharkDelegation.getDefaultAttributes(), config: ISharkConfiguration = SharkDelegation): String {
        // A null key returns an empty string and skips the observer and the filters.
        if (key == null) {
            return ""
        }
        val dataModel = SharkDataModel(key, attributes, config)
        val (value, description) = coreLogic(dataModel)
        // The observer sees the raw looked-up value before any filter changes it.
        observer.sharkCoreDidGetValue(value, description)

        // The cast holds because `SharkDataModel` always assigns an array to `arguments`.
        val request = SharkFilterManager.SharkRequest(value, description, *(dataModel.arguments as Array<out Any>))
        SharkFilterManager.instance.sendRequest(request)
        // Filters may replace `rawValue`; if it is null afterwards, the description's key is
        // returned, e.g. an unresolved "key.hello" returns "key.hello".
        return request.rawValue ?: request.description.key
    }
}
