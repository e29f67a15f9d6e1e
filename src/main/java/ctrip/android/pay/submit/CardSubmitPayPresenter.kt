/*
 * Runs the card payment submit flow as a chain of checks, each of which can stop it: a card switch
 * notice, the card's maximum pay limit, missing card data, and then card info verification. If
 * every check passes, it optionally handles SMS and then passes control to an exchange-rate
 * handler whose pay callback starts the actual payment. submitPay sets mPayInfoModel, and every
 * later step reads it. mIsHasInputItems decides whether input checks, SMS handling and hiding the
 * keyboard run.
 */
package ctrip.android.pay.submit

import androidx.fragment.app.Fragment
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.callback.ICardAVerisonCallback
import ctrip.android.pay.bankcard.presenter.IPayCardPresenter
import ctrip.android.pay.bankcard.presenter.PayCommonPresenter
import ctrip.android.pay.bankcard.presenter.VerifyCardInfoPresenter
import ctrip.android.pay.bankcard.view.IPayCardInfoView
import ctrip.android.pay.business.SecondaryPaymentExchangeRateHandler
import ctrip.android.pay.business.viewmodel.PayInfoModel
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.isSpecificVersionForCard
import ctrip.android.pay.foundation.util.payLogCode
import ctrip.android.pay.foundation.util.payLogTrace
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayTypeFragmentUtil
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.util.StringUtil

/**
 * Every constructor argument may be null, but submit does nothing unless the fragment is attached
 * and the cache bean, submit presenter, A-version callback and info view are all present.
 */
class CardSubmitPayPresenter(fragment: Fragment?, cacheBean: PaymentCacheBean?, cardSubmitPresenter: ICardSubmitPresenter?, payCardPresenter: IPayCardPresenter?, cardAVerisonPresenter: ICardAVerisonCallback?, payCardInfoView: IPayCardInfoView?) : PayCommonPresenter<Fragment>(fragment), IPaySubmitPresenter {
    private var mCacheBean: PaymentCacheBean? = null
    private var mCardSubmitPresenter: ICardSubmitPresenter? = null
    private var mPayCardPresenter: IPayCardPresenter? = null
    private var mCardAVerisonPresenter: ICardAVerisonCallback? = null
    private var mPayInfoModel: PayInfoModel? = null
    private var mVerifyCardInfoPresenter: VerifyCardInfoPresenter? = null
    private var mPayCardInfoView: IPayCardInfoView? = null

    private var mExchangeRateHandler : SecondaryPaymentExchangeRateHandler? = null
    private var mIsHasInputItems = true

    /**
     * Call this before submit(); passing false skips input item checks, SMS handling and hiding
     * the soft keyboard.
     */
    fun setDatas(isHasInputItems: Boolean = true){
        mIsHasInputItems = isHasInputItems
    }

    init {
        mCacheBean = cacheBean
        mCardSubmitPresenter = cardSubmitPresenter
        mPayCardPresenter = payCardPresenter
        mCardAVerisonPresenter = cardAVerisonPresenter
        mPayCardInfoView = payCardInfoView
        // Built once from the constructor arguments and reused for every submit.
        mVerifyCardInfoPresenter = VerifyCardInfoPresenter(fragment, cacheBean, mCardSubmitPresenter, payCardInfoView)
    }

    override fun submit() {
        if (attached == null || mCacheBean == null || mCardSubmitPresenter == null || mCardAVerisonPresenter == null || mPayCardInfoView == null) {
            return
        }
        submitPay()
    }

    private fun submitPay() {
        // Under policy UI "B" the model and its selected card come from clone() calls. Otherwise
        // mPayInfoModel is the cache bean's own selectPayInfo object.
        if (isSpecificVersionForCard(mCacheBean!!.abTestInfo.specifyPolicyUI, "B")) {
            mPayInfoModel = mCacheBean!!.selectPayInfo.clone()
            mPayInfoModel!!.selectCardModel = mCacheBean!!.cardViewPageModel.selectCreditCard.clone()
        } else {
            mPayInfoModel = mCacheBean!!.selectPayInfo
        }
        if (checkCardSwitch()) {
            return
        }
        excuteSubmit()
    }

    /**
     * 检测当前支付是否无法使用
     * return ： true : 不支持    false ：支持
     */
    private fun checkCardSwitch(): Boolean {
        // A switched card shows its text as a toast, and submission stops.
        if (mPayInfoModel!!.selectCardModel.isCardSwitch) {
            CommonUtil.showToast(mPayInfoModel!!.selectCardModel.cardSwitchTxt)
            return true
        }
        return false
    }

    private fun excuteSubmit() {
        // The foreign card fee is zeroed before any check, so it stays zero even when a later
        // check stops the flow.
        resetData(mCacheBean)
        if (verifyCardLimit()){
            return
        }
        sendPayService()

    }

    private fun resetData(cacheBean: PaymentCacheBean?) {
        //清空异币卡手续费信息
        cacheBean!!.foreignCardFee.priceValue = 0
    }

    private fun verifyCardLimit(): Boolean {
        // The elvis operator binds before !=, so a missing or 0 limit means no limit. For example,
        // a limit of 5000 against 8000 still to pay shows the alert, and a limit of 8000 does not.
        if (0L !=  mPayInfoModel?.selectCardModel?.maxPayLimitAmount?.priceValue ?: 0L && mPayInfoModel!!.selectCardModel.maxPayLimitAmount.priceValue < mCacheBean!!.stillNeedToPay.priceValue) {

            // 单笔或日限额显示alertTitle
            val cardDrawalLimitTip = if (StringUtil.emptyOrNull(mCacheBean!!.getStringFromTextList("31000101-18")))
                getString(R.string.pay_card_limit_default_info)
            else
                mCacheBean!!.getStringFromTextList("31000101-18").replace("{0}", getString(R.string.pay_rmb) + mPayInfoModel!!.selectCardModel.maxPayLimitAmount.priceValueForDisplay)

                AlertUtils.showErrorInfo(attached, cardDrawalLimitTip, getString(R.string.pay_change_pay_type), "DIALOG_CARD_AMOUNT_LIMITED", object : CtripDialogHandleEvent {
                    override fun callBack() {
                        payLogCode("c_pay_payway_change", mCacheBean!!.orderInfoModel.orderID.toString() + "", mCacheBean!!.requestID, mCacheBean!!.mBuzTypeEnum.toString() + "")
                        // The dialog can be tapped after the fragment has left, so the pay type
                        // picker only opens while still attached.
                        if (isAttached) {
                            PayTypeFragmentUtil.showPayTypeSelectDialog("paytype_select", attached!!.fragmentManager, attached, attached!!.activity)
                        }
                    }

                })
                payLogTrace("o_pay_card_limit_amount", mCacheBean!!.orderInfoModel.orderID.toString() + "", mCacheBean!!.requestID, mCacheBean!!.mBuzTypeEnum.toString() + "", "", "")
                // True tells excuteSubmit to stop before sending the pay service.
                return true
            }
        return false
    }

    private fun sendPayService() {
        if (checkNoData()) {
            return
        }
        // A null verifier is treated as failed, so nothing is sent.
        if (mVerifyCardInfoPresenter?.verifyCardInfo(false, mIsHasInputItems) ?: false) {
            sendPay()
        }
    }

    private fun checkNoData(): Boolean {
        // 检查提交输入的数据
        val cardViewPageModel = mCacheBean!!.cardViewPageModel
        // isNewCard is written to the shared page model before any check, even when the checks
        // then fail.
        cardViewPageModel.isNewCard = mCardAVerisonPresenter?.isRestrictOneCardNoUsed() ?: false
        var resultCheckNoData = false
        when {
            mPayInfoModel!!.selectCardModel == null -> {
                resultCheckNoData = true
                CommonUtil.showToast(getString(R.string.pay_error_no_bank))
            }
            // A card type id of 0 is handled the same as having no selected card.
            mPayInfoModel!!.selectCardModel.cardTypeId == 0 -> {
                resultCheckNoData = true
                CommonUtil.showToast(getString(R.string.pay_error_no_bank))
            }
        }
        if (!resultCheckNoData && mIsHasInputItems) {
            // Runs only when the card checks found nothing. Its result replaces the flag, and a
            // null presenter counts as no problem.
            resultCheckNoData = mPayCardPresenter?.checkInputItems(cardViewPageModel, resultCheckNoData, false) ?: false
        }
        return resultCheckNoData
    }

    private fun sendPay() {
        // When smsHandle returns true, the SMS step takes over and payment is not started here.
        if (mIsHasInputItems && mCardSubmitPresenter!!.smsHandle()) {
            return
        }
        if (mIsHasInputItems) mCardSubmitPresenter?.hideSoftInputFromWindow()

        // Created only on the first successful submit, with the card selected at that moment.
        // Later submits reuse the same handler.
        if(mExchangeRateHandler == null){
           mExchangeRateHandler = SecondaryPaymentExchangeRateHandler(mCacheBean?.cardViewPageModel?.selectCreditCard, mCacheBean,attached)
           mExchangeRateHandler!!.setCalcPointCallback(object : CtripDialogHandleEvent {
               override fun callBack() {
                   mCardAVerisonPresenter?.calculateUsedPointAmount()
               }
           })
           mExchangeRateHandler!!.setPayCallback(pay())
        }

        // Runs on every submit. The handler then decides whether to recalculate points or to call
        // pay through the callbacks set above.
        mExchangeRateHandler?.handleExchangeRate()

    }

    /**
     * Wraps the A-version callback's pay() as a dialog event so the exchange-rate handler can
     * start payment.
     */
    private fun pay(): CtripDialogHandleEvent {
        return object : CtripDialogHandleEvent  {
            override fun callBack() {
                mCardAVerisonPresenter?.pay()
            }

        }
    }

}
