package ctrip.android.pay.submit

import androidx.fragment.app.Fragment
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.util.CardUtil
import ctrip.android.pay.business.SecondaryPaymentExchangeRateHandler
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * The card pay of a verification step (the code typed): a card over its limit stops with the
 * limit notice, a code that must be sent again stops with a toast; else a foreign card goes
 * through its currency step (SecondaryPaymentExchangeRateHandler) and the page pays. directPay
 * tells the page no currency step came between.
 */
class LightCardPaymentPresenter(private val mCard: CreditCardViewItemModel?, private val mCacheBean: PaymentCacheBean?) :
        CommonPresenter<LightCardPaymentPresenter.ViewRole>() {

    interface ViewRole {
        fun getFragment(): Fragment?

        fun pay(directPay: Boolean)

        /** Works out the points used with the card again. */
        fun calcPointAmount()
    }

    private var mNeedResendSmsCode = false
    private var mExchangeRateHandler: SecondaryPaymentExchangeRateHandler? = null

    /** Whether the code must be sent again (to a changed phone) before the card can pay. */
    fun setMNeedResendSmsCode(needResend: Boolean) {
        mNeedResendSmsCode = needResend
    }

    fun pay() {
        val role = view ?: return
        if (mNeedResendSmsCode) {
            CommonUtil.showToast(getString(R.string.pay_get_verify_code_again))
            return
        }
        val limit = CardUtil.isCardLimit(mCard, mCacheBean)
        if (!limit.isNullOrEmpty()) {
            AlertUtils.showErrorInfo(role.getFragment(), limit, getString(R.string.pay_change_pay_type), "DIALOG_CARD_AMOUNT_LIMITED", null)
            return
        }
        val directPay = mCard?.isOverSea != true
        val handler = mExchangeRateHandler ?: SecondaryPaymentExchangeRateHandler(mCard, mCacheBean, role.getFragment()).also {
            it.setCalcPointCallback(object : CtripDialogHandleEvent {
                override fun callBack() {
                    view?.calcPointAmount()
                }
            })
            mExchangeRateHandler = it
        }
        handler.setPayCallback(object : CtripDialogHandleEvent {
            override fun callBack() {
                view?.pay(directPay)
            }
        })
        handler.handleExchangeRate()
    }
}
