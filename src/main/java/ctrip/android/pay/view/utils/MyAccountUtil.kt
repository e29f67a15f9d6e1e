package ctrip.android.pay.view.utils

import ctrip.android.pay.sender.cachebean.PaymentCacheBean

/**
 * The account holder the order is to be paid by (the merchant's myAccountinfo).
 */
object MyAccountUtil {
    /** The holder's name as shown to the user: all but its last character masked ("" without one). */
    @JvmStatic
    fun getMyAccountPartText(cacheBean: PaymentCacheBean?): String {
        val name = cacheBean?.myAccountInfo?.name?.trim() ?: return ""
        if (name.length <= 1) {
            return name
        }
        return "*".repeat(name.length - 1) + name.last()
    }
}
