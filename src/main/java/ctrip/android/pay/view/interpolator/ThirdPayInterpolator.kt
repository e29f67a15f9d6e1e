/*
 * Base for third-party payment launchers: goPay resets the PayUtil third-party flags and then runs
 * the subclass's startPay, and subclasses report results through responseListener and gate toasts
 * on the stored flag.
 */
package ctrip.android.pay.view.interpolator

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.foundation.controller.IPayController
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.listener.ThirdPayResponseListener

abstract class ThirdPayInterpolator(mListener: ThirdPayResponseListener?, private var mIsSholdToast: Boolean) : IPayController {

    @JvmField
    protected val responseListener: ThirdPayResponseListener? = mListener

    protected fun isShowToast(): Boolean {
        return mIsSholdToast
    }


    protected abstract fun startPay()

    /**
     * Call goPay rather than startPay so the flags are reset before every launch.
     */
    fun goPay() {
        PayUtil.IS_FROM_THIRD_PAY = true
        PayUtil.HAS_THIRD_PAY_RESP = false
        startPay()
    }

    abstract fun handleResponse(o: Any)


    protected fun showToast(toastString: String) {
        if (mIsSholdToast) {
            CommonUtil.showToast(toastString)
        }
    }

}
