/*
 * Runs an Alipay payment on a new background thread through one shared AliPayer; callers reach it
 * through INSTANCE or getInstance() and pass a Handler, which the AliPayPayRunnable receives along
 * with the activity and order string.
 */
package ctrip.android.pay.view.alipay

import android.app.Activity
import android.os.Handler
import com.hotfix.patchdispatcher.ASMUtils

class AliPayer private constructor() {

    fun pay(context: Activity, orderInfo: String, handler: Handler) {
        // If ASMUtils returns a handler for this key and index, the whole call goes to its
        // accessFunc and returns before any thread is started.
        ASMUtils.getInterface("1441773c81da75b33fbfadf9a638b59b", 1)?.let { it.accessFunc(1, arrayOf<Any>(context, orderInfo, handler), this); return }
        //1.创建
        val payRunnable = AliPayPayRunnable(context, orderInfo, handler)
        //2.启动
        Thread(payRunnable).start()
    }

    companion object {
        val INSTANCE: AliPayer = AliPayer()
            get() {
                ASMUtils.getInterface("467598d9d2df5e2871985107993b1b1d", 1)?.let { return it.accessFunc(1, arrayOf<Any>(), this) as AliPayer }
                return field
            }
        const val ALIPAY_INDEX = 1

        fun getInstance(): AliPayer {
            ASMUtils.getInterface("467598d9d2df5e2871985107993b1b1d", 2)?.let { return it.accessFunc(2, arrayOf<Any>(), this) as AliPayer }
            return INSTANCE
        }
    }
}
