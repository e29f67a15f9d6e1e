/*
 * Identifies one localized string by app id, locale and key.
 */
package com.ctrip.ibu.localization.shark

import java.util.Objects

data class SharkDescription(
        var appId: String,
        var locale: String,
        var key: String
) {
    override fun equals(other: Any?): Boolean {
        if (other !is SharkDescription) {
            return false
        }

        // Two descriptions count as equal when the hashes of their key, appId and locale match.
        return other.hashCode() == hashCode()
    }

    override fun hashCode(): Int {
        return Objects.hash(key, appId, locale)
    }

    override fun toString(): String {
        return "key: $key, appId: $appId, locale: $locale"
    }
}
