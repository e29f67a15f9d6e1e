/*
 * Builds the header fields sent with Shark service requests. All four values are read once, in the
 * object's initializer, from the Shark configuration and the current locale. `getJsonHead` copies
 * whatever the public fields hold at call time into a new JSONObject.
 */
package com.ctrip.ibu.localization.network

import com.ctrip.ibu.localization.Shark
import com.ctrip.ibu.localization.shark.util.VersionUtil
import com.ctrip.ibu.localization.site.IBULocaleManager
import org.json.JSONObject
import java.io.Serializable
import java.util.regex.Pattern

object SharkHeadHelper :Serializable {

    var uid: String?
    var Source: String?
    var Version: String?
    var Locale: String?

    init {
        // A null configured source falls back to "ANDROID".
        Source = if (Shark.getConfiguration().source == null) "ANDROID" else Shark.getConfiguration().source
        Version = Shark.getConfiguration().appVersion

        // `matches` must cover the whole version string, e.g. "8.12.3", and only then is it
        // converted by `VersionUtil.versionCodeString`; any other format is sent unchanged.
        val pattern = Pattern.compile("\\d{1,2}\\.\\d{1,2}.\\d{1,2}")
        val matcher = pattern.matcher(Version)
        if (matcher.matches()){
            Version = VersionUtil.versionCodeString(Version)
        }

        // The locale is captured at initialization, so a later locale switch shows up only if this
        // field is reassigned.
        Locale = IBULocaleManager.currentLocale.locale
        uid = Shark.getConfiguration().uid
    }

    @JvmStatic
    fun getJsonHead(): JSONObject {
        val head = JSONObject()
        head.put("Source", Source)
        head.put("Version", Version)
        head.put("Locale", Locale)
        head.put("UID", uid)
        return head
    }
}
