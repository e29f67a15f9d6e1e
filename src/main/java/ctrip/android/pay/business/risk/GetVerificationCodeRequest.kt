/*
 * Fills one SendVerificationCodeRequest from the order, a pay token and a card, then sends it. A
 * caller gets an instance from getInstance, calls one of the two buildRequestToBank overloads and
 * then sendVerificationCodeService. Each overload returns this, so the calls chain. The request is
 * the state these calls share: whatever a build leaves unset goes out with the request's initial
 * value. isCreditCard only picks the trace event name.
 */
package ctrip.android.pay.business.risk

import ctrip.android.pay.business.viewmodel.BankCardPageModel
import ctrip.android.pay.business.viewmodel.CreditCardViewPageModel
import ctrip.android.pay.business.viewmodel.PayOrderModel
import ctrip.android.pay.business.viewmodel.PhoneVerifyCodeResultModel
import ctrip.android.pay.foundation.server.model.BindCardInformationModel
import ctrip.android.pay.foundation.server.service.SendVerificationCodeRequest
import ctrip.android.pay.foundation.server.service.SendVerificationCodeResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.payLogTrace
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.android.pay.sender.sender.sendVerificationCode

/**
 * The SMS-code request of the old card services (PayNetworkHandler): built from the order and the
 * card, for a credit card (or a debit card with limits) from the card's page model, for a debit
 * card from the bound card; sent as the pay page's SMS-code request is (sendVerificationCode).
 */
class GetVerificationCodeRequest private constructor(
    private val resultModel: PhoneVerifyCodeResultModel,
    private val isCreditCard: Boolean
) {
    /**
     * The one request each instance fills; building twice overwrites fields, and the bound-card
     * overload never touches operateType.
     */
    private val request = SendVerificationCodeRequest()

    fun buildRequestToBank(orderModel: PayOrderModel, itemInfo: CreditCardViewPageModel?, lastViewItem: CreditCardViewItemModel?,
                           payCardOpt: PayCardOperateEnum?, payToken: String?): GetVerificationCodeRequest {
        fillOrder(orderModel, payToken)
        // The enum's ordinal is sent, so reordering PayCardOperateEnum changes the value the
        // server gets; a null operation sends 0.
        request.operateType = payCardOpt?.ordinal ?: 0
        // The item passed in wins over the page's selected card; with neither, the card number,
        // card id and phone stay unset.
        val card = lastViewItem ?: itemInfo?.selectCreditCard
        if (card != null) {
            request.cardNumber = card.cardNum ?: ""
            request.cardInfoId = card.cardInfoId
            // The new phone number is preferred; an empty or null PhoneNONew falls back to
            // phoneNO, and a null phoneNO sends "".
            request.mobilephone = if (card.PhoneNONew.isNullOrEmpty()) card.phoneNO ?: "" else card.PhoneNONew
        }
        return this
    }

    fun buildRequestToBank(orderModel: PayOrderModel, bankCardPageModel: BankCardPageModel?,
                           bindCardInformationModel: BindCardInformationModel?, payToken: String?): GetVerificationCodeRequest {
        fillOrder(orderModel, payToken)
        // Card and phone come from two separate models; either may be null, and only its own
        // fields then stay unset.
        if (bindCardInformationModel != null) {
            request.cardNumber = bindCardInformationModel.cardNumber ?: ""
            request.cardInfoId = bindCardInformationModel.cardInfoId
        }
        if (bankCardPageModel != null) {
            request.mobilephone = bankCardPageModel.phoneNO ?: ""
        }
        return this
    }

    private fun fillOrder(orderModel: PayOrderModel, payToken: String?) {
        // A null token goes out as "".
        request.payToken = payToken ?: ""
        request.orderId = orderModel.orderID
        request.requestId = orderModel.requestID
    }

    fun sendVerificationCodeService(callback: PaySOTPCallback<SendVerificationCodeResponse>) {
        // The order id becomes a string by concatenation with "", so a numeric id is logged as its
        // digits.
        payLogTrace(if (isCreditCard) "o_pay_send_credit_verification_code" else "o_pay_send_debit_verification_code",
                "" + request.orderId, request.requestId, "")
        sendVerificationCode(request, resultModel, callback, null)
    }

    companion object {
        /**
         * Lets Java callers write GetVerificationCodeRequest.getInstance without going through
         * Companion.
         */
        @JvmStatic
        fun getInstance(resultModel: PhoneVerifyCodeResultModel, isCreditCard: Boolean): GetVerificationCodeRequest {
            return GetVerificationCodeRequest(resultModel, isCreditCard)
        }
    }
}
