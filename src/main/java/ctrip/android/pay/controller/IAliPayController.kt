package ctrip.android.pay.controller

import java.util.HashMap

/**
 * A pay waiting for Alipay's answer through the ctripalipay:// return (CtripAliPayCallBackActivity):
 * kept in GlobalDataController under this interface's name.
 */
interface IAliPayController {
    /** Alipay's answer: 0 paid, 2 cancelled or not paid. */
    fun alipayLocalResult(resultCode: Int)

    fun getLogTraceMap(): HashMap<String, String?>
}
