/*
 * Hands translation lists over once per locale: product stores or replaces a list under a locale,
 * and consume returns and removes it, so a repeated consume returns null.
 */
package com.ctrip.ibu.localization.shark.util

import android.support.v4.util.ArrayMap

import com.ctrip.ibu.localization.shark.component.entity.Translation

class I18nTranslationCache {

    private val cache = ArrayMap<String?, List<Translation>?>()

    @Synchronized
    fun consume(local: String): List<Translation>? {
        return cache.remove(local)
    }

    @Synchronized
    fun product(local: String?, list: List<Translation>?) {
        cache[local] = list
    }

    override fun toString(): String {
        return "I18nTranslationCache{" +
                "cache=" + cache +
                '}'
    }
}
