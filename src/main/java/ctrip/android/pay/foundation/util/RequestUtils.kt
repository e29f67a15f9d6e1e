package ctrip.android.pay.foundation.util

import ctrip.android.pay.foundation.init.CtripPayInit

/**
 * Values every pay request carries.
 */
object RequestUtils {
    /**
     * Pay's version as the services read it: the whole part of the inner version, "812.000" gives
     * 812 (some requests send it divided by 100, "8.12").
     */
    @JvmStatic
    fun getServiceVersion(): Int {
        return CtripPayInit.INNER_VERSION.substringBefore('.').toIntOrNull() ?: 0
    }
}
