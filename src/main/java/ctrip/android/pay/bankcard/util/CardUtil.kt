/*
 * Collects stateless helpers for the bank card payment flow. They price a foreign card fee, build
 * a card limit message, flag an input row as in error, check whether a card still needs user
 * input, and clear the SMS code or CVV in, or submit from, the card half screen now showing. Every
 * method first asks ASMUtils.getInterface for a handler under one shared key and its own index
 * from 1 to 8. When one exists, the method hands over its arguments and returns that result
 * instead of running its own body. The fragment helpers find their target through
 * getPayCardHalfFragmentShowing and do nothing when it finds none.
 */
package ctrip.android.pay.bankcard.util

import android.util.Pair

import androidx.fragment.app.FragmentManager

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.pay.R
import ctrip.android.pay.bankcard.viewholder.CardBaseViewHolder
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.isSpecificVersionForCard
import ctrip.android.pay.foundation.util.payLogTrace
import ctrip.android.pay.foundation.util.toDecimalString
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.utils.getPayCardHalfFragmentShowing
import ctrip.business.handle.PriceType
import ctrip.foundation.util.StringUtil

object CardUtil {
    /**
     * if pay by Foreign Card,need recalculate order amount
     */
    fun calculateForeignCardFree(isHaveForeignCardCharge: Boolean, stillNeedToPay: PriceType, foreignCardCharge: Int = 0): Int {
        // A non-null handler for index 1 replaces the body below; Boolean arguments are passed to
        // it as bytes 1 or 0, as in the other methods.
        val patchFix = ASMUtils.getInterface("21bd06dc3bf2aedd486b3afac7dd28c8", 1)
        if (patchFix != null) {
            return patchFix.accessFunc(1, arrayOf<Any?>((if (isHaveForeignCardCharge) 1 else 0).toByte(), stillNeedToPay, foreignCardCharge),  this) as Int
        }
        // The fee applies only when the flag is set and the charge is positive, so the default
        // charge of 0 always yields 0.
        if (isHaveForeignCardCharge && foreignCardCharge > 0) {
            return getForeignCardFee(stillNeedToPay, foreignCardCharge)
        }
        return 0
    }

    fun getForeignCardFee(stillNeedToPay: PriceType, foreignCardCharge: Int = 0): Int {
        val patchFix = ASMUtils.getInterface("21bd06dc3bf2aedd486b3afac7dd28c8", 2)
        if (patchFix != null) {
            return patchFix.accessFunc(2, arrayOf<Any?>(stillNeedToPay, foreignCardCharge),  this) as Int
        }
        try {
            // The Long priceValue times the charge is divided by 10000 in integer arithmetic, so
            // 12345 * 150 / 10000 gives 185 with the fraction dropped, before it is turned into a
            // decimal string and parsed as a Float.
            val orderamount = java.lang.Float.valueOf((stillNeedToPay.priceValue * foreignCardCharge / 10000).toDecimalString())

            // Rounds the parsed amount to the nearest whole number and multiplies by 100, so a
            // parsed 185.0 returns 18500.
            return Math.round(orderamount) * 100
        } catch (e: Exception) {
            e.printStackTrace()

            PayLogTraceUtil.logTrace("o_pay_card_foreign_fee_error", Pair.create("error info", e.message))
        }

        return 0
    }

    fun isCardLimit(card: CreditCardViewItemModel?, cacheBean: PaymentCacheBean?): String? {
        val patchFix = ASMUtils.getInterface("21bd06dc3bf2aedd486b3afac7dd28c8", 3)
        if (patchFix != null) {
            return patchFix.accessFunc(3, arrayOf<Any?>(card, cacheBean),  this) as String?
        }
        // Stays null, meaning no limit message, unless the card's limit is exceeded.
        var cardLimitInfo: String? = null
        if (card != null) {
            // A limit of 0 counts as no limit; otherwise a message is built only when the limit is
            // below the amount still due, e.g. a limit of 50000 against 80000 due, and a missing
            // cacheBean or amount counts as 0 due.
            if (card.maxPayLimitAmount.priceValue != 0L && card.maxPayLimitAmount.priceValue < (cacheBean?.stillNeedToPay?.priceValue
                            ?: 0L)) {
                // Falls back to the default resource string when the cached text entry for this
                // key is empty or absent.
                if (StringUtil.emptyOrNull(cacheBean?.getStringFromTextList("31000101-18"))) {
                    cardLimitInfo = getString(R.string.pay_card_limit_default_info)
                } else if (cacheBean != null) {
                    // The {0} placeholder becomes the RMB label followed by the display limit of
                    // the card being checked.
                    cardLimitInfo = cacheBean.getStringFromTextList("31000101-18")?.replace("{0}",
                            getString(R.string.pay_rmb) + card.maxPayLimitAmount.priceValueForDisplay,
                            false)
                } else {
                    cardLimitInfo = null
                }
            }
            // The trace is sent for every non-null card, whether or not its limit was exceeded.
            payLogTrace("o_pay_card_limit_amount", cacheBean?.orderInfoModel?.orderID.toString(), cacheBean?.requestID, cacheBean?.mBuzTypeEnum.toString(), "", "")
        }
        return cardLimitInfo
    }

    fun setEditTextSelectWithError(viewHolder: CardBaseViewHolder?, shouldBeRequestFocus: Boolean, shouldCleanEditText: Boolean) {
        val patchFix = ASMUtils.getInterface("21bd06dc3bf2aedd486b3afac7dd28c8", 4)
        if (patchFix != null) {
            patchFix.accessFunc(4, arrayOf<Any?>(viewHolder, (if (shouldBeRequestFocus) 1 else 0).toByte(), (if (shouldCleanEditText) 1 else 0).toByte()),  this)
            return
        }
        if (viewHolder != null) {
            // The row is marked selected before the field is touched, and the text is cleared
            // before focus changes, so with both flags set focus lands on an empty field.
            viewHolder.view?.isSelected = true
            viewHolder.editText?.run {
                if (shouldCleanEditText)
                    this.setText("")
                if (shouldBeRequestFocus)
                    this.requestFocus()
                else
                    this.clearFocus()
            }

        }
    }

    fun hasInputItems(selectCreditCard: CreditCardViewItemModel?): Boolean {
        val patchFix = ASMUtils.getInterface("21bd06dc3bf2aedd486b3afac7dd28c8", 5)
        if (patchFix != null) {
            return patchFix.accessFunc(5, arrayOf<Any?>(selectCreditCard),  this) as Boolean
        }
        var result = false
        selectCreditCard?.apply {
            // The card number counts as missing input only when it is needed and still empty,
            // while each later check returns true as soon as that item is needed, whatever its
            // content; a null card, or one needing nothing, gives false.
            if (PayUtil.needBankCardNO(this, operateEnum)) {
                if (StringUtil.emptyOrNull(cardNum))
                    return true
            }
            if (PayUtil.needExpireDate(this, operateEnum)) {
                return true
            }
            if (PayUtil.needCvv(this, operateEnum)) {
                return true
            }
            if (PayUtil.needName(this, operateEnum)) {
                return true
            }
            if (PayUtil.needCardBankCountry(this, operateEnum)) {
                return true
            }
            if (PayUtil.needCardBank(this, operateEnum)) {
                return true
            }
            if (PayUtil.needBillAddress(this, operateEnum)) {
                return true
            }
            if (PayUtil.needCardNo(this, operateEnum)) {
                return true
            }
            if (PayUtil.needCardType(this, operateEnum)) {
                return true
            }
            if (PayUtil.needPhoneNo(this, operateEnum)) {
                return true
            }
            if (PayUtil.needVerfyCode(this, operateEnum)) {
                return true
            }
        }

        return result
    }

    /**
     * clear sms code
     *
     */
    fun clearVerifyCode(fragmentManager: FragmentManager?, specifyPolicyUI: String, isSetFlag: Boolean): Boolean {
        val patchFix = ASMUtils.getInterface("21bd06dc3bf2aedd486b3afac7dd28c8", 6)
        if (patchFix != null) {
            return patchFix.accessFunc(6, arrayOf<Any?>(fragmentManager, specifyPolicyUI, (if (isSetFlag) 1 else 0).toByte()),  this) as Boolean
        }
        if (fragmentManager == null)
            return false

        // Only the "B" policy UI variant, as judged by isSpecificVersionForCard, is handled; any
        // other variant returns false without touching the view.
        if (isSpecificVersionForCard(specifyPolicyUI, "B")) {
            val frag = getPayCardHalfFragmentShowing(fragmentManager)
            frag?.run {
                // The return inside these run blocks leaves clearVerifyCode itself, so true means
                // an SMS code holder was found and cleared, while a missing fragment, view or
                // holder returns false.
                this.payCreditCardView?.smsCodeViewHolder?.run {
                    this.clearContent()
                    // With isSetFlag the holder is also marked as needing a fresh code request,
                    // the earlier obtain click is forgotten, and its countdown is reset at once.
                    if (isSetFlag) {
                        this.needResendObtainSmsCode = true
                        this.hasClickObtainSmsCode = false
                        this.smsCodeViewRole.resetCountdownImmediately()
                    }
                    return true
                }
            }
        }

        return false
    }

    /**
     * clear cvv
     *
     */
    fun clearCvv(fragmentManager: FragmentManager?, specifyPolicyUI: String): Boolean {
        val patchFix = ASMUtils.getInterface("21bd06dc3bf2aedd486b3afac7dd28c8", 7)
        if (patchFix != null) {
            return patchFix.accessFunc(7, arrayOf<Any?>(fragmentManager, specifyPolicyUI),  this) as Boolean
        }
        if (fragmentManager == null)
            return false

        if (isSpecificVersionForCard(specifyPolicyUI, "B")) {
            val frag = getPayCardHalfFragmentShowing(fragmentManager)
            frag?.run {
                // As in clearVerifyCode, true is returned only when a CVV holder was found and
                // cleared.
                this.payCreditCardView?.mCvvViewHolder?.run {
                    this.clearContent()
                    return true
                }
            }
        }

        return false
    }

    fun submitCardPay(fragmentManager: FragmentManager?) {
        val patchFix = ASMUtils.getInterface("21bd06dc3bf2aedd486b3afac7dd28c8", 8)
        if (patchFix != null) {
            patchFix.accessFunc(8, arrayOf<Any?>(fragmentManager),  this)
            return
        }
        // The nullable manager is passed straight through, and when no card half fragment is found
        // nothing is submitted.
        val frag = getPayCardHalfFragmentShowing(fragmentManager)
        frag?.apply {
            this.submitCardPay()
        }
    }
}
