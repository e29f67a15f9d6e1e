package ctrip.android.pay.qrcode.util

import ctrip.foundation.FoundationContextHolder

/** The preferences file of the QR-code pay state (opened or not, ...). */
const val QRCODE_PREFERENCES = "ctrip_pay_qrcode"

/** The int stored under key in the QR-code preferences, 0 when none is stored. */
fun getToQRCodeSharedPreferences(key: String, mode: Int): Int {
    val context = FoundationContextHolder.getContext() ?: return 0
    return context.getSharedPreferences(QRCODE_PREFERENCES, mode).getInt(key, 0)
}
