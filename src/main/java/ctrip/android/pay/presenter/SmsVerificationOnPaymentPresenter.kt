/*
 * Runs the SMS code step of a card payment. On attach it settles the card's phone number, sets up
 * the title and input view, and auto-taps the SMS button so a code is requested at once. Each send
 * start builds a new SmsSendPresenter, and mSmsViewRole lets it drive the button's countdown and
 * reset. A finished code is copied into the cache bean's card model and handed to a lazily built
 * LightCardPaymentPresenter, whose view role forwards payment to the view callback. The
 * modify-phone link runs point handling, then opens a phone-edit half screen whose result triggers
 * a fresh send.
 */
package ctrip.android.pay.presenter

import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.callback.IBindCardCallback
import ctrip.android.pay.bankcard.presenter.HandlePointPresenter
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.business.viewmodel.CreditCardViewPageModel
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.server.service.UsedCardSecondResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.payLogCode
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.sender.sotp.PaymentSOTPClient
import ctrip.android.pay.submit.LightCardPaymentPresenter
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.SecondaryVerifyInputView
import ctrip.android.pay.view.commonview.SmsButton
import ctrip.android.pay.view.iview.IMultiVerifyView
import ctrip.android.pay.view.iview.RichVerificationCallback
import ctrip.android.pay.view.utils.go2HalfFragment
import ctrip.android.pay.view.utils.hideHalfHomeFragment
import ctrip.android.pay.view.utils.showHalfHomeFragment
import ctrip.android.pay.view.utils.RichVerificationHelper
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.business.comm.SOTPClient
import ctrip.foundation.util.NetworkStateUtil

import java.util.ArrayList

/**
 * Both constructor models are nullable, and most steps below quietly do nothing when mCacheBean or
 * mCardModel is null.
 */
class SmsVerificationOnPaymentPresenter(
    val mCacheBean: PaymentCacheBean? = null,
    private val mCardModel: CreditCardViewPageModel?,
) : CommonPresenter<IMultiVerifyView>() {
    
    companion object {
        const val TAG_DIALOG_POINT = "sms.change.phone.dialog.point"
    }
    
    /**
     * Replaced by a new instance on every send start, so detachView only detaches the latest one.
     */
    private var mSmsSendPresenter: SmsSendPresenter? = null
    /**
     * Built on the first submission and reused after that; until then, startCountdown's
     * resend-flag update is skipped.
     */
    private var mPayPresenter: LightCardPaymentPresenter? = null
    private var mHandlePointPresenter: HandlePointPresenter? = null
    
    /**
     * Callbacks that SmsSendPresenter uses to drive this screen. Each goes through getView(), so
     * it does nothing once the view is gone. The exception is getContext, whose !! throws if the
     * fragment or its context is null.
     */
    private val mSmsViewRole = object : SmsSendPresenter.ViewRole {
        
        override fun getContext(): Context {
            return getView()?.fragment?.context!!
        }
        
        override fun startCountdown() {
            getView()?.smsLoading(false)
            getView()?.contentView?.flSmsView?.startCountdown()
            // A code has just been sent, so an existing pay presenter is told no resend is needed.
            mPayPresenter?.setMNeedResendSmsCode(false)
        }
        
        override fun requestCardInputFocusIfNeeded() {}
        
        override fun hideProgressCircle() {
            // Hiding progress is treated as a full reset, which leaves the SMS button ready to be
            // tapped again.
            resetCountdownImmediately()
        }
        
        override fun clearSmsCode() {
            getView()?.contentView?.inputAgency?.setText("")
        }
        
        override fun showDiscountAlert(msg: CharSequence?, discounts: ArrayList<PDiscountInformationModel>?) {
            // The half-screen is hidden first so the callback's discount alert is not covered by
            // it.
            hideHalfHomeFragment(getView()?.fragment?.fragmentManager)
            getView()?.callback()?.showDiscountAlert(msg, discounts)
        }
        
        override fun resetCountdownImmediately() {
            resetSms(true)
            getView()?.contentView?.flSmsView?.reset()
        }
    }
    
    /**
     * Restores the resend label. hideLoading is false when the countdown reaches zero, because
     * startCountdown has already stopped the loading state.
     */
    private fun resetSms(hideLoading: Boolean) {
        getView()?.contentView?.flSmsView?.text = getString(R.string.pay_re_get_verify_code)
        if (hideLoading) {
            getView()?.smsLoading(false)
        }
    }
    
    override fun onAttach() {
        super.onAttach()
        mCacheBean?.let {
            PayLogTraceUtil.logPage(LogTraceViewModel(it.orderInfoModel.orderID, it.requestID, it.mBuzTypeEnum),
                "pay_show_otp")
        }
        // Closing hides the half screen and asks whether to continue. The first handler (continue)
        // shows the half screen again, and the second (give up) closes through the fragment. The
        // cancel event is logged before either choice is made.
        getView()?.rootView?.titleView?.setCloseSvgClickListener {
            val fragmentManager = getView()?.fragment?.fragmentManager
            hideHalfHomeFragment(fragmentManager)
            AlertUtils.showExcute(getView()?.fragment, "", getString(R.string.pay_alert_pay_again),
                getString(R.string.pay_fast_continue_pay),
                getString(R.string.pay_gave_up),
                "DIALOG_TAG_SMS_VERIFICATION", false, false,
                object : CtripDialogHandleEvent {
                    override fun callBack() {
                        val fragmentManager2 = getView()?.fragment?.fragmentManager
                        showHalfHomeFragment(fragmentManager2)
                    }
                },
                object : CtripDialogHandleEvent {
                    override fun callBack() {
                        getView()?.fragment?.clickCloseIcon()
                    }
                })
            mCacheBean?.apply {
                PayLogTraceUtil.logCode(LogTraceViewModel(orderInfoModel.orderID, requestID, mBuzTypeEnum),
                    "c_pay_show_otp_cancel")
            }
        }
        // Must run before initViews, because setSmsCodeSendReminder reads phoneNO to show the
        // masked number.
        updateCardPhone()
        initViews()
    }
    
    private fun initViews() {
        getView()?.contentView?.setInputStyle(2)
        getView()?.rootView?.titleView?.setTitle(getString(R.string.pay_verify_card_info))
        getView()?.rootView?.titleView?.setBackSvgShow(4)
        getView()?.contentView?.flModifyPhone?.visibility = View.VISIBLE
        setSmsCodeSendReminder()
        getView()?.contentView?.flSmsView?.setCallback(object : SmsButton.SmsSendCallback {
            // The point amount is recalculated before the current discount is read, so the new
            // SmsSendPresenter is given the updated discount.
            override fun onStartLoading(smsButton: SmsButton?) {
                getView()?.callback()?.calcPointAmount()
                mSmsSendPresenter = SmsSendPresenter(getView()?.callback()?.getCurrentDiscount(),
                    mCacheBean,
                    mCardModel,
                    mCardModel?.operateEnum)
                mSmsSendPresenter?.attachView(mSmsViewRole)
                mSmsSendPresenter?.sendSmsCode()
                getView()?.smsLoading(true)
            }
            
            // At zero the plain label returns. Otherwise the seconds are appended: countdown 42
            // gives the resend label followed by " 42s".
            override fun onCountdown(smsButton: SmsButton?, countdown: Int) {
                if (countdown == 0) {
                    resetSms(false)
                } else {
                    getView()?.contentView?.flSmsView?.text =
                        String.format(getString(R.string.pay_re_get_verify_code) + " %ss", countdown)
                }
            }
            
            override fun onCancel(smsButton: SmsButton?) {
                resetSms(true)
            }
        })
        getView()?.contentView?.setOnInputFinishListener(object : SecondaryVerifyInputView.OnInputFinishListener {
            override fun onFinish(code: String?) {
                submitPayment(code)
            }
        })
        // Without a network connection only a toast is shown and loading does not start. The
        // reacquire event is logged in both cases.
        getView()?.contentView?.flSmsView?.setOnClickListener {
            if (!NetworkStateUtil.checkNetworkState()) {
                CommonUtil.showToast(getString(R.string.pay_network_not_available_sms))
            } else {
                getView()?.contentView?.flSmsView?.startLoading()
            }
            mCacheBean?.apply {
                PayLogTraceUtil.logCode(LogTraceViewModel(orderInfoModel.orderID, requestID, mBuzTypeEnum),
                    "c_pay_show_otp_reacquire")
            }
        }
        getView()?.contentView?.flModifyPhone?.setOnClickListener {
            payLogCode("c_pay_show_otp_modifyphone",
                mCacheBean?.orderInfoModel?.orderID.toString(),
                mCacheBean?.requestID.toString(), mCacheBean?.mBuzTypeEnum.toString())
            // A true result means the point handling took over the click, so phone modification
            // stops here.
            if (handlePoint()) return@setOnClickListener
            // Cards that allow a phone update without extra checks ask the server first
            if (mCardModel?.selectCreditCard?.inputCtrl_UpdatePhone?.cardPolicySubBitMap == 0
                && mCardModel?.operateEnum != PayCardOperateEnum.UPDATEPHONE) {
                sendMobileModificationRequest()
            } else {
                modifySuccessfully(true)
            }
        }
        // Posted to the view's message queue, so this click runs after onAttach finishes setup and
        // triggers the first SMS send through the click listener.
        getView()?.contentView?.let { contentView ->
            contentView.post { contentView.flSmsView.callOnClick() }
        }
    }
    
    /**
     * Does nothing if the cache bean has no card view page model. The phone comes from mCardModel
     * because go2ModificationPhonePage may have changed it there.
     */
    fun submitPayment(code: String?) {
        mCacheBean?.cardViewPageModel?.let { card ->
            card.selectCreditCard?.let {
                it.phoneNO = mCardModel?.selectCreditCard?.phoneNO
            }
            card.verifyNo = code
            submitPaymentWithoutVerifyCode()
        }
    }
    
    /**
     * The pay presenter is bound to the card object selected at the first call and reused for
     * every later call. Common loading is shown after pay() starts.
     */
    fun submitPaymentWithoutVerifyCode() {
        if (mPayPresenter == null) {
            mPayPresenter = LightCardPaymentPresenter(mCardModel?.selectCreditCard, mCacheBean)
            mPayPresenter?.attachView(mSubmitPayViewRole)
        }
        mPayPresenter?.pay()
        getView()?.commonLoading(true)
    }
    
    /**
     * Bridges LightCardPaymentPresenter back to this screen's fragment and view callback.
     */
    private val mSubmitPayViewRole = object : LightCardPaymentPresenter.ViewRole {
        
        override fun getFragment(): Fragment? {
            return getView()?.fragment
        }
        
        override fun pay(directPay: Boolean) {
            getView()?.callback()?.pay(directPay)
        }
        
        override fun calcPointAmount() {
            getView()?.callback()?.calcPointAmount()
        }
    }
    
    private fun setSmsCodeSendReminder() {
        getView()?.contentView?.setStatement(CharsHelper.MultiSpanBuilder()
            .appendForegroundColor(getString(R.string.pay_verify_phone_number_with_sending_sms_code_1),
                R.color.pay_color_666666)
            .appendSpace()
            .appendForegroundColor(PayUtil.showStarForPhoneNO(mCardModel?.selectCreditCard?.phoneNO),
                R.color.pay_color_333333)
            .appendSpace()
            .appendForegroundColor(getString(R.string.pay_verify_phone_number_with_sending_sms_code_2),
                R.color.pay_color_666666)
            .build())
    }
    
    /**
     * Used after a phone change. It shows the full number spaced by formatPhone, whereas the first
     * reminder shows a masked one.
     */
    private fun setPhoneModifiedReminder() {
        getView()?.contentView?.setStatement(CharsHelper.MultiSpanBuilder()
            .appendForegroundColor(getString(R.string.pay_verify_phone_number_modify_success),
                R.color.pay_color_666666)
            .appendSpace()
            .appendForegroundColor(formatPhone(), R.color.pay_color_333333)
            .build())
    }
    
    /**
     * Returns without showing loading if either model is null. On success,
     * modifySuccessfully(false) lets RichVerificationHelper choose the next page. On failure,
     * loading stops, a retry toast appears and nothing else changes.
     */
    private fun sendMobileModificationRequest() {
        val cacheBean = mCacheBean ?: return
        if (mCardModel == null) return
        getView()?.modifyPhoneLoading(true)
        PaymentSOTPClient.sendUsedCardSecondRequest(UsedCardSecondRoutePresenter.getCardSecondRouteModel(cacheBean),
            cacheBean.selectPayInfo.selectCardModel,
            "", false, false,
            object : PaySOTPCallback<UsedCardSecondResponse> {
                override fun onSucceed(response: UsedCardSecondResponse) {
                    getView()?.modifyPhoneLoading(false)
                    modifySuccessfully(false)
                }
                
                override fun onFailed(error: SOTPClient.SOTPError?) {
                    getView()?.modifyPhoneLoading(false)
                    CommonUtil.showToast(getString(R.string.pay_foundation_net_error_to_retry))
                }
            },
            "")
    }
    
    /**
     * Built once and reused. Its dialog callback clears the entered code, and the !! below holds
     * because the field has just been set when it was null.
     */
    private fun handlePoint(): Boolean {
        if (mHandlePointPresenter == null) {
            mHandlePointPresenter = HandlePointPresenter(getView()?.fragment,
                object : CtripDialogHandleEvent {
                    override fun callBack() {
                        getView()?.contentView?.clearText()
                    }
                },
                object : IBindCardCallback {
                    override fun onBindCardSuccess(card: CreditCardViewItemModel?) {
                        getView()?.callback()?.onBindCardSuccess(card)
                    }
                })
        }
        return mHandlePointPresenter!!.handlePoint(mCacheBean,
            getView()?.callback()?.pointUsed(), mCardModel?.selectCreditCard)
    }
    
    /**
     * setOperateEnum must run first so that needJump2SmsVerificationPage sees the updated
     * operateEnum. modifyDirectly true always opens the phone edit page. Otherwise a false check
     * sends the user to the multi-verification page with the content height, or 0 without a
     * fragment.
     */
    private fun modifySuccessfully(modifyDirectly: Boolean) {
        setOperateEnum(mCardModel?.selectCreditCard)
        val verifyPage =
            modifyDirectly || RichVerificationHelper.needJump2SmsVerificationPage(mCardModel?.operateEnum,
                mCardModel?.selectCreditCard,
                considerPhoneNo = false)
        if (!verifyPage) {
            getView()?.callback()?.go2MultiVerificationPage(getView()?.fragment?.getContentHeight() ?: 0)
        } else {
            go2ModificationPhonePage()
        }
    }
    
    private fun go2ModificationPhonePage() {
        val callback = object : RichVerificationCallback {
            // Non-string or blank results are ignored, and the method always returns true. A new
            // number is stored, then the reminder is updated and the code cleared. The countdown
            // is reset before the click so the button is ready to send to the new number.
            override fun onResult(phone: Any?): Boolean {
                (phone as? String)?.let {
                    if (it.isNotBlank()) {
                        mCardModel?.selectCreditCard?.phoneNO = it
                        setPhoneModifiedReminder()
                        getView()?.contentView?.clearText()
                        mSmsViewRole.resetCountdownImmediately()
                        getView()?.contentView?.flSmsView?.callOnClick()
                    }
                }
                return true
            }
        }
        // Without a fragment manager no edit page opens.
        getView()?.fragment?.fragmentManager?.let { fm ->
            val fragment = RichVerificationHelper.buildPhoneModificationFragment(
                mCardModel?.selectCreditCard?.phoneNO,
                mCacheBean?.phoneRegularExpression, callback)
            go2HalfFragment(fm, fragment)
        }
    }
    
    /**
     * A sub-bitmap of 0 gives CHECK and anything else, including a null card, gives UPDATEPHONE.
     * The page model's value is then copied to the selected card so both agree.
     */
    private fun setOperateEnum(modifiedCard: CreditCardViewItemModel?) {
        mCardModel?.let {
            it.operateEnum =
                if (modifiedCard?.inputCtrl_UpdatePhone?.cardPolicySubBitMap == 0) PayCardOperateEnum.CHECK
                else PayCardOperateEnum.UPDATEPHONE
        }
        mCardModel?.let {
            it.selectCreditCard?.operateEnum = it.operateEnum
        }
    }
    
    // Prefers the newly bound phone number, falling back to the existing one
    private fun updateCardPhone() {
        // The !! throws if a card model exists without a selected card. A blank old number is
        // stored as "".
        mCardModel?.let { card ->
            card.selectCreditCard!!.apply {
                phoneNO = if (!PhoneNONew.isNullOrBlank()) PhoneNONew
                else (phoneNO.takeIf { !it.isNullOrBlank() } ?: "")
            }
        }
    }
    
    // Inserts spaces after the 3rd and 7th digits
    private fun formatPhone(): String {
        // For example, "12345678901" becomes "123 4567 8901". A null number gives "", and a number
        // of exactly 3 or 7 characters ends with a space.
        val number = mCardModel?.selectCreditCard?.phoneNO
        return StringBuilder().also {
            number?.forEachIndexed { index, c ->
                it.append(c)
                if (index == 2 || index == 6) it.append(" ")
            }
        }.toString()
    }
    
    /**
     * Null until the first submission creates the presenter.
     */
    fun getPayPresenter(): LightCardPaymentPresenter? {
        return mPayPresenter
    }
    
    /**
     * Detaches only the most recent SMS presenter and the pay presenter, if either exists.
     */
    override fun detachView() {
        super.detachView()
        mSmsSendPresenter?.detachView()
        mPayPresenter?.detachView()
    }
}
