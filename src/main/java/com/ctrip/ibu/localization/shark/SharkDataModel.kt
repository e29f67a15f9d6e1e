/*
 * Normalizes a lookup's attribute map into a resolved locale, app ID, language code and argument
 * array. All are computed once in the initializer, with the configuration supplying fallbacks for
 * missing entries.
 */
package com.ctrip.ibu.localization.shark

class SharkDataModel(val key: String, val attributes: Map<SharkAttributesKey, Any>, val config: ISharkConfiguration) {
    var locale: String
    val appId: String
    val languageCode : String
    val arguments: Array<out Any?>?
    init {
        // explicit Locale, else best match for LanguageCode, else current locale
        locale = attributes[SharkAttributesKey.Locale]?.let { it as String } ?: attributes[SharkAttributesKey.LanguageCode]?.let {
            attributes[SharkAttributesKey.LanguageCode] as String
        }?.let { languageCode ->
            val result = config.supportedLocale.firstOrNull { supportedLocale ->
                return@firstOrNull supportedLocale.contains(languageCode)
            }
            return@let result ?: config.defaultLocale
        } ?: config.getCurrentLocale()

        // Any AppID value is stringified, e.g. Int 37 becomes "37".
        appId = attributes[SharkAttributesKey.AppID]?.toString() ?: config.getDefaultAppId()
        // Takes the text before the first underscore, e.g. "zh_CN" gives "zh"; a locale without an
        // underscore makes `indexOf` return -1, and `substring` throws.
        languageCode = locale.substring(0, locale.indexOf("_"))
        // An array is used as is; any other value, including an absent one, is wrapped in a
        // one-element array, so `arguments` is never null.
        arguments = if (attributes[SharkAttributesKey.Arguments] is Array<*>) {
            attributes[SharkAttributesKey.Arguments] as Array<out Any>
        } else {
            arrayOf(attributes[SharkAttributesKey.Arguments])
        }
    }

    override fun toString(): String {
        return ("SharkAttributes:\nkey: " + key
                + "\nattributes: " + attributes
                + "\nlocale: " + locale
                + "\nappId: " + appId
                + "\n")
    }
}
