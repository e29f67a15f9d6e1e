package ctrip.android.pay.foundation.util

import android.content.pm.PackageManager
import ctrip.android.pay.foundation.init.CtripPayInit

private const val WECHAT_PACKAGE = "com.tencent.mm"

/**
 * Whether the WeChat app, which takes WeChat payments, is installed.
 */
fun isWXpayInstalled(): Boolean {
    return try {
        CtripPayInit.application.packageManager.getPackageInfo(WECHAT_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
