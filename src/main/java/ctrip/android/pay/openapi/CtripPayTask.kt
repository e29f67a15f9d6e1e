/*
 * Gives one entry point for starting an ordinary payment from an order string. It checks the
 * inputs, throttles repeated launches, then builds a CtripOrdinaryPayTransaction2 and runs it on
 * the held activity. A true result only means the transaction passed checkArgs and doOperate
 * returned. Bad input, throttling, failed checks and any Throwable give false, and most of these
 * paths also log a CtripActionLogUtil trace.
 */
package ctrip.android.pay.openapi

import android.app.Activity

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayTransaction2
import ctrip.business.ubt.CtripActionLogUtil

class CtripPayTask(private val activity: Activity?) {

    /**
     * 支付任务的统一入口
     */
    fun ordinaryPay(payOrder: String?, callback: IPayCallback?): Boolean {
        val patchArguments = ASMUtils.getInterface("381a95f79d06b91ba7a4d70218f126dc", 1)
        if(null != patchArguments){
            return patchArguments.accessFunc(1,  arrayOf(payOrder, callback), this) as Boolean
        }

        CtripActionLogUtil.logTrace("o_pay_ordinary_entry", "")
        if (activity == null || payOrder == null || payOrder.isBlank() || callback == null) {
            CtripActionLogUtil.logTrace("o_pay_ordinary_entry_error", "the parameter is empty")
            return false
        }
        if (!isNormalClick()) {
            return false
        }
        return try {
            val transaction = CtripOrdinaryPayTransaction2(payOrder, callback)
            if (!transaction.checkArgs()) {
                return false
            }
            transaction.doOperate(activity)
            true
        } catch (e: Throwable) {
            CtripActionLogUtil.logTrace("o_pay_ordinary_entry_error1", e.message)
            false
        }
    }

    /**
     * 防止连续启动支付任务
     */
    private fun isNormalClick(): Boolean {
        val patchArguments = ASMUtils.getInterface("381a95f79d06b91ba7a4d70218f126dc", 2)
        if(null != patchArguments){
            return patchArguments.accessFunc(2,  arrayOf<Any>(), this) as Boolean
        }

        val currentTime = System.currentTimeMillis()
        val timeInterval = currentTime - mLastTime
        // Starts less than 500 ms apart are rejected. For example, with the last accepted start at
        // 10000 and now at 10300, the gap is 300, so false is returned and mLastTime is left
        // unchanged, so the window counts from the last accepted start. A gap of zero or less is
        // allowed.
        if (0 < timeInterval && timeInterval < 500) {
            return false
        }
        mLastTime = currentTime
        return true
    }

    companion object {
        /**
         * Lives in the companion, so the throttle is shared by every CtripPayTask instance rather
         * than kept per activity.
         */
        private var mLastTime: Long = 0
    }
}
