/*
 * Receives the return URI of an Alipay sign-and-pay flow and turns it into a result code on the
 * IAliPayController registered in GlobalDataController, then closes itself. The controller is
 * looked up under IAliPayController's class name and removed in onDestroy, so it must be
 * registered before this activity opens.
 */
package ctrip.android.pay.view.sdk.ordinarypay

import android.os.Bundle

import com.ctrip.apm.uiwatch.UIWatchIgnore

import ctrip.android.pay.controller.IAliPayController
import ctrip.android.pay.foundation.data.GlobalDataController
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity
import ctrip.business.ubt.CtripActionLogUtil

@UIWatchIgnore
class CtripAliPayCallBackActivity : CtripPayBaseActivity() {

    companion object {
        val CLASS_NAME: String = IAliPayController::class.java.name
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val intent = this.intent
        var uri = intent.data
        var iPayController: IAliPayController? = null
        val controller = GlobalDataController.getPayController(CLASS_NAME)
        if (controller is IAliPayController) {
            iPayController = controller
        }

        // With no registered controller, no result is reported and the activity simply closes.
        if (iPayController == null) {
            finishCurrentActivity()
            return
        }

        // A case-insensitive match on the cancel URI reports 2 without logging the query
        // parameters.
        if (uri != null && uri.toString().equals("ctripalipay://alipaysignpaycancel", true)) {
            // 支付宝点取消
            iPayController.alipayLocalResult(2)
        } else {
            val logTraceMap = iPayController.getLogTraceMap()
            logTraceMap["is_success"] = if (uri == null) null else uri.getQueryParameter("is_success")
            logTraceMap["trade_status"] = if (uri == null) null else uri.getQueryParameter("trade_status")
            CtripActionLogUtil.logTrace("o_pay_alipay_signpay_success", logTraceMap)

            // Only is_success "T" together with trade_status "TRADE_SUCCESS" reports 0. Any other
            // combination, or a missing URI, reports 2, the same code as a cancel.
            if (uri != null && "T" == uri.getQueryParameter("is_success") && "TRADE_SUCCESS" == uri.getQueryParameter("trade_status")) {
                iPayController.alipayLocalResult(0)
            } else {
                iPayController.alipayLocalResult(2)
            }
        }
        finishCurrentActivity()
    }

    override fun onDestroy() {
        super.onDestroy()
        GlobalDataController.removePayController(CLASS_NAME)
    }
}
