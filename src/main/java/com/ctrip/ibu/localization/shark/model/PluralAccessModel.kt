/*
 * Resolves a string whose key may carry a plural suffix, chosen from the first numeric argument.
 * The suffixes for the requested language and for the default locale's language are fixed at
 * construction. getSharkValue tries five lookups in order and stops at the first non-null: the
 * plural key in the model locale, then the plain key there, then the same two in the default
 * locale, and finally the temporary cache.
 */
package com.ctrip.ibu.localization.shark.model

import com.ctrip.ibu.localization.Shark
import com.ctrip.ibu.localization.shark.SharkDataModel
import com.ctrip.ibu.localization.shark.SharkDescription
import com.ctrip.ibu.localization.shark.datasource.TempCacheProvider
import com.ctrip.ibu.localization.shark.sharkPluralLogic
import com.ctrip.ibu.localization.shark.util.SharkTrace

class PluralAccessModel(override var sharkDataModel: SharkDataModel) : SharkAccessModel {
    @Suppress("UNCHECKED_CAST")
    val arguments: Array<Any>? = sharkDataModel.arguments as? Array<Any>
    /**
     * This is the language part of the locale: "en_US" gives "en", and a locale with no underscore
     * is used whole.
     */
    val languageCode = sharkDataModel.locale.split('_').first()

    /**
     * Only the first Number among the arguments selects the plural form. With none, both suffixes
     * are empty, so each plural key equals the plain key and the paired lookups repeat each other.
     */
    val pluralNumber = arguments?.find { it is Number } as? Number
    private val pluralSuffix: String
    val pluralKey: String

    private val pluralSuffixForDefaultLocale: String
    private val pluralKeyForDefaultLocale: String

    init {
        pluralSuffix = if (pluralNumber != null) sharkPluralLogic(languageCode).suffix(pluralNumber).toString() else ""
        pluralKey = sharkDataModel.key + pluralSuffix
        pluralSuffixForDefaultLocale = if (pluralNumber != null) sharkPluralLogic(sharkDataModel.config.defaultLocale.split("_").first()).suffix(pluralNumber).toString() else ""
        pluralKeyForDefaultLocale = sharkDataModel.key + pluralSuffixForDefaultLocale
    }

    /**
     * The four main lookups use the model's appId, locale and key rather than desc's. Only the
     * trace and the final temp-cache lookup read desc.
     */
    override fun getSharkValue(desc: SharkDescription): Pair<String, SharkDescription>? {
        var value = super.getSharkValue(
                SharkDescription(sharkDataModel.appId, sharkDataModel.locale, pluralKey)
        )
        if (value == null) {
            SharkTrace.trace("ibu.l10n.shark.get.content.plural.empty", desc.appId, pluralKey, desc.locale)
        }
        if (value == null) {
            value = super.getSharkValue(
                    SharkDescription(sharkDataModel.appId, sharkDataModel.locale, sharkDataModel.key)
            )
        }
        if (value == null) {
            value = super.getSharkValue(
                    SharkDescription(sharkDataModel.appId, sharkDataModel.config.defaultLocale, pluralKeyForDefaultLocale)
            )
        }

        if (value == null) {
            value = super.getSharkValue(
                    SharkDescription(sharkDataModel.appId, sharkDataModel.config.defaultLocale, sharkDataModel.key)
            )
        }

        if (value == null) {
            //从tempDB中取
            value = super.getValue(TempCacheProvider.getDataSource(sharkDataModel), SharkDescription(Shark.getConfiguration().defaultAppid, desc.locale, desc.key))
        }
        return value
    }
}
