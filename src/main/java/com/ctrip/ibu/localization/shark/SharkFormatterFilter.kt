/*
 * A chain filter that fills format arguments into a Shark string with String.format. Any failure
 * is reported through a trace and does not reach the caller.
 */
package com.ctrip.ibu.localization.shark

import com.ctrip.ibu.localization.shark.util.SharkTrace

class SharkFormatterFilter private constructor() : SharkFilter {
    override fun execute(request: SharkFilterManager.SharkRequest) {
        val key = request.description.key
        // When there are no arguments, or the first argument is null, the value is left unchanged.
        if (request.arguments.isEmpty() || request.arguments[0] == null) {
            return
        }

        try {
            // For keys that begin with "key.", the stored value is the template. For other keys,
            // the key itself is the template: key "%d items" with argument 3 gives "3 items".
            if (key.startsWith("key.")) {
                request.rawValue = request.rawValue?.run {
                    String.format(this, *request.arguments)
                }
                return
            }

            request.rawValue = String.format(request.description.key, *request.arguments)
        } catch (ex: Exception) {
            SharkTrace.traceI18nTextIllegalFormat(request.description.appId, key, request.description.locale, arrayOf(request.arguments))
        }
    }

    companion object {
        val instance: SharkFormatterFilter by lazy {
            SharkFormatterFilter()
        }
    }
}
