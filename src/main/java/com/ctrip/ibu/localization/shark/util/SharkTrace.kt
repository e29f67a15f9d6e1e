/*
 * Sends translation-lookup events, carrying the key, locale and application id, to the log of
 * Shark's configuration. In debug mode every method returns at once, and nothing is traced. trace
 * uses a tag from the caller, while the other two methods use fixed tags for empty and badly
 * formatted content.
 */
package com.ctrip.ibu.localization.shark.util

import android.text.TextUtils

import com.ctrip.ibu.localization.Shark

import java.util.HashMap

object SharkTrace {
    private val I18N_KEY = "key"
    private val I18N_LANGUAGE = "locale"
    private val I18N_APP_ID = "appid"

    private val SharkContentEmptyTag = "ibu.l10n.shark.get.content.empty"
    private val SharkContentFormatErrorTag = "ibu.l10n.shark.get.content.format.error"

    fun trace(tag: String, applicationId: String, key: String, locale: String) {
        if (Shark.getConfiguration().isDebug) {
            return
        }
        val extras = HashMap<String, Any>()
        try {
            extras[I18N_KEY] = key
            extras[I18N_LANGUAGE] = locale
            extras[I18N_APP_ID] = applicationId
        } catch (e: Exception) {
            // If filling the map throws, the error is reported with the entries added so far, and
            // the trace below still runs.
            e.printStackTrace()
            Shark.getConfiguration().log
                    .report(tag, e, extras)
        }
        Shark.getConfiguration().log
                .trace(tag, extras)
    }

    fun traceI18nTextEmpty(applicationId: String, key: String, locale: String) {
        if (Shark.getConfiguration().isDebug) {
            return
        }

        val extras = HashMap<String, Any>()
        try {
            extras[I18N_KEY] = key
            extras[I18N_LANGUAGE] = locale
            extras[I18N_APP_ID] = applicationId
        } catch (e: Exception) {
            e.printStackTrace()
            // The report tag joins the empty-content tag and the application id with "@", but the
            // trace below uses the bare tag.
            Shark.getConfiguration().log
                    .report(SharkContentEmptyTag + "@" + applicationId, e, extras)
        }

        Shark.getConfiguration().log
                .trace(SharkContentEmptyTag, extras)
    }

    fun traceI18nTextIllegalFormat(applicationId: String, key: String, locale: String, vararg arguments: Any) {
        if (Shark.getConfiguration().isDebug) {
            return
        }

        val extras = HashMap<String, Any>()
        try {
            extras[I18N_KEY] = key
            extras[I18N_LANGUAGE] = locale
            extras[I18N_APP_ID] = applicationId
            // Arguments become one string, so 1 and "a" give "1, a"; a failure here is only
            // printed, not reported.
            extras["arguments"] = TextUtils.join(", ", arguments)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        Shark.getConfiguration().log
                .trace(SharkContentFormatErrorTag, extras)
    }

}
