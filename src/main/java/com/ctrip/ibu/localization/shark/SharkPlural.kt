/*
 * Gives plural-rule operands for numbers and picks the plural logic for a language.
 */
package com.ctrip.ibu.localization.shark

val Number.i
    get() = this.toInt()


/**
 * Counts the digits after the point in toString(): 1.5 gives 1, and 2 gives 0.
 */
val Number.v
    get() = if (toString().contains('.')) {
        toString().split('.').last().length
    } else 0

val Number.f
    get() = if (toString().contains('.')) {
        toString().split('.').last().toInt()
    } else 0

/**
 * A language code with no matching enum constant falls back to SharkPluralLogic.default.
 */
fun sharkPluralLogic(languageCode: String) =
        try {
            SharkPluralLogic.valueOf(languageCode)
        } catch (ex: IllegalArgumentException) {
            SharkPluralLogic.default
        }
