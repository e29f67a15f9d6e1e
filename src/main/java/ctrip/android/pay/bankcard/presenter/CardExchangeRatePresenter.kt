/*
 * Asks the server for exchange-rate data for the selected card, then has the user either pick a
 * currency or accept a foreign-card fee before payment goes on. sendQueryRateInfo is the entry
 * point. When resultCode is 0, it copies the returned lists into the shared PaymentCacheBean and,
 * depending on the AB policy, opens either a half-screen PayCurrencySelectFragment or a
 * PayCurrencySelectDialog with rates. Any other result, or a failure, shows the same dialog in
 * fee-only mode when a fee is positive, and otherwise continues at once. Confirming writes the
 * selection and fee into the cache bean and calls the pay callback.
 */
package ctrip.android.pay.bankcard.presenter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.util.Pair
import android.view.View

import androidx.fragment.app.Fragment

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.pay.R
import ctrip.android.pay.foundation.server.service.PaymentRateQueryResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.toDecimalString
import ctrip.android.pay.foundation.util.isSpecificVersionForCard
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.showCustomDialog
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.sender.sotp.PaymentSOTPClient
import ctrip.android.pay.view.PayCurrencySelectDialog
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.fragment.PayCurrencySelectFragment
import ctrip.android.pay.view.fragment.PaymentBaseFragment
import ctrip.android.pay.view.listener.IPayDccEdcSubmitCallback
import ctrip.android.pay.view.utils.isHalfHomeShowing
import ctrip.android.pay.view.utils.go2HalfFragment
import ctrip.android.pay.view.utils.hideHalfHomeFragment
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.business.comm.SOTPClient
import ctrip.business.util.ListUtil
import ctrip.foundation.FoundationContextHolder

/**
 * Holds the cache bean, both callbacks and the fragment for the whole flow. The pay callback
 * continues payment and the cancel callback runs when a dialog's cancel button is pressed.
 */
class CardExchangeRatePresenter(fragment: Fragment?, cacheBean: PaymentCacheBean?, payCallbcak: CtripDialogHandleEvent, cancelCallBack: CtripDialogHandleEvent) : PayCommonPresenter<Fragment>(fragment) {

    /**
     * Shared state that every path reads and writes through non-null assertions, so a null
     * cacheBean fails at first use.
     */
    private var mCacheBean: PaymentCacheBean? = null
    private var mPayCallbcak: CtripDialogHandleEvent? = null
    private var mCancelCallbcak: CtripDialogHandleEvent? = null
    private var mFragment: Fragment? = null

    /**
     * Tag for the fee-only dialog, which its confirm and cancel buttons also use to remove it.
     */
    val TAG_CUSTOM_VIEW_FOREIGN_CARD_FEE_NOTICE : String
        get() = "foreign_card_fee_notice"
    /**
     * Tag for the currency-rate dialog, which must match the tag its buttons remove.
     */
    private val TAG_CUSTOM_VIEW_CURRENCY_SELECT_NOTICE = "currency_select_notice"

    init {
        this.mCacheBean = cacheBean
        this.mPayCallbcak = payCallbcak
        this.mCancelCallbcak = cancelCallBack
        this.mFragment = fragment
    }

    /**
     * 发送查询汇率信息
     */
    fun sendQueryRateInfo(fee: Int, isShowLoading: Boolean = true) {
        // Nothing is sent unless the presenter is attached and a pay callback exists.
        if (mPayCallbcak == null || !isAttached) {
            return
        }
        // A fragment manager is passed only when loading is wanted, otherwise null.
        PaymentSOTPClient.sendQueryRateInfo(if (isShowLoading) attached!!.getFragmentManager() else null, mCacheBean!!, getString(R.string.pay_loading_default_text), object : PaySOTPCallback<PaymentRateQueryResponse> {
            override fun onSucceed(response: PaymentRateQueryResponse) {
                if (response.resultCode == 0) {
                    // The stored lists are what getPayCurrencySelectDialog later reads for its
                    // copy and currency choices.
                    mCacheBean!!.paymentRateInfoModel.payDisplaySettingsList = ListUtil.cloneList(response.payDisplaySettingsList)
                    mCacheBean!!.paymentRateInfoModel.payTransInformationList = ListUtil.cloneList(response.payTransInfosList)
                    // 判断ab实验
                    if (isSpecificVersionForCard(mCacheBean!!.abTestInfo.specifyPolicyUI, "B")) {
                        // Float mode is requested only when the half-screen home is not already
                        // showing.
                        val isNeedFloat = !isHalfHomeShowing(if (mFragment != null) mFragment!!.fragmentManager else null)
                        val fragment: Fragment = PayCurrencySelectFragment.newInstance(mCacheBean, fee, mCacheBean!!.cardViewPageModel.selectCreditCard,
                                object : IPayDccEdcSubmitCallback {
                                    override fun subimt(selectCurrency: Int) {
                                        mCacheBean!!.paymentRateInfoModel.currencySelect = selectCurrency
                                        // The log records the fee value from before the update on
                                        // the next lines.
                                        PayLogTraceUtil.logTrace("o_pay_card_foreign_fee_add", Pair.create("foreignCardFee", mCacheBean!!.foreignCardFee.priceValue.toString() + ""))
                                        // A fee of 0 or less leaves the stored foreign-card fee as
                                        // it was.
                                        if (fee > 0) {
                                            mCacheBean!!.foreignCardFee.priceValue = fee.toLong()
                                        }
                                        if (mPayCallbcak != null) {
                                            mPayCallbcak!!.callBack()
                                        }
                                    }

                                    override fun cancel() {
                                        PayLogTraceUtil.logCode("c_pay_foreign_dcccancel", Pair.create("foreignCardFee", mCacheBean!!.foreignCardFee.priceValue.toString() + ""))
                                    }
                                }, isNeedFloat)
                        // go2HalfFragment needs a PaymentBaseFragment, so the new fragment is cast
                        // to one.
                        attached?.getFragmentManager()?.let { go2HalfFragment(it, fragment as PaymentBaseFragment, mCacheBean) }
                    } else {
                        hideHalfHomeFragment(if (mFragment != null) mFragment!!.fragmentManager else null)
                        showPayCurrencySelectDialog(fee, true, TAG_CUSTOM_VIEW_CURRENCY_SELECT_NOTICE)
                    }
                } else {
                    // Clears bit 0x10 of the status bitmap only if it is set, so the subtraction
                    // never borrows from other bits. For example, 19 (0x13) becomes 3, while 3
                    // stays 3.
                    if ((mCacheBean!!.cardViewPageModel.selectCreditCard.cardStatusBitMap and 0x10) == 16) {
                        mCacheBean!!.cardViewPageModel.selectCreditCard.cardStatusBitMap -= 16
                    }
                    // A positive fee still needs the user's consent through the fee-only dialog.
                    // With no fee, payment continues directly.
                    if (fee > 0) {
                        hideHalfHomeFragment(if (mFragment != null) mFragment!!.fragmentManager else null)
                        showPayCurrencySelectDialog(fee, false, TAG_CUSTOM_VIEW_FOREIGN_CARD_FEE_NOTICE)
                    } else {
                        if (mPayCallbcak != null) {
                            mPayCallbcak!!.callBack()
                        }
                    }
                }
            }

            // A request failure is handled exactly like a non-zero result code.
            override fun onFailed(error: SOTPClient.SOTPError?) {
                if ((mCacheBean!!.cardViewPageModel.selectCreditCard.cardStatusBitMap and 0x10) == 16) {
                    mCacheBean!!.cardViewPageModel.selectCreditCard.cardStatusBitMap -= 16
                }
                if (fee > 0) {
                    hideHalfHomeFragment(if (mFragment != null) mFragment!!.fragmentManager else null)
                    showPayCurrencySelectDialog(fee, false, TAG_CUSTOM_VIEW_FOREIGN_CARD_FEE_NOTICE)
                } else {
                    if (mPayCallbcak != null) {
                        mPayCallbcak!!.callBack()
                    }
                }
            }
        }, null)
    }

    /**
     * 弹出选币弹窗
     */
    fun showPayCurrencySelectDialog(fee: Int, isShowRate: Boolean, tag: String) {
        // The dialog is registered under the given tag, and the passed handler logs a cancellation
        // using the current fee value.
        showCustomDialog(this.attached, null, getPayCurrencySelectDialog(fee, isShowRate), tag, true, false, null, object : CtripDialogHandleEvent {
            override fun callBack() {
                PayLogTraceUtil.logCode("c_pay_foreign_cancel", Pair.create("foreignCardFee", mCacheBean!!.foreignCardFee.priceValue.toString() + ""))
            }
        })
    }

    /**
     * Builds the dialog in one of two modes: with currency rates when isShowRate is true, or
     * fee-only otherwise. It returns null when detached.
     */
    private fun getPayCurrencySelectDialog(fee: Int, isShowRate: Boolean): PayCurrencySelectDialog? {
        if (!isAttached) {
            return null
        }
        val dialog = PayCurrencySelectDialog(attached!!.getActivity())
        if (isShowRate) {
            dialog.setCurrencySelectVisible(true, object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The chosen currency is read from the dialog at click time, not when the
                    // dialog is built.
                    mCacheBean!!.paymentRateInfoModel.currencySelect = dialog.selectCurrency
                    PayLogTraceUtil.logTrace("o_pay_card_foreign_fee_add", Pair.create("foreignCardFee", mCacheBean!!.foreignCardFee.priceValue.toString() + ""))
                    if (fee > 0) {
                        mCacheBean!!.foreignCardFee.priceValue = fee.toLong()
                    }
                    if (mPayCallbcak != null) {
                        mPayCallbcak!!.callBack()
                    }
                    // Removes the dialog by the rate tag that sendQueryRateInfo used to show it.
                    CtripFragmentExchangeController.removeFragment(attached!!.getFragmentManager(), TAG_CUSTOM_VIEW_CURRENCY_SELECT_NOTICE)
                }
            })
            dialog.setCopywriter(mCacheBean!!.paymentRateInfoModel.payDisplaySettingsList, mCacheBean!!.foreignCardCharge, fee)
            dialog.setCurrencySelectInfo(mCacheBean!!.paymentRateInfoModel.payTransInformationList)

            dialog.setOnCancelListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    PayLogTraceUtil.logCode("c_pay_foreign_dcccancel", Pair.create("foreignCardFee", mCacheBean!!.foreignCardFee.priceValue.toString() + ""))
                    CtripFragmentExchangeController.removeFragment(attached!!.getFragmentManager(), TAG_CUSTOM_VIEW_CURRENCY_SELECT_NOTICE)
                    if (mCancelCallbcak != null) {
                        mCancelCallbcak!!.callBack()
                    }
                }
            })
            return dialog
        }
        // Fee-only mode resets the currency selection to 0 before the dialog appears.
        mCacheBean!!.paymentRateInfoModel.currencySelect = 0
        // Integer division drops the remainder, so a fee of 1250 gives "12" and 99 gives "0".
        val strFee = (fee / 100).toString()
        dialog.setCurrencySelectVisible(false, object : View.OnClickListener {
            override fun onClick(view: View) {
                // Unlike rate mode, the fee is written here even when it is not positive.
                mCacheBean!!.foreignCardFee.priceValue = fee.toLong()
                if (mPayCallbcak != null) {
                    mPayCallbcak!!.callBack()
                }
                CtripFragmentExchangeController.removeFragment(attached!!.getFragmentManager(), TAG_CUSTOM_VIEW_FOREIGN_CARD_FEE_NOTICE)
            }
        })
        // 设置手续费提示
        val serviceChargeStr = mCacheBean!!.getStringFromTextList("31000101-22")
                .replace("{0}", strFee)
                .replace("{1}", PayUtil.getChargeContent(mCacheBean!!.foreignCardCharge))
        var span = SpannableString(serviceChargeStr)
        // 高亮手续费金额（含其后的"元"）
        val start = serviceChargeStr.indexOf(strFee)
        var end = start + strFee.length
        // A missing amount makes start -1, and then no span is applied.
        if (start >= 0 && end <= serviceChargeStr.length) {
            // If the character right after the amount is "元", the highlight grows by one to
            // include it.
            if (end + 1 <= serviceChargeStr.length && "元" == serviceChargeStr.substring(end, end + 1)) {
                end++
            }
            span.setSpan(TextAppearanceSpan(FoundationContextHolder.getContext(), R.style.pay_currency_fee_txt), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        dialog.setServiceCharge(span)
        // 设置总共需要支付金额
        val needToPay = (mCacheBean!!.stillNeedToPay.priceValue + fee).toDecimalString()
        dialog.setTotalPay(needToPay)
        // 设置取消点击事件
        dialog.setOnCancelListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                PayLogTraceUtil.logCode("c_pay_foreign_cancel", Pair.create("foreignCardFee", mCacheBean!!.foreignCardFee.priceValue.toString() + ""))
                CtripFragmentExchangeController.removeFragment(attached!!.getFragmentManager(), TAG_CUSTOM_VIEW_FOREIGN_CARD_FEE_NOTICE)
                if (mCancelCallbcak != null) {
                    mCancelCallbcak!!.callBack()
                }
            }
        })
        return dialog
    }
}
