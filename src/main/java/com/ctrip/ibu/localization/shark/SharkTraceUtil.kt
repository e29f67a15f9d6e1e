/*
 * Watches Shark value lookups: a missing value is logged and traced as empty text, while a found
 * value is recorded as usage.
 */
package com.ctrip.ibu.localization.shark

import android.util.Log
import com.ctrip.ibu.localization.Shark
import com.ctrip.ibu.localization.shark.dao.usage.SharkUsage
import com.ctrip.ibu.localization.shark.usage.UsageDataSet
import com.ctrip.ibu.localization.shark.util.SharkTrace

internal object SharkTraceUtil : SharkCore.ISharkCoreObserver {
    private const val TAG = "[Shark]"

    override fun sharkCoreDidGetValue(rawValue: String?, sharkDescription: SharkDescription) {

        if (rawValue == null) {
            Log.w(TAG, "Get Invalid Shark Value: $sharkDescription")
            SharkTrace.traceI18nTextEmpty(sharkDescription.appId, sharkDescription.key, sharkDescription.locale)
        } else if (!Shark.getConfiguration().isDebug) {
            UsageDataSet.getInstance().add(SharkUsage(sharkDescription.appId, sharkDescription.locale, sharkDescription.key))
        }
    }
}
