package ctrip.android.pay.foundation.util

import android.content.pm.PackageManager
import ctrip.android.pay.foundation.init.CtripPayInit

/**
 * Whether Alipay can take a payment: the Alipay app installed, or the Alipay SDK in this app.
 */
object PackageUtils {
    private const val ALIPAY_PACKAGE = "com.eg.android.AlipayGphone"
    private const val ALIPAY_SDK_CLASS = "com.alipay.sdk.app.PayTask"

    @JvmStatic
    fun isAlipayLocalInstalled(): Boolean {
        return try {
            CtripPayInit.application.packageManager.getPackageInfo(ALIPAY_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    @JvmStatic
    fun isAlipayPluginInstalled(): Boolean {
        return try {
            Class.forName(ALIPAY_SDK_CLASS)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }
}
