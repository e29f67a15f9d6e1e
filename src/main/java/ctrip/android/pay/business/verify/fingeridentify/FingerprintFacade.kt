package ctrip.android.pay.business.verify.fingeridentify

import android.content.Context
import ctrip.android.pay.foundation.init.CtripPayInit

/**
 * Ties the saved fingerprint pay items to the fingers enrolled when they were saved: the time they
 * were bound is kept in the pay settings.
 */
object FingerprintFacade {
    private const val KEY_BOUND_TIME = "finger_security_bound_time"

    fun updateFingerprintIds() {
        CtripPayInit.application.getSharedPreferences("ctrip_payment_setting", Context.MODE_PRIVATE)
            .edit().putLong(KEY_BOUND_TIME, System.currentTimeMillis()).apply()
    }
}
