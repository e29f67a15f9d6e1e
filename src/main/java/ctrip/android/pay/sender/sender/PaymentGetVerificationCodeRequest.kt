/*
 * getInstance binds a context and a result model. buildRequestToBank fills one
 * SendVerificationCodeRequest from the cache, card and discount, and returns the same object for
 * chaining. sendVerificationCodeService then logs and sends it. The top-level sendVerificationCode
 * resets the result model and, on the request thread, writes the answer or error into it. Only
 * then does the caller's callback run on the main thread. buildRequestToBank must run before
 * sending, or the request goes out with its defaults.
 */
package ctrip.android.pay.sender.sender

import android.content.Context

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import ctrip.android.pay.business.viewmodel.CreditCardViewPageModel
import ctrip.android.pay.business.viewmodel.PhoneVerifyCodeResultModel
import ctrip.android.pay.foundation.server.creator.SOTPCreator
import ctrip.android.pay.foundation.server.model.SDiscountSubInformationModel
import ctrip.android.pay.foundation.server.service.SendVerificationCodeRequest
import ctrip.android.pay.foundation.server.service.SendVerificationCodeResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.payLogTrace
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.business.comm.SOTPClient
import ctrip.business.util.ListUtil

/**
 * The SMS-code request of a card pay on the pay page: built from the order and the card being
 * used, it asks the bank to send the code to the card's phone. The answer is kept in the result
 * model (result, message, reference, discounts) before the caller's callback hears of it.
 */
class PaymentGetVerificationCodeRequest private constructor(
    private val context: Context?,
    private val resultModel: PhoneVerifyCodeResultModel
) {
    /**
     * One request per instance, filled in place by buildRequestToBank; a second build keeps any
     * field it doesn't set this time, such as the card fields when card is null.
     */
    private val request = SendVerificationCodeRequest()

    fun buildRequestToBank(
        cacheBean: PaymentCacheBean,
        cardModel: CreditCardViewPageModel?,
        card: CreditCardViewItemModel?,
        operateEnum: PayCardOperateEnum?,
        discount: SDiscountSubInformationModel?,
        opBitMap: String
    ): PaymentGetVerificationCodeRequest {
        // An order without a comm model sends an empty pay token rather than null.
        request.payToken = cacheBean.orderInfoModel?.payOrderCommModel?.payToken ?: ""
        request.orderId = cacheBean.orderInfoModel.orderID
        request.requestId = cacheBean.requestID
        // The card pays the main amount less the travel money used (service fee excluded): a
        // priceValue of 50000 with 12000 of travel money asks for 38000.
        request.cardAmount.priceValue = cacheBean.orderInfoModel.mainOrderAmount.priceValue -
                cacheBean.travelMoneyOfUsedWithoutServiceFee
        request.opBitMap = opBitMap
        // A null operation sends 0, otherwise the enum's ordinal, so reordering PayCardOperateEnum
        // changes what is sent.
        request.operateType = operateEnum?.ordinal ?: 0
        if (card != null) {
            request.cardNumber = card.cardNum ?: ""
            request.cardInfoId = card.cardInfoId
            // The newer phone number wins when set; an empty one falls back to phoneNO.
            request.mobilephone = if (card.PhoneNONew.isNullOrEmpty()) card.phoneNO else card.PhoneNONew
        }
        // When the card gave no phone, or no card was given, the page model's selected card
        // supplies it.
        if (request.mobilephone.isNullOrEmpty() && cardModel?.selectCreditCard != null) {
            request.mobilephone = cardModel.selectCreditCard.phoneNO
        }
        // Without a discount, the request keeps any discount it already held.
        if (discount != null) {
            request.sDiscountInfoModel = discount
        }
        return this
    }

    fun sendVerificationCodeService(callback: PaySOTPCallback<SendVerificationCodeResponse>) {
        payLogTrace("o_pay_send_verification_code", "" + request.orderId, request.requestId, "")
        // Only a FragmentActivity context gives a fragment manager for the loading; any other or
        // null context passes null.
        sendVerificationCode(request, resultModel, callback, (context as? FragmentActivity)?.supportFragmentManager)
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context?, resultModel: PhoneVerifyCodeResultModel): PaymentGetVerificationCodeRequest {
            return PaymentGetVerificationCodeRequest(context, resultModel)
        }
    }
}

/**
 * Sends an SMS-code request: the answer (result, message, reference, discounts) is kept in the result
 * model before the callback hears of it; the default loading shows on the given fragment manager.
 */
internal fun sendVerificationCode(request: SendVerificationCodeRequest, resultModel: PhoneVerifyCodeResultModel,
                                  callback: PaySOTPCallback<SendVerificationCodeResponse>, loadingOn: FragmentManager?) {
    // Reset first, so a caller reading the model never sees the previous answer; -1 holds until
    // the request thread writes a result.
    resultModel.result = -1
    resultModel.reulstMessage = ""
    resultModel.referenceID = ""
    SOTPCreator.getInstance(SendVerificationCodeResponse::class.java)
        .setRequestBean(request)
        .setSubThreadCallBack(object : PaySOTPCallback<SendVerificationCodeResponse> {
            override fun onSucceed(response: SendVerificationCodeResponse) {
                resultModel.result = response.result
                resultModel.reulstMessage = response.resultMessage
                resultModel.referenceID = response.referenceID
                resultModel.discounts = ListUtil.cloneList(response.pDiscountInfoList)
            }

            override fun onFailed(error: SOTPClient.SOTPError?) {
                // A failure without an error object keeps result -1 and an empty message, and
                // referenceID stays empty from the reset.
                resultModel.result = error?.errorCode ?: -1
                resultModel.reulstMessage = error?.errorInfo ?: ""
            }
        })
        .setMainThreadCallBack(callback)
        .setShowDefaultLoading(loadingOn)
        .cancelOtherSession("sendVerificationCodeService")
        .create()
        .send()
}
