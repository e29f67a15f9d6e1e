/*
 * Defines the locale and app ID defaults that a Shark lookup falls back to. Implementers must
 * supply `baseLocale` and `supportedLocale`, and may override the rest.
 */
package com.ctrip.ibu.localization.shark

interface ISharkConfiguration {
    // 默认Locale
    val defaultLocale: String
        get() = "en_US"

    // 当前Locale
    fun getCurrentLocale() : String {
        // Unless overridden, the current locale is the default locale, "en_US".
        return defaultLocale
    }

    // default appid
    fun getDefaultAppId() : String {
        return "37"
    }

    /**
     * Calls the overridable getters on each invocation, so overridden locale or app ID values
     * reach the default attributes.
     */
    fun getDefaultAttributes(): Map<SharkAttributesKey, Any> {
        return mapOf(
            SharkAttributesKey.Locale to getCurrentLocale(),
            SharkAttributesKey.AppID to getDefaultAppId()
        )
    }

    // base locale
    val baseLocale: (String) -> String?

    // 支持的Locale列表
    val supportedLocale: List<String>
}
