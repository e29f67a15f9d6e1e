package ctrip.android.pay.view.alipay

import android.app.Activity
import android.os.Handler
import android.os.Message
import com.alipay.sdk.app.PayTask

/**
 * Pays orderInfo through the Alipay SDK (it blocks until Alipay answers, so it runs on its own
 * thread) and sends Alipay's result map to handler as message AliPayer.ALIPAY_INDEX.
 */
class AliPayPayRunnable(private val activity: Activity, private val orderInfo: String, private val handler: Handler) : Runnable {
    override fun run() {
        val result = PayTask(activity).payV2(orderInfo, true)
        val message = Message.obtain(handler, AliPayer.ALIPAY_INDEX, result)
        handler.sendMessage(message)
    }
}
