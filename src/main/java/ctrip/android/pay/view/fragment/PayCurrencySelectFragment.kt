/*
 * Wraps PayCurrencySelectDialog as the half-screen content. It is filled from the cache's rate
 * display settings, its transaction list, the foreign card charge and the fee given to
 * newInstance. Each way out reports to the IPayDccEdcSubmitCallback before the page leaves the
 * stack: submit with the selected currency on confirm, and cancel on cancel, close or back.
 */
package ctrip.android.pay.view.fragment

import android.view.View
import ctrip.android.pay.R
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayCurrencySelectDialog
import ctrip.android.pay.view.listener.IPayDccEdcSubmitCallback

/**
 * The half-screen page where a foreign card's pay currency is chosen, from the rate query the pay
 * cache holds. Confirm hands the currency on; cancel, back and close cancel. A page that floats
 * (no half-screen home under it) has no back button.
 */
open class PayCurrencySelectFragment : PayBaseHalfScreenFragment() {
    /**
     * Passed with the cache's foreign card charge to the dialog's copy.
     */
    private var mFee = 0
    private var mCard: CreditCardViewItemModel? = null
    private var mCallback: IPayDccEdcSubmitCallback? = null
    private var mIsNeedFloat = false

    override fun initData(savedInstanceState: android.os.Bundle?) {}

    override fun initContentView(): View {
        val content = PayCurrencySelectDialog(activity)
        val cacheBean = mPaymentCacheBean
        // Confirm goes through removePage, not clickCloseIcon, so a submit is not followed by a
        // cancel.
        content.setCurrencySelectVisible(true, View.OnClickListener {
            mCallback?.subimt(content.selectCurrency)
            removePage()
        })
        content.setOnCancelListener(View.OnClickListener { clickCloseIcon() })
        // Without a cache, the dialog gets no copy and no currencies.
        if (cacheBean != null) {
            content.setCopywriter(cacheBean.paymentRateInfoModel.payDisplaySettingsList, cacheBean.foreignCardCharge, mFee)
            content.setCurrencySelectInfo(cacheBean.paymentRateInfoModel.payTransInformationList)
        }
        return content
    }

    override fun initView() {
        // The card name follows the title after a space; it is empty when no card is given.
        mRootView?.titleView?.setTitle(getString(R.string.pay_currency_select_title) + " " + (mCard?.getShowCardName() ?: ""))
        mRootView?.titleView?.setBackSvgShow(if (mIsNeedFloat) View.GONE else View.VISIBLE)
    }

    override fun clickCloseIcon() {
        mCallback?.cancel()
        removePage()
    }

    private fun removePage() {
        // Calls the base close directly, skipping this class's cancel report.
        super.clickCloseIcon()
    }

    override fun clickBackIcon() {
        mCallback?.cancel()
        super.clickBackIcon()
    }

    companion object {
        @JvmStatic
        fun newInstance(cacheBean: PaymentCacheBean?, fee: Int, card: CreditCardViewItemModel?,
                        callback: IPayDccEdcSubmitCallback?, isNeedFloat: Boolean): PayCurrencySelectFragment {
            val fragment = PayCurrencySelectFragment()
            fragment.mPaymentCacheBean = cacheBean
            fragment.mFee = fee
            fragment.mCard = card
            fragment.mCallback = callback
            fragment.mIsNeedFloat = isNeedFloat
            return fragment
        }
    }
}
