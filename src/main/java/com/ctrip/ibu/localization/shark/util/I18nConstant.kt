package com.ctrip.ibu.localization.shark.util

/**
 * The Shark app id the I18n widgets and the debug temp cache use when none is given, the same as
 * ISharkConfiguration's default app id.
 */
object I18nConstant {
    val defaultSharkID: String = "37"
}
