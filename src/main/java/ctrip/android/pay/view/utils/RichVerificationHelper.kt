/*
 * Builds and queries the half-screen verification fragments used during payment. Each factory
 * wraps a presenter (risk, SMS code or phone change) in a RichVerifyHalfFragment and attaches a
 * RichVerificationCallback. The query and control helpers act only when the fragment from
 * getTopHalfScreenFragment is a RichVerifyHalfFragment with the expected presenter, so they do
 * nothing when another fragment is on top. needJump2SmsVerificationPage decides from a card and an
 * operation whether the SMS page replaces a card-entry form. Every method first asks
 * ASMUtils.getInterface with its own index and, when an object comes back, returns its accessFunc
 * result instead of running the body.
 */
package ctrip.android.pay.view.utils

import androidx.fragment.app.FragmentManager

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.pay.business.risk.IExcuteBlockProcess
import ctrip.android.pay.business.risk.RiskSubmitRequestInfo
import ctrip.android.pay.business.viewmodel.CreditCardViewPageModel
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.android.pay.presenter.ModifyPhonePresenter
import ctrip.android.pay.presenter.RiskVerifyPresenter
import ctrip.android.pay.presenter.SmsVerificationOnPaymentPresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.fragment.RichVerifyHalfFragment
import ctrip.android.pay.view.iview.RichVerificationCallback
import ctrip.foundation.util.StringUtil

import java.util.ArrayList

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * Stateless helper; every method is static for Java callers and keeps no fields between calls.
 */
object RichVerificationHelper {

    /**
     * 构建一个 风控 Half Fragment ，开放给组外的调用
     */
    @JvmStatic
    fun buildRiskFragment(requestInfo: RiskSubmitRequestInfo?, subType: RiskSubtypeInfo?, callback: IExcuteBlockProcess
                          , isHome: Boolean, removeAll: Boolean = true): RichVerifyHalfFragment {
         // Booleans reach accessFunc as bytes, 1 for true and 0 for false, and the result is cast
         // straight to the declared return type.
         if (ASMUtils.getInterface("3620213fd8e0d1a64d5ba3d4ebe0aa07", 1) != null){ return ASMUtils.getInterface("3620213fd8e0d1a64d5ba3d4ebe0aa07", 1).accessFunc(1, arrayOf(requestInfo, subType, callback, (if (isHome) 1 else 0).toByte(), (if (removeAll) 1 else 0).toByte()), null) as RichVerifyHalfFragment; }
        // home and removeAllHalfFragment are set on the presenter before the fragment is built
        // from it; without @JvmOverloads, Java callers must pass removeAll themselves.
        val presenter = RiskVerifyPresenter(requestInfo, subType).apply {
            home = isHome
            removeAllHalfFragment = removeAll
        }
        return RichVerifyHalfFragment.newInstance(presenter).also {
            it.callback = object : RichVerificationCallback{
                override fun onResult(data: Any?): Boolean {
                     // The callback's own onResult uses the same check, with the callback object
                     // as the receiver.
                     if (ASMUtils.getInterface("65277fa0774d37c79e5b730a4bc77ac0", 1) != null){ return ASMUtils.getInterface("65277fa0774d37c79e5b730a4bc77ac0", 1).accessFunc(1, arrayOf(data), this) as Boolean; }
                    // A RiskSubtypeInfo result continues the blocked process with that data; any
                    // other value, null included, is handled as a return from risk control.
                    when (data) {
                        is RiskSubtypeInfo -> {
                            callback.excuteBlockProcess(data)
                        }
                        else -> {
                            callback.backFromRiskCtrl()
                        }
                    }
                    // Reports the result as handled whichever branch ran.
                    return true
                }
            }
        }
    }

    /**
     * 构建一个 验证码 Half Fragment ，开放给组外的调用
     */
    @JvmStatic
    fun buildVerifySmsFragment(cacheBean: PaymentCacheBean?, cardModel: CreditCardViewPageModel?, callback: RichVerificationCallback?): RichVerifyHalfFragment {
         // The cache bean and card model go to the SMS presenter unchanged, nulls included.
         if (ASMUtils.getInterface("3620213fd8e0d1a64d5ba3d4ebe0aa07", 2) != null){ return ASMUtils.getInterface("3620213fd8e0d1a64d5ba3d4ebe0aa07", 2).accessFunc(2, arrayOf(cacheBean, cardModel, callback), null) as RichVerifyHalfFragment; }
        return RichVerifyHalfFragment.newInstance(SmsVerificationOnPaymentPresenter(cacheBean, cardModel)).also {
            it.callback = callback
        }
    }

    /**
     * Builds the SMS fragment and hands it to go2HalfFragment in one call.
     */
    @JvmStatic
    fun go2VerifySmsFragment(cacheBean: PaymentCacheBean?, cardModel: CreditCardViewPageModel?, callback: RichVerificationCallback?, fManager: FragmentManager?) {
         if (ASMUtils.getInterface("3620213fd8e0d1a64d5ba3d4ebe0aa07", 3) != null){ ASMUtils.getInterface("3620213fd8e0d1a64d5ba3d4ebe0aa07", 3).accessFunc(3, arrayOf(cacheBean, cardModel, callback, fManager), null); return; }
        // With a null fManager no fragment is built at all.
        if (fManager != null) {
            go2HalfFragment(fManager, buildVerifySmsFragment(cacheBean, cardModel, callback))
        }
    }

    /**
     * 构建一个 修改手机号 Half Fragment ，开放给组外的调用
     */
    @JvmStatic
    fun buildPhoneModificationFragment(phoneNumber: String?,phoneFormatRegex: String?, callback: RichVerificationCallback?): RichVerifyHalfFragment {
         if (ASMUtils.getInterface("3620213fd8e0d1a64d5ba3d4ebe0aa07", 4) != null){ return ASMUtils.getInterface("3620213fd8e0d1a64d5ba3d4ebe0aa07", 4).accessFunc(4, arrayOf(phoneNumber, phoneFormatRegex, callback), null) as RichVerifyHalfFragment; }
        // A new ModifyPhonePresenter gets the number and format regex, either of which may be
        // null.
        return RichVerifyHalfFragment.newInstance(ModifyPhonePresenter().apply {
            this.phoneNumber = phoneNumber
            this.phoneFormatRegex = phoneFormatRegex
        }).also {
            it.callback = callback
        }
    }

    /**
     * 判断是否需要唤醒短信验证 Half Fragment
     */
    @JvmStatic
    @JvmOverloads
    fun needJump2SmsVerificationPage(operateEnum: PayCardOperateEnum?, selectCreditCard: CreditCardViewItemModel?, considerPhoneNo: Boolean = true): Boolean {
         // @JvmOverloads gives Java a two-argument form in which considerPhoneNo is true.
         if (ASMUtils.getInterface("3620213fd8e0d1a64d5ba3d4ebe0aa07", 5) != null){ return ASMUtils.getInterface("3620213fd8e0d1a64d5ba3d4ebe0aa07", 5).accessFunc(5, arrayOf(operateEnum, selectCreditCard, (if (considerPhoneNo) 1 else 0).toByte()), null) as Boolean; }
        // Without an operation or a card there is nothing to verify, so the SMS page is never
        // opened.
        if(operateEnum == null || selectCreditCard == null)
            return false
        val needVerifyCode = PayUtil.needVerfyCode(selectCreditCard, operateEnum)
        // 手机号为空时为 true
        val phoneNoValid = if(considerPhoneNo) StringUtil.emptyOrNull(selectCreditCard.phoneNO) else false
        // Each entry is true when the card form still needs that field for this operation; the
        // bank card number counts only when cardNum is empty.
        val need =  ArrayList<Boolean>().also {
            it.add(PayUtil.needBankCardNO(selectCreditCard, operateEnum) && StringUtil.emptyOrNull(selectCreditCard.cardNum))
            it.add(PayUtil.needExpireDate(selectCreditCard, operateEnum))
            it.add(PayUtil.needCvv(selectCreditCard, operateEnum))
            it.add(PayUtil.needName(selectCreditCard, operateEnum))
            it.add(PayUtil.needCardType(selectCreditCard, operateEnum))
            it.add(PayUtil.needCardNo(selectCreditCard, operateEnum))
            // The phone number blocks the SMS page only when it is needed and phoneNoValid is
            // true, so with considerPhoneNo false it never blocks.
            it.add(PayUtil.needPhoneNo(selectCreditCard, operateEnum) && phoneNoValid)
            it.add(PayUtil.needCardBankCountry(selectCreditCard, operateEnum))
            it.add(PayUtil.needCardBank(selectCreditCard, operateEnum))
            it.add(PayUtil.needBillAddress(selectCreditCard, operateEnum))
        }

        // Any field still needed means the card form must be shown, so the SMS page is skipped.
        for (i in need) {
            if (i) return false
        }
        // Example: needVerfyCode true, all entries false except needPhoneNo, and phoneNO empty.
        // With considerPhoneNo true the phone entry is true and the result is false; with
        // considerPhoneNo false it is true.
        return needVerifyCode
    }

    /**
     * 判断 Is Sms Verification Fragment Showing
     */
    @JvmStatic
    fun isSmsVerificationFragmentShowing(fragmentManager: FragmentManager?): Boolean {
         if (ASMUtils.getInterface("3620213fd8e0d1a64d5ba3d4ebe0aa07", 7) != null){ return ASMUtils.getInterface("3620213fd8e0d1a64d5ba3d4ebe0aa07", 7).accessFunc(7, arrayOf(fragmentManager), null) as Boolean; }
        // True only for a visible RichVerifyHalfFragment on top that is not being removed and
        // holds an SMS or risk presenter; any other fragment, or none, gives false.
        return getTopHalfScreenFragment(fragmentManager)?.run {
            (this as? RichVerifyHalfFragment)?.let {
                (it.presenter is SmsVerificationOnPaymentPresenter || it.presenter is RiskVerifyPresenter) && it.isVisible && !it.isRemoving
            }
        } ?: false
    }

    /**
     * 找到 Sms Verification Presenter
     */
    @JvmStatic
    fun findSmsVerificationPresenter(manager: FragmentManager?): SmsVerificationOnPaymentPresenter? {
         if (ASMUtils.getInterface("3620213fd8e0d1a64d5ba3d4ebe0aa07", 8) != null){ return ASMUtils.getInterface("3620213fd8e0d1a64d5ba3d4ebe0aa07", 8).accessFunc(8, arrayOf(manager), null) as SmsVerificationOnPaymentPresenter?; }
        // Returns null unless the top presenter is an SmsVerificationOnPaymentPresenter; a risk
        // presenter is not returned here, although isSmsVerificationFragmentShowing counts it.
        return getTopHalfScreenFragment(manager)?.run {
            (this as? RichVerifyHalfFragment)?.let {
                (it.presenter as? SmsVerificationOnPaymentPresenter)
            }
        }
    }

    /**
     * 标记需要重新发送短信验证码
     */
    @JvmStatic
    fun assignNeedResendSms(manager: FragmentManager?) {
         if (ASMUtils.getInterface("3620213fd8e0d1a64d5ba3d4ebe0aa07", 9) != null){ ASMUtils.getInterface("3620213fd8e0d1a64d5ba3d4ebe0aa07", 9).accessFunc(9, arrayOf(manager), null); return; }
        // Sets the resend flag on the SMS presenter's pay presenter. It does nothing when no SMS
        // presenter is on top or it has no pay presenter.
        return findSmsVerificationPresenter(manager)?.run {
            getPayPresenter()?.let {
                it.setMNeedResendSmsCode(true)
            }
        }?: Unit
    }

    @JvmStatic
    fun clearSmsCode(manager: FragmentManager?) {
         // The manager is the only argument forwarded to accessFunc.
         if (ASMUtils.getInterface("3620213fd8e0d1a64d5ba3d4ebe0aa07", 10) != null){ ASMUtils.getInterface("3620213fd8e0d1a64d5ba3d4ebe0aa07", 10).accessFunc(10, arrayOf(manager), null); return; }
        // Clears the input of a RichVerifyHalfFragment on top whatever its presenter, as long as
        // it is not being removed.
        getTopHalfScreenFragment(manager)?.apply {
            if(!isRemoving && this is RichVerifyHalfFragment) {
                contentView.clearText()
            }
        } ?: Unit
    }

    @JvmStatic
    fun commonLoading(manager: FragmentManager?, loading: Boolean) {
         // The loading flag reaches accessFunc as a byte, 1 for true and 0 for false.
         if (ASMUtils.getInterface("3620213fd8e0d1a64d5ba3d4ebe0aa07", 11) != null){ ASMUtils.getInterface("3620213fd8e0d1a64d5ba3d4ebe0aa07", 11).accessFunc(11, arrayOf(manager, (if (loading) 1 else 0).toByte()), null); return; }
        getTopHalfScreenFragment(manager)?.apply {
            (this as? RichVerifyHalfFragment)?.let {
                // Unlike clearSmsCode, this acts only for risk and SMS presenters, so a
                // phone-change fragment on top keeps its loading state.
                if (it.presenter is RiskVerifyPresenter || it.presenter is SmsVerificationOnPaymentPresenter){
                    it.commonLoading(loading)
                }
            }
        } ?: Unit
    }
}
