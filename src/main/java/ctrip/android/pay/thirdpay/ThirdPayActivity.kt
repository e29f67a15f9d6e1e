package ctrip.android.pay.thirdpay

import android.os.Bundle
import ctrip.android.pay.foundation.data.PayDataStore
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity

/**
 * The pay activity a standalone third-party pay runs on (ThirdPayHelper.startThirdPayActivity):
 * it hands itself to its controller; when the user comes back from the WeChat app, whose answer
 * doesn't come back to the app, the pay result is asked of the pay server.
 */
class ThirdPayActivity : CtripPayBaseActivity() {
    private var controller: IThirdPayController? = null
    private var resumed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        controller = PayDataStore.removeValue(intent.getStringExtra(ThirdPayHelper.KEY_CONTROLLER)) as? IThirdPayController
        val payController = controller
        if (payController == null) {
            finishCurrentActivity()
            return
        }
        payController.execute(this)
    }

    override fun onResume() {
        super.onResume()
        val payController = controller
        if (resumed && payController is ThirdPayController && payController.invokedApp && !payController.isAliPay) {
            payController.queryPayResult()
        }
        resumed = true
    }
}
